/*
 * Exercises the vehicle endpoints: adding, paging, details, renaming, domain moves and deletion,
 * state changes by a robot session, dispatch and live lists filtered by groups, warn logs and
 * counts, charge and rest times, bound points and bound groups. Tests that change a vehicle add an
 * offline one with addVehicle, whose MAC address comes from a static counter so that the added
 * vehicles differ. Tests on online behaviour use the seeded robots named in the class comment.
 * Group filtering is checked with a user that has no groups and a robot bound to a new group
 * inside try/finally. The finally call repeats updateVehicleBindGroup without groupId for that
 * robot.
 */
package com.raltafen.dispatch.app.controllers.vehicle.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Robots of standin-test-data.json used here: 21 (online, domain 7, enabled), 22 (online, domain 7, maintenance,
 * charging, warn 2), 23 (online, domain 8) and 3 (offline, stopped); domain 1 comes from TestFixture.
 */
class VehicleInfoControllerTest extends WebTestBase {

    /**
     * Shared by every addVehicle call in the class. It only grows during a run, so the MAC
     * addresses stay distinct across tests.
     */
    private static int macs;

    /** Adds an offline vehicle; its id. */
    private long addVehicle(Cookie s, String name, Long domainId, int state) throws Exception {
        JSONObject vehicle = new JSONObject();
        vehicle.put("name", name);
        // Increments first, then splits the count into two hex bytes. The 300th call gives 300 /
        // 256 = 1 and 300 % 256 = 44, so 0A-0B-0C-0D-01-2C. From 65536 on, the first %02X prints
        // more than two digits.
        vehicle.put("macAddr", String.format("0A-0B-0C-0D-%02X-%02X", ++macs / 256, macs % 256));
        vehicle.put("modelId", 1);
        vehicle.put("domainId", domainId);
        vehicle.put("enabledState", state);
        JSONObject answer = JSON.parseObject(postJson(s, "/vehicle/addVehicle", vehicle));
        assertTrue(answer.getBooleanValue("status"), answer.toString());
        // The new id is read from the data object of the answer.
        return answer.getJSONObject("data").getLongValue("id");
    }

    /** A user without groups (not a super admin); its session. */
    private Cookie userWithoutGroups(Cookie admin, String name) throws Exception {
        // User names are unique, as UserControllerTest.rules shows, so each name passed here can
        // be used once per database. vt_dispatcher and vt_live are each used once.
        assertTrue(ok(postJson(admin, "/user/add", "{\"username\":\"" + name + "\",\"password\":\"pw123456\","
                + "\"roleList\":[{\"id\":1}]}")));
        return login(name, "pw123456");
    }

    private long addGroup(Cookie admin, String name, long domainId) throws Exception {
        assertTrue(ok(postJson(admin, "/group/add", "{\"name\":\"" + name + "\",\"domainId\":" + domainId + "}")));
        // Finds the new group's id by exact name among the groups of that domain. get() throws if
        // the add created none.
        return JSON.parseArray(get(admin, "/group/findGroupList", "domainId", "" + domainId)).stream()
                .map(o -> (JSONObject) o).filter(g -> name.equals(g.getString("name"))).findFirst().get().getLongValue("id");
    }

    @Test
    void addVehicleAssignsIdAndRefusesDuplicateName() throws Exception {
        Cookie s = admin();
        long id = addVehicle(s, "VT-add", 1L, 0);
        // The details of a just-added vehicle carry its name and onLine false.
        JSONObject base = JSON.parseObject(get(s, "/vehicle/getVehicleDetailsById", "vehicleId", "" + id)).getJSONObject("baseInfo");
        assertEquals("VT-add", base.getString("name"));
        assertFalse(base.getBooleanValue("onLine"));
        // The same name with a different MAC address is refused.
        assertFalse(ok(postJson(s, "/vehicle/addVehicle", "{\"name\":\"VT-add\",\"macAddr\":\"FF-00-00-00-00-01\"}")));
    }

