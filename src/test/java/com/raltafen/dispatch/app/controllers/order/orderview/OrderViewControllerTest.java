/*
 * Covers the order-view queries over chains made with the inherited dispatch helper: the paged
 * search and its filters, lookup by ids, chain details, order types, the user's last dispatches
 * and one chain run to its end on vehicle 2. Page queries use the lastMinute window, and rows are
 * picked out by id with row, since chains from other tests fall in the same window.
 */
package com.raltafen.dispatch.app.controllers.order.orderview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.controllers.order.OrderTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderViewControllerTest extends OrderTestBase {

    /** A query of the chains dispatched from a minute ago to a minute from now. */
    private static JSONObject lastMinute() {
        // The window runs from 60000 ms before now to 60000 ms after, formatted to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new JSONObject().fluentPut("startDispatchTime", format.format(new Date(System.currentTimeMillis() - 60000)))
                .fluentPut("endDispatchTime", format.format(new Date(System.currentTimeMillis() + 60000)));
    }

    /**
     * The query goes as the JSON body, and optional name, value pairs such as pageNum and pageSize
     * go as query parameters.
     */
    private JSONObject page(Cookie admin, JSONObject query, String... params) throws Exception {
        return JSON.parseObject(postJson(admin, "/orderView/getOrderChainPage", query, params));
    }

    /**
     * Returns null when the id is not on the page, which is how the filter assertions below prove
     * that a chain was left out.
     */
    private JSONObject row(JSONObject page, long id) {
        return page.getJSONArray("data").stream().map(o -> (JSONObject) o).filter(r -> r.getLongValue("id") == id).findFirst().orElse(null);
    }

    @Test
    void getOrderChainPageFiltersAndShowsTimesOnlyForClosedChains() throws Exception {
        Cookie admin = admin();
        long waiting = dispatch(admin, chain("v-wait", null, 0, "P1", "P2"));
        long cancelled = dispatch(admin, chain("v-cancel", null, 0, "P1"));
        get(admin, "/orderDispatch/cancelOrderChain", "orderChainId", "" + cancelled);
        JSONObject all = page(admin, lastMinute());
        JSONObject w = row(all, waiting);
        // Details index 1 is the P2 order, shown with an action label and the spot code.
        assertEquals("移动", w.getJSONArray("details").getJSONObject(1).getString("orderAction"));
        assertEquals("P2", w.getJSONArray("details").getJSONObject(1).getString("endPoint"));
        // The waiting chain has no timeTakes, while the cancelled one has timeTakes 0 and neither
        // startTime nor completionTime.
        assertFalse(w.containsKey("timeTakes"));
        JSONObject c = row(all, cancelled);
        assertEquals(0, c.getIntValue("timeTakes"));
        assertFalse(c.containsKey("startTime") || c.containsKey("completionTime"));
        // The cancelled chain was dispatched second, yet it is listed ahead of the waiting one.
        assertTrue(all.getJSONArray("data").indexOf(c) < all.getJSONArray("data").indexOf(w));

        // With status 3 only the cancelled chain matches. An unknown domainId gives a total of 0,
        // and an end bound in 2020 alone leaves out today's waiting chain.
        JSONObject onlyCancelled = page(admin, lastMinute().fluentPut("status", 3));
        assertTrue(row(onlyCancelled, waiting) == null && row(onlyCancelled, cancelled) != null);
        assertEquals(0, page(admin, lastMinute().fluentPut("domainId", 424242)).getIntValue("total"));
        assertNull(row(page(admin, new JSONObject().fluentPut("endDispatchTime", "2020-01-01 00:00:00")), waiting));
        // pageSize 1 returns one row, while total still counts every match, at least the two
        // chains of this test.
        JSONObject paged = page(admin, lastMinute(), "pageNum", "1", "pageSize", "1");
        assertEquals(1, paged.getJSONArray("data").size());
        assertTrue(paged.getIntValue("total") >= 2);
    }

    @Test
    void getOrderChainByIdsGivesChainsWithTheirOrders() throws Exception {
        Cookie admin = admin();
        long id = dispatch(admin, chain("v-ids", null, 0, "P1", "P3"));
        // The unknown id 999999 is dropped, leaving one chain, and each of its orders carries the
        // chain's id.
        JSONArray chains = JSON.parseArray(get(admin, "/orderView/getOrderChainByIds", "orderChainIds", id + ",999999"));
        assertEquals(id, chains.getJSONObject(0).getJSONArray("orders").getJSONObject(1).getLongValue("orderChainId"));
        assertEquals(1, chains.size());
    }

    @Test
    void orderTypesAllOrEnabled() throws Exception {
        Cookie admin = admin();
        // Three order types exist in all, of which two are listed as available.
        assertEquals(3, JSON.parseArray(get(admin, "/orderView/getAllOrderType")).size());
        assertEquals(2, JSON.parseArray(get(admin, "/orderView/getAvailableOrderType")).size());
    }

    @Test
    void getOrderChainDetailByIdListsTheOrders() throws Exception {
        Cookie admin = admin();
        long id = dispatch(admin, chain("v-detail", null, 0, "P1", "P2"));
        JSONArray detail = JSON.parseArray(get(admin, "/orderView/getOrderChainDetailById", "orderChainId", "" + id));
        assertEquals(2, detail.size());
        assertEquals(0, detail.getJSONObject(0).getIntValue("status"));
        // An unknown chain id gives the literal empty array, not an error.
        assertEquals("[]", get(admin, "/orderView/getOrderChainDetailById", "orderChainId", "999999"));
    }

    @Test
    void getOrderChainTemplateGivesTheUsersLastDispatchFirst() throws Exception {
        Cookie admin = admin();
        dispatch(admin, chain("v-cache", null, 0, "P3"));
        // The user's most recent dispatch comes first, in the same po and orders shape that was
        // sent.
        JSONObject last = JSON.parseArray(get(admin, "/orderView/getOrderChainTemplate")).getJSONObject(0);
        assertEquals("v-cache", last.getJSONObject("po").getString("name"));
        assertEquals("P3", last.getJSONArray("orders").getJSONObject(0).getString("endPointCode"));
    }

    /** Needs the vehicle stand-in: robot 2 online and idle; its CONFIRMING order ends when confirmed by hand. */
    @Test
    void aFinishedChainShowsItsTimesAndVehicle() throws Exception {
        // Vehicle 2 is cleared first with isAll true so the new chain starts at once.
        Cookie admin = admin();
        get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "2", "isAll", "true");
        JSONObject chain = chain("v-done", 2L, 0, "P1");
        // Action 4 replaces the move action on the single order; its label is checked after the
        // finish.
        chain.getJSONArray("orders").getJSONObject(0).put("action", 4);
        long id = dispatch(admin, chain);
        JSONObject query = lastMinute();
        assertEquals(1, row(page(admin, query), id).getIntValue("status"));
        // Finishing vehicle 2's order by hand moves the chain from status 1 to 2. The row then
        // shows the vehicle name and all three time fields.
        assertTrue(ok(get(admin, "/vehicle/order/finished", "id", "2")));
        JSONObject done = row(page(admin, query), id);
        assertEquals(2, done.getIntValue("status"));
        assertEquals("AGV-02", done.getString("vehicleName"));
        assertEquals("人工确认", done.getJSONArray("details").getJSONObject(0).getString("orderAction"));
        assertTrue(done.containsKey("timeTakes") && done.containsKey("startTime") && done.containsKey("completionTime"));
    }
}
