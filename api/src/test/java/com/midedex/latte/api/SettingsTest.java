/*
 * Reads and changes the robot minimum battery setting through the supervisor settings API and
 * checks that a robot's availability follows it. The finally block restores 20 even when an
 * assertion fails, because other tests assume that value.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingsTest extends LatteTestSupport {

    private static final String SETTINGS = "/api/latte/supervisor/settings";
    private static final String MIN_BATTERY = "robotMinimumBattery";

    /**
     * Raising the minimum battery over an IDLE robot's battery withdraws its availability, and
     * setting it back to 20 (as the other tests expect) gives it back.
     */
    @Test
    void readsAndUpdatesMinimumBattery() {
        final String token = adminToken();
        final String id = newRobot();
        // Battery 30 lies between the old minimum 20 and the new 40, so only the raise changes
        // availability.
        broker("PATCH", "/robot/" + id, Map.of("battery", 30));

        final Answer all = latte("GET", SETTINGS, token, null);
        assertEquals(200, all.status());
        assertEquals("20", all.body().path(MIN_BATTERY).asText());
        assertEquals("20", latte("GET", SETTINGS + "/" + MIN_BATTERY, token, null).body().path(MIN_BATTERY).asText());
        try {
            assertEquals(204, latte("PATCH", SETTINGS, token, Map.of(MIN_BATTERY, "40")).status());
            assertEquals("40", latte("GET", SETTINGS + "/" + MIN_BATTERY, token, null).body().path(MIN_BATTERY).asText());
            assertFalse(available(id));
            // 101 is refused, which puts values above 100 out of range; an unknown setting name is
            // refused as well.
            assertEquals(400, latte("PATCH", SETTINGS, token, Map.of(MIN_BATTERY, "101")).status());
            assertEquals(400, latte("PATCH", SETTINGS, token, Map.of("robotMaximumSpeed", "1")).status());
        } finally {
            latte("PATCH", SETTINGS, token, Map.of(MIN_BATTERY, "20"));
        }
        assertTrue(available(id));
    }
}
