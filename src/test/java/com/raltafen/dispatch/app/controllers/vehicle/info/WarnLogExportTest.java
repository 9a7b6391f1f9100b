/*
 * Checks the warn-log export endpoint on a running server: a range one second longer than seven
 * days gets a JSON refusal, while exactly seven days gets an .xls download. The range helper
 * builds both request bodies, Download.fetch gets the raw response, and Download.cells turns its
 * bytes into rows of strings, with the header first.
 */
package com.raltafen.dispatch.app.controllers.vehicle.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltafen.dispatch.app.Download;
import com.raltafen.dispatch.app.WebTestBase;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarnLogExportTest extends WebTestBase {

    @LocalServerPort
    int port;

    /**
     * Builds the request body from the two bounds plus a fixed first page of ten, so the two tests
     * differ only in the end bound.
     */
    private static String range(String begin, String end) {
        return "{\"beginStartTime\":\"" + begin + "\",\"endStartTime\":\"" + end + "\",\"pageNum\":1,\"pageSize\":10}";
    }

    @Test
    void refusesARangeOverSevenDays() throws Exception {
        // The end lies one second past seven days after the begin, and exportWarnLog accepts
        // exactly seven days, so together the tests fix the limit at seven days.
        JSONObject answer = JSON.parseObject(postJson(admin(), "/vehicle/exportWarnLog", range("2026-12-01 00:00:00", "2026-12-08 00:00:01")));
        assertFalse(answer.getBooleanValue("status"));
        assertEquals(400, answer.getIntValue("code"));
    }

    /** Needs the vehicle stand-in (the warn logs of standin-test-data.json). Seven days exactly are accepted. */
    @Test
    void exportWarnLog() throws Exception {
        HttpResponse<byte[]> answer = Download.fetch(port, admin(), "/vehicle/exportWarnLog", range("2026-12-01 00:00:00", "2026-12-08 00:00:00"));
        assertEquals("application/vnd.ms-excel", answer.headers().firstValue("Content-Type").orElse(""));
        // The file name is only checked for the shape warn- followed by digits and dashes, so any
        // timestamp of that form passes.
        assertTrue(answer.headers().firstValue("Content-Disposition").orElse("").matches("attachment;filename=warn-[-0-9]+\\.xls"));
        List<List<String>> rows = Download.cells(answer.body());
        assertEquals(Arrays.asList("车辆ID", "车辆名称", "告警名称", "开始时间", "结束时间"), rows.get(0));
        assertTrue(rows.contains(Arrays.asList("1", "AGV-01", "急停", "2026-12-01 10:00:00", "2026-12-01 10:05:00")), rows.toString());
        assertTrue(rows.contains(Arrays.asList("2", "AGV-02", "电量低", "2026-12-02 08:00:00", "2026-12-02 08:30:00")), rows.toString());
    }
}
