/*
 * Integration tests of the user action log, run against the started program and its database. One
 * test checks that the path-to-action table lists exactly the handler paths marked @AddUserLog,
 * each with its own action name. The others send requests as a third party or as a robot and read
 * the USER_LOG rows those requests leave. Counts are taken before and after each request, so rows
 * left by other tests do not matter.
 */
package com.raltafen.dispatch.app.aop;

import com.raltafen.dispatch.app.WebTestBase;
import com.raltafen.dispatch.app.dal.mapper.PathActionMapper;
import com.raltafen.dispatch.app.entity.PathAction;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class UserLogAspectTest extends WebTestBase {

    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    RequestMappingHandlerMapping handlerMapping;
    @Autowired
    PathActionMapper pathActionMapper;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Fails unless exactly one row carries the name, which is why callers make the name unique.
     */
    private Map<String, Object> onlyRowOf(String name) {
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM USER_LOG WHERE NAME = ?", name);
        assertEquals(1, rows.size(), rows.toString());
        return rows.get(0);
    }

    @Test
    void everyLoggedPathHasItsOwnActionName() {
        // Collects the URL patterns of every handler method carrying the annotation; a handler
        // mapped to several patterns adds each of them.
        Set<String> logged = handlerMapping.getHandlerMethods().entrySet().stream()
                .filter(e -> e.getValue().hasMethodAnnotation(AddUserLog.class))
                .flatMap(e -> e.getKey().getPatternValues().stream()).collect(Collectors.toSet());
        List<PathAction> rows = pathActionMapper.selectByExample(null);
        assertEquals(logged, rows.stream().map(PathAction::getPath).collect(Collectors.toSet()));
        // Equal sets alone would allow a path stored twice, and matching the row count rules that
        // out. The distinct count of action names rules out two paths sharing one name.
        assertEquals(logged.size(), rows.size());
        assertEquals(logged.size(), rows.stream().map(PathAction::getActionName).distinct().count());
    }

    @Test
    void rowNamesTheThirdPartyAndAFailedLoginWritesNone() throws Exception {
        long count = jdbc.queryForObject("SELECT COUNT(*) FROM USER_LOG", Long.class);
        call(null, post("/login").contentType(MediaType.APPLICATION_JSON).content("{\"username\":\"admin\",\"password\":\"wrong\"}"));
        assertEquals(count, jdbc.queryForObject("SELECT COUNT(*) FROM USER_LOG", Long.class));

        // nanoTime keeps this name apart from the name of any earlier row, so onlyRowOf finds
        // exactly one.
        String name = "third" + System.nanoTime();
        jdbc.update("INSERT INTO THIRD_AUTHENTICATION (NAME, TOKEN, ENABLE) VALUES (?, 'tok', 1)", name);
        long before = System.currentTimeMillis() - 1000;
        // No session cookie is sent, so the name and token headers alone identify the caller. A
        // row is expected even for a map id that the fixture's map does not use.
        call(null, MockMvcRequestBuilders.get("/mapManagement/enableMap").param("mapId", "999999").param("enabled", "1")
                .header("name", name).header("token", "tok"));
        Map<String, Object> row = onlyRowOf(name);
        assertEquals(2, row.get("USER_TYPE"));
        assertEquals("启用停用地图", row.get("ACTION_NAME"));
        long time = ((Date) row.get("ACTION_TIME")).getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis() + 1000, row.toString());
    }

    /** Needs the vehicle stand-in (robot rob-001 online as AGV-01). */
    @Test
    void rowNamesTheRobot() throws Exception {
        String sql = "SELECT COUNT(*) FROM USER_LOG WHERE NAME = 'AGV-01' AND USER_TYPE = 1 AND ACTION_NAME = '完成行程'";
        long count = jdbc.queryForObject(sql, Long.class);
        // The lx-rob header identifies the robot, and the row must carry the vehicle's name,
        // AGV-01, with type 1.
        call(null, MockMvcRequestBuilders.get("/vehicle/order/finished").param("id", "1").header("lx-rob", "rob-001"));
        assertEquals(count + 1, jdbc.queryForObject(sql, Long.class));
    }
}
