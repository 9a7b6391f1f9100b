/*
 * Tests of domain management through the HTTP endpoints. Domain names must be unique across all
 * domains, and deletion is refused while a map or a vehicle is bound. Names are built from the
 * inherited base(), and every result is checked through the domain list via name().
 */
package com.raltafen.dispatch.app.controllers.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.map.MapTestBase;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DomainControllerTest extends MapTestBase {

    /**
     * Finds the domain by id in the list, or returns null when it is absent, which the delete test
     * relies on.
     */
    String name(Cookie session, Long domainId) throws Exception {
        return JSON.parseObject(get(session, "/domain/getDomainList")).getJSONArray("data").stream().map(o -> (JSONObject) o)
                .filter(d -> domainId.equals(d.getLong("id"))).findFirst().map(d -> d.getString("name")).orElse(null);
    }

    @Test
    void addListAndUpdateRefuseAUsedName() throws Exception {
        Cookie admin = admin();
        String name = "区" + base();
        Long domainId = domain(admin, name);
        assertEquals("区域名已被使用", JSON.parseObject(postJson(admin, "/domain/insertDomain", "{\"name\":\"" + name + "\"}")).getString("message"));
        // 测试区域 is the fixture's domain name, so renaming another domain to it is refused.
        assertEquals("区域名已被使用", JSON.parseObject(postJson(admin, "/domain/updateDomain", "{\"id\":" + domainId + ",\"name\":\"测试区域\"}")).getString("message"));
        assertTrue(ok(postJson(admin, "/domain/updateDomain", "{\"id\":" + domainId + ",\"name\":\"" + name + "新\"}")));
        assertEquals(name + "新", name(admin, domainId));
        // Renaming a domain to its own current name succeeds, so the uniqueness check leaves the
        // domain itself out.
        assertTrue(ok(postJson(admin, "/domain/updateDomain", "{\"id\":" + domainId + ",\"name\":\"" + name + "新\"}")));
    }

    @Test
    void deleteIsRefusedWhileAMapOrVehicleIsBound() throws Exception {
        Cookie admin = admin();
        String name = "删" + base();
        Long domainId = domain(admin, name);
        Long mapId = uploadMap(admin, name, name + "A", name + "B");
        get(admin, "/mapManagement/mapBangdingDomain", "mapId", mapId + "", "domainId", domainId + "");
        assertEquals("该区域有未解绑地图，请解绑后删除", JSON.parseObject(get(admin, "/domain/deleteDomain", "domainId", domainId + "")).getString("message"));
        // domain 1 holds the robots of the data file
        assertEquals("该区域有未解绑车辆，请解绑后删除", JSON.parseObject(get(admin, "/domain/deleteDomain", "domainId", "1")).getString("message"));
        get(admin, "/mapManagement/mapjieBangDomain", "mapId", mapId + "", "domainId", domainId + "");
        // After the map is unbound nothing else holds this domain, so deletion goes through and
        // the domain leaves the list.
        assertTrue(ok(get(admin, "/domain/deleteDomain", "domainId", domainId + "")));
        assertEquals(null, name(admin, domainId));
    }
}
