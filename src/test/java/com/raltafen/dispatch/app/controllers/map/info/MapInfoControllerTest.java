/*
 * Tests the map-reading endpoints without a session: map info with all spots, the spot list with
 * second spots left out, lines with their end coordinates and map id, and the map list a vehicle
 * gets by its MAC address.
 */
package com.raltafen.dispatch.app.controllers.map.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.TestFixture;
import com.raltafen.dispatch.app.controllers.map.MapTestBase;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapInfoControllerTest extends MapTestBase {

    @Test
    void mapInfoSpotsWithoutSecondSpotsAndLinesWithEnds() throws Exception {
        Cookie admin = admin();
        String name = "info" + base();
        // The three codes give a NORMAL, a SECOND and a CHARGING spot.
        Long mapId = uploadMap(admin, name, name + "A", name + "S", name + "C");
        JSONObject map = JSON.parseObject(get(null, "/map/getMapInfo", "mapId", mapId + ""));
        assertEquals(name, map.getString("usermapname"));
        assertEquals(3, map.getJSONArray("spots").size());
        JSONArray spots = JSON.parseArray(get(null, "/map/getMapSpots", "mapId", mapId + ""));
        // Dropping the SECOND spot leaves 2 of the 3.
        assertEquals(2, spots.size());
        assertFalse(spots.toJSONString().contains("SECOND_SPOT"));
        JSONObject line = JSON.parseArray(get(null, "/map/getMapLines", "mapId", mapId + "")).getJSONObject(0);
        // The line ends at lxmap spot 2, whose x is its index, 1.
        assertEquals(1, line.getIntValue("endX"));
        assertEquals(mapId, line.getLong("mapId"));
        // startSpotId must equal the stored id of the first spot, not lxmap's id 1.
        assertEquals(map.getJSONArray("spots").getJSONObject(0).getLong("id"), line.getLong("startSpotId"));
    }

    @Test
    void mapListByMacGivesTheDomainsMapsAsUrls() throws Exception {
        JSONObject answer = JSON.parseObject(get(null, "/map/getMapListByMac", "macAddress", "00-11-22-33-44-01"));
        assertTrue(answer.getBooleanValue("status"));
        JSONObject first = answer.getJSONObject("data").getJSONArray("vehicleMapList").getJSONObject(0);
        assertEquals(TestFixture.MAP_ID, first.getLongValue("mapId"));
        assertEquals("测试地图", first.getString("mapName"));
        // An unknown MAC answers status false.
        assertFalse(JSON.parseObject(get(null, "/map/getMapListByMac", "macAddress", "FF-FF")).getBooleanValue("status"));
    }
}
