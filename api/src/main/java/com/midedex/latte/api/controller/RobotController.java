/*
 * Serves robot creation and lookup. Each handler passes its argument straight to RobotService and
 * returns the summary DTOs that the service produces. Creating a robot answers 201 with the new
 * robot's summary, and lookups answer with the default 200.
 */
package com.midedex.latte.api.controller;

import com.midedex.latte.contract.dto.robot.LatteRobotInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotSummaryOutputDto;
import com.midedex.latte.service.RobotService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/latte/robot")
public class RobotController {

    private final RobotService robotService;

    public RobotController(final RobotService robotService) {
        this.robotService = robotService;
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Creates a robot and prepare system", notes = "It creates a robot in Broker API, then create subscriptions for attributes \"battery\", \"location\", \"status\" and \"heartbeat\". Finally it creates the user to Robot UI with the mac address received")
    public LatteRobotSummaryOutputDto addRobot(@RequestBody final LatteRobotInputDto input) {
        return robotService.addRobot(input);
    }

    /**
     * Returns the service's list as it is; an empty list is written as an empty JSON array.
     */
    @GetMapping
    @ApiOperation("Get all robots")
    public List<LatteRobotSummaryOutputDto> getRobots() {
        return robotService.getRobots();
    }

    /**
     * The path id is forwarded unchanged, and RobotService decides what happens when no robot
     * matches.
     */
    @GetMapping("/{id}")
    @ApiOperation("Get robot by specific id")
    public LatteRobotSummaryOutputDto getRobot(@PathVariable("id") final String id) {
        return robotService.getRobot(id);
    }
}
