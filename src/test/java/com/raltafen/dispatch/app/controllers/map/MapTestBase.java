/*
 * Shared helpers for map tests: building map archives in memory, uploading them, finding maps by
 * name, and creating domains. lxmap builds the spot-and-line JSON, files lays it out with three
 * other files under a folder named after the base, and zip or tar packs those entries. uploadMap
 * chains these steps: it uploads the zip, then looks the map up by its user name in getMapList to
 * return its id. Callers pass names built from base() so that the lookups match only their own
 * maps.
 */
package com.raltafen.dispatch.app.controllers.map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.Cookie;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

/**
 * Map archives made in the test (zip with java.util.zip, tar with commons-compress), uploads, domains.
 */
public abstract class MapTestBase extends WebTestBase {

    /**
     * The standard eight-byte PNG signature followed by three bytes; downloads are compared with
     * this array byte for byte.
     */
    protected static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @LocalServerPort
    protected int port;

    /** A fresh archive base name (letters and digits only). */
    protected static String base() {
        // Starts with a letter and continues with the nanoTime digits, so each call gives a new
        // folder, file base and often map name.
        return "m" + System.nanoTime();
    }

    /** The lxmap of a map with the given spot codes, the last a charging spot, a line from the first to the second. */
    protected static String lxmap(String... codes) {
        // Spot ids run from 1 in the order of the codes; x is the index and y is always 1.
        JSONArray spots = new JSONArray();
        for (int i = 0; i < codes.length; i++) {
            // The last code is the charging spot and index 1 is the second spot, unless it is also
            // the last. For example, codes A, S, C give NORMAL, SECOND and CHARGING; two codes
            // give NORMAL and CHARGING.
            spots.add(JSON.parseObject("{\"id\":" + (i + 1) + ",\"code\":\"" + codes[i] + "\",\"x\":" + i + ",\"y\":1,\"type\":\""
                    + (i == codes.length - 1 ? "CHARGING_SPOT" : i == 1 ? "SECOND_SPOT" : "NORMAL_SPOT") + "\"}"));
        }
        // There is always exactly one line, from spot id 1 to spot id 2, with length 2.
        return "{\"spots\":" + spots + ",\"lines\":[{\"id\":1,\"startSpotId\":1,\"endSpotId\":2,\"length\":2}]}";
    }

    /** The four files of a map under base/, less the ones named in skip. */
    protected static Map<String, byte[]> files(String base, String lxmap, String... skip) {
        // The LinkedHashMap keeps insertion order, so archive entries come as yaml, lxmap, png,
        // pgm.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(base + "/" + base + ".yaml", "image: x.pgm".getBytes(StandardCharsets.UTF_8));
        files.put(base + "/" + base + ".yaml.lxmap", lxmap.getBytes(StandardCharsets.UTF_8));
        files.put(base + "/" + base + ".png", PNG);
        files.put(base + "/" + base + ".pgm", new byte[]{'P', '5'});
        // Each skip item is a suffix such as ".pgm" matched against base/base + suffix; a suffix
        // that matches nothing removes nothing.
        for (String suffix : skip) {
            files.remove(base + "/" + base + suffix);
        }
        return files;
    }

    protected static byte[] zip(Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream at the end of try writes the zip's central directory; reading out
        // before that would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    protected static byte[] tar(Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                TarArchiveEntry entry = new TarArchiveEntry(file.getKey());
                // A tar header records the entry size ahead of the data, so the size must be set
                // before putArchiveEntry.
                entry.setSize(file.getValue().length);
                tar.putArchiveEntry(entry);
                tar.write(file.getValue());
                tar.closeArchiveEntry();
            }
        }
        return out.toByteArray();
    }

    protected JSONObject upload(Cookie session, String url, String fileName, byte[] archive, String param, String value) throws Exception {
        // Sends the archive as part "map" with no content type, plus one form parameter.
        return JSON.parseObject(call(session, multipart(url).file(new MockMultipartFile("map", fileName, null, archive))
                .param(param, value)));
    }

    /** Uploads a zip map under that name; its id. */
    protected Long uploadMap(Cookie session, String name, String... codes) throws Exception {
        String base = base();
        // The upload must report success before the map is looked up by its name.
        assertTrue(upload(session, "/mapManagement/uploadMap", base + ".zip", zip(files(base, lxmap(codes))), "name", name)
                .getBooleanValue("status"));
        return map(session, name).getLong("id");
    }

    /** The map of that user name, from getMapList. */
    protected JSONObject map(Cookie session, String name) throws Exception {
        // Returns the first row of data; if no map matches, getJSONObject(0) throws instead of
        // returning null.
        return JSON.parseObject(postJson(session, "/mapManagement/getMapList", "{\"mapName\":\"" + name + "\"}"))
                .getJSONArray("data").getJSONObject(0);
    }

    /** A new domain of that name; its id. */
    protected Long domain(Cookie session, String name) throws Exception {
        postJson(session, "/domain/insertDomain", "{\"name\":\"" + name + "\"}");
        // Finds the domain by exact name in the full list; if none matches, get() throws
        // NoSuchElementException.
        return JSON.parseObject(get(session, "/domain/getDomainList")).getJSONArray("data").stream()
                .map(o -> (JSONObject) o).filter(d -> name.equals(d.getString("name"))).findFirst().get().getLong("id");
    }

}
