/*
 * Tests of the order statistics endpoints, which are called without a session. Counts are compared
 * before and after order chains are created and cancelled through the inherited dispatch helpers,
 * so chains left by other tests do not matter. The date-range endpoints are queried for worker
 * 424242, and for those only the layout of the buckets and a zero count are checked.
 */
package com.raltafen.dispatch.app.controllers.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.order.OrderTestBase;

import java.time.LocalDate;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderAnalyzeControllerTest extends OrderTestBase {

    private JSONObject states() throws Exception {
        return JSON.parseObject(get(null, "/analyze/order/getDifferentStatesNum"));
    }

    @Test
    void getDifferentStatesNumCountsChainsByState() throws Exception {
        Cookie admin = admin();
        JSONObject before = states();
        long id = dispatch(admin, chain("a-states", null, 0, "P1"));
        dispatch(admin, chain("a-states", null, 0, "P1"));
        get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + id);
        // Two chains are created and the first is cancelled. The count of waiting chains therefore
        // rises by one from the second chain, and the count of cancelled chains rises by one from
        // the first.
        assertEquals(before.getIntValue("waitingNum") + 1, states().getIntValue("waitingNum"));
        assertEquals(before.getIntValue("cancleNum") + 1, states().getIntValue("cancleNum"));
    }

    @Test
    void getRangeTimeNumCountsTodayWithinWeekMonthAndAll() throws Exception {
        dispatch(admin(), chain("a-range", null, 0, "P1"));
        JSONObject num = JSON.parseObject(get(null, "/analyze/order/getRangeTimeNum"));
        int day = num.getIntValue("dayNum");
        // Today lies inside the week, the month and the whole range, so each of these counts is at
        // least the day count. Week and month do not contain each other, so the total is compared
        // with the larger of the two.
        assertTrue(day >= 1 && num.getIntValue("weekNum") >= day && num.getIntValue("monthNum") >= day);
        assertTrue(num.getIntValue("totalNum") >= Math.max(num.getIntValue("weekNum"), num.getIntValue("monthNum")));
    }

    @Test
    void getVehiclesRangeTimeNumGivesOneEntryPerDay() throws Exception {
        JSONArray data = JSON.parseArray(get(null, "/analyze/order/getVehiclesRangeTimeNum", "startTime", "2026-03-01 10:00:00",
                "endTime", "2026-03-03 09:00:00", "workerIds", "424242")).getJSONObject(0).getJSONArray("data");
        // The range runs from 10:00 on 03-01 to 09:00 on 03-03 and touches three calendar days,
        // 01, 02 and 03. Each of those days gets one bucket even when it is only partly covered,
        // so the middle bucket is 03-02.
        assertEquals(3, data.size());
        assertEquals("2026-03-02", data.getJSONObject(1).getString("time"));
        assertEquals(0, data.getJSONObject(1).getIntValue("num"));
    }

    @Test
    void getVehicleRangeTimesNumComparesTwoDaysByHour() throws Exception {
        JSONObject answer = JSON.parseObject(get(null, "/analyze/order/getVehicleRangeTimesNum", "startTime", "2026-03-01 20:30:00",
                "endTime", "2026-03-08 22:00:00", "workerIds", "424242"));
        // The first day is bucketed from 20:00, the hour of 20:30 with the minutes dropped,
        // through 23:00, which makes four entries. The last day, which ends at 22:00, gives two.
        assertEquals("20:00", answer.getJSONArray("firstData").getJSONObject(0).getString("time"));
        assertEquals(4, answer.getJSONArray("firstData").size());
        assertEquals(2, answer.getJSONArray("secondData").size());
    }

    /** Needs the vehicle stand-in: chains for robot 2 are checked against and named by the vehicle server. */
    @Test
    void robotWorkIsCountedPerRobot() throws Exception {
        // One whole calendar day, built from today's date so that the chain made below falls
        // inside it.
        String[] today = {"startTime", LocalDate.now() + " 00:00:00", "endTime", LocalDate.now() + " 23:59:59"};
        String[] query = {today[0], today[1], today[2], today[3], "vehicleIdList", "2"};
        JSONObject before = JSON.parseArray(get(null, "/analyze/order/getOrderStatistical", query)).getJSONObject(0);
        Cookie admin = admin();
        get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + dispatch(admin, chain("a-robot", 2L, 0, "P1")));
        JSONObject after = JSON.parseArray(get(null, "/analyze/order/getOrderStatistical", query)).getJSONObject(0);
        assertEquals("AGV-02", after.getString("vehicleName"));
        assertEquals(before.getIntValue("count") + 1, after.getIntValue("count"));
        JSONArray hours = JSON.parseArray(get(null, "/analyze/order/getVehiclesRangeTimeNum", today[0], today[1], today[2], today[3],
                "workerIds", "2")).getJSONObject(0).getJSONArray("data");
        // A range within a single day is bucketed by hour, 24 entries, while the multi-day ranges
        // above are bucketed by day.
        assertEquals(24, hours.size());
        assertTrue(hours.stream().mapToInt(h -> ((JSONObject) h).getIntValue("num")).sum() >= 1);
    }
}