    @Test
    void pageListFiltersAndPages() throws Exception {
        Cookie s = admin();
        long first = addVehicle(s, "VT-page-1", 1L, 0);
        addVehicle(s, "VT-page-2", 1L, 0);
        addVehicle(s, "VT-page-3", 1L, 0);
        // Three matches with page size 2, so page 2 holds 3 - 2 = 1 item while total stays 3.
        // domianIds does filter, since domain 99 below gives total 0.
        JSONObject page = JSON.parseObject(postJson(s, "/vehicle/getVehiclePOPageList",
                "{\"keyWordsName\":\"VT-page\",\"domianIds\":[1],\"pageNum\":2,\"pageSize\":2}"));
        assertEquals(3, page.getLongValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
        page = JSON.parseObject(postJson(s, "/vehicle/getVehiclePOPageList", "{\"keyWordsName\":\"VT-page\",\"domianIds\":[99]}"));
        assertEquals(0, page.getLongValue("total"));
        // keyWordsId is sent as text, and the first vehicle must be among the results.
        page = JSON.parseObject(postJson(s, "/vehicle/getVehiclePOPageList", "{\"keyWordsId\":\"" + first + "\"}"));
        assertTrue(ids(page.getString("data"), "id").contains(first));
    }

    @Test
    void detailsOfAnOnlineVehicle() throws Exception {
        JSONObject details = JSON.parseObject(get(admin(), "/vehicle/getVehicleDetailsById", "vehicleId", "21"));
        assertEquals("127.0.0.21", details.getString("ip"));
        assertTrue(details.getJSONObject("baseInfo").getBooleanValue("onLine"));
        assertEquals("LX-L100", details.getJSONObject("details").getString("modelName"));
        // An unknown vehicle id answers the empty object text, not an error.
        assertEquals("{}", get(admin(), "/vehicle/getVehicleDetailsById", "vehicleId", "98765"));
    }

    @Test
    void updateVehicleName() throws Exception {
        Cookie s = admin();
        long id = addVehicle(s, "VT-name", 1L, 0);
        assertTrue(ok(postJson(s, "/vehicle/updateVehicleName", "{\"id\":" + id + ",\"name\":\"VT-name-2\"}")));
        assertTrue(get(s, "/vehicle/getVehicleDetailsById", "vehicleId", "" + id).contains("VT-name-2"));
        // A rename without name is refused.
        assertFalse(ok(postJson(s, "/vehicle/updateVehicleName", "{\"id\":" + id + "}")));
    }

    @Test
    void domainChangeAndDeleteNeedAStoppedOfflineVehicle() throws Exception {
        Cookie s = admin();
        long id = addVehicle(s, "VT-del", 1L, 0);
        String move = "{\"id\":" + id + ",\"domainId\":7}";
        // While the new vehicle has state 0, both the move to domain 7 and the delete are refused.
        assertFalse(ok(postJson(s, "/vehicle/updateBindDomain", move)));
        assertFalse(ok(get(s, "/vehicle/deleteVehicle", "vehicleId", "" + id)));
        // After state 2 is set, both succeed, so state 0 blocks them and state 2 does not.
        assertTrue(ok(get(s, "/vehicle/updateVehicleState", "id", "" + id, "state", "2")));
        assertTrue(ok(postJson(s, "/vehicle/updateBindDomain", move)));
        assertEquals(7, JSON.parseObject(get(s, "/vehicle/getVehicleDetailsById", "vehicleId", "" + id))
                .getJSONObject("baseInfo").getLongValue("domainId"));
        assertTrue(ok(get(s, "/vehicle/deleteVehicle", "vehicleId", "" + id)));
        // A deleted vehicle's details are the empty object text.
        assertEquals("{}", get(s, "/vehicle/getVehicleDetailsById", "vehicleId", "" + id));
        // an online vehicle is never deleted
        assertFalse(ok(get(s, "/vehicle/deleteVehicle", "vehicleId", "21")));
    }

    @Test
    void robotSignsInWithItsSessionAndSetsItsState() throws Exception {
        // With no cookie, the lx-rob header carries robot 23's session id, and the sessionId
        // parameter names the same session, whose state is set to 1.
        String answer = call(null, MockMvcRequestBuilders.get("/vehicle/updateVehicleState").header("lx-rob", "rob-023")
                .param("sessionId", "rob-023").param("state", "1"));
        assertTrue(ok(answer));
        assertEquals(1, JSON.parseObject(get(admin(), "/vehicle/getVehicleDetailsById", "vehicleId", "23"))
                .getJSONObject("baseInfo").getIntValue("enabledState"));
        // Even the admin session cannot set a state through an unknown sessionId.
        assertFalse(ok(get(admin(), "/vehicle/updateVehicleState", "sessionId", "no-such-robot", "state", "0")));
        // An unknown lx-rob header gets status 401 from MockMvc, read from the raw response.
        assertEquals(401, mvc.perform(MockMvcRequestBuilders.get("/vehicle/getVehicleTypeList").header("lx-rob", "no-such-robot"))
                .andReturn().getResponse().getStatus());
    }

    @Test
    void typesAndModels() throws Exception {
        Cookie s = admin();
        assertTrue(get(s, "/vehicle/getVehicleTypeList").contains("叉车"));
        // Exactly one model comes back for type 2, and its vehicleTypeId is 2.
        assertEquals(List.of(2L), ids(get(s, "/vehicle/getVehicleModelList", "vehicleTypeId", "2"), "vehicleTypeId"));
    }

    @Test
    void activeVehiclesAreTheOnlineOnes() throws Exception {
        JSONArray active = JSON.parseArray(get(admin(), "/vehicle/getActiveVehicles"));
        // Each entry wraps the vehicle under po, and the ids are read from there.
        List<Long> ids = active.stream().map(o -> ((JSONObject) o).getJSONObject("po").getLong("id")).collect(Collectors.toList());
        // Robots 1 and 2 are online alongside 21 and 22, while offline robot 3 is left out.
        // containsAll lets other online vehicles appear too.
        assertTrue(ids.containsAll(List.of(1L, 2L, 21L, 22L)));
        assertFalse(ids.contains(3L));
    }

    @Test
    void canDispatchKeepsEnabledVehiclesOfTheDomainAndTheUsersGroups() throws Exception {
        Cookie s = admin();
        // In domain 7 only 21 qualifies. 22 is under maintenance and 23 belongs to domain 8.
        assertEquals(List.of(21L), ids(get(s, "/vehicle/getCanDispatchVehicles", "domainId", "7"), "id"));
        Cookie user = userWithoutGroups(s, "vt_dispatcher");
        // A user without groups also sees 21 while 21 has no group.
        assertEquals(List.of(21L), ids(get(user, "/vehicle/getCanDispatchVehicles", "domainId", "7"), "id"));
        long group = addGroup(s, "VT-dispatch-group", 7);
        // Binding 21 to a group the user lacks hides it from that user but not from the admin.
        assertTrue(ok(get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "21", "groupId", "" + group)));
        try {
            assertEquals(List.of(), ids(get(user, "/vehicle/getCanDispatchVehicles", "domainId", "7"), "id"));
            assertEquals(List.of(21L), ids(get(s, "/vehicle/getCanDispatchVehicles", "domainId", "7"), "id"));
        } finally {
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "21");
        }
    }

    @Test
    void liveInfoOfADomain() throws Exception {
        Cookie s = admin();
        // Without domainId the answer is the empty array text.
        assertEquals("[]", get(s, "/vehicle/getVehicleLiveInfo"));
        JSONArray live = JSON.parseArray(get(s, "/vehicle/getVehicleLiveInfo", "domainId", "7", "vehicleName", "VT-22"));
        assertEquals(1, live.size());
        // Robot 22's warn 2 appears as warnId.
        assertEquals(2, live.getJSONObject(0).getIntValue("warnId"));
        // a vehicle of a group the user lacks is left out
        Cookie user = userWithoutGroups(s, "vt_live");
        // A user without groups sees both 21 and 22 before 22 joins a group.
        assertEquals(List.of(21L, 22L), ids(get(user, "/vehicle/getVehicleLiveInfo", "domainId", "7"), "id"));
        long group = addGroup(s, "VT-live-group", 7);
        assertTrue(ok(get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22", "groupId", "" + group)));
        try {
            // Once 22 belongs to a group the user lacks, only 21 remains.
            assertEquals(List.of(21L), ids(get(user, "/vehicle/getVehicleLiveInfo", "domainId", "7"), "id"));
        } finally {
            get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "22");
        }
    }

    @Test
    void detailOfOnlineVehicles() throws Exception {
        Cookie s = admin();
        // Online robots 21 and 22 come back in the requested order, and 21 is on map 7.
        JSONObject answer = JSON.parseObject(postJson(s, "/vehicle/detail", "{\"vehicleIdList\":[21,22]}"));
        assertEquals(List.of(21L, 22L), ids(answer.getString("data"), "id"));
        assertEquals(7, answer.getJSONArray("data").getJSONObject(0).getLongValue("mapId"));
        // The answer text holds no sessionId field.
        assertFalse(answer.getString("data").contains("sessionId"));
        // Including offline robot 3 makes the whole call fail.
        assertFalse(ok(postJson(s, "/vehicle/detail", "{\"vehicleIdList\":[21,3]}")));
    }

    @Test
    void routeOfAVehicleWithoutChainIsEmpty() throws Exception {
        // Posted without a session, each requested vehicle comes back with an empty data list,
        // offline robot 3 included.
        String answer = call(null, post("/vehicle/getVehicleRoute").contentType(MediaType.APPLICATION_JSON)
                .content("{\"vehicleIds\":[21,3],\"mapId\":7}"));
        assertEquals("[{\"data\":[],\"vehicleId\":21},{\"data\":[],\"vehicleId\":3}]", answer);
    }

    @Test
    void warnsTheirLogsAndCounts() throws Exception {
        Cookie s = admin();
        assertTrue(get(s, "/vehicle/getWarnList").contains("电量低"));
        // Robot 21 has two logs in this two-day window. Page size 1 returns the newest, id 22,
        // with the vehicle and warn names joined in.
        JSONObject page = JSON.parseObject(postJson(s, "/vehicle/getWarnLogPage", "{\"vehicleId\":21,"
                + "\"beginStartTime\":\"2026-11-01 00:00:00\",\"endStartTime\":\"2026-11-03 00:00:00\",\"pageNum\":1,\"pageSize\":1}"));
        assertEquals(2, page.getLongValue("total"));
        JSONObject newest = page.getJSONArray("data").getJSONObject(0);
        assertEquals(22L, newest.getLongValue("id"));
        assertEquals("VT-21", newest.getString("vehicleName"));
        assertEquals("电量低", newest.getString("warnName"));
        // Counts come back per vehicle in the requested order: 21 has 2, 22 has 1 and 3 has 0. A
        // vehicle without logs is still listed, with 0.
        JSONArray counts = JSON.parseArray(postJson(s, "/vehicle/getWarnStatistical",
                "{\"startTime\":\"2026-11-02 00:00:00\",\"endTime\":\"2026-11-30 00:00:00\",\"vehicleIdList\":[21,22,3]}"));
        assertEquals(List.of(2, 1, 0), counts.stream().map(o -> ((JSONObject) o).getInteger("count")).collect(Collectors.toList()));
    }

    @Test
    void chargeTimes() throws Exception {
        Cookie s = admin();
        long vehicle = addVehicle(s, "VT-charge", 1L, 0);
        String query = "{\"vehicleId\":" + vehicle + "}";
        assertTrue(ok(postJson(s, "/vehicle/insertVehicleChargeTime",
                "{\"vehicleId\":" + vehicle + ",\"startTime\":\"12:00:00\",\"endTime\":\"13:00:00\",\"type\":0}")));
        // An unknown vehicle id is refused.
        assertFalse(ok(postJson(s, "/vehicle/insertVehicleChargeTime", "{\"vehicleId\":98765,\"startTime\":\"12:00:00\"}")));
        // The id of the only charge time, as text for the GET parameters below.
        String id = "" + ids(postJson(s, "/vehicle/getVehicleChargeTimeList", query), "id").get(0);
        assertTrue(ok(get(s, "/vehicle/updateVehicleChargeTime", "id", id, "startTime", "12:30:00", "endTime", "13:30:00")));
        assertTrue(ok(get(s, "/vehicle/enableVehicleChargeTime", "id", id, "enable", "false")));
        // The batch update takes its ids as one parameter, here a single id.
        assertTrue(ok(get(s, "/vehicle/batchChargeTimeType/update", "ids", id, "type", "1")));
        JSONObject time = JSON.parseArray(postJson(s, "/vehicle/getVehicleChargeTimeList", query)).getJSONObject(0);
        assertEquals("12:30:00", time.getString("startTime"));
        assertFalse(time.getBooleanValue("enable"));
        assertEquals(1, time.getIntValue("type"));
        assertEquals("VT-charge", time.getString("vehicleName"));
        assertTrue(ok(get(s, "/vehicle/deleteVehicleChargeTime", "id", id)));
        // After deletion the list is the empty array text.
        assertEquals("[]", postJson(s, "/vehicle/getVehicleChargeTimeList", query));
    }

    @Test
    void restTimesOnePerVehicle() throws Exception {
        Cookie s = admin();
        long vehicle = addVehicle(s, "VT-rest", 1L, 0);
        String time = "{\"vehicleId\":" + vehicle + ",\"startTime\":\"22:00:00\",\"endTime\":\"23:00:00\"}";
        assertTrue(ok(postJson(s, "/vehicle/insertOrUpdateVehicleRestTime", time)));
        // The same times sent again without id are refused, so a vehicle keeps one rest time. An
        // unknown vehicle is refused as well.
        assertFalse(ok(postJson(s, "/vehicle/insertOrUpdateVehicleRestTime", time)));
        assertFalse(ok(postJson(s, "/vehicle/insertOrUpdateVehicleRestTime", "{\"vehicleId\":98765}")));
        String query = "{\"vehicleId\":" + vehicle + "}";
        long id = ids(postJson(s, "/vehicle/getVehicleRestTime", query), "id").get(0);
        // With an id, the same call updates the existing rest time instead of adding one.
        assertTrue(ok(postJson(s, "/vehicle/insertOrUpdateVehicleRestTime",
                "{\"id\":" + id + ",\"vehicleId\":" + vehicle + ",\"startTime\":\"21:00:00\",\"endTime\":\"23:00:00\"}")));
        assertTrue(postJson(s, "/vehicle/getVehicleRestTime", query).contains("21:00:00"));
        assertTrue(ok(get(s, "/vehicle/deleteVehicleRestTime", "id", "" + id)));
        assertEquals("[]", postJson(s, "/vehicle/getVehicleRestTime", query));
    }

    @Test
    void bindPoints() throws Exception {
        Cookie s = admin();
        long vehicle = addVehicle(s, "VT-point", 1L, 0);
        assertTrue(ok(postJson(s, "/vehicle/setVehicleBindPoint",
                "{\"vehicleId\":" + vehicle + ",\"mapId\":1,\"spotId\":2,\"spotCode\":\"P2\"}")));
        String filter = "{\"vehicleId\":" + vehicle + "}";
        JSONArray points = JSON.parseArray(postJson(s, "/vehicle/getVehicleBindPoint", filter));
        assertEquals("P2", points.getJSONObject(0).getString("spotCode"));
        // A mapId filter of 2 finds nothing, because the point was bound on map 1.
        assertEquals("[]", postJson(s, "/vehicle/getVehicleBindPoint", "{\"vehicleId\":" + vehicle + ",\"mapId\":2}"));
        assertTrue(ok(get(s, "/vehicle/deleteVehicleBindPoint", "id", points.getJSONObject(0).getString("id"))));
        assertEquals("[]", postJson(s, "/vehicle/getVehicleBindPoint", filter));
    }

    @Test
    void vehicleBindGroup() throws Exception {
        Cookie s = admin();
        long vehicle = addVehicle(s, "VT-group", 1L, 0);
        long group = addGroup(s, "VT-bind-group", 1);
        // A new vehicle has no groupId, so getLong gives null.
        assertNull(JSON.parseObject(get(s, "/vehicle/getVehicleBindGroup", "vehicleId", "" + vehicle)).getLong("groupId"));
        assertTrue(ok(get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "" + vehicle, "groupId", "" + group)));
        assertEquals(group, JSON.parseObject(get(s, "/vehicle/getVehicleBindGroup", "vehicleId", "" + vehicle)).getLongValue("groupId"));
        // An unknown group id is refused.
        assertFalse(ok(get(s, "/vehicle/updateVehicleBindGroup", "vehicleId", "" + vehicle, "groupId", "98765")));
    }
}
