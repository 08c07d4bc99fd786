/*
 * Bridges the Latte robot API to the broker: it adds robots, lists and fetches them, and sends
 * robot actions. Reads go through RobotBridge and are reshaped by mapToOutput, which joins each
 * robot with its work order from WorkOrderUtil and derives the status shown to clients. action
 * reuses getRobot to find the robot's current or suggested work order, checks the requested action
 * against that order, then records a message context and sends the update to the broker. Broker
 * JSON errors are logged and rethrown as BrokerAccessException.
 */
package com.midedex.latte.service;

import com.midedex.common.message.MessageContextSource;
import com.midedex.common.message.MessageContextType;
import com.midedex.common.robot.enums.RobotAction;
import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotOutputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotActionInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotWorkOrderOutputDto;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.midedex.latte.service.exception.robot.InvalidRobotActionException;
import com.midedex.latte.service.exception.robot.UnknownRobotActionException;
import com.midedex.latte.service.util.RobotUtil;
import com.midedex.latte.service.util.WorkOrderUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.util.Strings;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RobotService {

    private static final Logger log = LoggerFactory.getLogger(RobotService.class);

    private final ModelMapper modelMapper;

    private final RobotBridge robotBridge;

    private final RobotUtil robotUtil;

    private final WorkOrderUtil workOrderUtil;

    @Value("${midedex.broker.api.url}")
    private String brokerUrl;

    public RobotService(ModelMapper modelMapper, RobotBridge robotBridge, RobotUtil robotUtil, WorkOrderUtil workOrderUtil) {
        this.modelMapper = modelMapper;
        this.robotBridge = robotBridge;
        this.robotUtil = robotUtil;
        this.workOrderUtil = workOrderUtil;
    }

    @Transactional
    public LatteRobotSummaryOutputDto addRobot(LatteRobotInputDto input) {
        // The robot is created in the broker first, because the subscription needs its response
        // and the UI user may need its orionId.
        BrokerRobotOutputDto brokerResponse = robotUtil.createRobot(input);

        robotUtil.subscribeRobotChanges(brokerResponse);

        // The UI user is named after the MAC address when one is given, otherwise after the
        // broker's orionId; an empty string counts as absent.
        robotUtil.createRobotUiUser(Strings.isNotEmpty(input.getMacAddress()) ?
                input.getMacAddress() : brokerResponse.getOrionId());

        return modelMapper.map(brokerResponse, LatteRobotSummaryOutputDto.class);
    }

    public List<LatteRobotSummaryOutputDto> getRobots() {
        try {
            List<BrokerRobotSummaryOutputDto> brokerOutput = robotBridge.retrieveRobots();
            // Each robot is mapped on its own, and mapping can fetch work orders, so the list
            // costs one broker call plus possible work order lookups per robot.
            List<LatteRobotSummaryOutputDto> robots = new ArrayList<>(brokerOutput.size());

            for (BrokerRobotSummaryOutputDto brokerRobot : brokerOutput) {
                robots.add(mapToOutput(brokerRobot));
            }

            return robots;
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    public LatteRobotSummaryOutputDto getRobot(String id) {
        try {
            return mapToOutput(robotBridge.retrieveRobot(id));
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    /**
     * Worked cases: a WORKING robot with no order becomes IDLE. An IDLE robot with no order, not
     * paused in the broker, gets the next order from calculateNextWorkOrder attached and stays
     * IDLE. A robot with an order takes the status mapped from the order's status, unless the
     * broker reports it PAUSED or the mapping returns null.
     */
    private LatteRobotSummaryOutputDto mapToOutput(BrokerRobotSummaryOutputDto brokerOutput) {
        LatteRobotSummaryOutputDto robot = modelMapper.map(brokerOutput, LatteRobotSummaryOutputDto.class);
        WorkOrderStatus orderStatus = null;

        // An order reference counts only if present with a non-empty value; its erpId and status
        // come from a separate lookup.
        if (brokerOutput.getWorkOrder() != null && !Strings.isEmpty(brokerOutput.getWorkOrder().getValue())) {
            LatteRobotWorkOrderOutputDto workOrder = new LatteRobotWorkOrderOutputDto();
            workOrder.setId(brokerOutput.getWorkOrder().getValue());
            BrokerWorkOrderSummaryOutputDto order = workOrderUtil.retrieveWorkOrder(brokerOutput.getWorkOrder().getValue());
            workOrder.setErpId(order.getErpId().getValue());
            robot.setWorkOrder(workOrder);
            orderStatus = WorkOrderStatus.getWorkOrderStatus(order.getStatus().getValue());
        }

        // Runs after the order lookup, so only robots reported WORKING without any order are
        // downgraded, and the next-order search below is skipped for them.
        if (robot.getWorkOrder() == null && RobotOutputStatus.WORKING.equals(robot.getStatus())) {
            robot.setStatus(RobotOutputStatus.IDLE);
        } else {
            // A PAUSED broker status overrides any order-derived status and also blocks the
            // next-order suggestion.
            if (!RobotStatus.PAUSED.equals(RobotStatus.getRobotStatus(brokerOutput.getStatus().getValue()))) {
                if (orderStatus != null) {
                    RobotOutputStatus robotStatus = RobotOutputStatus.getRobotWorkOrderRelatedStatus(orderStatus.getStatus());
                    if (robotStatus != null) {
                        robot.setStatus(robotStatus);
                    }
                } else if (RobotOutputStatus.IDLE.equals(robot.getStatus())) {
                    // The suggested order is attached to the output only and is not assigned in
                    // the broker here; action does validate against it.
                    Optional<BrokerWorkOrderSummaryOutputDto> nextOrderOpt = workOrderUtil.calculateNextWorkOrder();
                    if (nextOrderOpt.isPresent()) {
                        LatteRobotWorkOrderOutputDto workOrder = new LatteRobotWorkOrderOutputDto();
                        BrokerWorkOrderSummaryOutputDto nextOrder = nextOrderOpt.get();
                        workOrder.setId(nextOrder.getId());
                        workOrder.setErpId(nextOrder.getErpId().getValue());
                        robot.setWorkOrder(workOrder);
                    }
                }
            }
        }

        return robot;
    }

    public void action(String id, LatteRobotActionInputDto action, String contextAction) {
        // Unknown action strings get UnknownRobotActionException listing every RobotAction's
        // action string joined by commas.
        RobotAction robotAction = RobotAction.getRobotAction(action.getAction());

        if (robotAction == null) {
            throw new UnknownRobotActionException(action.getAction(),
                    Stream.of(RobotAction.values()).map(RobotAction::getAction).collect(Collectors.joining(",")));
        } else {
            // getRobot goes through mapToOutput, so an idle robot may carry a suggested next order
            // here, and that order is then validated and used as the context key.
            LatteRobotSummaryOutputDto robot = getRobot(id);
            String workOrderId = null;
            if (robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getId())) {
                workOrderId = robot.getWorkOrder().getId();
                BrokerWorkOrderSummaryOutputDto order = workOrderUtil.retrieveWorkOrder(robot.getWorkOrder().getId());
                // Validation runs only when the order has a recorded action; with no order, or an
                // order without an action, any known action is sent, including UPDATE.
                if (order.getAction() != null && !validAction(order.getAction().getValue(), robotAction)) {
                    throw new InvalidRobotActionException(action.getAction());
                }
            }

            sendAction(id, robotAction, workOrderId, contextAction);
        }
    }

    /**
     * currentAction is the order's recorded action: RESUME passes only after PAUSE, UPDATE never
     * passes, and PAUSE and any other action always pass.
     */
    private boolean validAction(String currentAction, RobotAction robotAction) {
        switch (robotAction) {
            case RESUME:
                // resume is only valid if the work order has previously been paused
                return RobotAction.PAUSE.getAction().equals(currentAction);
            case UPDATE:
                return false;
            case PAUSE:
            default:
                return true;
        }
    }

    private void sendAction(String robotId, RobotAction action, String workOrderId, String contextAction) {
        try {
            BrokerRobotInputDto request = new BrokerRobotInputDto();
            request.setAction(action.getAction());
            // The context id is computed and stored before the broker call, keyed by the work
            // order id when there is one and otherwise by the robot id.
            String contextId = workOrderUtil.calculateContextId(MessageContextType.ACTION, contextAction);
            workOrderUtil.storeContextId(MessageContextType.ACTION, MessageContextSource.BE,
                    workOrderId != null ? workOrderId : robotId,
                    action.getAction(), contextId, robotId);
            request.setContextId(contextId);

            if (RobotAction.PAUSE.equals(action)) {
                // mark robot as unavailable on pause
                request.setAvailable(Boolean.FALSE);
            }

            // Only PAUSE sets available; for other actions that field stays unset in the request.
            robotBridge.updateRobot(robotId, request);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

}
