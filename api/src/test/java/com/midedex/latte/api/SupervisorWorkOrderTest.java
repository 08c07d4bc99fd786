/*
 * Tests the supervisor work order API on the seeded orders: paged and sorted listing, one order
 * with its materials, setting its work station, and the pause, resume and cancel actions. The
 * supervisor paths take the bare hex id, while the workstation path, the execute call and the
 * broker reads take the full URN with PREFIX. Order actions go through action(), which returns
 * only the HTTP status.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class SupervisorWorkOrderTest extends LatteTestSupport {

    private static final String PATH = "/api/latte/supervisor/workorder";
    private static final String PREFIX = "urn:ngsi-ld:WorkOrder:";
    /**
     * WO-2001, ended, of the North warehouse; with WO-2002 (South) and WO-2003 (North), after it in
     * the stand-in, the orders of 2025-06-02.
     */
    private static final String ENDED = "8c4f1349b7744d778eb557d09f306893";
    /**
     * WO-2013, scheduled.
     */
    private static final String SCHEDULED = "da4692ac2a8d464b9bfda93c5f0903af";
    /**
     * WO-1002, scheduled today.
     */
    private static final String UNASSIGNED = "a71c5e0d2f8b4c39b6e4d0a9f3c17e25";

    /**
     * Only the first sort counts: the two North orders keep the stand-in's order, not erpId desc.
     */
    @Test
    void listsOrdersOfDateRangePagedByFirstSort() {
        final String token = adminToken();
        final String range = PATH + "?startDate=2025-06-02&endDate=2025-06-02";

        // With warehouse ascending as the first key, the two North orders fill this page of size
        // 2, and the erpId key does not reorder them.
        final JsonNode page = latte("GET", range + "&page=0&size=2&sort=warehouse,asc&sort=erpId,desc", token, null).body();
        final Answer unknownSort = latte("GET", range + "&sort=robot,asc", token, null);
        // Page 5 of size 2 lies past the three matching orders.
        final Answer pastEnd = latte("GET", range + "&page=5&size=2", token, null);

        assertEquals(3, page.path("totalElements").asInt());
        assertEquals(List.of("WO-2001", "WO-2003"), page.path("content").findValuesAsText("erpId"));
        assertEquals(200, pastEnd.status());
        assertEquals(0, pastEnd.body().path("content").size());
        // An unsupported sort field fails with 500 and the message Unknown sort.
        assertEquals(500, unknownSort.status());
        assertEquals("Unknown sort", unknownSort.body().path("message").asText());
    }

    @Test
    void showsOrderAndItsMaterialsAndSetsItsWorkStation() {
        final String token = adminToken();

        final JsonNode order = latte("GET", PATH + "/" + ENDED, token, null).body();
        final JsonNode materials = latte("GET", PATH + "/" + ENDED + "/material?sort=quantity,desc", token, null).body();
        // Page 3 of the materials lies past their end and yields an empty page with 200.
        final Answer materialsPastEnd = latte("GET", PATH + "/" + ENDED + "/material?page=3", token, null);
        final int workStationSet = latte("PATCH", PATH + "/" + PREFIX + ENDED + "/workstation", token,
                JSON.createObjectNode().put("workStation", "urn:ngsi-ld:WorkStation:packing-2")).status();

        assertEquals("WO-2001", order.path("erpId").asText());
        assertEquals("COMPLETED", order.path("status").asText());
        // The order view carries no materials; they come from the material endpoint.
        assertEquals(0, order.path("materials").size());
        assertEquals(List.of("Nut M8", "Bolt M8"), materials.path("content").findValuesAsText("type"));
        assertEquals(200, materialsPastEnd.status());
        assertEquals(0, materialsPastEnd.body().path("content").size());
        assertEquals(204, workStationSet);
        // The broker holds the station's name rather than the URN that was sent, so the PATCH
        // looks the station up from its id.
        assertEquals("Packing table 2", broker("GET", "/workorder/" + PREFIX + ENDED, null).body().path("workstation").path("value").asText());
    }

    @Test
    void pausesResumesAndCancelsOrder() {
        final String token = adminToken();
        final String robot = newRobot();
        // Executes the scheduled order on the new robot so that pause and resume have a robot to
        // act on; the status of this call is not checked.
        latte("POST", "/api/latte/workorder/" + PREFIX + SCHEDULED + "/execute?robotId=" + robot, null, null);

        assertEquals(204, action(token, SCHEDULED, "pause"));
        assertEquals("pause", robot(robot).path("action").path("value").asText());
        assertEquals(204, action(token, SCHEDULED, "resume"));
        assertEquals("resume", robot(robot).path("action").path("value").asText());
        assertEquals(400, action(token, SCHEDULED, "jump"));
        assertEquals(204, action(token, SCHEDULED, "cancel"));
        final JsonNode released = robot(robot);
        // After the cancel, the robot is sent to an idle station, whose id is read from
        // pendingDestination.
        final String idleStation = released.path("pendingDestination").path("value").asText();

        assertEquals("canceled", broker("GET", "/workorder/" + PREFIX + SCHEDULED, null).body().path("status").path("value").asText());
        assertEquals("", released.path("workOrder").path("value").asText());
        // Cancel leaves the robot's action at pause and clears its work order.
        assertEquals("pause", released.path("action").path("value").asText());
        assertTrue(idleStation.startsWith("urn:ngsi-ld:IdleStation:"));
        // The chosen idle station records the robot as its occupant.
        assertEquals(robot, broker("GET", "/station/idle/" + idleStation, null).body().path("robotId").path("value").asText());
        // A finished order, canceled or ended, cannot be canceled.
        assertEquals(400, action(token, SCHEDULED, "cancel"));
        assertEquals(400, action(token, ENDED, "cancel"));
    }

    /**
     * An order whose robotId is there but empty has no robot to release: it is simply canceled.
     */
    @Test
    void cancelsOrderWithEmptyRobotId() {
        broker("PATCH", "/workorder/" + PREFIX + UNASSIGNED, JSON.createObjectNode().put("robotId", ""));

        assertEquals(204, action(adminToken(), UNASSIGNED, "cancel"));
        assertEquals("canceled", broker("GET", "/workorder/" + PREFIX + UNASSIGNED, null).body().path("status").path("value").asText());
    }

    @Test
    void listsWorkStations() {
        final JsonNode stations = latte("GET", "/api/latte/supervisor/workstation", adminToken(), null).body();

        // Both seeded work stations come back in this order, with ids and names paired.
        assertEquals(List.of("urn:ngsi-ld:WorkStation:assembly-1", "urn:ngsi-ld:WorkStation:packing-2"), stations.findValuesAsText("id"));
        assertEquals(List.of("Assembly line 1", "Packing table 2"), stations.findValuesAsText("name"));
    }

    /**
     * Posts the action name for the bare order id and returns only the status.
     */
    private static int action(final String token, final String order, final String action) {
        return latte("POST", PATH + "/" + order + "/action", token, JSON.createObjectNode().put("action", action)).status();
    }
}
