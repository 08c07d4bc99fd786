/*
 * Builds the status view for the robot's own UI, for the robot that is currently authenticated.
 * getOrderDetails turns the logged-in username into the robot's entity id and fetches the robot
 * through RobotBridge. It then checks the robot's state in a fixed order: charging, ready or
 * holding a pending destination, paused, returning to an idle station, and finally the status of
 * its current work order. If none of these match, it previews the next calculated work order or
 * reports the robot as idle. Each status helper builds a fresh output DTO with a status, the
 * allowed actions and, where known, the ERP id, scheduled hour and destination name. Helpers log
 * their own lookup failures and leave those fields unset; a JsonProcessingException reaching
 * getOrderDetails is rethrown as UnexpectedErrorException.
 */
package com.midedex.latte.service.ui.robot;

import com.midedex.common.entity.EntityType;
import com.midedex.common.message.MessageContextType;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.common.security.SecurityUtils;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto.RobotUiOutputAction;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto.RobotUiOutputDestination;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto.RobotUiOutputDestination.RobotUiOutputDestinationType;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto.RobotUiOutputStatus;
import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto.RobotUiOutputSubStatus;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.broker.bridge.StationBridge;
import com.midedex.latte.service.broker.bridge.WarehouseBridge;
import com.midedex.latte.service.broker.bridge.WorkOrderBridge;
import com.midedex.latte.service.enums.StationType;
import com.midedex.latte.service.exception.UnexpectedErrorException;
import com.midedex.latte.service.util.WorkOrderUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.common.exceptions.UnauthorizedUserException;
import org.springframework.stereotype.Service;

@Service
public class RobotUiWorkOrderService {

    private static final Logger log = LoggerFactory.getLogger(RobotUiWorkOrderService.class);

    /**
     * Output pattern for the scheduled hour shown in the UI: hours and minutes only.
     */
    private static final String DATE_FORMAT_HOUR_MINUTES = "HH:mm";

    // Prefix of the status context id set while the robot is paused to change its work order
    private static final String ACTION_CONTEXT_CHANGING_ORDER = new StringBuilder(MessageContextType.ACTION.getType())
        .append("-")
        .append("CHPS").toString();

    // SimpleDateFormat is not thread-safe, so each request thread gets its own formatters.
    private final ThreadLocal<DateFormat> schedulerFormatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
    /**
     * Paired with schedulerFormatter: scheduledAt is parsed with the full date-time pattern and
     * re-formatted here, so a value whose time part is 14:05:00 is shown as 14:05.
     */
    private final ThreadLocal<DateFormat> outputSchedulerFormatter = ThreadLocal.withInitial(() -> new SimpleDateFormat(DATE_FORMAT_HOUR_MINUTES));
    private final RobotBridge robotBridge;
    private final StationBridge stationBridge;
    private final WarehouseBridge warehouseBridge;
    private final WorkOrderBridge workOrderBridge;
    private final WorkOrderUtil workOrderUtil;

    public RobotUiWorkOrderService(RobotBridge robotBridge, StationBridge stationBridge,
                                   WarehouseBridge warehouseBridge, WorkOrderBridge workOrderBridge,
                                   WorkOrderUtil workOrderUtil) {
        this.robotBridge = robotBridge;
        this.stationBridge = stationBridge;
        this.warehouseBridge = warehouseBridge;
        this.workOrderBridge = workOrderBridge;
        this.workOrderUtil = workOrderUtil;
    }

