/*
 * Tests the log download, which zips the files under the log folder whose modification time falls
 * within the requested range. Files are made in a temporary tree with chosen modification times.
 * user.dir is pointed at a folder beside that log folder for the calls and restored afterwards,
 * and the entry names inside each returned zip are compared.
 */
package com.raltafen.dispatch.app.controllers.log;

import com.raltafen.dispatch.app.WebTestBase;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DispatchLogControllerTest extends WebTestBase {

    /**
     * Sets the file's modification time to the given time, parsed in the JVM's default time zone;
     * the content is only the time text.
     */
    private static void touch(Path file, String time) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, time.getBytes());
        file.toFile().setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
    }

    /**
     * Each call logs in afresh and must get an attachment named log.zip before its entry names are
     * read.
     */
    private Set<String> download(String startTime, String endTime) throws Exception {
        MockHttpServletResponse response = mvc.perform(MockMvcRequestBuilders.get("/dispatchLog/download").cookie(admin())
                .param("startTime", startTime).param("endTime", endTime)).andReturn().getResponse();
        assertEquals("attachment; filename=log.zip", response.getHeader("Content-Disposition"));
        Set<String> names = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /** The log folder is "log" beside the working directory; the files are named as logback names them. */
    @Test
    void downloadZipsTheLogFilesChangedInTheRange() throws Exception {
        Path root = Files.createTempDirectory("dispatchlog");
        touch(root.resolve("log/spring.log"), "2026-12-10 12:30:00");
        touch(root.resolve("log/spring.log.2026-12-09.0.gz"), "2026-12-10 00:30:00");
        touch(root.resolve("log/old/spring.log.2026-12-01.0.gz"), "2026-12-10 15:00:00");
        touch(root.resolve("log/old/spring.log"), "2026-12-10 15:30:00");
        String userDir = System.getProperty("user.dir");
        // This property is shared by the whole JVM, so it is restored in finally even when an
        // assertion fails.
        System.setProperty("user.dir", Files.createDirectories(root.resolve("work")).toString());
        try {
            // a file of a subfolder is named by its path under log/, so two spring.log both arrive
            assertEquals(Set.of("spring.log", "spring.log.2026-12-09.0.gz", "old/spring.log.2026-12-01.0.gz", "old/spring.log"),
                    download("2026-12-10 00:00:00", "2026-12-10 23:59:59"));
            // From 12:00 to 12:59:59, only spring.log, changed at 12:30, qualifies; the 00:30 file
            // and the 15:00 and 15:30 files fall outside.
            assertEquals(Set.of("spring.log"), download("2026-12-10 12:00:00", "2026-12-10 12:59:59"));
            // The range ends at 15:10, so the file of 15:00 is included and old/spring.log,
            // changed at 15:30, is not.
            assertEquals(Set.of("old/spring.log.2026-12-01.0.gz"), download("2026-12-10 14:00:00", "2026-12-10 15:10:00"));
            // A day with no changed files still returns a zip, with no entries.
            assertEquals(Set.of(), download("2026-12-11 00:00:00", "2026-12-11 23:59:59"));
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }
}
