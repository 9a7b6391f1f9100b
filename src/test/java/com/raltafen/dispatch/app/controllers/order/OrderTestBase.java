package com.raltafen.dispatch.app.controllers.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.TestFixture;
import com.raltafen.dispatch.app.WebTestBase;


import javax.servlet.http.Cookie;

import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Chains and templates the order tests make through the controllers. */
public abstract class OrderTestBase extends WebTestBase {

    /** POST of a JSON body with query parameters given as name, value... */
    protected String postJson(Cookie session, String url, JSONObject body, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).contentType("application/json").content(body.toJSONString());
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(session, request);
    }

    protected static JSONObject order(String code, int action) {
        return new JSONObject().fluentPut("endPointCode", code).fluentPut("action", action);
    }

    /** A chain in the fixture's domain: one move order to each spot code. */
    protected static JSONObject chain(String name, Long workerId, Integer priority, String... codes) {
        JSONArray orders = new JSONArray();
        for (String code : codes) {
            orders.add(order(code, 0));
        }
        return new JSONObject().fluentPut("orders", orders).fluentPut("po", new JSONObject().fluentPut("domainId", TestFixture.DOMAIN_ID)
                .fluentPut("name", name).fluentPut("workerId", workerId).fluentPut("priority", priority));
    }

    /** Dispatches the chain through /orderDispatch/makeOrder and returns its id. */
    protected long dispatch(Cookie session, JSONObject chain) throws Exception {
        JSONObject answer = JSON.parseObject(postJson(session, "/orderDispatch/makeOrder", chain));
        assertTrue(answer.getBooleanValue("status"), answer.toJSONString());
        return answer.getJSONObject("data").getLongValue("orderchainId");
    }

    /** The chain as /orderView/getOrderChainByIds answers it: {po, orders}. */
    protected JSONObject held(Cookie session, long chainId) throws Exception {
        return JSON.parseArray(get(session, "/orderView/getOrderChainByIds", "orderChainIds", "" + chainId)).getJSONObject(0);
    }

    /** Inserts a template of move orders to the spot codes; the answer's status. */
    protected boolean insertTemplate(Cookie session, String name, long groupId, Long workerId, boolean cycle, String... codes) throws Exception {
        JSONObject template = chain(name, workerId, 0, codes);
        template.putAll((JSONObject) template.remove("po"));
        template.fluentPut("orderChainTemplateName", name).fluentPut("groupId", groupId).fluentPut("cycle", cycle);
        return ok(postJson(session, "/order/template/insertOrderChainTemplate", template));
    }

    /** The id of the template of that name, as /order/template/listAllTemplateName lists it. */
    protected long templateId(Cookie session, String name) throws Exception {
        for (Object group : JSON.parseArray(get(session, "/order/template/listAllTemplateName"))) {
            for (Object vo : ((JSONObject) group).getJSONArray("nameList")) {
                if (name.equals(((JSONObject) vo).getString("orderChainTemplateName"))) {
                    return ((JSONObject) vo).getLongValue("orderChainTemplateId");
                }
            }
        }
        throw new AssertionError("no template " + name);
    }
}
