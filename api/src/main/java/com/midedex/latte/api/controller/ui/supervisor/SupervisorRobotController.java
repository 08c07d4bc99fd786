/*
 * Gives supervisors REST access to robots: listing all of them, reading one, sending an action to
 * one and forcing one to resynchronise. Each handler forwards to SupervisorRobotService, passing
 * the path id through unchanged. Each handler then returns the service's result or an empty 204
 * response. The class-level rule admits only authenticated users with the SUPERVISOR role, and it
 * is checked before any handler runs.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.latte.contract.dto.robot.LatteRobotActionInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotSummaryOutputDto;
import com.midedex.latte.service.ui.supervisor.SupervisorRobotService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/supervisor/robot")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).SUPERVISOR)")
@Validated
public class SupervisorRobotController {

    /**
     * Set once through the constructor and shared by all four handlers.
     */
    private final SupervisorRobotService supervisorRobotService;

    public SupervisorRobotController(SupervisorRobotService supervisorRobotService) {
        this.supervisorRobotService = supervisorRobotService;
    }

    @GetMapping
    @ApiOperation(value = "Get all robots")
    public List<LatteRobotSummaryOutputDto> getRobots() {
        return supervisorRobotService.getRobots();
    }

    @GetMapping("/{id}")
    @ApiOperation(value = "Get a specific robot by Orion's id")
    public LatteRobotSummaryOutputDto getRobot(@PathVariable("id") String id) {
        // The id is handed on as a raw string; looking up the robot, and what happens when none
        // matches, is the service's job.
        return supervisorRobotService.getRobot(id);
    }

    @PostMapping("/{id}/action")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Execute a action in a specific robot")
    public void action(@PathVariable("id") String id, @RequestBody LatteRobotActionInputDto action) {
        // Both the path id and the action body are forwarded as received; the caller gets only a
        // 204 status, never a result of the action.
        supervisorRobotService.action(id, action);
    }

    @PostMapping("/{id}/sync")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "It forces the robot synchronization (auto recover)",
            notes = "It is updated in Orion the \"dateModified\" of \"action\" and or \"refDestination\" if the robot did not answer to that attributes change. This is also executed automatically every 3 heartbeats communicated by robot (every 30 seconds)"
    )
    public void sync(@PathVariable("id") String id) {
        // Takes no body: the robot id alone selects what the service resynchronises, and the
        // handler answers 204 with nothing else.
        supervisorRobotService.sync(id);
    }
}
