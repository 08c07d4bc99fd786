package com.midedex.broker.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.server.ResponseStatusException;

/**
 * The Broker API routes. Entities are kept as JSON objects: id, type, and attributes of the form
 * {"value": ..., "dateModified": "yyyy-MM-dd'T'HH:mm:ss.SSS"}; the lists robot materials, work
 * order materials and warehouse materials are plain arrays. Unknown ids answer 404. Every handler
 * holds the instance lock, and answers copies, so requests never see half an update.
 */
@RestController
@RequestMapping("/api/broker")
public class BrokerController {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final String ROBOT = "robot";
    private static final String WORK_ORDER = "workOrder";
    private static final String WORK_STATION = "workStation";
    private static final String IDLE_STATION = "idleStation";
    private static final String WAREHOUSE = "warehouse";
    private static final String ROBOT_TYPE = "Robot";
    /**
     * The workOrderId that detaches the robot's order (WorkOrderDestination.POSITION_ZERO).
     */
    private static final String POSITION_ZERO = "POSITION_ZERO";
    /**
     * A new robot gets a full battery until it reports one; the body of the create may set it.
     */
    private static final int NEW_ROBOT_BATTERY = 100;

    private final ObjectMapper objectMapper;
    private final Map<String, Map<String, ObjectNode>> entities = new HashMap<>();
    private final List<JsonNode> subscriptions = new ArrayList<>();
    private final RestTemplate restTemplate = new RestTemplate();
    private final String latteUrl;

    /**
     * Loads each collection of the seed file (robot, workOrder, workStation, idleStation,
     * warehouse: arrays of entities) keyed by id, in file order. A scheduledAt value that starts
     * with "T" is a time of the start day.
     */
    public BrokerController(final ObjectMapper objectMapper, @Value("${broker.data}") final Resource data,
                            @Value("${broker.latte.url}") final String latteUrl) throws IOException {
        this.objectMapper = objectMapper;
        this.latteUrl = latteUrl;
        final JsonNode seed;
        try (InputStream input = data.getInputStream()) {
            seed = objectMapper.readTree(input);
        }
        for (String collection : List.of(ROBOT, WORK_ORDER, WORK_STATION, IDLE_STATION, WAREHOUSE)) {
            final Map<String, ObjectNode> byId = new LinkedHashMap<>();
            seed.path(collection).forEach(entity -> byId.put(entity.get("id").asText(), (ObjectNode) entity));
            entities.put(collection, byId);
        }
        for (ObjectNode order : entities.get(WORK_ORDER).values()) {
            final ObjectNode scheduledAt = (ObjectNode) order.get("scheduledAt");
            if (scheduledAt.get("value").asText().startsWith("T")) {
                scheduledAt.put("value", LocalDate.now() + scheduledAt.get("value").asText());
            }
        }
    }

    @GetMapping("/robot")
    public synchronized List<ObjectNode> getRobots() {
        return copies(entities.get(ROBOT).values());
    }

    @GetMapping("/robot/{id}")
    public synchronized ObjectNode getRobot(@PathVariable final String id) {
        return find(ROBOT, id).deepCopy();
    }

