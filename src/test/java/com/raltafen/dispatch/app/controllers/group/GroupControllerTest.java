/*
 * Tests of vehicle group management through the group endpoints. Each test works in its own domain
 * ids, 31 to 36, with its own names, so groups left by one test do not change another's lists.
 * Groups are found by listing a domain and matching on name.
 */
package com.raltafen.dispatch.app.controllers.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GroupControllerTest extends WebTestBase {

    /**
     * The answer is a bare JSON array of the domain's groups.
     */
    private List<JSONObject> groups(Cookie s, String domainId) throws Exception {
        return JSON.parseArray(get(s, "/group/findGroupList", "domainId", domainId)).stream()
                .map(o -> (JSONObject) o).collect(Collectors.toList());
    }

    /**
     * Returns the id of the first group with that name in the domain, or null when there is none;
     * the update and delete tests get their ids through it.
     */
    private Long idOf(Cookie s, String domainId, String name) throws Exception {
        return groups(s, domainId).stream().filter(g -> name.equals(g.getString("name")))
                .map(g -> g.getLong("id")).findFirst().orElse(null);
    }

    @Test
    void findGroupListByDomain() throws Exception {
        Cookie s = admin();
        assertTrue(ok(postJson(s, "/group/add", "{\"name\":\"GT-list\",\"domainId\":31}")));
        assertTrue(ok(postJson(s, "/group/add", "{\"name\":\"GT-other\",\"domainId\":32}")));
        // Only the group of domain 31 appears, so the list is filtered by domain.
        assertEquals(List.of("GT-list"), groups(s, "31").stream().map(g -> g.getString("name")).collect(Collectors.toList()));
    }

    @Test
    void addRefusesEmptyAndDuplicateNames() throws Exception {
        Cookie s = admin();
        assertTrue(ok(postJson(s, "/group/add", "{\"name\":\"GT-add\",\"domainId\":33}")));
        assertFalse(ok(postJson(s, "/group/add", "{\"name\":\"GT-add\",\"domainId\":33}")));
        // A name made only of spaces is refused like an empty one.
        assertFalse(ok(postJson(s, "/group/add", "{\"name\":\"  \",\"domainId\":33}")));
        // the same name in another domain is free
        assertTrue(ok(postJson(s, "/group/add", "{\"name\":\"GT-add\",\"domainId\":34}")));
        // Only the first add took effect in domain 33, and the refused adds left no group behind.
        assertEquals(1, groups(s, "33").size());
    }

    @Test
    void updateRenamesUnlessTheNameIsTaken() throws Exception {
        Cookie s = admin();
        postJson(s, "/group/add", "{\"name\":\"GT-up-1\",\"domainId\":35}");
        postJson(s, "/group/add", "{\"name\":\"GT-up-2\",\"domainId\":35}");
        Long id = idOf(s, "35", "GT-up-1");
        // Taking a name that another group of the same domain holds is refused.
        assertFalse(ok(postJson(s, "/group/update", "{\"id\":" + id + ",\"name\":\"GT-up-2\",\"domainId\":35}")));
        assertTrue(ok(postJson(s, "/group/update", "{\"id\":" + id + ",\"name\":\"GT-up-3\",\"domainId\":35}")));
        // The id is unchanged, so the update renames the group in place rather than adding a new
        // one.
        assertEquals(id, idOf(s, "35", "GT-up-3"));
        // without a domain id the group keeps its domain
        assertTrue(ok(postJson(s, "/group/update", "{\"id\":" + id + ",\"name\":\"GT-up-4\"}")));
        assertEquals(id, idOf(s, "35", "GT-up-4"));
    }

    @Test
    void deleteRemovesTheGroupAndItsVehicleBindings() throws Exception {
        Cookie s = admin();
        postJson(s, "/group/add", "{\"name\":\"GT-del\",\"domainId\":36}");
        Long id = idOf(s, "36", "GT-del");
        // Binding vehicle 3 to the group first lets the test check below that deletion also drops
        // the binding.
        assertTrue(ok(get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "3", "groupId", "" + id)));
        assertTrue(ok(get(s, "/group/delete", "groupId", "" + id)));
        assertNull(idOf(s, "36", "GT-del"));
        assertNull(JSON.parseObject(get(s, "/vehicle/getVehicleBindGroup", "vehicleId", "3")).getLong("groupId"));
    }
}
