/*
 * Checks the traffic-management endpoints on seeded robots: an online robot's occupied spot and
 * its map, that releasing a robot leaves it occupying nothing, and that a spot-map update is
 * accepted.
 */
package com.raltafen.dispatch.app.controllers.traffic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.raltafen.dispatch.app.TestFixture;
import com.raltafen.dispatch.app.WebTestBase;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrafficManagementControllerTest extends WebTestBase {

    @Test
    void occupiedSpotsAreTheRobotsSpotsOnItsMap() throws Exception {
        // Called with a null cookie and still answered with the spot list. Robot 1 holds exactly
        // spot P1 on the fixture map.
        JSONArray spots = JSON.parseArray(get(null, "/trafficManagement/getVehicleOccupiedSpots", "vehicleId", "1"));
        assertEquals(1, spots.size());
        assertEquals("P1", spots.getJSONObject(0).getString("code"));
        assertEquals(TestFixture.MAP_ID, spots.getJSONObject(0).getLongValue("mapId"));
        // robot 3 is offline
        assertEquals("[]", get(null, "/trafficManagement/getVehicleOccupiedSpots", "vehicleId", "3"));
    }

    @Test
    void releasedVehicleOccupiesNothing() throws Exception {
        Cookie admin = admin();
        // Releasing is called with the admin session. Afterwards robot 2's list is the empty array
        // text.
        assertTrue(JSON.parseObject(get(admin, "/trafficManagement/releaseVehicleOccupiedSpots", "vehicleId", "2")).getBooleanValue("status"));
        assertEquals("[]", get(null, "/trafficManagement/getVehicleOccupiedSpots", "vehicleId", "2"));
    }

    @Test
    void spotMapIsTaken() throws Exception {
        // The body is an array of spots, and the raw answer is the text true.
        assertEquals("true", postJson(admin(), "/trafficManagement/updateSpotMap", "[{\"id\":1,\"code\":\"P1\",\"mapId\":1}]"));
    }
}
