/*
 * Exercises the robot endpoints of the public, supervisor and storage APIs against a running
 * server, and checks side effects by reading the robot's stored entity through the broker helpers.
 * Each test makes its own robot, by newRobot() or by posting a random MAC address, so the tests
 * share no robot. The supervisor test needs the paused status report, in the action's context,
 * before it sends resume and sync.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

class RobotTest extends LatteTestSupport {

    private static final String SUPERVISOR = "/api/latte/supervisor/robot";

    /**
     * The robot and its UI login exist.
     */
    @Test
    void createsListsAndGetsRobot() {
        // Masks a random long to 48 bits, prints it as 12 zero-padded hex digits and adds a colon
        // after every pair but the last; e.g. 0x0a1b2c3d4e5f becomes 0a:1b:2c:3d:4e:5f.
        final String mac = String.format("%012x", new Random().nextLong() & 0xffffffffffffL).replaceAll("(..)(?!$)", "$1:");
        final Answer created = latte("POST", "/api/latte/robot", null, Map.of("macAddress", mac, "name", "Robot " + mac));
        final String id = created.body().path("id").asText();

        assertEquals(201, created.status());
        // The id is the robot URN prefix followed by the MAC without colons, and that same
        // colon-free form is the UI login name.
        assertEquals("urn:ngsi-ld:Robot:" + mac.replace(":", ""), id);
        assertEquals("idle", robot(id).path("status").path("value").asText());
        assertTrue(available(id));
        assertEquals(200, login(mac.replace(":", ""), ROBOT_PASSWORD).status());

        final Answer robots = latte("GET", "/api/latte/robot", null, null);
        final Answer robot = latte("GET", "/api/latte/robot/" + id, null, null);

        assertEquals(200, robots.status());
        assertTrue(robots.body().findValuesAsText("id").contains(id));
        assertEquals(200, robot.status());
        assertEquals("Robot " + mac, robot.body().path("name").asText());
    }

    @Test
    void supervisorListsGetsActsOnAndSyncsRobot() {
        final String token = adminToken();
        final String id = newRobot();

        assertTrue(latte("GET", SUPERVISOR, token, null).body().findValuesAsText("id").contains(id));
        assertEquals("IDLE", latte("GET", SUPERVISOR + "/" + id, token, null).body().path("status").asText());

        assertEquals(204, latte("POST", SUPERVISOR + "/" + id + "/action", token, Map.of("action", "pause")).status());
        assertEquals("pause", robot(id).path("action").path("value").asText());
        assertFalse(available(id));
        // The robot answers the pause with a paused status in the action's context before the
        // resume is sent.
        broker("PATCH", "/robot/" + id, Map.of("status", "paused", "contextId", contextId(id)));
        assertEquals(204, latte("POST", SUPERVISOR + "/" + id + "/action", token, Map.of("action", "resume")).status());
        final JsonNode resume = robot(id);
        assertEquals("resume", resume.path("action").path("value").asText());
        // An unknown action such as jump is refused with 400.
        assertEquals(400, latte("POST", SUPERVISOR + "/" + id + "/action", token, Map.of("action", "jump")).status());

        // The robot did not acknowledge the resume, so the sync sends it again in its context.
        assertEquals(204, latte("POST", SUPERVISOR + "/" + id + "/sync", token, null).status());
        // A new dateModified on the action shows that it was written again.
        assertNotEquals(resume.path("action").path("dateModified"), robot(id).path("action").path("dateModified"));
        assertEquals(contextId(resume), contextId(id));
    }

    @Test
    void storageListsAndGetsRobot() {
        final String token = adminToken();
        final String id = newRobot();

        final Answer robots = latte("GET", "/api/latte/storage/robot", token, null);
        final Answer robot = latte("GET", "/api/latte/storage/robot/" + id, token, null);

        assertEquals(200, robots.status());
        assertTrue(robots.body().findValuesAsText("id").contains(id));
        assertEquals(200, robot.status());
        // The storage API reports the status in upper case, where the broker entity holds idle in
        // lower case.
        assertEquals("IDLE", robot.body().path("status").asText());
    }

    /**
     * Reads the robot's current action context id from the broker; the JsonNode overload reads it
     * from a snapshot taken earlier.
     */
    private static String contextId(final String id) {
        return contextId(robot(id));
    }

    private static String contextId(final JsonNode robot) {
        return robot.path("actionContextId").path("value").asText();
    }
}
