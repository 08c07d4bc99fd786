/*
 * Checks what startup seeds: an admin whose token reaches the supervisor account with three roles,
 * and a stored minimum battery setting of 20, read straight from the repository.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midedex.latte.orm.repository.SettingsRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StartTest extends LatteTestSupport {

    @Autowired
    private SettingsRepository settingsRepository;

    @Test
    void seedsAdminWithEveryRoleAndMinimumBattery() {
        final Answer account = latte("GET", "/api/latte/supervisor/account", adminToken(), null);

        assertEquals(200, account.status());
        assertEquals(3, account.body().path("roles").size());
        assertEquals("20", settingsRepository.findByProp("robotMinimumBattery").orElseThrow().getValue());
    }
}
