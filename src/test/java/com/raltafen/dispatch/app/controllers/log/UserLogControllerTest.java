/*
 * Tests the user-log endpoints against a running server. Each test first creates a new user whose
 * login and map-enable request each write one log row. It then checks that getLogInfo filters by
 * name, action, user type and time window and pages its answer, that getType and getName list the
 * actions and users, and that exportUserLog returns an .xls attachment with one row per log. The
 * System.nanoTime suffix in each user name keeps rows from other tests and earlier runs out of
 * every count.
 */
package com.raltafen.dispatch.app.controllers.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.Download;
import com.raltafen.dispatch.app.WebTestBase;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserLogControllerTest extends WebTestBase {

    /**
     * The random port of the embedded server, passed to Download.fetch for the export request.
     */
    @LocalServerPort
    int port;

    /** A new user who logs in and enables an unknown map: two log rows under a name of its own. */
    private String userWithTwoActions() throws Exception {
        // A unique name lets the name filter see exactly the two rows made below.
        String name = "log" + System.nanoTime();
        postJson(admin(), "/user/add", "{\"username\":\"" + name + "\",\"password\":\"pw\",\"roleList\":[{\"id\":1}]}");
        get(login(name, "pw"), "/mapManagement/enableMap", "mapId", "999999", "enabled", "1");
        return name;
    }

    private JSONObject logs(Cookie admin, String filter) throws Exception {
        // The caller's comma-joined fragments are wrapped in braces, so an empty filter posts {}.
        return JSON.parseObject(postJson(admin, "/log/getLogInfo", "{" + filter + "}"));
    }

    /** A time in the program's own zone (Asia/Shanghai in the tests), the one the rows are written in. */
    private static String time(long offsetMillis) {
        // The offset is in milliseconds, so -60_000 is one minute before now; the pattern matches
        // the time cells checked in the export.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    void getLogInfoFiltersAndPages() throws Exception {
        String name = userWithTwoActions();
        Cookie admin = admin();
        String byName = "\"name\":\"" + name + "\"";

        JSONObject all = logs(admin, byName);
        assertEquals(2, all.getIntValue("total"));
        assertEquals(1, logs(admin, byName + ",\"actionName\":\"启用停用地图\"").getIntValue("total"));
        // Both rows carry user type 0 and none carries type 2, so the two counts are 2 and 0.
        assertEquals(2, logs(admin, byName + ",\"userType\":0").getIntValue("total"));
        assertEquals(0, logs(admin, byName + ",\"userType\":2").getIntValue("total"));

        JSONObject page2 = logs(admin, byName + ",\"pageNum\":2,\"pageSize\":1");
        // total still counts every match (2), while data holds only the one row of page 2 when
        // pageSize is 1.
        assertEquals(2, page2.getIntValue("total"));
        assertEquals(1, page2.getJSONArray("data").size());

        // The first window runs from one minute before now to one minute after, so it holds both
        // rows. The second runs from 48 h ago (172_800_000 ms) to 24 h ago (86_400_000 ms), so it
        // holds none.
        String now = ",\"startTime\":\"" + time(-60_000) + "\",\"endTime\":\"" + time(60_000) + "\"";
        String yesterday = ",\"startTime\":\"" + time(-172_800_000) + "\",\"endTime\":\"" + time(-86_400_000) + "\"";
        assertEquals(2, logs(admin, byName + now).getIntValue("total"));
        assertEquals(0, logs(admin, byName + yesterday).getIntValue("total"));
    }

    @Test
    void getTypeAndGetName() throws Exception {
        String name = userWithTwoActions();
        // the answer names no charset: read it as UTF-8 (call() would read ISO-8859-1)
        List<String> types = JSON.parseArray(mvc.perform(MockMvcRequestBuilders.get("/log/getType").cookie(admin()))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), String.class);
        // Exactly 16 action types are expected, and they must include the three named here.
        assertEquals(16, types.size());
        assertTrue(types.containsAll(Arrays.asList("用户登录", "启用停用地图", "完成行程")));
        assertTrue(JSON.parseArray(get(admin(), "/log/getName"), String.class).containsAll(Arrays.asList("admin", name)));
    }

    @Test
    void exportUserLog() throws Exception {
        String name = userWithTwoActions();
        HttpResponse<byte[]> answer = Download.fetch(port, admin(), "/log/exportUserLog", "{\"name\":\"" + name + "\"}");
        // The filename pattern allows only digits and hyphens between userLogList- and .xls.
        assertEquals("application/vnd.ms-excel", answer.headers().firstValue("Content-Type").orElse(""));
        assertTrue(answer.headers().firstValue("Content-Disposition").orElse("").matches("attachment;filename=userLogList-[-0-9]+\\.xls"));

        List<List<String>> rows = Download.cells(answer.body());
        assertEquals(Arrays.asList("操作人", "操作人类型", "操作名称", "操作时间"), rows.get(0));
        // One header row plus the user's two log rows.
        assertEquals(3, rows.size());
        for (List<String> row : rows.subList(1, 3)) {
            // The first two cells are the user's name and the type label 用户. The order of the rows
            // is not fixed, which is why the action names are compared as a set at the end.
            assertEquals(Arrays.asList(name, "用户"), row.subList(0, 2));
            // The cell itself is passed as the failure message, so a mismatch shows the actual
            // time text.
            assertTrue(row.get(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), row.get(3));
        }
        assertEquals(new HashSet<>(Arrays.asList("用户登录", "启用停用地图")), new HashSet<>(Arrays.asList(rows.get(1).get(2), rows.get(2).get(2))));
    }
}
