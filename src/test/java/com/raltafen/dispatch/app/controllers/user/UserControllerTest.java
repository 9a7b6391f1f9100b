/*
 * Drives the user endpoints with the admin session: adding, listing, reading, updating, enabling,
 * password resets and deletion, plus the refusals around the super admin with id 1. The helpers
 * create a fresh role and a user holding it, then recover ids from the list endpoints by name.
 * Most checks use the test base's helpers. httpLogin and the disabling test use Download.fetch on
 * the real port, so that Set-Cookie headers and 401 statuses of a live session can be seen. Group
 * links are checked in the database through UserGroupPOMapper.
 */
package com.raltafen.dispatch.app.controllers.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.Download;
import com.raltafen.dispatch.app.WebTestBase;
import com.raltafen.dispatch.app.dal.mapper.UserGroupPOMapper;
import com.raltafen.dispatch.app.entity.UserGroupPO;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserControllerTest extends WebTestBase {

    @Resource
    UserGroupPOMapper userGroupPOMapper;

    @LocalServerPort
    int port;

    /**
     * The add answer is not checked. The id is that of the first role the name filter returns, so
     * name must not be part of another role's name.
     */
    private long role(Cookie admin, String name) throws Exception {
        postJson(admin, "/role/add", "{\"rolename\":\"" + name + "\"}");
        return JSON.parseArray(get(admin, "/role/list", "rolename", name)).getJSONObject(0).getLongValue("id");
    }

    /** Adds a user with one role; its id. */
    private long user(Cookie admin, String name, long roleId) throws Exception {
        JSONObject answer = JSON.parseObject(postJson(admin, "/user/add",
                "{\"username\":\"" + name + "\",\"password\":\"pw\",\"roleList\":[{\"id\":" + roleId + "}]}"));
        assertTrue(answer.getBooleanValue("status"), answer.toString());
        // The whole user list is scanned for an exact username. get() throws
        // NoSuchElementException when no such user exists.
        return JSON.parseArray(get(admin, "/user/list")).stream().map(o -> (JSONObject) o)
                .filter(u -> name.equals(u.getString("username"))).findFirst().get().getLongValue("id");
    }

    @Test
    void addedUserLogsIn() throws Exception {
        Cookie admin = admin();
        user(admin, "user-test-add", role(admin, "user-test-add-role"));
        // login throws IllegalStateException when sign-in fails, as deleteUser shows, so reaching
        // the next line means the new user signed in.
        login("user-test-add", "pw");
        // A valid role list does not help: an add without username is refused with a message.
        JSONObject noName = answer(admin, "/user/add", "{\"password\":\"pw\",\"roleList\":[{\"id\":1}]}");
        assertEquals("用户名不能为空", noName.getString("message"));
    }

    @Test
    void listAllAndByRole() throws Exception {
        Cookie admin = admin();
        long roleId = role(admin, "user-test-list-role");
        user(admin, "user-test-list", roleId);
        JSONArray all = JSON.parseArray(get(admin, "/user/list"));
        assertTrue(all.stream().anyMatch(u -> "admin".equals(((JSONObject) u).getString("username"))));
        // No listed user carries a password field.
        assertTrue(all.stream().allMatch(u -> ((JSONObject) u).get("password") == null));
        // Filtering by the fresh role's id must find only the one user given that role.
        JSONArray byRole = JSON.parseArray(get(admin, "/user/list", "roleId", String.valueOf(roleId)));
        assertEquals(1, byRole.size());
        assertEquals("user-test-list", byRole.getJSONObject(0).getString("username"));
    }

    @Test
    void getUserInfo() throws Exception {
        Cookie admin = admin();
        JSONObject info = JSON.parseObject(get(admin, "/user/getUserInfo", "userId", "1"));
        assertEquals("admin", info.getString("username"));
        assertNull(info.get("password"));
        assertEquals("admin", info.getJSONArray("roleList").getJSONObject(0).getString("rolecode"));
    }

    @Test
    void updateUserInfo() throws Exception {
        Cookie admin = admin();
        long userId = user(admin, "user-test-update", role(admin, "user-test-update-a"));
        long roleB = role(admin, "user-test-update-b");
        // One call replaces the role with roleB and sets the phone, domain 1 and groups 7 and 8.
        JSONObject answer = answer(admin, "/user/updateUserInfo", "{\"id\":" + userId + ",\"phoneNo\":\"13800000000\","
                + "\"roleList\":[{\"id\":" + roleB + "}],\"domainList\":[{\"id\":1}],\"groupList\":[{\"id\":7},{\"id\":8}]}");
        assertTrue(answer.getBooleanValue("status"), answer.toString());

        JSONObject info = JSON.parseObject(get(admin, "/user/getUserInfo", "userId", String.valueOf(userId)));
        assertEquals("13800000000", info.getString("phoneNo"));
        // Exactly one role, and it is roleB, so the first role was replaced, not kept alongside.
        assertEquals(1, info.getJSONArray("roleList").size());
        assertEquals(roleB, info.getJSONArray("roleList").getJSONObject(0).getLongValue("id"));
        assertEquals(1L, info.getJSONArray("domainList").getJSONObject(0).getLongValue("id"));
        // Group links are read straight from the user-group table, filtered on its USER_ID column,
        // and sorted to compare with [7, 8].
        FilterExample example = new FilterExample();
        example.createCriteria().andFieldEqualTo("USER_ID", userId);
        List<Long> groups = userGroupPOMapper.selectByExample(example).stream().map(UserGroupPO::getGroupId).sorted()
                .collect(Collectors.toList());
        assertEquals(List.of(7L, 8L), groups);
    }

    /** Signs in over real HTTP, as a browser does; the session cookie. */
    private Cookie httpLogin(String username, String password) throws Exception {
        // The credentials are posted as JSON with no cookie.
        HttpResponse<byte[]> answer = Download.fetch(port, null, "/login", "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
        // Takes the first Set-Cookie header that sets JSESSIONID. get() throws if the login set
        // none.
        String cookie = answer.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("JSESSIONID=")).findFirst().get();
        // The value is the text between the equals sign and the first semicolon, so
        // JSESSIONID=abc; Path=/ gives abc. A header without a semicolon makes indexOf return -1,
        // and substring then throws.
        return new Cookie("JSESSIONID", cookie.substring("JSESSIONID=".length(), cookie.indexOf(';')));
    }

    @Test
    void disablingLogsTheUserOutAndLeavesTheAdminIn() throws Exception {
        Cookie admin = admin();
        long userId = user(admin, "user-test-off", role(admin, "user-test-off-role"));
        Cookie session = httpLogin("user-test-off", "pw");
        // The new user's live session can use /role/list before it is disabled.
        assertEquals(200, Download.fetch(port, session, "/role/list", null).statusCode());
        HttpResponse<byte[]> off = Download.fetch(port, admin, "/user/updateEnabledState", "{\"id\":" + userId + ",\"open\":false}");
        assertEquals("禁用成功", JSON.parseObject(new String(off.body(), StandardCharsets.UTF_8)).getString("message"));
        // Disabling another user must not give the admin a new session cookie.
        assertTrue(off.headers().allValues("Set-Cookie").stream().noneMatch(c -> c.startsWith("JSESSIONID=")));
        // The admin's own session still works after disabling someone else.
        assertEquals(200, Download.fetch(port, admin, "/role/list", null).statusCode());
        // The disabled user's existing session is rejected with 401.
        assertEquals(401, Download.fetch(port, session, "/role/list", null).statusCode());
        assertEquals("启用成功", answer(admin, "/user/updateEnabledState", "{\"id\":" + userId + ",\"open\":true}")
                .getString("message"));
        // Once enabled again, the user can sign in.
        login("user-test-off", "pw");
    }

    @Test
    void adminResetsAUsersPassword() throws Exception {
        Cookie admin = admin();
        long userId = user(admin, "user-test-reset", role(admin, "user-test-reset-role"));
        // checkPassword must be the admin's own password, and a wrong one is refused with a
        // message.
        assertEquals("管理员密码输入错误", answer(admin, "/user/resetUserPassWord",
                "{\"userId\":" + userId + ",\"newPassWord\":\"pw2\",\"checkPassword\":\"wrong\"}").getString("message"));
        // This is the same admin password that rules() signs in with.
        assertTrue(answer(admin, "/user/resetUserPassWord",
                "{\"userId\":" + userId + ",\"newPassWord\":\"pw2\",\"checkPassword\":\"admin123\"}").getBooleanValue("status"));
        // Signing in with pw2 shows the reset took effect.
        login("user-test-reset", "pw2");
    }

    @Test
    void userResetsOwnPassword() throws Exception {
        Cookie admin = admin();
        user(admin, "user-test-myself", role(admin, "user-test-myself-role"));
        // The self-service reset uses the user's own session, not the admin's.
        Cookie session = login("user-test-myself", "pw");
        assertEquals("旧密码输入错误", answer(session, "/user/resetMyselfPassWord",
                "{\"oldPassWord\":\"wrong\",\"newPassWord\":\"pw2\"}").getString("message"));
        assertTrue(answer(session, "/user/resetMyselfPassWord",
                "{\"oldPassWord\":\"pw\",\"newPassWord\":\"pw2\"}").getBooleanValue("status"));
        // the session now checks against the new password
        assertTrue(answer(session, "/user/resetMyselfPassWord",
                "{\"oldPassWord\":\"pw2\",\"newPassWord\":\"pw3\"}").getBooleanValue("status"));
        // Only the newest password, pw3, is expected to work.
        login("user-test-myself", "pw3");
    }

    @Test
    void deleteUser() throws Exception {
        Cookie admin = admin();
        long userId = user(admin, "user-test-delete", role(admin, "user-test-delete-role"));
        assertTrue(JSON.parseObject(get(admin, "/user/delete", "userId", String.valueOf(userId))).getBooleanValue("status"));
        // After deletion, sign-in fails and login throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> login("user-test-delete", "pw"));
        // Deleting user 1 is refused with a message.
        JSONObject superAdmin = JSON.parseObject(get(admin, "/user/delete", "userId", "1"));
        assertEquals("超级管理员不能删除", superAdmin.getString("message"));
    }

    @Test
    void rules() throws Exception {
        Cookie admin = admin();
        long roleId = role(admin, "user-test-rules-role");
        user(admin, "user-test-rules", roleId);
        // the user name is unique
        assertEquals("用户名已被使用", answer(admin, "/user/add",
                "{\"username\":\"user-test-rules\",\"password\":\"pw\",\"roleList\":[{\"id\":" + roleId + "}]}").getString("message"));
        // a user needs a role
        assertEquals("角色不能为空", answer(admin, "/user/add", "{\"username\":\"user-test-rules2\",\"password\":\"pw\"}")
                .getString("message"));
        // the super admin can be neither changed nor disabled
        assertEquals("无法修改超级管理员信息", answer(admin, "/user/updateUserInfo", "{\"id\":1,\"phoneNo\":\"1\"}").getString("message"));
        // Disabling user 1 is refused, and the sign-in after it shows the admin account still
        // works.
        assertFalse(answer(admin, "/user/updateEnabledState", "{\"id\":1,\"open\":false}").getBooleanValue("status"));
        login("admin", "admin123");
    }
}