    /**
     * The id is "urn:ngsi-ld:Robot:" plus the MAC address without colons, in lower case. Every
     * field of the body becomes an attribute, as in the update.
     */
    @PostMapping("/robot")
    @ResponseStatus(HttpStatus.CREATED)
    public synchronized ObjectNode createRobot(@RequestBody final ObjectNode body) {
        if (!body.hasNonNull("macAddress")) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "macAddress is required");
        }
        final String id = "urn:ngsi-ld:" + ROBOT_TYPE + ":" + body.get("macAddress").asText().replace(":", "").toLowerCase();
        if (entities.get(ROBOT).containsKey(id)) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Robot " + id + " already exists");
        }
        final ObjectNode robot = objectMapper.createObjectNode().put("id", id).put("type", ROBOT_TYPE);
        setAttribute(robot, "dateCreated", TextNode.valueOf(now()));
        setAttribute(robot, "battery", IntNode.valueOf(NEW_ROBOT_BATTERY));
        updateRobot(robot, body);
        entities.get(ROBOT).put(id, robot);
        return objectMapper.createObjectNode().put("orionId", id).put("type", ROBOT_TYPE);
    }

    /**
     * A robot reporting status, battery, coordinates (location) or heartbeat is passed on to
     * latte's notification route of that attribute when a subscription of the robot watches it,
     * after the update and outside the lock, since latte reads the robot back. A refusal of latte
     * is the answer of the update.
     */
    @PatchMapping("/robot/{id}")
    public ResponseEntity<String> updateRobot(@PathVariable final String id, @RequestBody final ObjectNode body) {
        final List<String> watched;
        synchronized (this) {
            updateRobot(find(ROBOT, id), body);
            watched = subscriptions.stream()
                    .filter(subscription -> subscription.path("entities").findValuesAsText("id").contains(id))
                    .flatMap(subscription -> StreamSupport.stream(subscription.path("attributes").spliterator(), false))
                    .map(JsonNode::asText)
                    .collect(Collectors.toList());
        }
        final Map<String, ObjectNode> notifications = new LinkedHashMap<>();
        if (body.has("status")) {
            notifications.put("status", objectMapper.createObjectNode().set("value", body.get("status")));
            notifications.get("status").set("contextId", body.get("contextId"));
        }
        if (body.has("battery")) {
            notifications.put("battery", objectMapper.createObjectNode().set("battery", body.get("battery")));
        }
        if (body.has("coordinates")) {
            notifications.put("location", objectMapper.createObjectNode().put("longitude", body.get("coordinates").path(0).asDouble())
                    .put("latitude", body.get("coordinates").path(1).asDouble()));
        }
        if (body.has("heartbeat")) {
            notifications.put("heartbeat", objectMapper.createObjectNode().set("value", body.get("heartbeat")));
        }
        for (Map.Entry<String, ObjectNode> notification : notifications.entrySet()) {
            if (watched.contains(notification.getKey())) {
                try {
                    restTemplate.postForEntity(latteUrl + "/api/latte/notification/robot/" + id + "/"
                            + notification.getKey(), notification.getValue(), Void.class);
                } catch (HttpStatusCodeException e) {
                    return ResponseEntity.status(e.getRawStatusCode()).body(e.getResponseBodyAsString());
                }
            }
        }
        return ResponseEntity.noContent().build();
    }

    /**
     * contextId goes to the context attribute of whichever of action, destination and status the
     * body also sets. workOrderId sets workOrder (POSITION_ZERO empties it) and that order's
     * robotId; payload sets materials. Any other field sets the attribute of its name.
     */
    private void updateRobot(final ObjectNode robot, final ObjectNode body) {
        body.fields().forEachRemaining(field -> {
            switch (field.getKey()) {
                case "contextId" -> List.of("action", "destination", "status").stream()
                        .filter(body::has)
                        .forEach(attribute -> setAttribute(robot, attribute + "ContextId", field.getValue()));
                case "workOrderId" -> {
                    final String orderId = field.getValue().asText();
                    setAttribute(robot, "workOrder", TextNode.valueOf(POSITION_ZERO.equals(orderId) ? "" : orderId));
                    final ObjectNode order = entities.get(WORK_ORDER).get(orderId);
                    if (order != null) {
                        setAttribute(order, "robotId", robot.get("id"));
                        touch(order);
                    }
                }
                case "payload" -> robot.set("materials", field.getValue());
                default -> setAttribute(robot, field.getKey(), field.getValue());
            }
        });
        touch(robot);
    }

    @PostMapping("/subscription")
    @ResponseStatus(HttpStatus.CREATED)
    public synchronized void createSubscription(@RequestBody final JsonNode body) {
        subscriptions.add(body);
    }

    /**
     * Orders whose scheduledAt, read in this machine's zone, lies between start and end, both
     * included. Each bound is an ISO instant, or the text null for an open bound.
     */
    @GetMapping("/workorder/filter")
    public synchronized List<ObjectNode> filterWorkOrders(@RequestParam final String start,
                                                          @RequestParam final String end) {
        final Instant from = "null".equals(start) ? Instant.MIN : Instant.parse(start);
        final Instant to = "null".equals(end) ? Instant.MAX : Instant.parse(end);
        return copies(entities.get(WORK_ORDER).values().stream()
                .filter(order -> {
                    final Instant scheduledAt = LocalDateTime.parse(order.get("scheduledAt").get("value").asText())
                            .atZone(ZoneId.systemDefault()).toInstant();
                    return !scheduledAt.isBefore(from) && !scheduledAt.isAfter(to);
                })
                .collect(Collectors.toList()));
    }

    @GetMapping("/workorder/{id}")
    public synchronized ObjectNode getWorkOrder(@PathVariable final String id) {
        return find(WORK_ORDER, id).deepCopy();
    }

    @GetMapping("/workorder/{id}/material")
    public synchronized JsonNode getWorkOrderMaterials(@PathVariable final String id) {
        return find(WORK_ORDER, id).path("materials").deepCopy();
    }

    /**
     * endAt sets endedAt; workingStationId sets workstationId and workstation, the name of that
     * work station (404 if unknown). Any other field, such as status, startedAt, action or
     * scheduleIds, sets the attribute of its name.
     */
    @PatchMapping("/workorder/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public synchronized void updateWorkOrder(@PathVariable final String id, @RequestBody final ObjectNode body) {
        final ObjectNode order = find(WORK_ORDER, id);
        body.fields().forEachRemaining(field -> {
            switch (field.getKey()) {
                case "endAt" -> setAttribute(order, "endedAt", field.getValue());
                case "workingStationId" -> {
                    final ObjectNode station = find(WORK_STATION, field.getValue().asText());
                    setAttribute(order, "workstationId", field.getValue());
                    setAttribute(order, "workstation", station.get("name").get("value"));
                }
                default -> setAttribute(order, field.getKey(), field.getValue());
            }
        });
        touch(order);
    }

    /**
     * kind is work or idle.
     */
    @GetMapping("/station/{kind}")
    public synchronized List<ObjectNode> getStations(@PathVariable final String kind) {
        return copies(entities.get(stationCollection(kind)).values());
    }

    @GetMapping("/station/{kind}/{id}")
    public synchronized ObjectNode getStation(@PathVariable final String kind, @PathVariable final String id) {
        return find(stationCollection(kind), id).deepCopy();
    }

    /**
     * Each field, status or robotId, sets the attribute of its name. A robotId also keeps the
     * robots' idleStation in step: the robot of that id gets this station, and "" takes it from
     * the robot that held it.
     */
    @PatchMapping("/station/idle/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public synchronized void updateIdleStation(@PathVariable final String id, @RequestBody final ObjectNode body) {
        final ObjectNode station = find(IDLE_STATION, id);
        body.fields().forEachRemaining(field -> setAttribute(station, field.getKey(), field.getValue()));
        touch(station);
        if (body.has("robotId")) {
            final String robotId = body.get("robotId").asText();
            entities.get(ROBOT).values().stream()
                    .filter(robot -> robotId.isEmpty()
                            ? id.equals(robot.path(IDLE_STATION).path("value").asText())
                            : robotId.equals(robot.get("id").asText()))
                    .forEach(robot -> {
                        setAttribute(robot, IDLE_STATION, TextNode.valueOf(robotId.isEmpty() ? "" : id));
                        touch(robot);
                    });
        }
    }

    @GetMapping("/warehouse/{id}")
    public synchronized ObjectNode getWarehouse(@PathVariable final String id) {
        return find(WAREHOUSE, id).deepCopy();
    }

    private String stationCollection(final String kind) {
        if (!List.of("work", "idle").contains(kind)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Unknown station kind " + kind);
        }
        return kind + "Station";
    }

    private ObjectNode find(final String collection, final String id) {
        final ObjectNode entity = entities.get(collection).get(id);
        if (entity == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, collection + " " + id + " not found");
        }
        return entity;
    }

    private static List<ObjectNode> copies(final Iterable<ObjectNode> source) {
        final List<ObjectNode> copies = new ArrayList<>();
        source.forEach(entity -> copies.add(entity.deepCopy()));
        return copies;
    }

    private static void setAttribute(final ObjectNode entity, final String name, final JsonNode value) {
        final ObjectNode attribute = entity.putObject(name);
        attribute.set("value", value);
        attribute.put("dateModified", now());
    }

    /**
     * Sets the entity's own dateModified attribute to now.
     */
    private static void touch(final ObjectNode entity) {
        setAttribute(entity, "dateModified", TextNode.valueOf(now()));
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }
}
