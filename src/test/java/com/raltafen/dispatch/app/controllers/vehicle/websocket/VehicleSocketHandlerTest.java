package com.raltafen.dispatch.app.controllers.vehicle.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VehicleSocketHandlerTest extends WebTestBase {

    @LocalServerPort
    int port;

    @Autowired
    VehicleSocketHandler handler;

    @Test
    void greetsAndAnswersLiveInfoFilteredByTheUsersGroups() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocketSession ws = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, "ws://localhost:" + port + "/ws/vehicle").get(5, TimeUnit.SECONDS);
        try {
            assertTrue(JSON.parseObject(received.poll(5, TimeUnit.SECONDS)).getBooleanValue("status"));
            ws.sendMessage(new TextMessage("{\"vehicleId\":22}"));
            String answer = received.poll(5, TimeUnit.SECONDS);
            assertEquals(List.of(22L), ids(answer, "id"));
            assertEquals("rob-022", JSON.parseArray(answer).getJSONObject(0).getString("sessionId"));

            // 22 joins a group of the admin's (user 1); the scheduled task refreshes the handler's caches
            Cookie s = admin();
            postJson(s, "/group/add", "{\"name\":\"WS-group\",\"domainId\":7}");
            Long group = JSON.parseArray(get(s, "/group/findGroupList", "domainId", "7")).stream().map(o -> (JSONObject) o)
                    .filter(g -> "WS-group".equals(g.getString("name"))).findFirst().get().getLong("id");
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22", "groupId", "" + group);
            ReflectionTestUtils.invokeMethod(handler, "scheduled");
            ws.sendMessage(new TextMessage("{\"mapId\":7,\"userId\":1}"));
            assertEquals(List.of(21L, 22L), ids(received.poll(5, TimeUnit.SECONDS), "id"));
            ws.sendMessage(new TextMessage("{\"mapId\":7,\"userId\":98765}"));
            assertEquals(List.of(21L), ids(received.poll(5, TimeUnit.SECONDS), "id"));
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22");
        } finally {
            ws.close();
        }
    }
}
