package com.raltafen.dispatch.app.controllers.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.WebTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VehicleAnalyzeControllerTest extends WebTestBase {

    /** Needs the vehicle stand-in: robots 1 and 2 online and enabled, robot 3 offline and stopped. */
    @Test
    void getVehicleNumCountsByStateAndLiveStatus() throws Exception {
        JSONObject num = JSON.parseObject(postJson(null, "/analyze/vehicle/getVehicleNum", "{}"));
        assertTrue(num.getIntValue("all") >= 3 && num.getIntValue("disable") >= 1);
        assertEquals(2, num.getIntValue("onLine"));
        assertEquals(num.getIntValue("onLine") - num.getIntValue("idle"), num.getIntValue("work"));
    }
}
