/*
 * Supervisor-facing robot operations. Reads pass straight to RobotService, while action and sync
 * first load the broker's view of the robot through RobotUtil. An action goes through the robot's
 * work order when one is assigned and is otherwise sent to the robot directly. Sync asks
 * SynchronizationUtil which messages lack acknowledgement and hands the resulting flags back to it
 * to re-send.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotActionInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderActionInputDto;
import com.midedex.latte.service.RobotService;
import com.midedex.latte.service.api.internal.MessageAckData;
import com.midedex.latte.service.util.OrionUtil;
import com.midedex.latte.service.util.RobotUtil;
import com.midedex.latte.service.util.SynchronizationUtil;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SupervisorRobotService {

    private static final Logger log = LoggerFactory.getLogger(SupervisorRobotService.class);

    private final RobotService robotService;
    private final SupervisorWorkOrderService supervisorWorkOrderService;
    private final ModelMapper modelMapper;
    private final RobotUtil robotUtil;
    private final SynchronizationUtil synchronizationUtil;

    public SupervisorRobotService(RobotService robotService, SupervisorWorkOrderService supervisorWorkOrderService,
                                  ModelMapper modelMapper, RobotUtil robotUtil,
                                  SynchronizationUtil synchronizationUtil) {
        this.robotService = robotService;
        this.supervisorWorkOrderService = supervisorWorkOrderService;
        this.modelMapper = modelMapper;
        this.robotUtil = robotUtil;
        this.synchronizationUtil = synchronizationUtil;
    }

    public List<LatteRobotSummaryOutputDto> getRobots() {
        return this.robotService.getRobots();
    }

    public LatteRobotSummaryOutputDto getRobot(String id) {
        return this.robotService.getRobot(id);
    }

    public void action(String id, LatteRobotActionInputDto action) {
        BrokerRobotSummaryOutputDto robot = robotUtil.retrieveRobot(id);
        // A work order counts as assigned only when the attribute exists and its value is
        // non-empty. The action is then mapped to a WorkOrderActionInputDto so the work-order side
        // handles it together with the robot.
        if (robot.getWorkOrder() != null && !Strings.isEmpty(robot.getWorkOrder().getValue())) {
            log.info("Performing action {} to robot {} with order {}", action.getAction(), id, robot.getWorkOrder().getValue());
            this.supervisorWorkOrderService.action(robot.getWorkOrder().getValue(),
                    this.modelMapper.map(action, WorkOrderActionInputDto.class), robot);
        } else {
            log.info("Performing action {} to robot {}", action.getAction(), id);
            // No order is involved here, so an empty string is passed as the third argument.
            this.robotService.action(id, action, "");
        }
    }

    public void sync(String id) {
        BrokerRobotSummaryOutputDto robot = robotUtil.retrieveRobot(id);
        MessageAckData messageAckData = synchronizationUtil.validateMessagesAcks(robot);
        // On a null result sync does nothing further.
        if (messageAckData == null) {
            return;
        }
        try {
            synchronizeIt(robot, messageAckData);
        } catch (ParseException e) {
            log.error(MessageFormat.format("Error synchronized robot {0}", robot.getId()), e);
        }
    }

    private void synchronizeIt(BrokerRobotSummaryOutputDto robot,
                               MessageAckData messageAckData) throws ParseException {
        // A null acknowledgement counts as unacknowledged. For example, actionAck null with a
        // defined action gives syncAction true, while destinationAck true gives syncDestination
        // false whatever the destination is.
        boolean syncAction = (messageAckData.getActionAck() == null || !messageAckData.getActionAck()) &&
                OrionUtil.orionAttributeIsDefined(robot.getAction());
        boolean syncDestination = (messageAckData.getDestinationAck() == null || !messageAckData.getDestinationAck()) &&
                OrionUtil.orionAttributeIsDefined(robot.getDestination());
        // Even an unacknowledged destination is held back when the robot is starting a new order
        // before it reaches the idle station.
        if (syncDestination && synchronizationUtil.startingNewOrderBeforeReachIdleStation(robot)) {
            syncDestination = false;
        }
        this.synchronizationUtil.synchronizeItOrdered(robot, syncAction, syncDestination);

    }

}
