/*
 * Serves vehicle information over a text WebSocket and trims it to the groups the signed-in user
 * belongs to. A scheduled task rebuilds two in-memory maps every minute: user id to group rows,
 * and vehicle id to bound group id. Each map is built in full and then swapped into a volatile
 * field, so request threads read a complete old or new map and never a half-built one. Each
 * incoming JSON message names a vehicleId and a mapId. handleTextMessage resolves the user from
 * the session's principal and replies through getInfoReportMsg, which fetches vehicle data from
 * VehicleInfoApi and filters it against both maps when a mapId is given.
 */
package com.raltafen.dispatch.app.controllers.vehicle.websocket;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.raltafen.dba.filter.FilterExample;
import com.raltafen.dispatch.app.dal.mapper.UserGroupPOMapper;
import com.raltafen.dispatch.app.entity.User;
import com.raltafen.dispatch.app.entity.UserGroupPO;
import com.raltafen.vehicle.info.api.VehicleInfoApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

public class VehicleSocketHandler extends TextWebSocketHandler {

    private static Logger logger = LoggerFactory.getLogger(VehicleSocketHandler.class);


    /**
     * 线程池
     */
    @Resource(name = "scheduledExecutorService")
    ScheduledExecutorService es;


    @Reference(version = "${vehicle.service.version}")
    VehicleInfoApi vehicleInfoApi;

    @Resource
    UserGroupPOMapper userGroupPOMapper;

    /**
     * Maps each user id to that user's group rows. It starts empty, so until the first refresh
     * every user looks like a member of no group.
     */
    private volatile Map<Long, List<UserGroupPO>> userGroupPOListCache = new HashMap<>();

    /**
     * Maps each vehicle id to its bound group id. If a vehicle appears in more than one binding,
     * the later put overwrites the earlier one, so only one group is kept per vehicle.
     */
    private volatile Map<Long, Long> vehicleBindGroupCache = new HashMap<>();

    /**
     * Spring runs this every 60 000 ms, measured from the start of each run. Both caches are
     * therefore at most about a minute stale.
     */
    @Scheduled(fixedRate = 60000)
    private void scheduled() {

        updateUserGroupPOListCache();

        updateVehicleBindGroupCache();
    }

    private void updateUserGroupPOListCache() {
        // An empty FilterExample is passed, so every user-group row is loaded, not just one
        // user's.
        List<UserGroupPO> userGroupPOS = userGroupPOMapper.selectByExample(new FilterExample());
        // groupingBy collects all rows that share a userId into one list; for example, rows (7,3)
        // and (7,5) become 7 -> [row3, row5].
        Map<Long, List<UserGroupPO>> collect = userGroupPOS.stream().collect(Collectors.groupingBy(UserGroupPO::getUserId, Collectors.toList()));
        userGroupPOListCache = collect;
        System.out.println(collect);
    }

    private void updateVehicleBindGroupCache() {
        Map<Long, Long> map = new HashMap<>();
        // A fresh map is filled and then assigned whole, so readers of the old map are never
        // disturbed while it is being built.
        vehicleInfoApi.getVehicleBindGroup(null).forEach(e -> {
            map.put(e.getVehicleId(), e.getGroupId());
        });
        vehicleBindGroupCache = map;
        System.out.println(vehicleBindGroupCache);
    }


    public VehicleSocketHandler() {
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        super.afterConnectionClosed(session, status);
        System.out.println("close....");
    }

    /**
     * Each new session gets a JSON greeting with status true before it has sent any request.
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        System.out.println(es);
        super.afterConnectionEstablished(session);
        System.out.println("建立新的会话");
        JSONObject object = new JSONObject();
        object.put("status", true);
        object.put("message", "建立新的会话");
        TextMessage message = new TextMessage(object.toString());
        session.sendMessage(message);
    }

    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
        String payload = message.getPayload();
        System.out.println(payload);
        // getLong returns null for a missing key, so a message without mapId takes the unfiltered
        // path in getInfoReportMsg.
        JSONObject param = (JSONObject) JSONObject.parse(payload);
        Long mapId = param.getLong("mapId");
        Long vehicleId = param.getLong("vehicleId");
        // The user is the one signed in on the handshake's session (its attributes copied by
        // WsConfigure), whatever the message names
        PrincipalCollection principals = (PrincipalCollection) session.getAttributes().get(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
        Object principal = principals == null ? null : principals.getPrimaryPrincipal();
        // Without a principal, or with a principal that is not a User, userId stays null. The
        // filter then finds no groups and keeps only vehicles that have no bound group.
        Long userId = principal instanceof User ? ((User) principal).getId() : null;
        session.sendMessage(getInfoReportMsg(vehicleId, mapId, userId));
    }

    @Override
    public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
        super.handleMessage(session, message);
    }

    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        super.handleTransportError(session, exception);

    }


    /**
     * Builds the reply for one request; any failure, including from the remote call, becomes an
     * empty JSON array rather than an exception.
     */
    public TextMessage getInfoReportMsg(Long vehicleId, Long mapId, Long userId) {
        TextMessage message = null;
        try {
            JSONArray array = vehicleInfoApi.showVehiclesInfo(vehicleId, mapId);
            // Group filtering applies only when a mapId is given; with mapId null, the full array
            // from the remote call is sent.
            if (mapId != null) {
                JSONArray filter = new JSONArray();
                List<Long> finalGroupPOList;
                // A user with no cached group rows gets an empty group list, not null, so
                // contains() below is safe.
                if (userGroupPOListCache.get(userId) == null) {
                    finalGroupPOList = Lists.newArrayList();
                } else {
                    finalGroupPOList = userGroupPOListCache.get(userId).
                            stream().map(UserGroupPO::getGroupId).collect(Collectors.toList());
                }

                array.forEach(a -> {
                    JSONObject object = (JSONObject) a;
                    Long group = vehicleBindGroupCache.get(object.getLong("id"));
                    // A vehicle is kept if it has no bound group, or if its group is among the
                    // user's. For example, with user groups [3,5], vehicle 10 in group 5 and
                    // unbound vehicle 12 are kept, while vehicle 11 in group 4 is dropped.
                    if (group == null || finalGroupPOList.contains(group)) {
                        filter.add(a);
                    }
                });
                message = new TextMessage(filter.toJSONString().getBytes());
            } else {
                message = new TextMessage(array.toJSONString().getBytes());
            }
        } catch (Exception e) {
            // Only the exception's toString is logged, not the stack trace.
            logger.warn(e.toString());
            message = new TextMessage(new JSONArray().toJSONString().getBytes());
        }
        return message;
    }


}
