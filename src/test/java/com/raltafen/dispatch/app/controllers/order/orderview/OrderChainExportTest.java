/*
 * Checks the order-chain export. A dispatch-time window longer than seven days is refused with
 * code 400. A window around now yields an Excel attachment whose rows include a chain dispatched
 * just before. The download goes through Download.fetch against the real server port, and
 * Download.cells turns the returned bytes into rows of cell strings.
 */
package com.raltafen.dispatch.app.controllers.order.orderview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.Download;
import com.raltafen.dispatch.app.WebTestBase;

import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderChainExportTest extends WebTestBase {

    /**
     * Spring Boot injects the port of the running server, which Download.fetch needs to make a
     * real HTTP request.
     */
    @LocalServerPort
    int port;

    /**
     * Builds the export body for domain 1 with both bounds as offsets from now, formatted to the
     * second. For example, range(-3_600_000L, 3_600_000L) spans from one hour before now to one
     * hour after.
     */
    private static String range(long fromMillis, long toMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return "{\"domainId\":1,\"startDispatchTime\":\"" + format.format(new Date(now + fromMillis))
                + "\",\"endDispatchTime\":\"" + format.format(new Date(now + toMillis)) + "\"}";
    }

    @Test
    void refusesARangeOverSevenDays() throws Exception {
        // Seven days is 604_800_000 ms, so -604_801_000 makes the window one second too long.
        JSONObject answer = JSON.parseObject(postJson(admin(), "/orderView/exportOrderChain", range(-604_801_000L, 0)));
        assertFalse(answer.getBooleanValue("status"));
        assertEquals(400, answer.getIntValue("code"));
    }

    /** Needs the order stand-in: a chain dispatched to domain 1 comes back in the export. */
    @Test
    void exportOrderChain() throws Exception {
        Cookie admin = admin();
        // The nanoTime suffix makes the name unique, so the row can be found among chains left by
        // other tests.
        String name = "导出" + System.nanoTime();
        JSONObject made = JSON.parseObject(postJson(admin, "/orderDispatch/makeOrder",
                "{\"po\":{\"domainId\":1,\"name\":\"" + name + "\",\"priority\":5},\"orders\":[{\"endPointCode\":\"P2\",\"action\":0}]}"));
        assertTrue(made.getBooleanValue("status"), made.toString());

        HttpResponse<byte[]> answer = Download.fetch(port, admin, "/orderView/exportOrderChain", range(-3_600_000L, 3_600_000L));
        assertEquals("application/vnd.ms-excel", answer.headers().firstValue("Content-Type").orElse(""));
        // The file name must be orderList- followed by digits and hyphens, with the .xlsx
        // extension.
        assertTrue(answer.headers().firstValue("Content-Disposition").orElse("").matches("attachment;filename=orderList-[-0-9]+\\.xlsx"));
        List<List<String>> rows = Download.cells(answer.body());
        assertEquals(Arrays.asList("任务链ID", "任务链名称", "车辆名称", "优先级", "下发时间", "来源", "状态", "完成时间", "用时(毫秒)"), rows.get(0));
        // Rows with a single cell are skipped. The first row whose second cell holds the name is
        // taken, and orElseThrow fails the test if there is none.
        List<String> row = rows.stream().filter(r -> r.size() > 1 && name.equals(r.get(1))).findFirst().orElseThrow();
        assertTrue(row.get(0).matches("\\d+"), row.toString());
        assertEquals("5", row.get(3));
        assertTrue(row.get(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), row.toString());
        assertEquals("超级管理员", row.get(5));
        // Either of two status labels is accepted for the chain's row.
        assertTrue(Arrays.asList("已预约", "正在执行").contains(row.get(6)), row.toString());
    }
}