    /**
     * Check order decides which view wins. CHARGING beats everything, and the
     * READY/pending-destination check runs before the PAUSED check. So a PAUSED robot with a
     * non-empty pending destination is shown as WAITING, not PAUSED.
     */
    public RobotUiWorkOrderOutputDto getOrderDetails() {
        String robotId = retrieveRobotFromAuthToken();
        try {
            // retrieveRobot's JsonProcessingException is caught below; robot.getStatus() is
            // dereferenced without a null check, so a robot without a status fails here.
            BrokerRobotSummaryOutputDto robot = robotBridge.retrieveRobot(robotId);

            RobotStatus robotStatus = RobotStatus.getRobotStatus(robot.getStatus().getValue());

            if (RobotStatus.CHARGING.equals(robotStatus)) {
                return statusCharging();
            }

            // A READY robot, or one in any non-charging state with a non-empty pending
            // destination, gets the WAITING view; a null or empty pending destination alone does
            // not trigger it.
            if (RobotStatus.READY.equals(robotStatus) || (robot.getPendingDestination() != null && !Strings.isEmpty(robot.getPendingDestination().getValue()))) {
                return statusResumingOrder(robot);
            }

            if (RobotStatus.PAUSED.equals(robotStatus)) {
                return handlePausedStatus(robot);
            }

            // A moving robot whose destination id contains "idlestation" is returning to its initial position
            if (RobotStatus.MOVING.equals(robotStatus) && robot.getDestination().getValue().toLowerCase().contains(StationType.IDLE_STATION.name().toLowerCase().replace("_", ""))) {
                // The match is case-insensitive, so a destination id containing IdleStation or
                // IDLESTATION also counts; getDestination() must be non-null for a MOVING robot to
                // reach this point.
                return statusMovingInitialPosition(robot);
            }

            // Reached only when no robot-state check matched. An order status outside the five
            // switch cases falls out of the switch and on to the next-order preview below.
            if (robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
                // A failure reading this order is not caught locally; it ends up in the outer
                // catch and becomes UnexpectedErrorException.
                BrokerWorkOrderSummaryOutputDto order = this.workOrderBridge.retrieveWorkOrder(robot.getWorkOrder().getValue());

                WorkOrderStatus status = WorkOrderStatus.getWorkOrderStatus(order.getStatus().getValue());

                switch (status) {
                    case ASSIGNED:
                        return statusAssigned(order);
                    case STARTED:
                        return statusMovingToWarehouse(order);
                    case LOADING_MATERIAL:
                        return statusLoadingMaterial(order);
                    case TRANSPORTING_MATERIAL:
                        return statusMovingToWorkStation(order);
                    case UNLOADING_MATERIAL:
                        return  statusUnloadingMaterial(order);
                }
            }

            // With no current order, or one in an unhandled status, the robot is shown the next
            // order as ASSIGNED; only when none exists is it reported IDLE.
            Optional<BrokerWorkOrderSummaryOutputDto> nextOrder = this.workOrderUtil.calculateNextWorkOrder();

            if (nextOrder.isPresent()) {
                return statusAssigned(nextOrder.get());
            }

            return statusAvailable();
        } catch (JsonProcessingException e) {
            // The robot id is included so the rethrown message identifies which robot's lookup
            // failed.
            String logMessage = new StringBuilder("Error getting robot data: ").append(robotId).toString();
            log.error(logMessage, e);
            throw new UnexpectedErrorException(logMessage);
        }
    }

    /**
     * A paused robot whose status context id starts with the ACTION type followed by "-CHPS" is
     * shown as WAITING. Any other or missing context id gives the normal paused view with RESUME.
     */
    private RobotUiWorkOrderOutputDto handlePausedStatus(BrokerRobotSummaryOutputDto robot) {
        if(robot.getStatusContextId() != null && robot.getStatusContextId().getValue() != null && robot.getStatusContextId().getValue().startsWith(ACTION_CONTEXT_CHANGING_ORDER)) {
                return statusChangingWorkOrder();
        }
        return statusPaused(robot);
    }

