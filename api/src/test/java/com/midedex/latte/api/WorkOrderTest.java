/*
 * Runs a work order from start to finish against the running services. It executes an order for a
 * new robot, replays the robot's status reports in sequence, and after each report checks the
 * order's status and the robot's destination. The second test reads the order the way the robot
 * sees it, using the robot's own token. Every report reads the robot's current destination
 * context, so reports must come after execute.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class WorkOrderTest extends LatteTestSupport {

    /**
     * WO-2012: from the North warehouse to Assembly line 1, with two materials.
     */
    private static final String ORDER = "urn:ngsi-ld:WorkOrder:63cbe2d510c24efb832077e297b89fd9";
    /**
     * WO-2014: scheduled at 09:45, from the South warehouse.
     */
    private static final String ROBOT_UI_ORDER = "urn:ngsi-ld:WorkOrder:6fa4b03172aa46e4b27e25df10063fea";
    /**
     * WO-1003: scheduled today at 16:45, after the seed's current order of today.
     */
    private static final String NEXT_ORDER = "urn:ngsi-ld:WorkOrder:c9e04b7a1d3f4a82b5c6e7f8091a2b3c";
    private static final String WAREHOUSE = "urn:ngsi-ld:Warehouse:north";
    private static final String WORK_STATION = "urn:ngsi-ld:WorkStation:assembly-1";
    /**
     * Only a prefix, because the idle station picked for the robot is not known in advance; the
     * loop compares destinations with startsWith.
     */
    private static final String IDLE_STATION = "urn:ngsi-ld:IdleStation:";

    @Test
    void executesOrderAsRobotReportsItsStatuses() {
        final String robot = newRobot();

        assertEquals(204, execute(ORDER, robot));
        assertEquals("assigned", attribute("/workorder/" + ORDER, "status"));
        assertEquals(WAREHOUSE, attribute("/robot/" + robot, "destination"));
        // Each row holds the reported robot status, the order status expected after it, and the
        // prefix of the destination expected after it. For example, "stopped" at the warehouse
        // gives loading_material, and the following "ready" sends the robot on to the work
        // station.
        final String[][] steps = {{"moving", "started", WAREHOUSE}, {"stopped", "loading_material", WAREHOUSE},
            {"ready", "loading_material", WORK_STATION}, {"moving", "transporting_material", WORK_STATION},
            {"stopped", "unloading_material", WORK_STATION}, {"ready", "unloading_material", IDLE_STATION},
            {"moving", "ended", IDLE_STATION}};
        for (String[] step : steps) {
            assertEquals(204, report(robot, step[0]));
            assertEquals(step[1], attribute("/workorder/" + ORDER, "status"));
            // The expected order status doubles as the failure message, so a failing row can be
            // identified.
            assertTrue(attribute("/robot/" + robot, "destination").startsWith(step[2]), step[1]);
        }
        final JsonNode released = robot(robot);
        // Once the order has ended, the robot's destination names the idle station it was sent to,
        // and that station is then checked as occupied by this robot.
        final String idleStation = released.path("destination").path("value").asText();
        final JsonNode station = broker("GET", "/station/idle/" + idleStation, null).body();

        assertEquals(JSON.valueToTree(List.of("urn:ngsi-ld:Material:bolt-m8", "urn:ngsi-ld:Material:nut-m8")), released.path("materials"));
        assertFalse(attribute("/workorder/" + ORDER, "endedAt").isEmpty());
        assertTrue(released.path("available").path("value").asBoolean());
        // A released robot holds no work order, so the attribute reads as empty text.
        assertEquals("", released.path("workOrder").path("value").asText());
        assertEquals("occupied", station.path("status").path("value").asText());
        assertEquals(robot, station.path("robotId").path("value").asText());
        // The robot's next order gives its idle station back.
        assertEquals(204, execute(NEXT_ORDER, robot));
        final JsonNode freed = broker("GET", "/station/idle/" + idleStation, null).body();
        // Freeing the station clears both its status and its robotId.
        assertEquals("idle", freed.path("status").path("value").asText());
        assertEquals("", freed.path("robotId").path("value").asText());
    }

    @Test
    void robotSeesItsOrderAsItProceeds() {
        final String robot = newRobot();
        // The username is the part of the robot id after the last colon.
        final String token = token(robot.substring(robot.lastIndexOf(':') + 1), ROBOT_PASSWORD);
        assertEquals(204, execute(ROBOT_UI_ORDER, robot));

        final JsonNode assigned = latte("GET", "/api/latte/robot/workorder", token, null).body();
        // The status codes of these reports are not checked; only the views read between them are.
        report(robot, "moving");
        final JsonNode moving = latte("GET", "/api/latte/robot/workorder", token, null).body();
        report(robot, "stopped");
        final JsonNode loading = latte("GET", "/api/latte/robot/workorder", token, null).body();

        assertEquals("ASSIGNED", assigned.path("status").asText());
        assertEquals("WO-2014", assigned.path("erpId").asText());
        assertEquals("09:45", assigned.path("hour").asText());
        assertEquals("WORKING", moving.path("status").asText());
        assertEquals("WAREHOUSE", moving.path("destination").path("type").asText());
        assertEquals("South warehouse", moving.path("destination").path("name").asText());
        assertEquals("LOADING_MATERIAL", loading.path("subStatus").asText());
        // While the robot is loading material, READY is the only action it is offered.
        assertEquals("[\"READY\"]", loading.path("actions").toString());
    }

    private static int execute(final String order, final String robot) {
        return latte("POST", "/api/latte/workorder/" + order + "/execute?robotId=" + robot, null, null).status();
    }

    /**
     * The robot reports a status in the context of the destination it was last sent to.
     */
    private static int report(final String robot, final String status) {
        // The context is read just before the patch, so each status is tied to the destination the
        // robot was most recently given.
        final String context = attribute("/robot/" + robot, "destinationContextId");
        return broker("PATCH", "/robot/" + robot, JSON.createObjectNode().put("status", status).put("contextId", context)).status();
    }

    private static String attribute(final String path, final String name) {
        // Jackson's path never throws, so an absent attribute reads as empty text; the endedAt
        // check depends on this.
        return broker("GET", path, null).body().path(name).path("value").asText();
    }
}
