/*
 * Tests login and request guarding. A correct password returns a true status flag and the user's
 * info without the password. A wrong password or a disabled user is refused with its own message.
 * After logout, the same session cookie gets 401 on guarded paths. A request with name and token
 * headers that match an enabled third-party row passes with no session at all.
 */
package com.raltafen.dispatch.app.controllers.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;
import com.raltafen.dispatch.app.dal.mapper.ThirdAuthenticationMapper;
import com.raltafen.dispatch.app.dal.mapper.UserMapper;
import com.raltafen.dispatch.app.entity.ThirdAuthentication;
import com.raltafen.dispatch.app.entity.User;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.apache.shiro.crypto.hash.SimpleHash;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginControllerTest extends WebTestBase {

    @Resource
    UserMapper userMapper;

    @Resource
    ThirdAuthenticationMapper thirdAuthenticationMapper;

    private JSONObject loginAnswer(String username, String password) throws Exception {
        // Posts with no cookie; the credentials are spliced in unescaped, so they must not contain
        // quotes.
        return JSON.parseObject(postJson(null, "/login",
                "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}"));
    }

    private int status(Cookie session, String url, String... headers) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url);
        // Headers come as name/value pairs; the i + 1 < length test drops a trailing unpaired
        // name.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        if (session != null) {
            request.cookie(session);
        }
        // Only the HTTP status is returned, so callers can assert 200 or 401 without parsing a
        // body.
        return mvc.perform(request).andReturn().getResponse().getStatus();
    }

    @Test
    void adminLogsIn() throws Exception {
        JSONObject answer = loginAnswer("admin", "admin123");
        assertTrue(answer.getBooleanValue("status"));
        JSONObject userInfo = answer.getJSONObject("data").getJSONObject("userInfo");
        assertEquals("admin", userInfo.getString("username"));
        // The userInfo in the answer must not carry the password.
        assertEquals(null, userInfo.get("password"));
        assertNotNull(admin());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        JSONObject answer = loginAnswer("admin", "wrong");
        assertFalse(answer.getBooleanValue("status"));
        assertEquals("用户名或密码错误", answer.getString("message"));
    }

    @Test
    void disabledUserIsRefused() throws Exception {
        User user = new User();
        user.setUsername("login-test-off");
        // The password is stored as a salted MD5 hash of "pw", so the login below passes the
        // password check. The refusal must therefore come from the disabled flag, and the expected
        // message differs from the wrong-password one.
        user.setPassword(new SimpleHash("MD5", "pw", "raltafen-dispatcher").toString());
        user.setOpen(false);
        user.setSuperAdmin(false);
        // The row is inserted straight through the mapper rather than through /user/add.
        userMapper.insert(user);

        JSONObject answer = loginAnswer("login-test-off", "pw");
        assertFalse(answer.getBooleanValue("status"));
        assertEquals("该用户被禁用", answer.getString("message"));
    }

    @Test
    void logoutEndsTheSession() throws Exception {
        Cookie session = admin();
        assertEquals(200, status(session, "/role/list"));
        assertTrue(JSON.parseObject(get(session, "/logout")).getBooleanValue("status"));
        // The same cookie that got 200 before logout gets 401 after it.
        assertEquals(401, status(session, "/role/list"));
    }

    @Test
    void guardedPathWithoutSessionAnswers401() throws Exception {
        assertEquals(401, status(null, "/user/list"));
    }

    @Test
    void thirdPartyHeadersPass() throws Exception {
        ThirdAuthentication row = new ThirdAuthentication();
        row.setName("login-test-erp");
        row.setToken("tok-1");
        row.setEnable(true);
        thirdAuthenticationMapper.insert(row);

        assertEquals(200, status(null, "/role/list", "name", "login-test-erp", "token", "tok-1"));
        // The same name with a different token gets 401.
        assertEquals(401, status(null, "/role/list", "name", "login-test-erp", "token", "tok-2"));
    }
}
