/*
 * Carries out work-order actions requested for a robot. action resolves the action name to a
 * WorkOrderAction, throwing with the list of valid names when the name is unknown, and then
 * dispatches it. Abort and cancel cancel the order and pause the released robot; pause and resume
 * forward the request to the order's robot through RobotService; ready sets the robot's status
 * through RobotUtil. Pause and ready guard the work-order status in opposite ways: ready requires
 * loading or unloading material, and pause refuses exactly those two statuses.
 */
package com.midedex.latte.service.util;

import com.midedex.common.message.MessageContextType;
import com.midedex.common.robot.enums.RobotAction;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotActionInputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderAction;
import com.midedex.latte.contract.dto.workorder.WorkOrderActionInputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderCancelOutputDto;
import com.midedex.latte.service.RobotService;
import com.midedex.latte.service.WorkOrderService;
import com.midedex.latte.service.exception.work.order.WorkOrderRobotNotFoundException;
import com.midedex.latte.service.exception.work.order.WorkOrderUnknownActionException;
import com.midedex.latte.service.exception.work.order.WorkOrderUnsupportedActionException;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.util.Strings;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Component;

@Component
public class UiRobotUtil {

    private final ModelMapper modelMapper;
    private final WorkOrderService workOrderService;
    private final RobotService robotService;

    private final WorkOrderUtil workOrderUtil;
    private final RobotUtil robotUtil;

    public UiRobotUtil(ModelMapper modelMapper, WorkOrderService workOrderService, RobotService robotService,
                       WorkOrderUtil workOrderUtil, RobotUtil robotUtil) {
        this.modelMapper = modelMapper;
        this.workOrderService = workOrderService;
        this.robotService = robotService;
        this.workOrderUtil = workOrderUtil;
        this.robotUtil = robotUtil;
    }

    public void action(String orderId, WorkOrderActionInputDto action, BrokerRobotSummaryOutputDto robot) {
        WorkOrderAction workOrderAction = WorkOrderAction.getWorkOrderAction(action.getAction());

        // The exception message lists every accepted action name, joined by commas.
        if(workOrderAction == null) {
            throw new WorkOrderUnknownActionException(action.getAction(), orderId,
                Stream.of(WorkOrderAction.values()).map(WorkOrderAction::getAction).collect(Collectors.joining(",")));
        } else {
            // Some operations are applied to work order
            switch (workOrderAction) {
                case ABORT:
                case CANCEL:
                    cancelOrder(orderId);
                    break;
                case RESUME:
                    resumeOrder(orderId, action);
                    break;
                case PAUSE:
                    pauseOrder(orderId, action);
                    break;
                case READY:
                    // Only ready uses the robot argument; the other cases work from orderId alone.
                    readyOrder(robot);
                    break;
                // Any other action value passes without effect.
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when the robot has no order value; it uses the robot's own order rather than
     * the orderId passed to action.
     */
    private void readyOrder(BrokerRobotSummaryOutputDto robot) {
        // get the work order
        if(robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
            BrokerWorkOrderSummaryOutputDto workOrder = workOrderUtil.retrieveWorkOrder(robot.getWorkOrder().getValue());

            // check if the status is compatible
            if(!WorkOrderStatus.LOADING_MATERIAL.getStatus().equals(workOrder.getStatus().getValue()) &&
                !WorkOrderStatus.UNLOADING_MATERIAL.getStatus().equals(workOrder.getStatus().getValue())) {
                throw new WorkOrderUnsupportedActionException(WorkOrderAction.READY.getAction(),
                    workOrder.getStatus().getValue(), workOrder.getId());
            }

            // change the status to ready when is unloading/loading material
            BrokerRobotInputDto request = new BrokerRobotInputDto();
            // The status sent is the ready action's name, under a newly calculated action context
            // id.
            request.setStatus(WorkOrderAction.READY.getAction());
            request.setContextId(workOrderUtil.calculateContextId(MessageContextType.ACTION));
            robotUtil.updateRobot(robot.getId(), request);
        }
    }

    /**
     * action ignores the returned result. When the cancel reports no released robot, no pause is
     * issued.
     */
    private WorkOrderCancelOutputDto cancelOrder(String orderId) {
        WorkOrderCancelOutputDto robotReleased = workOrderService.cancelOrder(orderId);

        // After to cancel the work order, the released robot is paused
        if(robotReleased.getRobotId() != null) {
            LatteRobotActionInputDto robotAction = new LatteRobotActionInputDto();
            robotAction.setAction(RobotAction.PAUSE.getAction());
            robotService.action(robotReleased.getRobotId(), robotAction, "CHPS");
        }
        return robotReleased;
    }

    private void pauseOrder(String orderId, WorkOrderActionInputDto action) {
        BrokerWorkOrderSummaryOutputDto workOrder = workOrderUtil.retrieveWorkOrder(orderId);

        // The robot is checked before the status, so an order without a robot fails with
        // robot-not-found whatever its status.
        if(workOrder.getRobotId() == null || Strings.isEmpty(workOrder.getRobotId().getValue())) {
            throw new WorkOrderRobotNotFoundException(workOrder.getId());
        }

        // check if the status is compatible
        if(WorkOrderStatus.LOADING_MATERIAL.getStatus().equals(workOrder.getStatus().getValue()) ||
            WorkOrderStatus.UNLOADING_MATERIAL.getStatus().equals(workOrder.getStatus().getValue())) {
            throw new WorkOrderUnsupportedActionException(action.getAction(), workOrder.getStatus().getValue(), workOrder.getId());
        }

        // ModelMapper converts the incoming request into the robot-level action DTO that
        // RobotService takes.
        robotService.action(workOrder.getRobotId().getValue(), modelMapper.map(action, LatteRobotActionInputDto.class), "");
    }

    private void resumeOrder(String orderId, WorkOrderActionInputDto action) {
        // Resume has no status check, and the robot id is resolved through WorkOrderUtil instead
        // of being read from the order's robot attribute as in pause.
        robotService.action(workOrderUtil.retrieveRobotIdOfWorkOrder(orderId), modelMapper.map(action, LatteRobotActionInputDto.class), "");
    }
}