    /**
     * WAITING with no actions set, so the UI offers no controls while the order change is in
     * progress.
     */
    private RobotUiWorkOrderOutputDto statusChangingWorkOrder() {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.WAITING);
        return output;
    }

    /**
     * Robot entity ids follow the NGSI-LD URN form urn:ngsi-ld:<robot entity type>:<username>. For
     * example, a token for user r7 yields the ROBOT type string between the colons and r7 at the
     * end. Without an authenticated user it throws UnauthorizedUserException before any robot
     * lookup.
     */
    private String retrieveRobotFromAuthToken() {
        Optional<UserDetails> userDetails = SecurityUtils.getCurrentUserDetails();

        if (!userDetails.isPresent()) {
            throw new UnauthorizedUserException("User not found");
        }
        return new StringBuilder("urn:ngsi-ld")
            .append(":")
            .append(EntityType.ROBOT.getType())
            .append(":")
            .append(userDetails.get().getUsername()).toString();
    }

    /**
     * No order to show: IDLE with PAUSE as the only action.
     */
    private RobotUiWorkOrderOutputDto statusAvailable() {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.IDLE);
        output.setActions(List.of(RobotUiOutputAction.PAUSE));
        return output;
    }

    /**
     * Used both for the robot's current ASSIGNED order and for the previewed next order, so both
     * look identical in the UI. getErpId() is dereferenced without a null check.
     */
    private RobotUiWorkOrderOutputDto statusAssigned(BrokerWorkOrderSummaryOutputDto order) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.ASSIGNED);
        output.setHour(retrieveScheduledHour(order));
        output.setActions(List.of(RobotUiOutputAction.PAUSE));
        output.setErpId(order.getErpId().getValue());
        return output;
    }

    /**
     * Parses scheduledAt with the thread's input formatter and re-formats it as hours and minutes.
     * DateFormat.parse(String) reads from the start and may ignore trailing text such as
     * fractional seconds. On a ParseException the error is logged and null is returned, so the
     * hour field stays empty instead of failing the request.
     */
    private String retrieveScheduledHour(BrokerWorkOrderSummaryOutputDto order) {
        try {
            Date date = this.schedulerFormatter.get().parse(order.getScheduledAt().getValue());
            return this.outputSchedulerFormatter.get().format(date);
        } catch (ParseException e) {
            log.error(new StringBuilder("Error parsing date: ").append(order.getScheduledAt().getValue()).toString(), e);
        }
        return null;
    }

    /**
     * WORKING view heading to the warehouse. If the warehouse lookup fails, the destination keeps
     * its WAREHOUSE type with no name, and the rest of the output is still filled in.
     */
    private RobotUiWorkOrderOutputDto statusMovingToWarehouse(BrokerWorkOrderSummaryOutputDto order) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.WORKING);

        RobotUiOutputDestination destination = new RobotUiWorkOrderOutputDto.RobotUiOutputDestination();
        destination.setType(RobotUiOutputDestinationType.WAREHOUSE);
        try {
            destination.setName(this.warehouseBridge.retrieveWarehouse(order.getWarehouseId().getValue()).getName().getValue());
        } catch (JsonProcessingException e) {
            log.error(new StringBuilder("Error getting warehouse data: ").append(order.getWarehouseId().getValue()).toString(), e);
        }
        output.setDestination(destination);
        output.setActions(List.of(RobotUiOutputAction.PAUSE));
        output.setErpId(order.getErpId().getValue());
        output.setHour(retrieveScheduledHour(order));

        return output;
    }

    /**
     * Loading happens at a stop, so no destination is set, and the only action offered is READY
     * instead of PAUSE.
     */
    private RobotUiWorkOrderOutputDto statusLoadingMaterial(BrokerWorkOrderSummaryOutputDto order) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();

        output.setStatus(RobotUiOutputStatus.WORKING);
        output.setSubStatus(RobotUiOutputSubStatus.LOADING_MATERIAL);
        output.setActions(List.of(RobotUiWorkOrderOutputDto.RobotUiOutputAction.READY));
        output.setErpId(order.getErpId().getValue());
        output.setHour(retrieveScheduledHour(order));

        return output;
    }

    /**
     * Same shape as the warehouse view, but the name comes from the work station lookup keyed by
     * the order's workstation id. A lookup failure again leaves the name null.
     */
    private RobotUiWorkOrderOutputDto statusMovingToWorkStation(BrokerWorkOrderSummaryOutputDto order) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.WORKING);

        RobotUiOutputDestination destination = new RobotUiOutputDestination();
        destination.setType(RobotUiOutputDestinationType.WORK_STATION);
        try {
            destination.setName(this.stationBridge.retrieveStation(StationType.WORK_STATION, order.getWorkstationId().getValue()).getName().getValue());
        } catch (JsonProcessingException e) {
            log.error(new StringBuilder("Error getting workstation data: ").append(order.getWorkstationId().getValue()).toString(), e);
        }
        output.setDestination(destination);
        output.setActions(List.of(RobotUiOutputAction.PAUSE));
        output.setErpId(order.getErpId().getValue());
        output.setHour(retrieveScheduledHour(order));

        return output;
    }

    /**
     * Mirrors the loading view: WORKING with the UNLOADING_MATERIAL sub-status and READY as the
     * only action.
     */
    private RobotUiWorkOrderOutputDto statusUnloadingMaterial(BrokerWorkOrderSummaryOutputDto order) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.WORKING);
        output.setSubStatus(RobotUiOutputSubStatus.UNLOADING_MATERIAL);
        output.setActions(List.of(RobotUiWorkOrderOutputDto.RobotUiOutputAction.READY));
        output.setErpId(order.getErpId().getValue());
        output.setHour(retrieveScheduledHour(order));
        return output;
    }

    /**
     * Returning to an idle station is reported as IDLE, not WORKING. The station name is looked up
     * by the robot's own destination id, and no ERP id or hour is set because no order is
     * involved.
     */
    private RobotUiWorkOrderOutputDto statusMovingInitialPosition(BrokerRobotSummaryOutputDto robot) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.IDLE);

        RobotUiOutputDestination destination = new RobotUiOutputDestination();
        destination.setType(RobotUiOutputDestinationType.IDLE_STATION);
        try {
            destination.setName(this.stationBridge.retrieveStation(StationType.IDLE_STATION, robot.getDestination().getValue()).getName().getValue());
        } catch (JsonProcessingException e) {
            log.error(new StringBuilder("Error getting idlestation data: ").append(robot.getDestination().getValue()).toString(), e);
        }
        output.setDestination(destination);
        output.setActions(List.of(RobotUiOutputAction.PAUSE));
        return output;
    }

    /**
     * CHARGING carries no actions, so the UI offers nothing until the robot leaves that state.
     */
    private RobotUiWorkOrderOutputDto statusCharging() {

        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.CHARGING);

        return output;
    }

    /**
     * Offers RESUME and, when the robot still holds a work order, adds that order's ERP id and
     * hour. A failed order lookup is logged and the paused view is returned without them.
     */
    private RobotUiWorkOrderOutputDto statusPaused(BrokerRobotSummaryOutputDto robot) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.PAUSED);
        output.setActions(List.of(RobotUiOutputAction.RESUME));

        // An empty work order value is treated like a missing one, so no order lookup is
        // attempted.
        if(robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
            try {
                BrokerWorkOrderSummaryOutputDto order = this.workOrderBridge.retrieveWorkOrder(robot.getWorkOrder().getValue());
                output.setErpId(order.getErpId().getValue());
                output.setHour(retrieveScheduledHour(order));
            } catch (JsonProcessingException e) {
                log.error("Error getting order erp id for robot " + robot.getId(), e);
            }
        }

        return output;
    }

    /**
     * WAITING with no actions, enriched with the current order's ERP id and hour the same way as
     * the paused view. A lookup failure here is logged and does not reach the outer catch.
     */
    private RobotUiWorkOrderOutputDto statusResumingOrder(BrokerRobotSummaryOutputDto robot) {
        RobotUiWorkOrderOutputDto output = new RobotUiWorkOrderOutputDto();
        output.setStatus(RobotUiOutputStatus.WAITING);
        if(robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
            try {
                BrokerWorkOrderSummaryOutputDto order = this.workOrderBridge.retrieveWorkOrder(robot.getWorkOrder().getValue());
                output.setErpId(order.getErpId().getValue());
                output.setHour(retrieveScheduledHour(order));
            } catch (JsonProcessingException e) {
                log.error("Error getting order erp id for robot " + robot.getId(), e);
            }
        }
        return output;
    }
}
