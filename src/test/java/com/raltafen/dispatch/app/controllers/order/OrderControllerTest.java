/*
 * Tests order-chain templates and chains made by a robot, through helpers inherited from
 * OrderTestBase. The checks cover template names that are unique within a group, edits that keep
 * existing order ids while adding new ones, deleting one order and then a whole template, toggling
 * enable, listing templates by group, and paging the templates of the user's groups. The last test
 * lets a robot session make a chain and then update it by session and by vehicle name. Each
 * template test uses its own group id, so names do not clash across tests.
 */
package com.raltafen.dispatch.app.controllers.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.TestFixture;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderControllerTest extends OrderTestBase {

    private JSONObject detail(Cookie admin, long id) throws Exception {
        // When the template no longer exists, the answer parses to null.
        return JSON.parseObject(get(admin, "/order/template/getOrderChainTemplateDetail", "orderChainTemplateId", "" + id));
    }

    @Test
    void insertAndCheckNameKeepNamesUniqueInAGroup() throws Exception {
        Cookie admin = admin();
        assertTrue(insertTemplate(admin, "o-ins", 601, null, false, "P1"));
        // The same name in the same group is refused; the check below shows it is still free in
        // another group.
        assertFalse(insertTemplate(admin, "o-ins", 601, null, false, "P2"));
        assertFalse(ok(get(admin, "/order/template/checkName", "groupId", "601", "orderChainTemplateName", "o-ins")));
        assertTrue(ok(get(admin, "/order/template/checkName", "groupId", "602", "orderChainTemplateName", "o-ins")));
        JSONObject detail = detail(admin, templateId(admin, "o-ins"));
        assertTrue(detail.getBooleanValue("enable"));
        // Each saved order gets an id.
        assertTrue(detail.getJSONArray("orders").getJSONObject(0).getLong("id") != null);
    }

    @Test
    void editKeepsOwnOrderIdsAndRefusesATakenName() throws Exception {
        Cookie admin = admin();
        insertTemplate(admin, "o-edit", 603, null, false, "P1");
        insertTemplate(admin, "o-taken", 603, null, false, "P1");
        JSONObject detail = detail(admin, templateId(admin, "o-edit"));
        long kept = detail.getJSONArray("orders").getJSONObject(0).getLongValue("id");
        detail.put("orderChainTemplateName", "o-edited");
        // The new order has no id, so it is added with a fresh one, while the first keeps its own.
        detail.getJSONArray("orders").add(order("P2", 0));
        assertTrue(ok(postJson(admin, "/order/template/editOrderChainTemplate", detail)));
        JSONArray orders = detail(admin, detail.getLongValue("orderChainTemplateId")).getJSONArray("orders");
        assertEquals(kept, orders.getJSONObject(0).getLongValue("id"));
        assertNotEquals(kept, orders.getJSONObject(1).getLongValue("id"));
        // A name already used in the same group is refused on edit as well.
        detail.put("orderChainTemplateName", "o-taken");
        assertFalse(ok(postJson(admin, "/order/template/editOrderChainTemplate", detail)));
    }

    @Test
    void deleteTemplateOrderThenTemplate() throws Exception {
        Cookie admin = admin();
        insertTemplate(admin, "o-del", 604, null, false, "P1", "P2");
        long id = templateId(admin, "o-del");
        String orderId = detail(admin, id).getJSONArray("orders").getJSONObject(0).getString("id");
        // Deletes one of the two orders, leaving one.
        assertTrue(ok(get(admin, "/order/template/deleteOrderTemplate", "orderTemplateId", orderId)));
        assertEquals(1, detail(admin, id).getJSONArray("orders").size());
        assertTrue(ok(get(admin, "/order/template/deleteOrderChainTemplate", "orderChainTemplateId", "" + id)));
        assertNull(detail(admin, id));
        // Deleting the same template again fails.
        assertFalse(ok(get(admin, "/order/template/deleteOrderChainTemplate", "orderChainTemplateId", "" + id)));
    }

    @Test
    void changeEnableAndListByGroup() throws Exception {
        Cookie admin = admin();
        insertTemplate(admin, "o-en", 605, null, false, "P1");
        long id = templateId(admin, "o-en");
        assertTrue(ok(get(admin, "/order/template/changeEnable", "orderChainTemplateId", "" + id, "enable", "false")));
        assertFalse(detail(admin, id).getBooleanValue("enable"));
        JSONObject group = JSON.parseArray(get(admin, "/order/template/listAllTemplateName")).stream().map(o -> (JSONObject) o)
                .filter(g -> g.getLongValue("groupId") == 605).findFirst().get();
        assertEquals("o-en", group.getJSONArray("nameList").getJSONObject(0).getString("orderChainTemplateName"));
    }

    /** Needs the vehicle stand-in (the user's groups come from the vehicle server). */
    @Test
    void getOrderChainTemplatePagesTheUsersGroupsByName() throws Exception {
        Cookie admin = admin();
        // A group under the fixture domain is created and then found by name to get its id.
        postJson(admin, "/group/add", new JSONObject().fluentPut("name", "o-group").fluentPut("domainId", TestFixture.DOMAIN_ID));
        long groupId = JSON.parseArray(get(admin, "/group/findGroupList")).stream().map(o -> (JSONObject) o)
                .filter(g -> "o-group".equals(g.getString("name"))).findFirst().get().getLongValue("id");
        insertTemplate(admin, "o-page-1", groupId, null, false, "P1");
        insertTemplate(admin, "o-page-2", groupId, null, false, "P1");
        // Group 99999 is not among the user's groups, so this template is not counted even though
        // its name matches.
        insertTemplate(admin, "o-page-3", 99999, null, false, "P1");
        JSONObject page = JSON.parseObject(get(admin, "/order/template/getOrderChainTemplate", "pageNum", "2", "pageSize", "1", "fuzzyName", "o-page"));
        // Page 2 of size 1 over the two matches holds o-page-2.
        assertEquals(2, page.getIntValue("total"));
        assertEquals("o-page-2", page.getJSONArray("data").getJSONObject(0).getString("orderChainTemplateName"));
    }

    /** Needs the vehicle stand-in: robot 1 (session rob-001) online and idle; its reports move the chain on. */
    @Test
    void aRobotMakesAndUpdatesItsChain() throws Exception {
        Cookie admin = admin();
        get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "1", "isAll", "true");
        JSONObject chain = new JSONObject().fluentPut("name", "o-rob").fluentPut("orderList", new JSONArray().fluentAdd(order("P2", 0)).fluentAdd(order("P3", 0)));
        long id = JSON.parseObject(postJson(admin, "/order/makeOrder", chain, "sessionId", "rob-001")).getJSONObject("data").getLongValue("orderchainId");
        // The new chain is held by worker 1.
        assertEquals(1, held(admin, id).getJSONObject("po").getIntValue("workerId"));
        // the waiting P3 gives way to P1, and the robot leaves P2 for it
        chain.put("orderList", new JSONArray().fluentAdd(order("P1", 0)));
        assertTrue(ok(postJson(admin, "/order/updateOrder", chain, "sessionId", "rob-001")));
        JSONArray orders = held(admin, id).getJSONArray("orders");
        assertEquals(2, orders.size());
        // The first order has status 2 and the appended P1 has status 1.
        assertEquals(2, orders.getJSONObject(0).getIntValue("status"));
        assertEquals("P1", orders.getJSONObject(1).getString("endPointCode"));
        assertEquals(1, orders.getJSONObject(1).getIntValue("status"));
        chain.fluentPut("orderChainId", id).put("orderList", new JSONArray().fluentAdd(order("P3", 0)));
        // updateOrder2 finds the chain by vehicle name and chain id and appends P3 as the third
        // order.
        assertTrue(ok(postJson(admin, "/order/updateOrder2", new JSONObject().fluentPut("vehicleName", "AGV-01").fluentPut("orderChain", chain))));
        orders = held(admin, id).getJSONArray("orders");
        assertEquals("P3", orders.getJSONObject(2).getString("endPointCode"));
        assertEquals(1, orders.getJSONObject(2).getIntValue("status"));
        // An unknown vehicle name gets the failure message.
        assertEquals("update Order fail", JSON.parseObject(postJson(admin, "/order/updateOrder2",
                new JSONObject().fluentPut("vehicleName", "NO-SUCH").fluentPut("orderChain", chain))).getString("message"));
        get(admin, "/orderDispatch/cancelVehicleOrderChain", "vehicleId", "1", "isAll", "true");
    }
}
