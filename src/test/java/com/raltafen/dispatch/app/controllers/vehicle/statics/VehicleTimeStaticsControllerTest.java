/*
 * Calls the vehicle time list endpoint as the admin and checks the accumulated times of a vehicle
 * that is online and charging and of an offline vehicle. It also checks that a window before the
 * data yields zero and that an empty id list is refused.
 */
package com.raltafen.dispatch.app.controllers.vehicle.statics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VehicleTimeStaticsControllerTest extends WebTestBase {

    @Test
    void timeListOfOnlineAndOfflineVehicles() throws Exception {
        Cookie s = admin();
        // Waits a little over a second so the charging vehicle has accrued measurable online time
        // before the query.
        Thread.sleep(1100);
        JSONArray list = JSON.parseArray(postJson(s, "/vehicleStatics/timeList",
                "{\"vehicleIds\":[22,3],\"startTime\":\"2020-01-01 00:00:00\"}"));
        // 22 has been online and charging since the start, 3 is offline
        JSONObject charging = list.getJSONObject(0);
        assertEquals("VT-22", charging.getString("vehicleName"));
        assertTrue(charging.getLongValue("onlineTime") > 0);
        assertEquals(charging.getLongValue("onlineTime"), charging.getLongValue("chargeTime"));
        assertEquals(0, charging.getLongValue("idleTime"));
        // Index 1 is vehicle 3, so the answers come in the order of vehicleIds, 22 then 3.
        assertEquals(0, list.getJSONObject(1).getLongValue("onlineTime"));
        // a range before the start holds nothing
        list = JSON.parseArray(postJson(s, "/vehicleStatics/timeList",
                "{\"vehicleIds\":[22],\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2020-01-02 00:00:00\"}"));
        assertEquals(0, list.getJSONObject(0).getLongValue("onlineTime"));
    }

    @Test
    void emptyVehicleListIsRefused() throws Exception {
        Cookie s = admin();
        Exception e = assertThrows(Exception.class, () -> postJson(s, "/vehicleStatics/timeList", "{\"vehicleIds\":[]}"));
        // postJson throws when the call fails, and the test needs the wrapped cause to be an
        // IllegalArgumentException, so a refusal by any other exception type fails it.
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
}
