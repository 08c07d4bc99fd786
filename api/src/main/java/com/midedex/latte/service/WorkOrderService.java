/*
 * Coordinates work orders with robots: it starts an order on any available robot or a named one,
 * reacts to robot status notifications and cancels orders. A notification enters through
 * handleRobotStatusChange, which maps the value to a RobotStatus, rejects duplicates or disallowed
 * transitions in validateStatus, then dispatches by status to helpers that change robot
 * availability, the order's action or the robot's pending destination. It then records context ids
 * for the robot or its order and pushes a status sync to the UIs over SSE. The only shared
 * in-memory state is the last accepted status per robot, which resetCurrentStatus clears. Order
 * starts run under a dedicated lock object, so concurrent starts are processed one at a time.
 */
package com.midedex.latte.service;

import com.midedex.common.message.MessageContextSource;
import com.midedex.common.message.MessageContextType;
import com.midedex.common.robot.enums.RobotAction;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationStatusDto;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.contract.dto.work.order.BrokerWorkOrderInputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderCancelOutputDto;
import com.midedex.latte.service.api.internal.WorkOrderExecuteData;
import com.midedex.latte.service.broker.bridge.WorkOrderBridge;
import com.midedex.latte.service.exception.robot.DuplicatedRobotStatusException;
import com.midedex.latte.service.exception.robot.InvalidRobotStatusException;
import com.midedex.latte.service.exception.robot.InvalidRobotStatusTransactionException;
import com.midedex.latte.service.exception.work.order.WorkOrderUnableCancelException;
import com.midedex.latte.service.util.MetricsUtil;
import com.midedex.latte.service.util.OrionUtil;
import com.midedex.latte.service.util.RobotUtil;
import com.midedex.latte.service.util.WorkOrderUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WorkOrderService {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderService.class);

    private final WorkOrderUtil workOrderUtil;

    private final WorkOrderBridge workOrderBridge;

    private final RobotUtil robotUtil;

    private final MetricsUtil metricsUtil;

    /**
     * Lock used only by executeOrder; validateStatus and resetCurrentStatus synchronize on the
     * service instance instead, so the two do not exclude each other.
     */
    private Object mutex = new Object();

    /**
     * Prefix made of the work order context type plus a dash; a notification whose contextId
     * starts with it counts as order-related.
     */
    private static final String CONTEXT_WORK_ORDER = new StringBuilder(MessageContextType.WORK_ORDER.getType())
            .append("-").toString();

    /**
     * Exact contextId, the action context type followed by "-robotui", compared by equality to
     * recognise actions started from the robot UI.
     */
    private static final String CONTEXT_ACTION_ROBOT = new StringBuilder(MessageContextType.ACTION.getType())
            .append("-").append("robotui").toString();
    /**
     * Last accepted status per robot id, used only to detect duplicates and invalid transitions.
     * Read, checked and updated only while holding this service's lock.
     */
    private Map<String, RobotStatus> currentRobotStatus = new HashMap<>();

    /**
     * When true, validateStatus also checks each change against the current status's allowed next
     * states; it is unboxed there, so it must resolve to a value.
     */
    @Value("${midedex.status.state.machine.validation}")
    private Boolean stateMachineValidation;

    public WorkOrderService(WorkOrderUtil workOrderUtil,
                            WorkOrderBridge workOrderBridge,
                            RobotUtil robotUtil,
                            MetricsUtil metricsUtil) {
        this.workOrderUtil = workOrderUtil;
        this.workOrderBridge = workOrderBridge;
        this.robotUtil = robotUtil;
        this.metricsUtil = metricsUtil;
    }

    public void executeOrder(String orderId) {
        // A null robotId makes the two-argument overload pick any available robot, because
        // Strings.isEmpty treats null as empty.
        executeOrder(orderId, null);
    }

    public void executeOrder(String orderId, String robotId) {
        BrokerRobotSummaryOutputDto robot;

        log.info("Starting execution of work order {}", orderId);

        synchronized (mutex) {

            BrokerWorkOrderSummaryOutputDto workOrder = workOrderUtil.retrieveWorkOrder(orderId);

            // An order that fails validation ends the call with only a log line: no robot is
            // chosen and no UI sync is sent.
            if (!workOrderUtil.validateWorkOrder(workOrder)) {
                log.info("Work order {} is not scheduled, already in status {}", orderId, workOrder.getStatus().getValue());
                return;
            }

            // Null or empty means any available robot; otherwise the named robot must be the one
            // available.
            if (Strings.isEmpty(robotId)) {
                robot = workOrderUtil.retrieveAvailableRobot();
            } else {
                robot = workOrderUtil.retrieveAvailableSpecificRobot(robotId);
            }

            // The status update is passed the order's status as read before execution starts, and
            // it runs before startOrderExecution.
            workOrderUtil.updateWorkOrderStatus(robot.getId(),
                    workOrder.getId(),
                    WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue()));

            workOrderUtil.startOrderExecution(robot, workOrder);

            // The metric records the status held in the order object fetched at the start of this
            // call.
            metricsUtil.workOrderStatus(robot.getId(), workOrder.getId(), workOrder.getStatus());

            log.info("Execution of work order {} started with robot {}", orderId, robot.getId());
        }

        // The sync runs outside the lock and only after a successful start, because the early
        // return skips it.
        workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.SUPERVISOR_UI, SseDestination.ROBOT_UI));
    }

    /**
     * Handles one status notification from a robot; exceptions from the status lookup or
     * validation abort it before any robot, order or UI change.
     */
    public void handleRobotStatusChange(String robotId, RobotNotificationStatusDto input, Integer minimumBattery) {

        RobotStatus robotStatus = RobotStatus.getRobotStatus(input.getValue());
        WorkOrderExecuteData orderData = null;
        boolean syncSupervisorUi = true;

        // An unrecognised value fails before the robot is even fetched.
        if (robotStatus == null) {
            throw new InvalidRobotStatusException(robotId, input.getValue());
        }

        BrokerRobotSummaryOutputDto robot = robotUtil.retrieveRobot(robotId);

        // Records the new status as current before the switch acts, so a helper that fails later
        // still leaves the status stored.
        validateStatus(robot, robotStatus);

        // For example, a contextId starting with the work order type and a dash is order-related;
        // a null contextId never is.
        boolean orderRelated = input.getContextId() != null && input.getContextId().startsWith(CONTEXT_WORK_ORDER);

        // Statuses without a case here still get context ids stored and a UI sync below.
        switch (robotStatus) {
            case MOVING:
            case STOPPED:
                if (orderRelated) {
                    workOrderUtil.updateWorkOrderStatus(robot);
                } else if (CONTEXT_ACTION_ROBOT.equals(input.getContextId())) {
                    handleResumeByRobot(robot, minimumBattery);
                }
                break;
            case READY:
                // Only READY produces orderData, and only when the robot has an order; it feeds
                // the expected next status stored below.
                orderData = continueOrderExecution(robot);
                // A READY that did not come from the robot UI syncs just the robot UI.
                syncSupervisorUi = CONTEXT_ACTION_ROBOT.equals(input.getContextId());
                break;
            case IDLE:
                // The order ends only when the robot has one and no pending destination; a robot
                // UI action may then make the robot available again.
                endOrderExecution(robot);

                if (CONTEXT_ACTION_ROBOT.equals(input.getContextId())) {
                    handleResumeByRobot(robot, minimumBattery);
                }
                break;
            case PAUSED:
                // A pending destination takes priority; the robot UI pause handling runs only when
                // none was sent.
                boolean pendingDestination = handlePendingDestination(robot);

                if (!pendingDestination && CONTEXT_ACTION_ROBOT.equals(input.getContextId())) {
                    handlePauseByRobot(robot);
                }
                break;
            case UPDATE:
            // Both statuses unconditionally mark the robot unavailable.
            case CHARGING:
                makeRobotUnavailable(robot, robotStatus);
                break;
        }

        handleContextIdStatusChange(input, robot, orderData);

        if (syncSupervisorUi) {
            workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.ROBOT_UI, SseDestination.SUPERVISOR_UI));
        } else {
            workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.ROBOT_UI));
        }
    }

    /**
     * Clears any leftover action on the robot's order, then, if the robot has no order, may
     * restore its availability.
     */
    private void handleResumeByRobot(BrokerRobotSummaryOutputDto robot, Integer minimumBattery) {

        if (OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {

            try {
                BrokerWorkOrderSummaryOutputDto order = workOrderBridge.retrieveWorkOrder(robot.getWorkOrder().getValue());

                // Setting the action to an empty string clears it; the update is skipped when no
                // action is defined.
                if (OrionUtil.orionAttributeIsDefined(order.getAction())) {
                    BrokerWorkOrderInputDto orderInput = new BrokerWorkOrderInputDto();
                    orderInput.setAction("");
                    workOrderBridge.updateWorkOrder(robot.getWorkOrder().getValue(), orderInput);
                }
            } catch (JsonProcessingException e) {
                log.error("Error retrieving/updating work order to status paused of order " + robot.getWorkOrder().getValue(), e);
            }
        }

        // With no order assigned, the robot becomes available again only if the battery is at or
        // above the minimum, for example 20 with a minimum of 20 but not 19. A
        // null minimum or battery leaves it unavailable.
        if (OrionUtil.orionAttributeIsNotDefined(robot.getWorkOrder())) {

            if (robot.getAvailable() == null ||
                    robot.getAvailable().getValue() == null ||
                    !robot.getAvailable().getValue()) {

                if (minimumBattery != null &&
                        robot.getBattery() != null &&
                        robot.getBattery().getValue() != null &&
                        robot.getBattery().getValue() >= minimumBattery) {
                    BrokerRobotInputDto request = new BrokerRobotInputDto();
                    request.setAvailable(true);
                    robotUtil.updateRobot(robot.getId(), request);
                }
            }
        }
    }

    /**
     * Marks a currently available robot unavailable and records a PAUSE action on its order.
     */
    private void handlePauseByRobot(BrokerRobotSummaryOutputDto robot) {

        if (robot.getAvailable() != null &&
                robot.getAvailable().getValue() != null &&
                robot.getAvailable().getValue()) {
            BrokerRobotInputDto request = new BrokerRobotInputDto();
            request.setAvailable(Boolean.FALSE);
            robotUtil.updateRobot(robot.getId(), request);
        }

        if (OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {

            try {
                BrokerWorkOrderSummaryOutputDto order = workOrderBridge.retrieveWorkOrder(robot.getWorkOrder().getValue());

                // A SCHEDULED order or one with no status is left without the PAUSE action.
                if (order.getStatus() != null &&
                        !WorkOrderStatus.SCHEDULED.getStatus().equals(order.getStatus().getValue())) {
                    BrokerWorkOrderInputDto orderInput = new BrokerWorkOrderInputDto();
                    orderInput.setAction(RobotAction.PAUSE.getAction());
                    workOrderBridge.updateWorkOrder(robot.getWorkOrder().getValue(), orderInput);
                }
            } catch (JsonProcessingException e) {
                log.error("Error retrieving/updating work order to status paused of order " + robot.getWorkOrder().getValue(), e);
            }
        }
    }

    private void makeRobotUnavailable(BrokerRobotSummaryOutputDto robot, RobotStatus status) {
        BrokerRobotInputDto request = new BrokerRobotInputDto();
        request.setAvailable(Boolean.FALSE);
        log.info("Updating robot {} to unavailable because of status {}", robot.getId(), status.getStatus());
        robotUtil.updateRobot(robot.getId(), request);
    }

    /**
     * Example: current MOVING and new MOVING throws a duplicate error; current PAUSED and new
     * PAUSED passes only while a pending destination is set; with no stored status any new one is
     * accepted and stored.
     */
    private synchronized void validateStatus(BrokerRobotSummaryOutputDto robot, RobotStatus robotStatus) {

        RobotStatus currentStatus = currentRobotStatus.get(robot.getId());

        if (robotStatus.equals(currentStatus)) {
            if (RobotStatus.PAUSED.equals(currentStatus) &&
                    OrionUtil.orionAttributeIsDefined(robot.getPendingDestination())) {
                //Second notification to continue pending destination, so
                //we considerate it as valid
                return;
            }

            throw new DuplicatedRobotStatusException(robot.getId(), robotStatus.getStatus());
        } else {
            // Transition checks apply only when validation is enabled and a previous status
            // exists.
            if (stateMachineValidation && currentStatus != null &&
                    !currentStatus.nextState().contains(robotStatus)) {
                throw new InvalidRobotStatusTransactionException(currentStatus.getStatus(),
                        robotStatus.getStatus(), robot.getId(),
                        (robot.getWorkOrder() != null ? robot.getWorkOrder().getValue() : null));
            }

            // Only a changed status is stored; the accepted repeated PAUSED returns above without
            // storing, as the value is already the same.
            setCurrentStatus(robot.getId(), robotStatus);
        }
    }

    /**
     * Stores the context ids tied to this notification, keyed by the robot's order id if it has
     * one, otherwise by the robot id.
     */
    private void handleContextIdStatusChange(RobotNotificationStatusDto input,
                                             BrokerRobotSummaryOutputDto robot,
                                             WorkOrderExecuteData orderData) {

        if (robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
            //Robot has an assigned work order
            if (input.getContextId() != null) {
                //If order, we store in other keys. One to complete the info of received status
                workOrderUtil.storeContextId(workOrderUtil.retrieveContextType(input.getContextId()),
                        MessageContextSource.AMR,
                        robot.getWorkOrder().getValue(),
                        input.getValue(),
                        input.getContextId(),
                        robot.getId());
            }

            // The expected status is the one following the order status captured by
            // continueOrderExecution, linked to the contextId it returned.
            if (orderData != null && orderData.getContextId() != null) {
                //And other to handle the next status expected
                workOrderUtil.storeContextId(MessageContextType.WORK_ORDER,
                        MessageContextSource.BE,
                        robot.getWorkOrder().getValue(),
                        workOrderUtil.retrieveNextStatus(WorkOrderStatus.getWorkOrderStatus(orderData.getWorkOrderStatus())).getStatus(),
                        orderData.getContextId(),
                        robot.getId());
            }
        } else if (input.getContextId() != null) {
            //If no order, we store the received contextId if present
            workOrderUtil.storeContextId(workOrderUtil.retrieveContextType(input.getContextId()),
                    MessageContextSource.AMR,
                    robot.getId(),
                    input.getValue(),
                    input.getContextId(),
                    robot.getId());
        }
    }

    /**
     * Sends a stored pending destination to the robot and reports whether it did; false means no
     * pending destination was set.
     */
    private boolean handlePendingDestination(BrokerRobotSummaryOutputDto robot) {

        if (robot.getPendingDestination() != null &&
                !Strings.isEmpty(robot.getPendingDestination().getValue())) {

            // A fresh context id is created and stored first, so the status later reported for
            // this move can be matched against it.
            String contextId = workOrderUtil.calculateContextId(MessageContextType.WORK_ORDER);
            String entity;
            String context;

            if (robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
                //We retrieve or define current order status and entity
                entity = robot.getWorkOrder().getValue();

                BrokerWorkOrderSummaryOutputDto workOrder = workOrderUtil.retrieveWorkOrder(robot.getWorkOrder().getValue());
                // The expected context is the status following the order's current one; any action
                // on the order is cleared, and a failed clear is only logged.
                context = workOrderUtil.retrieveNextStatus(WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue())).getStatus();

                if (workOrder.getAction() != null && !Strings.isEmpty(workOrder.getAction().getValue())) {
                    BrokerWorkOrderInputDto orderRequest = new BrokerWorkOrderInputDto();
                    orderRequest.setAction("");

                    try {
                        workOrderBridge.updateWorkOrder(workOrder.getId(), orderRequest);
                    } catch (JsonProcessingException e) {
                        log.error("Unable to clean old action in work order {}", workOrder.getId());
                    }
                }
            } else {
                //There is no current order, so we stored the cancel action for the robot in the contextId
                entity = robot.getId();
                // Without an order, the expected outcome recorded for the robot is CANCELED.
                context = WorkOrderStatus.CANCELED.getStatus();
            }

            workOrderUtil.storeContextId(MessageContextType.WORK_ORDER,
                    MessageContextSource.BE,
                    entity,
                    context,
                    contextId,
                    robot.getId());

            // One update sets the destination, clears the pending destination with an empty string
            // and carries the new contextId.
            BrokerRobotInputDto robotRequest = new BrokerRobotInputDto();
            robotRequest.setContextId(contextId);
            robotRequest.setDestination(robot.getPendingDestination().getValue());
            robotRequest.setPendingDestination("");

            //Wait one second before sending the pending destination
            try {
                // Blocks the calling thread for one second; an interruption is logged and the
                // destination is still sent.
                Thread.sleep(1_000);
            } catch (InterruptedException e) {
                log.error("Unable to sleep 1 second before send pending destination", e);
            }

            log.info("Executing pending destination {} to robot {}", robot.getPendingDestination().getValue(), robot.getId());
            robotUtil.updateRobot(robot.getId(), robotRequest);

            return true;
        }

        return false;
    }

    /**
     * A robot still holding a pending destination keeps its order running.
     */
    private void endOrderExecution(BrokerRobotSummaryOutputDto robot) {
        if (OrionUtil.orionAttributeIsDefined(robot.getWorkOrder()) &&
                OrionUtil.orionAttributeIsNotDefined(robot.getPendingDestination())) {
            workOrderUtil.endOrderExecution(robot);
        }
    }

    /**
     * Returns null when the robot has no order, which leaves handleContextIdStatusChange without
     * an expected next status to store.
     */
    public WorkOrderExecuteData continueOrderExecution(BrokerRobotSummaryOutputDto robot) {

        if (robot.getWorkOrder() != null &&
                !Strings.isEmpty(robot.getWorkOrder().getValue())) {

            BrokerWorkOrderSummaryOutputDto workOrder =
                    workOrderUtil.retrieveWorkOrder(robot.getWorkOrder().getValue());

            return continueOrderExecution(robot, workOrder);
        }

        return null;
    }

    /**
     * The returned status is the one in the given order object, read as it was before continuing;
     * it is not fetched again.
     */
    public WorkOrderExecuteData continueOrderExecution(BrokerRobotSummaryOutputDto robot, BrokerWorkOrderSummaryOutputDto workOrder) {
        WorkOrderExecuteData output = new WorkOrderExecuteData();
        output.setContextId(workOrderUtil.continueOrderExecution(robot, workOrder));
        output.setWorkOrderStatus(workOrder.getStatus().getValue());

        return output;
    }

    /**
     * Finished orders are refused with an exception; any other order is cancelled through
     * WorkOrderUtil, which builds the response.
     */
    public WorkOrderCancelOutputDto cancelOrder(String orderId) {

        BrokerWorkOrderSummaryOutputDto workOrder = workOrderUtil.retrieveWorkOrder(orderId);

        if (workOrderUtil.orderFinished(workOrder.getStatus().getValue())) {
            throw new WorkOrderUnableCancelException(workOrder.getId(), workOrder.getStatus().getValue());
        }

        return workOrderUtil.cancelWorkOrder(workOrder);
    }

    /**
     * Called only from validateStatus, so the map is written while the instance lock is held.
     */
    private void setCurrentStatus(String robotId, RobotStatus status) {
        currentRobotStatus.put(robotId, status);
    }

    /**
     * After clearing, the next status for each robot is accepted without a transition check, since
     * no previous status exists.
     */
    public synchronized void resetCurrentStatus() {
        currentRobotStatus.clear();
    }
}
