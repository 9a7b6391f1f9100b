/*
 * Runs the backup and revert shell scripts of scripts/ against the test database through
 * /system/backup and /system/revert. The controller's scriptUrl and sudoPassword fields are
 * swapped by reflection for a temporary folder of wrapper scripts and a test password, and are put
 * back in finally. The test polls the file system with within for the dump and the revert log
 * rather than checking right after each answer. A user added between backup and revert must be
 * gone afterwards.
 */
package com.raltafen.dispatch.app.controllers.system;

import com.alibaba.fastjson.JSON;
import com.raltafen.dispatch.app.WebTestBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BackUpAndRevertControllerTest extends WebTestBase {

    @Autowired
    BackUpAndRevertController controller;

    /** Polls; an exception counts as not yet. */
    private static boolean within(int seconds, Callable<Boolean> condition) throws InterruptedException {
        // Tries five times a second for the given seconds. For example, 20 gives 100 tries about
        // 200 ms apart. The result is true on the first passing check and false after the last
        // failing one.
        for (int i = 0; i < seconds * 5; i++) {
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            Thread.sleep(200);
        }
        return false;
    }

    private boolean listed(Cookie admin, String name) throws Exception {
        // True when the names returned by /log/getName, parsed as strings, include name. The test
        // uses this to see whether a user exists.
        return JSON.parseArray(get(admin, "/log/getName"), String.class).contains(name);
    }

    /** The scripts of scripts/, called through wrappers that name the test database and a backup folder of the test. */
    @Test
    void backupWritesADumpAndRevertLoadsItBack() throws Exception {
        Path scripts = Files.createTempDirectory("scripts");
        Path backups = scripts.resolve("backup");
        // TEST_DB names the database when set, otherwise dispatch_test.
        String db = System.getenv().getOrDefault("TEST_DB", "dispatch_test");
        // Each wrapper exports DB_NAME and BACKUP_DIR and then execs the real script of the same
        // name under scripts/ with its arguments unchanged. The scripts therefore run against the
        // test database and the temporary folder.
        for (String name : List.of("backup.sh", "revert.sh", "revert_entrance.sh", "revert_main.sh")) {
            Path wrapper = scripts.resolve(name);
            // revert_main.sh notes its arguments and the sudo password it is given, then runs without sudo
            Files.writeString(wrapper, "#!/bin/bash\nexport DB_NAME=" + db + " BACKUP_DIR=" + backups + (name.equals("revert_main.sh")
                    ? "\necho \"$*|$SUDO_PASSWORD\" > " + scripts.resolve("args") + "; unset SUDO_PASSWORD" : "") + "\nexec bash " + new File("scripts", name).getAbsolutePath() + " \"$@\"\n");
            wrapper.toFile().setExecutable(true);
        }
        // The bean may be a Spring proxy, so the fields are read and set on the object behind it.
        Object target = AopTestUtils.getUltimateTargetObject(controller);
        // The configured values are kept so finally can restore them.
        Object scriptUrl = ReflectionTestUtils.getField(target, "scriptUrl");
        Object sudoPassword = ReflectionTestUtils.getField(target, "sudoPassword");
        ReflectionTestUtils.setField(target, "scriptUrl", scripts.toString());
        ReflectionTestUtils.setField(target, "sudoPassword", "pw-test");
        try {
            Cookie admin = admin();
            assertTrue(JSON.parseObject(get(admin, "/system/backup")).getBooleanValue("status"));
            assertTrue(within(20, () -> {
                // Exactly one file named as the database, then digits and dashes, then .sql must
                // appear. A second dump in the folder would fail this count.
                String[] dumps = backups.toFile().list((dir, file) -> file.matches(db + "-[-0-9]+\\.sql"));
                return dumps != null && dumps.length == 1;
            }));

            String name = "revert" + System.nanoTime();
            // The user is added after the dump was written, so the revert must remove it.
            postJson(admin, "/user/add", "{\"username\":\"" + name + "\",\"password\":\"pw\",\"roleList\":[{\"id\":1}]}");
            assertTrue(listed(admin, name));
            assertTrue(JSON.parseObject(get(admin, "/system/revert")).getBooleanValue("status"));
            // The revert counts as done when revert.log holds the end line with exit 0, waiting up
            // to 30 seconds.
            assertTrue(within(30, () -> Files.readString(backups.resolve("revert.log")).contains("revert end, exit 0")));
            assertFalse(listed(admin, name));
            // The admin user, present before the backup, survives the revert.
            assertTrue(listed(admin, "admin"));
            // the password reaches the script in its environment, not in its arguments
            assertEquals(scripts.resolve("revert.sh") + "|pw-test", Files.readString(scripts.resolve("args")).trim());
        } finally {
            // Restored even when an assertion fails, because the controller bean stays in the
            // cached test context for later tests.
            ReflectionTestUtils.setField(target, "scriptUrl", scriptUrl);
            ReflectionTestUtils.setField(target, "sudoPassword", sudoPassword);
        }
    }
}
