/*
 * Downloads the vehicle time statistics for vehicles 1 and 2 over one day as an .xls file. It
 * checks the content headers, the header row and that vehicle 1 comes before vehicle 2, each on
 * one row. It also checks that the four duration cells of each row hold whole numbers.
 */
package com.raltafen.dispatch.app.controllers.vehicle.statics;

import com.raltafen.dispatch.app.Download;
import com.raltafen.dispatch.app.WebTestBase;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Needs the vehicle statistics stand-in. */
class VehicleTimeExcelTest extends WebTestBase {

    @LocalServerPort
    int port;

    @Test
    void timeExcel() throws Exception {
        HttpResponse<byte[]> answer = Download.fetch(port, admin(), "/vehicleStatics/timeExcel",
                "{\"vehicleIds\":[1,2],\"startTime\":\"2026-12-01 00:00:00\",\"endTime\":\"2026-12-02 00:00:00\"}");
        assertEquals("application/vnd.ms-excel", answer.headers().firstValue("Content-Type").orElse(""));
        assertTrue(answer.headers().firstValue("Content-Disposition").orElse("").matches("attachment;filename=vehicleTimeList-[-0-9]+\\.xls"));
        List<List<String>> rows = Download.cells(answer.body());
        assertEquals(Arrays.asList("车辆ID", "车辆名称", "在线时长(秒)", "工作时长(秒)", "空闲时长(秒)", "充电时长(秒)"), rows.get(0));
        // The header row plus exactly one row for each of the two vehicle ids sent.
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("1", "AGV-01"), rows.get(1).subList(0, 2));
        assertEquals(Arrays.asList("2", "AGV-02"), rows.get(2).subList(0, 2));
        for (List<String> row : rows.subList(1, 3)) {
            // Only the form is checked, not the values: the four durations joined by commas must
            // be digits only, so a decimal, a negative or an empty cell fails.
            assertTrue(String.join(",", row.subList(2, 6)).matches("\\d+,\\d+,\\d+,\\d+"), row.toString());
        }
    }
}
