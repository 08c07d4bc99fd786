/*
 * Reads the storage UI's view of the work orders with an admin token: the current order, a one-day
 * list, one order and its materials, all from the seeded data.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class StorageWorkOrderTest extends LatteTestSupport {

    private static final String PATH = "/api/latte/storage/workorder";
    /**
     * WO-2002, canceled, one material.
     */
    private static final String CANCELED = "002bde5c1a6e4f188fa7c935c8fc2b67";

    /**
     * The current order is the seed's earliest of today, WO-1001, still scheduled; the list of
     * 2025-06-02 comes by schedule time.
     */
    @Test
    void showsCurrentOrderListedOrdersAndMaterials() {
        final String token = adminToken();

        final JsonNode current = latte("GET", PATH + "/current", token, null).body();
        // A start and end on the same day select that single day.
        final JsonNode list = latte("GET", PATH + "?startDate=2025-06-02&endDate=2025-06-02", token, null).body();
        final JsonNode order = latte("GET", PATH + "/" + CANCELED, token, null).body();
        final JsonNode materials = latte("GET", PATH + "/" + CANCELED + "/material", token, null).body();

        // The storage API shows the still-scheduled current order as NEXT.
        assertEquals("NEXT", current.path("status").asText());
        assertEquals("WO-1001", current.path("erpId").asText());
        // Orders within the day come back by schedule time, not by erpId.
        assertEquals(List.of("WO-2003", "WO-2001", "WO-2002"), list.path("content").findValuesAsText("erpId"));
        assertEquals("WO-2002", order.path("erpId").asText());
        assertEquals("CANCELED", order.path("status").asText());
        assertEquals("Panel A3", materials.path("content").path(0).path("type").asText());
        // The first material of WO-2002 is four of Panel A3.
        assertEquals(4.0, materials.path("content").path(0).path("quantity").asDouble());
    }
}
