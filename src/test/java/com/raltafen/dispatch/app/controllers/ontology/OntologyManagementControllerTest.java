package com.raltafen.dispatch.app.controllers.ontology;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.map.MapTestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

class OntologyManagementControllerTest extends MapTestBase {

    /**
     * Built once when the class loads: a zip holding a single entry.
     */
    static final byte[] PACK = bytes();

    static byte[] bytes() {
        // A static field initializer cannot throw a checked exception, so zip's Exception is
        // rethrown unchecked here.
        try {
            return zip(Map.of("fw.bin", "firmware".getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject send(Cookie session, String url, String fileName, String model, String... more) throws Exception {
        // The pack goes in as part "packFile" with the model as a form parameter; the extra
        // arguments are name/value pairs, and an unpaired trailing name is dropped.
        var request = multipart(url).file(new MockMultipartFile("packFile", fileName, null, PACK)).param("vehicleModel", model);
        for (int i = 0; i + 1 < more.length; i += 2) {
            request.param(more[i], more[i + 1]);
        }
        return JSON.parseObject(call(session, request));
    }

    JSONObject pack(Cookie session, String model) throws Exception {
        // Asks for the first page of five packs for the model and returns the first row of the
        // nested data.data array.
        return JSON.parseObject(postJson(session, "/ontology/getOntologyPackPOPage", "{\"vehicleModel\":\"" + model + "\",\"pageNum\":1,\"pageSize\":5}"))
                .getJSONObject("data").getJSONArray("data").getJSONObject(0);
    }

    @Test
    void uploadUpdateEnableListAndDownload() throws Exception {
        Cookie admin = admin();
        String model = "M-" + base();
        assertTrue(send(admin, "/ontology/uploadPackFile", "a.zip", model, "description", "一").getBooleanValue("status"));
        // A different file name does not help: the model already has a pack.
        assertEquals("该车型的本体包已经存在,不允许重复上传!", send(admin, "/ontology/uploadPackFile", "b.zip", model).getString("message"));
        Long id = pack(admin, model).getLong("id");
        // The update changes the file to b.tar and the description to 二 under the same id.
        assertTrue(send(admin, "/ontology/updatePackFile", "b.tar", model, "id", id + "", "description", "二").getBooleanValue("status"));
        assertTrue(JSON.parseObject(get(admin, "/ontology/enable", "id", id + "", "enable", "true")).getBooleanValue("status"));
        JSONObject pack = pack(admin, model);
        assertEquals("b.tar", pack.getString("packName"));
        assertEquals("二", pack.getString("description"));
        assertTrue(pack.getBooleanValue("enable"));
        assertTrue(JSON.parseArray(get(admin, "/ontology/getOntologyPackVehicleModelList")).contains(model));
        // the pack's URL is its path less the document root
        String url = pack.getString("packUrl");
        // The URL is built from the model and the updated file name.
        assertEquals("upload/btpack/" + model + "/b.tar", url);
        HttpResponse<byte[]> file = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + port + "/" + url)).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertArrayEquals(PACK, file.body());
    }

    @Test
    void uploadRefusesOtherTypesAndPathsOutsideTheFolder() throws Exception {
        Cookie admin = admin();
        assertEquals("只支持zip,tar,tar.gz类型文件的上传!", send(admin, "/ontology/uploadPackFile", "a.rar", "M-" + base()).getString("message"));
        // Both a model of .. and a file name with ../ are refused; a.tar.gz is accepted as a
        // compound extension.
        assertEquals("上传文件路径不合法!", send(admin, "/ontology/uploadPackFile", "a.zip", "..").getString("message"));
        assertEquals("上传文件路径不合法!", send(admin, "/ontology/uploadPackFile", "../../a.tar.gz", "M-" + base()).getString("message"));
        assertTrue(send(admin, "/ontology/uploadPackFile", "a.tar.gz", "M-" + base()).getBooleanValue("status"));
    }

    @Test
    void macGivesTheDomainsMapsAndTheModelsPack() throws Exception {
        Cookie admin = admin();
        // The upload's answer is not checked; the enable below acts on the first listed pack for
        // the model.
        send(admin, "/ontology/uploadPackFile", "robot.zip", "LX-L100");
        get(admin, "/ontology/enable", "id", pack(admin, "LX-L100").getString("id"), "enable", "true");
        // This MAC is written with colons, while MapInfoControllerTest uses hyphens.
        JSONObject data = JSON.parseObject(get(null, "/ontology/getMapListAndOntologyPackByMac", "macAddress", "00:11:22:33:44:01"))
                .getJSONObject("data");
        assertEquals("upload/btpack/LX-L100/robot.zip", data.getJSONObject("packInfo").getString("packUrl"));
        assertFalse(data.getJSONArray("mapInfo").isEmpty());
    }
}
