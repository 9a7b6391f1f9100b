/*
 * Checks the permission lookups by role and for the logged-in user, first setting up a role and a
 * user through the role and user endpoints. ids turns each answer, an array of groups that each
 * hold permission objects, into nested id lists, so a whole grouping can be compared with List.of.
 * The role and user names are fixed strings, read back by name or role id.
 */
package com.raltafen.dispatch.app.controllers.permission;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PermissionControllerTest extends WebTestBase {

    /** The permission ids of each group, in the answer's order. */
    private static List<List<Long>> ids(String answer) {
        // Keeps the answer's group order and each group's order; a permission without id yields a
        // null entry.
        return JSON.parseArray(answer).stream().map(group -> ((JSONArray) group).stream()
                .map(p -> ((JSONObject) p).getLong("id")).collect(Collectors.toList())).collect(Collectors.toList());
    }

    @Test
    void permissionsOfARoleGroupedByFirstMenu() throws Exception {
        Cookie admin = admin();
        // The role gets permissions 3 and 2, in that order. The answer's id lists are [[2],[3]],
        // each in a group of its own, with 2 first.
        postJson(admin, "/role/add", "{\"rolename\":\"permission-test-role\",\"permissionList\":[{\"id\":3},{\"id\":2}]}");
        // The answer of /role/add is ignored; the new role's id is read back from /role/list
        // filtered by name.
        String roleId = JSON.parseArray(get(admin, "/role/list", "rolename", "permission-test-role")).getJSONObject(0).getString("id");
        List<List<Long>> groups = ids(get(admin, "/permission/getPermissionlistByRole", "roleId", roleId));
        assertEquals(List.of(List.of(2L), List.of(3L)), groups);
        // the super-admin role holds every permission
        assertTrue(ids(get(admin, "/permission/getPermissionlistByRole", "roleId", "1")).stream()
                .flatMap(List::stream).collect(Collectors.toList()).containsAll(List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L)));
    }

    @Test
    void permissionsOfTheLoggedInUser() throws Exception {
        Cookie admin = admin();
        postJson(admin, "/role/add", "{\"rolename\":\"permission-test-user-role\",\"permissionList\":[{\"id\":4}]}");
        String roleId = JSON.parseArray(get(admin, "/role/list", "rolename", "permission-test-user-role")).getJSONObject(0).getString("id");
        // The user holds only the new role, so logging in as that user lists [[4]].
        postJson(admin, "/user/add", "{\"username\":\"permission-test-user\",\"password\":\"pw\",\"roleList\":[{\"id\":" + roleId + "}]}");
        assertEquals(List.of(List.of(4L)), ids(get(login("permission-test-user", "pw"), "/permission/getUserPermissionlist")));

        // without roles: an empty list
        long userId = JSON.parseArray(get(admin, "/user/list", "roleId", roleId)).getJSONObject(0).getLongValue("id");
        // Emptying the user's roleList makes the next login's permission list the literal empty
        // array.
        postJson(admin, "/user/updateUserInfo", "{\"id\":" + userId + ",\"roleList\":[]}");
        assertEquals("[]", get(login("permission-test-user", "pw"), "/permission/getUserPermissionlist"));
    }
}
