package com.raltafen.dispatch.app.controllers.login;

import com.raltafen.dispatch.app.WebTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class LoginControllerTest extends WebTestBase {

    @Test
    void adminLogsIn() throws Exception {
        assertNotNull(admin());
    }
}
