/*
 * Drives the vehicle WebSocket endpoint with two real clients, one carrying the admin's session
 * cookie and one with none, and checks the live vehicle info each gets back. Every text frame from
 * both clients lands in one shared queue. This works only because each step sends one message and
 * polls its answer before the next send. Between queries the test binds vehicle 22 to a new group
 * through the HTTP API. It then invokes the handler's private scheduled method by reflection so
 * the change shows without waiting for the timer, and it unbinds 22 again at the end.
 */
package com.raltafen.dispatch.app.controllers.vehicle.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.net.URI;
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
import org.springframework.web.socket.WebSocketHttpHeaders;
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

    /**
     * Collects the payload of every frame from every connection opened by connect, including the
     * greetings.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /** Connects with the session cookie, or none, and takes the greeting. */
    private WebSocketSession connect(Cookie session) throws Exception {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        if (session != null) {
            // Passes the HTTP session id in the handshake so the socket belongs to the signed-in
            // user's session; with a null cookie the connection has no user.
            headers.add("Cookie", "JSESSIONID=" + session.getValue());
        }
        WebSocketSession ws = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                received.add(message.getPayload());
            }
        }, headers, URI.create("ws://localhost:" + port + "/ws/vehicle")).get(5, TimeUnit.SECONDS);
        // The first frame after the handshake must be a greeting with status true; taking it here
        // keeps it out of the answers the tests poll for.
        assertTrue(JSON.parseObject(received.poll(5, TimeUnit.SECONDS)).getBooleanValue("status"));
        return ws;
    }

    @Test
    void greetsAndAnswersLiveInfoFilteredByTheUsersGroups() throws Exception {
        Cookie s = admin();
        WebSocketSession ws = connect(s);
        WebSocketSession anonymous = connect(null);
        try {
            ws.sendMessage(new TextMessage("{\"vehicleId\":22}"));
            String answer = received.poll(5, TimeUnit.SECONDS);
            assertEquals(List.of(22L), ids(answer, "id"));
            assertEquals("rob-022", JSON.parseArray(answer).getJSONObject(0).getString("sessionId"));

            // 22 joins a group of the admin's (user 1); the scheduled task refreshes the handler's caches
            postJson(s, "/group/add", "{\"name\":\"WS-group\",\"domainId\":7}");
            Long group = JSON.parseArray(get(s, "/group/findGroupList", "domainId", "7")).stream().map(o -> (JSONObject) o)
                    .filter(g -> "WS-group".equals(g.getString("name"))).findFirst().get().getLong("id");
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22", "groupId", "" + group);
            ReflectionTestUtils.invokeMethod(handler, "scheduled");
            // the groups are those of the signed-in user, whatever user id the message names
            ws.sendMessage(new TextMessage("{\"mapId\":7,\"userId\":98765}"));
            // The admin session sees 21 and 22, the latter only through the group just bound,
            // though the message names another user id.
            assertEquals(List.of(21L, 22L), ids(received.poll(5, TimeUnit.SECONDS), "id"));
            anonymous.sendMessage(new TextMessage("{\"mapId\":7,\"userId\":1}"));
            // Naming user 1 does not help the socket without a session: it gets only 21, not the
            // grouped 22.
            assertEquals(List.of(21L), ids(received.poll(5, TimeUnit.SECONDS), "id"));
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22");
        } finally {
            ws.close();
            anonymous.close();
        }
    }
}
