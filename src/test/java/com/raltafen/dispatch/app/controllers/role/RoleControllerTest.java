/*
 * Exercises the role endpoints end to end with the admin session. Each test adds roles through
 * /role/add, finds them again through the name filter of /role/list, and reads their permissions
 * back through /permission/getPermissionlistByRole. The three private helpers carry that round
 * trip. The name filter matches part of a name, as listFiltersByName shows, so a new role name
 * must not contain another name that a test looks up by list. Only deleteRole removes a role.
 */
package com.raltafen.dispatch.app.controllers.role;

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

class RoleControllerTest extends WebTestBase {

    /**
     * Passes name as the rolename filter. The filter matches part of a name, and the answer is the
     * parsed array, empty when nothing matches.
     */
    private JSONArray list(Cookie admin, String name) throws Exception {
        return JSON.parseArray(get(admin, "/role/list", "rolename", name));
    }

    /**
     * Asserts the add reported status true, then takes the id of the first role the filter
     * returns. If name is part of another existing role's name, index 0 may be that other role.
     */
    private long role(Cookie admin, String body, String name) throws Exception {
        assertTrue(answer(admin, "/role/add", body).getBooleanValue("status"));
        return list(admin, name).getJSONObject(0).getLongValue("id");
    }

    /**
     * The endpoint answers an array of groups, each an array of permissions. These are flattened
     * into one ascending id list, so tests can compare with List.of whatever the grouping. A role
     * without permissions gives an empty list.
     */
    private List<Long> permissionIds(Cookie admin, long roleId) throws Exception {
        return JSON.parseArray(get(admin, "/permission/getPermissionlistByRole", "roleId", String.valueOf(roleId))).stream()
                .flatMap(group -> ((JSONArray) group).stream()).map(p -> ((JSONObject) p).getLong("id"))
                .sorted().collect(Collectors.toList());
    }

    @Test
    void addRefusesADuplicateName() throws Exception {
        Cookie admin = admin();
        // Permissions 2 and 3 are given at creation and must come back exactly, which shows that
        // the add stores permissionList.
        long roleId = role(admin, "{\"rolename\":\"role-test-add\",\"rolecode\":\"rt\",\"permissionList\":[{\"id\":2},{\"id\":3}]}",
                "role-test-add");
        assertEquals(List.of(2L, 3L), permissionIds(admin, roleId));
        // The second add with the same name is refused. The size check after it shows that no
        // second row was written.
        assertEquals("角色名重复", answer(admin, "/role/add", "{\"rolename\":\"role-test-add\"}").getString("message"));
        assertEquals(1, list(admin, "role-test-add").size());
    }

    @Test
    void listFiltersByName() throws Exception {
        Cookie admin = admin();
        role(admin, "{\"rolename\":\"role-test-list-x1\"}", "role-test-list-x1");
        role(admin, "{\"rolename\":\"role-test-list-y1\"}", "role-test-list-y1");
        // The text matches x1 but not y1. rolename is matched on a part of the name, not as a
        // prefix, since the text starts after role-.
        JSONArray found = list(admin, "test-list-x");
        assertEquals(1, found.size());
        assertEquals("role-test-list-x1", found.getJSONObject(0).getString("rolename"));
        // the super-admin role (type 0) is never listed
        JSONArray all = JSON.parseArray(get(admin, "/role/list"));
        // The two roles added above guarantee at least two rows, so allMatch cannot pass on an
        // empty list.
        assertTrue(all.size() >= 2 && all.stream().allMatch(r -> ((JSONObject) r).getIntValue("roleType") == 1));
    }

    @Test
    void updateWithPermissions() throws Exception {
        Cookie admin = admin();
        long roleId = role(admin, "{\"rolename\":\"role-test-update\",\"permissionList\":[{\"id\":2}]}", "role-test-update");
        // Renaming, the new code and the permissions 4 and 5 are sent in one call. The exact
        // List.of(4L, 5L) check shows that the update replaces permission 2 rather than adding to
        // it.
        JSONObject answer = answer(admin, "/role/update", "{\"id\":" + roleId
                + ",\"rolename\":\"role-test-updated\",\"rolecode\":\"ru\",\"permissionList\":[{\"id\":4},{\"id\":5}]}");
        // The answer text is the assertion message, so a refused update shows its reason.
        assertTrue(answer.getBooleanValue("status"), answer.toString());
        JSONObject role = list(admin, "role-test-updated").getJSONObject(0);
        // The same id under the new name shows that the role was changed in place, not created
        // again.
        assertEquals(roleId, role.getLongValue("id"));
        // The updated role keeps roleType 1, the type every listed role has.
        assertEquals(1, role.getIntValue("roleType"));
        assertEquals(List.of(4L, 5L), permissionIds(admin, roleId));
        // an empty list removes every permission
        answer(admin, "/role/update", "{\"id\":" + roleId + ",\"rolename\":\"role-test-updated\",\"permissionList\":[]}");
        assertEquals(List.of(), permissionIds(admin, roleId));
    }

    @Test
    void deleteRole() throws Exception {
        Cookie admin = admin();
        long roleId = role(admin, "{\"rolename\":\"role-test-delete\",\"permissionList\":[{\"id\":2}]}", "role-test-delete");
        // Delete is a GET with roleId, and the first call reports status true.
        assertTrue(JSON.parseObject(get(admin, "/role/delete", "roleId", String.valueOf(roleId))).getBooleanValue("status"));
        assertEquals(0, list(admin, "role-test-delete").size());
        // Deleting the same id again answers the failure message, so a missing role is reported as
        // an error, not as success.
        assertEquals("删除角色失败", JSON.parseObject(get(admin, "/role/delete", "roleId", String.valueOf(roleId))).getString("message"));
        // the seeded super-admin role stays
        assertEquals("删除角色失败", JSON.parseObject(get(admin, "/role/delete", "roleId", "1")).getString("message"));
    }

    @Test
    void updateRules() throws Exception {
        Cookie admin = admin();
        role(admin, "{\"rolename\":\"role-test-taken\"}", "role-test-taken");
        long roleId = role(admin, "{\"rolename\":\"role-test-rename\"}", "role-test-rename");
        // another role's name is refused, the role's own name is kept
        assertEquals("更改角色信息失败,角色名已存在", answer(admin, "/role/update",
                "{\"id\":" + roleId + ",\"rolename\":\"role-test-taken\"}").getString("message"));
        assertTrue(answer(admin, "/role/update", "{\"id\":" + roleId + ",\"rolename\":\"role-test-rename\"}")
                .getBooleanValue("status"));
        // the super-admin role cannot be changed
        assertEquals("更改角色信息失败,超管角色不允许修改", answer(admin, "/role/update",
                "{\"id\":1,\"rolename\":\"x\"}").getString("message"));
        // User 1's first role still has its seeded name, so the refused update changed nothing.
        assertEquals("超级管理员", JSON.parseObject(get(admin, "/user/getUserInfo", "userId", "1"))
                .getJSONArray("roleList").getJSONObject(0).getString("rolename"));
    }
}
