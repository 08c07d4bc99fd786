/*
 * Builds the storage UI's robot views from broker data. RobotBridge supplies robot summaries,
 * ModelMapper copies each one into a StorageUiRobotOutputDto, and the robot's work-order reference
 * is then replaced by a small DTO whose ERP id is fetched through WorkOrderBridge. Both public
 * reads share that work-order step, so listing robots costs one broker call plus one more for each
 * robot that holds an order. Broker JSON errors surface as BrokerAccessException carrying the
 * original message.
 */
package com.midedex.latte.service.ui.storage;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.StorageUiRobotOutputDto;
import com.midedex.latte.contract.dto.robot.StorageUiRobotWorkOrderOutputDto;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.broker.bridge.WorkOrderBridge;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

@Service
public class StorageUiRobotService {

    private final RobotBridge robotBridge;
    private final WorkOrderBridge workOrderBridge;
    private final ModelMapper modelMapper;

    public StorageUiRobotService(RobotBridge robotBridge, WorkOrderBridge workOrderBridge, ModelMapper modelMapper) {
        this.robotBridge = robotBridge;
        this.workOrderBridge = workOrderBridge;
        this.modelMapper = modelMapper;
    }

    /**
     * The output keeps the broker's order, and an empty broker list gives an empty list.
     */
    public List<StorageUiRobotOutputDto> getRobots() {
        List<BrokerRobotSummaryOutputDto> brokerOutput;
        try {
            brokerOutput = this.robotBridge.retrieveRobots();
        } catch (JsonProcessingException e) {
            // Rethrown as an unchecked exception, so callers need no checked handling and the JSON
            // cause survives only as its message.
            throw new BrokerAccessException(e.getMessage());
        }
        List<StorageUiRobotOutputDto> robots = new ArrayList<>(brokerOutput.size());
        for (BrokerRobotSummaryOutputDto brokerRobot : brokerOutput) {
            StorageUiRobotOutputDto robot = this.modelMapper.map(brokerRobot, StorageUiRobotOutputDto.class);
            // Overwrites whatever the mapper put in the work-order field with the resolved DTO, or
            // with null.
            robot.setWorkOrder(retrieveRobotWorkOrder(brokerRobot.getWorkOrder()));
            robots.add(robot);
        }
        return robots;
    }

    public StorageUiRobotOutputDto getRobot(String id) {
        BrokerRobotSummaryOutputDto brokerOutput;
        try {
            brokerOutput = this.robotBridge.retrieveRobot(id);
        } catch (JsonProcessingException e) {
            throw new BrokerAccessException(e.getMessage());
        }
        StorageUiRobotOutputDto robot =  this.modelMapper.map(brokerOutput, StorageUiRobotOutputDto.class);
        robot.setWorkOrder(retrieveRobotWorkOrder(brokerOutput.getWorkOrder()));
        return robot;
    }

    /**
     * Returns null when the attribute is missing or its value is null or empty, so a robot without
     * an order carries no work order. Otherwise the id is the attribute value and the ERP id comes
     * from a second broker lookup.
     */
    private StorageUiRobotWorkOrderOutputDto retrieveRobotWorkOrder(BaseOrionAttributeOutputDto<String> orionWorkOrder) {
        if (orionWorkOrder != null && !Strings.isEmpty(orionWorkOrder.getValue())) {
            StorageUiRobotWorkOrderOutputDto workOrder = new StorageUiRobotWorkOrderOutputDto();
            workOrder.setId(orionWorkOrder.getValue());
            try {
                workOrder.setErpId(this.workOrderBridge.retrieveWorkOrder(orionWorkOrder.getValue()).getErpId().getValue());
            } catch (JsonProcessingException e) {
                throw new BrokerAccessException(e.getMessage());
            }
            return workOrder;
        }
        return null;
    }

}
