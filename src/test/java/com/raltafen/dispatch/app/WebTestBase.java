package com.raltafen.dispatch.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.constants.UploadConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The started program on a random port, against a test database that is created anew for each run, with the
 * stand-in data file of the tests. Requests go through the Shiro filters as over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
@Import(TestFixture.class)
public abstract class WebTestBase {

    static {
        String db = System.getenv().getOrDefault("TEST_DB", "dispatch_test");
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS `" + db + "`");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new File(UploadConstants.UPLOAD_BASE_FILE).mkdirs();
    }

    @Autowired
    protected MockMvc mvc;

    /** Logs in and returns the session cookie; fails when the login is refused. */
    protected Cookie login(String username, String password) throws Exception {
        MvcResult result = mvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")).andReturn();
        JSONObject body = JSON.parseObject(result.getResponse().getContentAsString());
        if (!body.getBooleanValue("status")) {
            throw new IllegalStateException("login refused: " + body);
        }
        return result.getResponse().getCookie("JSESSIONID");
    }

    protected Cookie admin() throws Exception {
        return login("admin", "admin123");
    }

    /** POST of a JSON body; the answer's body. */
    protected String postJson(Cookie session, String url, Object body) throws Exception {
        return call(session, post(url).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSON.toJSONString(body)));
    }

    /** The answer of a POST of a JSON body, as an object. */
    protected JSONObject answer(Cookie session, String url, String body) throws Exception {
        return JSON.parseObject(postJson(session, url, body));
    }

    /** The values of key in each object of a JSON array. */
    protected static List<Long> ids(String array, String key) {
        return JSON.parseArray(array).stream().map(o -> ((JSONObject) o).getLong(key)).collect(Collectors.toList());
    }

    /** Whether a {status, message} answer says success. */
    protected static boolean ok(String answer) {
        return JSON.parseObject(answer).getBooleanValue("status");
    }

    /** GET with query parameters given as name, value, name, value... */
    protected String get(Cookie session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get(url);
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(session, request);
    }

    protected String call(Cookie session, MockHttpServletRequestBuilder request) throws Exception {
        if (session != null) {
            request.cookie(session);
        }
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }
}
