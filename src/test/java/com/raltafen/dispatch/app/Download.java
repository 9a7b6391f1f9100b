package com.raltafen.dispatch.app;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Downloads over real HTTP from the started program (MockMvc would keep headers set after the body is written),
 * and the cells of a downloaded workbook as text.
 */
public final class Download {

    private Download() {
    }

    /** POST of a JSON body, or GET when json is null, with the session cookie, if any (a MockMvc login's will do). */
    public static HttpResponse<byte[]> fetch(int port, Cookie session, String pathAndQuery, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + pathAndQuery));
        if (session != null) {
            request.header("Cookie", session.getName() + "=" + session.getValue());
        }
        if (json != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** The rows of the first sheet, each cell as Excel shows it (dates as yyyy-mm-dd hh:mm:ss). */
    public static List<List<String>> cells(byte[] workbook) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(workbook))) {
            for (Row row : wb.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    cells.add(formatter.formatCellValue(row.getCell(i)));
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
