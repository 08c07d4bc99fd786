package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.midedex.latte.service.job.RobotConnectivityJob;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RobotNotificationTest extends LatteTestSupport {

    /**
     * Heartbeat period 5 s times a range of 3: an unacknowledged action is re-sent once it is
     * older than 15 s on the robot's clock.
     */
    private static final int RESEND_AGE = 15;

    @Autowired
    private RobotConnectivityJob connectivityJob;

    /**
     * Every third heartbeat checks the robot's unacknowledged action: the fresh one at the third
     * is not re-sent, the one older than RESEND_AGE at the sixth is, in its own context.
     */
    @Test
    void batteryLocationAndHeartbeatNotifications() {
        final String id = newRobot();

        assertEquals(204, report(id, Map.of("battery", 10)).status());
        assertFalse(available(id));
        assertEquals(204, report(id, Map.of("coordinates", List.of(2.1, 41.3))).status());

        final JsonNode paused = pausedRobot(id);
        final String late = date(RESEND_AGE + 5);
        for (final String heartbeat : List.of(late, late, date(0), late, late)) {
            assertEquals(204, report(id, Map.of("heartbeat", heartbeat)).status());
        }
        assertEquals(paused.path("action"), robot(id).path("action"));
        report(id, Map.of("heartbeat", late));
        final JsonNode resent = robot(id);
        assertNotEquals(paused.path("action").path("dateModified"), resent.path("action").path("dateModified"));
        assertEquals(paused.path("actionContextId").path("value"), resent.path("actionContextId").path("value"));
    }

    /**
     * SynchronizationUtil: an action the robot acknowledged, by a status report in the action's
     * context, is not re-sent on the third heartbeat.
     */
    @Test
    void acknowledgedActionIsNotResent() {
        final String id = newRobot();
        final JsonNode paused = pausedRobot(id);
        assertEquals(204, report(id, Map.of("status", "paused",
                "contextId", paused.path("actionContextId").path("value").asText())).status());

        final String late = date(RESEND_AGE + 5);
        for (final String heartbeat : List.of(late, late, late)) {
            report(id, Map.of("heartbeat", heartbeat));
        }
        assertEquals(paused.path("action"), robot(id).path("action"));
    }

    /**
     * A heartbeat the job cannot read, here one without milliseconds, leaves that robot as it is
     * and the robots after it are still checked.
     */
    @Test
    void connectivityJobSetsOldHeartbeatOfflineAndFreshOnline() throws Exception {
        final String unreadable = newRobot();
        final String old = newRobot();
        final String fresh = newRobot();
        report(unreadable, Map.of("heartbeat", date(0).substring(0, 19)));
        report(old, Map.of("heartbeat", date(-60), "connectivity", "online"));
        report(fresh, Map.of("heartbeat", date(0)));

        connectivityJob.updateConnectivity();

        assertEquals("offline", robot(old).path("connectivity").path("value").asText());
        assertEquals("online", robot(fresh).path("connectivity").path("value").asText());
    }

    /**
     * The minimum battery (20) is enough at the boundary: for an IDLE robot reporting its battery,
     * and for one resumed from its UI (context AC-robotui) on its way to an idle station.
     */
    @Test
    void availabilityAtMinimumBattery() {
        final String id = newRobot();

        report(id, Map.of("battery", 19));
        assertFalse(available(id));
        report(id, Map.of("battery", 20));
        assertTrue(available(id));

        report(id, Map.of("destination", "urn:ngsi-ld:IdleStation:dock-1", "available", false, "battery", 19));
        report(id, Map.of("status", "moving", "contextId", "AC-robotui"));
        assertFalse(available(id));
        report(id, Map.of("battery", 20));
        report(id, Map.of("status", "stopped", "contextId", "AC-robotui"));
        assertTrue(available(id));
    }

    /**
     * The first status is taken as is; a repeated one and one the state machine does not allow
     * are refused until /status/reset forgets the current statuses.
     */
    @Test
    void statusMachineRefusesDuplicateAndInvalidTransitionUntilReset() {
        final String id = newRobot();

        assertEquals(204, report(id, Map.of("status", "moving")).status());
        final Answer duplicated = report(id, Map.of("status", "moving"));
        final Answer invalid = report(id, Map.of("status", "ready"));
        assertEquals(400, duplicated.status());
        assertTrue(duplicated.body().path("message").asText().startsWith("Duplicated status moving"));
        assertEquals(400, invalid.status());
        assertTrue(invalid.body().path("message").asText().startsWith("Invalid status transaction from moving to ready"));

        assertEquals(200, latte("GET", "/api/latte/workorder/status/reset", null, null).status());
        assertEquals(204, report(id, Map.of("status", "ready")).status());
    }

    /**
     * The robot reports MOVING (so its pause is not tied to a next work order), then the
     * supervisor pauses it; answers the robot as the stand-in holds it then.
     */
    private static JsonNode pausedRobot(final String id) {
        report(id, Map.of("status", "moving"));
        assertEquals(204, latte("POST", "/api/latte/supervisor/robot/" + id + "/action", adminToken(),
                Map.of("action", "pause")).status());
        return robot(id);
    }

    private static Answer report(final String id, final Map<String, Object> body) {
        return broker("PATCH", "/robot/" + id, body);
    }

    private static String date(final int secondsFromNow) {
        return LocalDateTime.now().plusSeconds(secondsFromNow).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
    }
}
