package com.raltafen.dispatch.app;

import com.raltafen.map.info.model.Domain;
import com.raltafen.standin.map.MapInfoApiStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * What the robots of standin-test-data.json stand on, made once when the test program starts: domain 1 "测试区域"
 * with map 1 "测试地图" (spots P1, P2, P3 and the charging spot C1, lines P1-P2-P3), bound and enabled.
 */
@TestConfiguration
public class TestFixture {

    public static final long DOMAIN_ID = 1L;
    public static final long MAP_ID = 1L;

    /**
     * The spots lie on y=0 at x 0 to 3, one unit apart, and each line's length of 1 matches that
     * spacing. Only P3 sets a nonzero layingOff, orient and offset, and C1 sets none of them.
     */
    public static final String MAP_CONTENT = "{\"spots\":["
            + "{\"id\":1,\"code\":\"P1\",\"x\":0,\"y\":0,\"type\":\"NORMAL_SPOT\",\"layingOff\":0,\"orient\":0,\"offset\":0},"
            + "{\"id\":2,\"code\":\"P2\",\"x\":1,\"y\":0,\"type\":\"NORMAL_SPOT\",\"layingOff\":0,\"orient\":0,\"offset\":0},"
            + "{\"id\":3,\"code\":\"P3\",\"x\":2,\"y\":0,\"type\":\"NORMAL_SPOT\",\"layingOff\":1,\"orient\":1,\"offset\":0.5},"
            + "{\"id\":4,\"code\":\"C1\",\"x\":3,\"y\":0,\"type\":\"CHARGING_SPOT\"}],"
            + "\"lines\":[{\"id\":1,\"startSpotId\":1,\"endSpotId\":2,\"length\":1},"
            + "{\"id\":2,\"startSpotId\":2,\"endSpotId\":3,\"length\":1}]}";

    @Bean
    ApplicationRunner testMap(MapInfoApiStandIn mapServer) {
        // Runs once after the context has started, so the data is there before any test request.
        return args -> {
            Domain domain = new Domain();
            domain.setName("测试区域");
            mapServer.insertOrUpdateDomain(domain);
            Path dir = Files.createTempDirectory("testmap");
            Files.write(dir.resolve("testmap.yaml.lxmap"), MAP_CONTENT.getBytes(StandardCharsets.UTF_8));
            mapServer.insertOrUpdateMap("测试地图", 1L, dir.toString(), "testmap", "testmap.zip", null);
            // Binding comes before enabling. Both calls use the constant ids rather than ids read
            // back from the inserts.
            mapServer.bindMap(MAP_ID, DOMAIN_ID, 1L);
            mapServer.enableMap(MAP_ID, 1L);
        };
    }
}
