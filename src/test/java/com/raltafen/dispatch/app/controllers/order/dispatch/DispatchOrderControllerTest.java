/*
 * Exercises the order-dispatch endpoints end to end through the inherited helpers. Most tests
 * build a chain with chain(...), dispatch it, then read it back with held or the local status
 * helper to check what the server stored. The chain statuses asserted are 0 for a waiting chain, 1
 * for a running one and 3 for a cancelled one. The spots P1 to P3 and C1 and vehicles 1 and 2 are
 * shared by all tests, so the vehicle tests first cancel everything bound to their vehicle. Within
 * a test the calls must stay in order, because each dispatch or cancel changes which chain runs
 * next.
 */
package com.raltafen.dispatch.app.controllers.order.dispatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.order.OrderTestBase;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DispatchOrderControllerTest extends OrderTestBase {

    /**
     * Reads the chain-level status from the po part of the held answer, not the status of any
     * single order.
     */
    private int status(Cookie admin, long chainId) throws Exception {
        return held(admin, chainId).getJSONObject("po").getIntValue("status");
    }

    @Test
    void makeOrderStoresAWaitingChainWithOrdersFilledFromTheSpots() throws Exception {
        Cookie admin = admin();
        // Priority 120 is requested but 98 is expected back, so the stored chain priority is
        // capped at 98; the change-priority test below shows the same cap.
        JSONObject held = held(admin, dispatch(admin, chain("d-fill", null, 120, "P1", "P3")));
        assertEquals(0, held.getJSONObject("po").getIntValue("status"));
        assertEquals(98, held.getJSONObject("po").getIntValue("priority"));
        JSONObject second = held.getJSONArray("orders").getJSONObject(1);
        assertEquals("P3", second.getString("endPointCode"));
        // chain() sets only endPointCode and action, so layingoff 1 on the P3 order and the
        // endPointId and id checked next are all filled in by the server.
        assertEquals(1, second.getIntValue("layingoff"));
        assertTrue(second.getLong("endPointId") != null && second.getLong("id") != null);
    }

    @Test
    void dispatchChecksRefuseBadChains() throws Exception {
        Cookie admin = admin();
        // Each row holds a field name, a bad value and a fragment the refusal message must
        // contain. The value is put into the single P1 order of an otherwise valid chain, so the
        // refusal can only come from that field. The three info rows refuse an array holding one
        // two-key object, a bare object and an array of a number.
        String[][] bad = {{"endPointCode", "NOWHERE", "部分点位不存在"}, {"orient", "7", "对接方向不合法"},
                {"layingoff", "9", "上下料属性不合法"}, {"info", "[{\"a\":1,\"b\":2}]", "INFO"}, {"info", "{\"a\":1}", "INFO"}, {"info", "[1]", "INFO"}};
        for (String[] c : bad) {
            JSONObject chain = chain("d-bad", null, 0, "P1");
            chain.getJSONArray("orders").getJSONObject(0).put(c[0], c[1]);
            JSONObject answer = JSON.parseObject(postJson(admin, "/orderDispatch/makeOrder", chain));
            assertFalse(answer.getBooleanValue("status"));
            assertTrue(answer.getString("message").contains(c[2]), answer.getString("message"));
        }
        // A chain whose po lacks domainId is refused as well; only the status is checked here, not
        // the message.
        JSONObject noDomain = chain("d-bad", null, 0, "P1");
        noDomain.getJSONObject("po").remove("domainId");
        assertFalse(ok(postJson(admin, "/orderDispatch/makeOrder", noDomain)));
        // An info array of one-key objects is accepted, since dispatch asserts a true status,
        // setting the accepted shape against the three refused ones.
        JSONObject goodInfo = chain("d-info", null, 0, "P1");
        goodInfo.getJSONArray("orders").getJSONObject(0).put("info", "[{\"a\":1},{\"b\":2}]");
        dispatch(admin, goodInfo);
    }

    @Test
    void aNamedGroupChainIsNotDispatchedTwiceWhileOpen() throws Exception {
        Cookie admin = admin();
        JSONObject chain = chain("d-once", null, 0, "P2");
        // With a groupId, a second identical dispatch is refused while the first chain is open.
        // After the cancel, the same body dispatches again, and dispatch fails the test if it does
        // not.
        chain.getJSONObject("po").put("groupId", 777);
        long id = dispatch(admin, chain);
        assertTrue(JSON.parseObject(postJson(admin, "/orderDispatch/makeOrder", chain)).getString("message").contains("不允许重复下发"));
        get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + id);
        dispatch(admin, chain);
    }

    @Test
    void makeOrderAndSortedRunsHigherPriorityOrdersFirst() throws Exception {
        Cookie admin = admin();
        JSONObject chain = chain("d-sorted", null, 0, "P1", "P2");
        // Only the second order is given priority 5. After makeOrderAndSorted the stored list
        // starts with P2, which is stored with orderIndex -1.
        chain.getJSONArray("orders").getJSONObject(1).put("priority", 5);
        // Uses postJson instead of dispatch, so the answer's status is not asserted; a refused
        // request fails on the missing data object instead.
        long id = JSON.parseObject(postJson(admin, "/orderDispatch/makeOrderAndSorted", chain)).getJSONObject("data").getLongValue("orderchainId");
        JSONObject first = held(admin, id).getJSONArray("orders").getJSONObject(0);
        assertEquals("P2", first.getString("endPointCode"));
        assertEquals(-1, first.getIntValue("orderIndex"));
    }

    @Test
    void cancelOrderChainCancelsAnOpenChainOnce() throws Exception {
        Cookie admin = admin();
        long id = dispatch(admin, chain("d-cancel", null, 0, "P1"));
        assertTrue(ok(get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + id)));
        // The second cancel of the same id is refused because the chain is no longer open; its
        // only order is left with status 3.
        assertFalse(ok(get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + id)));
        assertEquals(3, held(admin, id).getJSONArray("orders").getJSONObject(0).getIntValue("status"));
    }

    @Test
    void changePriorityClampsAndTouchesOnlyWaitingChains() throws Exception {
        Cookie admin = admin();
        long id = dispatch(admin, chain("d-prio", null, 10, "P1"));
        // 150 is clamped down to 98 and, two calls later, -4 is clamped up to 0. Once the chain is
        // cancelled, a priority change is refused.
        assertTrue(ok(get(admin, "/orderDispatch/orderChain/priority", "orderChainId", "" + id, "priority", "150")));
        assertEquals(98, held(admin, id).getJSONObject("po").getIntValue("priority"));
        get(admin, "/orderDispatch/orderChain/priority", "orderChainId", "" + id, "priority", "-4");
        assertEquals(0, held(admin, id).getJSONObject("po").getIntValue("priority"));
        get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + id);
        assertFalse(ok(get(admin, "/orderDispatch/orderChain/priority", "orderChainId", "" + id, "priority", "3")));
    }

    @Test
    void batchCancelTakesOnlyWaitingChains() throws Exception {
        Cookie admin = admin();
        long a = dispatch(admin, chain("d-batch", null, 0, "P1"));
        long b = dispatch(admin, chain("d-batch", null, 0, "P2"));
        // A batch cancel with no orderChainIds parameter is refused.
        assertFalse(ok(get(admin, "/orderDispatch/orderChainList/cancel")));
        assertTrue(ok(get(admin, "/orderDispatch/orderChainList/cancel", "orderChainIds", a + "," + b)));
        assertEquals(3, status(admin, b));
        // Chain a was cancelled in the batch above, so a batch holding only a is refused.
        assertFalse(ok(get(admin, "/orderDispatch/orderChainList/cancel", "orderChainIds", "" + a)));
    }

    @Test
    void routeDiffusionConfigIsTaken() throws Exception {
        // Only the success of the update is checked; the radius is not read back.
        assertTrue(ok(postJson(admin(), "/orderDispatch/routeDiffusionConfig/update", "{\"radius\":2}")));
    }

    @Test
    void templatesAreDispatchedTogetherOnlyWhenTheyAgree() throws Exception {
        Cookie admin = admin();
        // Four templates share group 501: t-a, t-b, the cyclic t-cycle and t-worker bound to
        // worker 2. t-other alone is in group 502.
        insertTemplate(admin, "t-a", 501, null, false, "P1");
        insertTemplate(admin, "t-b", 501, null, false, "P2");
        insertTemplate(admin, "t-cycle", 501, null, true, "P1");
        insertTemplate(admin, "t-other", 502, null, false, "P1");
        insertTemplate(admin, "t-worker", 501, 2L, false, "P1");
        long a = templateId(admin, "t-a");
        // Each case pairs t-a with one other id and a message fragment: an empty id list, an
        // unknown id, the cyclic template, the other group and the worker-bound template.
        String[][] refused = {{"", "为空"}, {"99999", "不存在"}, {"" + templateId(admin, "t-cycle"), "循环"},
                {"" + templateId(admin, "t-other"), "分组不同"}, {"" + templateId(admin, "t-worker"), "绑定车辆"}};
        for (String[] c : refused) {
            // An empty id yields the body [], otherwise a two-id array such as [a,99999].
            String ids = c[0].isEmpty() ? "[]" : "[" + a + "," + c[0] + "]";
            assertTrue(JSON.parseObject(postJson(admin, "/orderDispatch/makeOrderByTemplateIds", ids)).getString("message").contains(c[1]));
        }
        // t-a and t-b agree on group 501, have no cycle and no worker, so they make one chain. It
        // carries groupId 501, and its second order is t-b's P2.
        JSONObject answer = JSON.parseObject(postJson(admin, "/orderDispatch/makeOrderByTemplateIds", "[" + a + "," + templateId(admin, "t-b") + "]"));
        JSONObject held = held(admin, answer.getJSONObject("data").getLongValue("orderchainId"));
        assertEquals(501, held.getJSONObject("po").getIntValue("groupId"));
        assertEquals("P2", held.getJSONArray("orders").getJSONObject(1).getString("endPointCode"));
    }

    /** Needs the vehicle stand-in: robot 1 online and idle. */
    @Test
    void aChainForAnIdleRobotRunsAndCancellingFreesTheRobotForItsNextChain() throws Exception {
        // The next call cancels every chain bound to vehicle 1 (isAll true), so chains left by
        // earlier tests cannot keep it busy.
        Cookie admin = admin();
        get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "1", "isAll", "true");
        // The chain starts at once with status 1. Its first order is running, has a start time and
        // a route whose first point is P2, and the vehicle reports DISPATCHING.
        long first = dispatch(admin, chain("d-run", 1L, 0, "P2", "P3"));
        assertEquals(1, status(admin, first));
        JSONObject order = held(admin, first).getJSONArray("orders").getJSONObject(0);
        assertEquals(1, order.getIntValue("status"));
        assertTrue(order.getDate("startTime") != null);
        assertEquals("P2", JSON.parseArray(order.getString("route")).getJSONObject(0).getString("code"));
        assertEquals("DISPATCHING", procState(admin));
        // low (10) and high (50) both wait behind the running chain, so high still has status 0.
        long low = dispatch(admin, chain("d-low", 1L, 10, "P1"));
        long high = dispatch(admin, chain("d-high", 1L, 50, "P1"));
        assertEquals(0, status(admin, high));
        // Once the first chain is cancelled, high starts rather than low, although low was
        // dispatched earlier.
        assertTrue(ok(get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + first)));
        assertEquals(1, status(admin, high));
        // With isAll false only the running chain, high, is cancelled, and the waiting low starts.
        // isAll true then cancels it too, and the vehicle goes back to IDLE.
        assertTrue(ok(get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "1", "isAll", "false")));
        assertEquals(3, status(admin, high));
        assertEquals(1, status(admin, low));
        assertTrue(ok(get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "1", "isAll", "true")));
        assertEquals("IDLE", procState(admin));
    }

    /** A chain whose first order charges (action 5) holds the charging station until it ends. */
    @Test
    void aChargeChainHoldsTheStationUntilItEnds() throws Exception {
        Cookie admin = admin();
        // Map 1 is enabled first and the answer is asserted, since the charge spot C1 is used
        // below.
        assertTrue(ok(get(admin, "/mapManagement/enableMap", "mapId", "1", "enabled", "1")));
        // No spot codes gives an empty orders array, so each chain holds only the charge order
        // (action 5) to C1 added after it.
        JSONObject charge2 = chain("d-charge2", 2L, 0);
        charge2.getJSONArray("orders").add(order("C1", 5));
        long held = dispatch(admin, charge2);
        JSONObject charge1 = chain("d-charge1", 1L, 0);
        charge1.getJSONArray("orders").add(order("C1", 5));
        // Vehicle 1's charge chain is refused while vehicle 2's chain holds C1. After that chain
        // is cancelled, the same body is accepted.
        assertFalse(ok(postJson(admin, "/orderDispatch/makeOrder", charge1)));
        assertTrue(ok(get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + held)));
        long taken = dispatch(admin, charge1);
        // The taken chain is cancelled so that C1 is free again for later tests.
        assertTrue(ok(get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + taken)));
    }

    /**
     * Finds vehicle 1 by po.id among the active vehicles. Optional.get throws if vehicle 1 is not
     * in the list.
     */
    private String procState(Cookie admin) throws Exception {
        return JSON.parseArray(get(admin, "/vehicle/getActiveVehicles")).stream().map(o -> (JSONObject) o)
                .filter(bo -> bo.getJSONObject("po").getLongValue("id") == 1L).findFirst().get().getString("procState");
    }
}
