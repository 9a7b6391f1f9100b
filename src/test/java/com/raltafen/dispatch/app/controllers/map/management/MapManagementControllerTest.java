/*
 * Tests map management through uploads. Zip and tar archives are listed with URLs that the server
 * then serves, and wrong types, file names or incomplete archives are refused and leave no map
 * behind. Binding to a domain is refused when a map name or spot code clashes. Updates are allowed
 * only while a map is unbound, and maps can be renamed, enabled and deleted. Orders are still
 * accepted when a map repeats a spot code. Map names come from base(), so list filters by name see
 * only the current test's maps.
 */
package com.raltafen.dispatch.app.controllers.map.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.map.MapTestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapManagementControllerTest extends MapTestBase {

    @Test
    void uploadedZipIsListedWithUrlsAndItsPngDownloads() throws Exception {
        Cookie admin = admin();
        String name = "zip" + base();
        Long mapId = uploadMap(admin, name, "Z1", "Z2", "ZC");
        JSONObject map = map(admin, name);
        // the URL is the file's path less the document root
        String url = map.getString("backimgUrl");
        // The stored path ends with the URL, and the URL lies under upload/ and ends in .png.
        assertTrue(map.getString("backimgPath").endsWith(url) && url.startsWith("upload/") && url.endsWith(".png"), url);
        assertTrue(map.getString("mapUrl").startsWith("upload/") && map.getString("mapUrl").endsWith(".yaml"));
        // The URL is fetched over real HTTP from the running server, and the body must equal the
        // PNG bytes uploaded.
        HttpResponse<byte[]> png = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + port + "/" + url)).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, png.statusCode());
        assertArrayEquals(PNG, png.body());
        JSONObject detail = JSON.parseObject(get(admin, "/mapManagement/getMapDetailByMapId", "mapId", mapId + ""));
        assertEquals(url, detail.getJSONObject("mapInfo").getString("backimgUrl"));
        // The key is spelled domianInfo as in the answer; it is null while the map is unbound.
        assertNull(detail.get("domianInfo"));
    }

    @Test
    void uploadedTarIsListed() throws Exception {
        Cookie admin = admin();
        String base = base();
        assertTrue(upload(admin, "/mapManagement/uploadMap", base + ".tar", tar(files(base, lxmap("T1", "T2"))), "name", base)
                .getBooleanValue("status"));
        JSONObject map = map(admin, base);
        assertEquals(2, map.getJSONArray("spots").size());
        assertEquals(1, map.getJSONArray("lines").size());
    }

    @Test
    void uploadRefusesOtherTypesNamesAndIncompleteArchives() throws Exception {
        Cookie admin = admin();
        String base = base();
        byte[] good = zip(files(base, lxmap("R1", "R2")));
        // The .rar is refused for its type and the second name for its extra dot, both with a
        // valid zip. The third archive lacks its .pgm.
        assertEquals("仅支持.zip和.tar类型的文件", upload(admin, "/mapManagement/uploadMap", base + ".rar", good, "name", base).getString("message"));
        assertEquals("文件名中不允许存在多个‘.’", upload(admin, "/mapManagement/uploadMap", "a." + base + ".zip", good, "name", base).getString("message"));
        assertEquals("压缩包内部文件不正确", upload(admin, "/mapManagement/uploadMap", base + ".zip",
                zip(files(base, lxmap("R1", "R2"), ".pgm")), "name", base).getString("message"));
        // the folder inside must bear the archive's name
        assertEquals("压缩包内部文件不正确", upload(admin, "/mapManagement/uploadMap", "x" + base + ".tar", tar(files(base, lxmap("R1"))), "name", base).getString("message"));
        // None of the refused uploads left a map under this name.
        assertEquals(0, JSON.parseObject(postJson(admin, "/mapManagement/getMapList", "{\"mapName\":\"" + base + "\"}")).getLongValue("total"));
    }

    @Test
    void bindRefusesNameAndSpotClashesAndUnbindFrees() throws Exception {
        Cookie admin = admin();
        String name = "bind" + base();
        Long domainId = domain(admin, "区" + name);
        // first holds codes A and B, sameName holds C, and sameCode shares B with first.
        Long first = uploadMap(admin, name, name + "A", name + "B");
        Long sameName = uploadMap(admin, name + "x", name + "C");
        Long sameCode = uploadMap(admin, name + "y", name + "B", name + "D");
        get(admin, "/mapManagement/renameMap", "mapId", sameName + "", "name", name);
        assertTrue(ok(get(admin, "/mapManagement/mapBangdingDomain", "mapId", first + "", "domainId", domainId + "")));
        assertEquals("该区域内有重名地图", JSON.parseObject(get(admin, "/mapManagement/mapBangdingDomain", "mapId", sameName + "", "domainId", domainId + "")).getString("message"));
        assertEquals("该区域内有重名点位", JSON.parseObject(get(admin, "/mapManagement/mapBangdingDomain", "mapId", sameCode + "", "domainId", domainId + "")).getString("message"));

        JSONObject detail = JSON.parseObject(get(admin, "/mapManagement/getMapDetailByMapId", "mapId", first + ""));
        assertEquals("区" + name, detail.getJSONObject("domianInfo").getString("name"));
        assertEquals("admin", detail.getJSONObject("userInfo").getString("username"));
        // The domain's spots are first's two spots, since only first is bound.
        assertEquals(2, JSON.parseArray(get(admin, "/mapManagement/getSpotByDomainId", "domainId", domainId + "")).size());
        // bound (1) and unbound (2) lists, paged
        JSONObject bound = JSON.parseObject(postJson(admin, "/mapManagement/getMapList", "{\"mapName\":\"" + name + "\",\"bindedDomain\":1}"));
        assertEquals(first, bound.getJSONArray("data").getJSONObject(0).getLong("id"));
        assertEquals("区" + name, bound.getJSONArray("data").getJSONObject(0).getString("domainName"));
        JSONObject unbound = JSON.parseObject(postJson(admin, "/mapManagement/getMapList",
                "{\"mapName\":\"" + name + "\",\"bindedDomain\":2,\"pageNum\":2,\"pageSize\":1}"));
        // The unbound maps are sameName and sameCode. Page 2 of size 1 holds sameCode.
        assertEquals(2, unbound.getLongValue("total"));
        assertEquals(sameCode, unbound.getJSONArray("data").getJSONObject(0).getLong("id"));

        assertTrue(ok(get(admin, "/mapManagement/mapjieBangDomain", "mapId", first + "", "domainId", domainId + "")));
        // A second unbind of the same pair fails.
        assertFalse(ok(get(admin, "/mapManagement/mapjieBangDomain", "mapId", first + "", "domainId", domainId + "")));
        // After the unbind, code B is no longer in the domain, so sameCode binds.
        assertTrue(ok(get(admin, "/mapManagement/mapBangdingDomain", "mapId", sameCode + "", "domainId", domainId + "")));
    }

    @Test
    void updateReplacesAnUnboundMapOnly() throws Exception {
        Cookie admin = admin();
        String name = "upd" + base();
        Long mapId = uploadMap(admin, name, name + "A", name + "B");
        String base = base();
        JSONObject answer = upload(admin, "/mapManagement/updateMap", base + ".zip", zip(files(base, lxmap(name + "N"))), "mapId", mapId + "");
        assertTrue(answer.getBooleanValue("status"));
        // The map keeps its id and name, but its spots now come from the new archive.
        assertEquals(name + "N", map(admin, name).getJSONArray("spots").getJSONObject(0).getString("code"));
        get(admin, "/mapManagement/mapBangdingDomain", "mapId", mapId + "", "domainId", domain(admin, "区" + name) + "");
        // Once the map is bound, an update is refused; an unknown id such as -5 is refused with
        // its own message.
        assertEquals("地图已绑定区域", upload(admin, "/mapManagement/updateMap", base + ".zip", zip(files(base, lxmap("Q"))), "mapId", mapId + "").getString("message"));
        assertEquals("该地图不存在", upload(admin, "/mapManagement/updateMap", base + ".zip", zip(files(base, lxmap("Q"))), "mapId", "-5").getString("message"));
    }

    @Test
    void renameEnableAndDelete() throws Exception {
        Cookie admin = admin();
        String name = "ren" + base();
        Long mapId = uploadMap(admin, name, name + "A", name + "B");
        assertTrue(ok(get(admin, "/mapManagement/renameMap", "mapId", mapId + "", "name", name + "新")));
        assertEquals(mapId, map(admin, name + "新").getLong("id"));
        assertTrue(ok(get(admin, "/mapManagement/enableMap", "mapId", mapId + "", "enabled", "1")));
        // name is a prefix of name新, so the lookup still finds the renamed map.
        assertEquals(1, map(admin, name).getIntValue("enabled"));
        assertEquals("禁用地图成功", JSON.parseObject(get(admin, "/mapManagement/enableMap", "mapId", mapId + "", "enabled", "0")).getString("message"));
        assertTrue(ok(get(admin, "/mapManagement/deleteMap", "mapId", mapId + "")));
        // A deleted map's info comes back as an empty body.
        assertEquals("", get(admin, "/map/getMapInfo", "mapId", mapId + ""));
    }

    @Test
    void aDomainWhoseMapRepeatsASpotCodeStillTakesOrders() throws Exception {
        Cookie admin = admin();
        String name = "dup" + base();
        // D1 appears twice, with DC as the charging spot.
        Long mapId = uploadMap(admin, name, "D1", "D1", "DC");
        Long domainId = domain(admin, "区" + name);
        get(admin, "/mapManagement/mapBangdingDomain", "mapId", mapId + "", "domainId", domainId + "");
        get(admin, "/mapManagement/enableMap", "mapId", mapId + "", "enabled", "1");
        // The order to the repeated code D1 must still be accepted.
        assertTrue(ok(postJson(admin, "/orderDispatch/makeOrder", "{\"orders\":[{\"endPointCode\":\"D1\",\"action\":0}],\"po\":{\"domainId\":" + domainId + "}}")));
    }
}
