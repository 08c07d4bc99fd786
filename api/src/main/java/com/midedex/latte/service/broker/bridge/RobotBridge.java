/*
 * Reads and writes robot records on the broker by turning DTOs into JSON and handing them to
 * BrokerBridge. Reads parse the broker's JSON reply with the shared ObjectMapper. Every path
 * starts from BrokerApiPath.ROBOT, and single-robot calls add "/" and the id.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotOutputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.midedex.latte.service.exception.robot.CreateRobotException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RobotBridge {

    private final ObjectMapper objectMapper;
    private final BrokerBridge brokerBridge;

    public RobotBridge(ObjectMapper objectMapper, BrokerBridge brokerBridge) {
        this.objectMapper = objectMapper;
        this.brokerBridge = brokerBridge;
    }

    public BrokerRobotSummaryOutputDto retrieveRobot(String id) throws JsonProcessingException {
        // The id is appended as given, so id "r1" gives "/api/broker/robot/r1".
        final String robotStr = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.ROBOT.getPath())
                .append("/").append(id).toString());
        return objectMapper.readValue(robotStr, BrokerRobotSummaryOutputDto.class);
    }

    public void updateRobot(String id, BrokerRobotInputDto request) throws JsonProcessingException {
        brokerBridge.patchToBroker(objectMapper.writeValueAsString(request),
                new StringBuilder(BrokerApiPath.ROBOT.getPath()).append("/").append(id).toString());
    }

    public List<BrokerRobotSummaryOutputDto> retrieveRobots() throws JsonProcessingException {
        final String output = brokerBridge.getFromBroker(BrokerApiPath.ROBOT.getPath());
        // The anonymous TypeReference takes its element type from the return type, so the reply is
        // parsed as a JSON array of BrokerRobotSummaryOutputDto.
        return objectMapper.readValue(output, new TypeReference<>() {
        });
    }

    public BrokerRobotOutputDto createRobot(BrokerRobotInputDto brokerEntity) throws JsonProcessingException {
        final String output = brokerBridge.postToBroker(objectMapper.writeValueAsString(brokerEntity),
                BrokerApiPath.ROBOT.getPath());
        // A null reply from the POST is treated as a failed creation and raises
        // CreateRobotException instead of being passed to the parser.
        if (output != null) return objectMapper.readValue(output, BrokerRobotOutputDto.class);
        else throw new CreateRobotException();
    }
}
