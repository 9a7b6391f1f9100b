/*
 * Posts domain 1 to the vehicle count endpoint with no session cookie and reads the counts; all
 * and enable are only required to be at least 2, while the online, idle and working counts must
 * match exactly.
 */
package com.raltafen.dispatch.app.controllers.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VehicleAnalyzeControllerTest extends WebTestBase {

    /** Domain 1: robots 1 (idle) and 2 (waiting for traffic) online and enabled. */
    @Test
    void getVehicleNumCountsByStateAndLiveStatus() throws Exception {
        JSONObject num = JSON.parseObject(postJson(null, "/analyze/vehicle/getVehicleNum", "{\"domianIds\":[1]}"));
        assertTrue(num.getIntValue("all") >= 2 && num.getIntValue("enable") >= 2);
        assertEquals(2, num.getIntValue("onLine"));
        assertEquals(1, num.getIntValue("idle"));
        // The robot waiting for traffic is expected to count as work, not idle.
        assertEquals(1, num.getIntValue("work"));
    }
}
