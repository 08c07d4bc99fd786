/*
 * Lists all work stations for supervisors through one GET endpoint, which returns the result of
 * SupervisorWorkStationService.getAll unchanged as a list of output DTOs. No paging or filtering
 * happens in this class. The class-level rule admits only authenticated users with the SUPERVISOR
 * role.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.latte.contract.dto.workstation.WorkStationOutputDto;
import com.midedex.latte.service.ui.supervisor.SupervisorWorkStationService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/supervisor/workstation")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).SUPERVISOR)")
@Validated
public class SupervisorWorkStationController {

    private final SupervisorWorkStationService supervisorWorkStationService;

    public SupervisorWorkStationController(SupervisorWorkStationService supervisorWorkStationService) {
        this.supervisorWorkStationService = supervisorWorkStationService;
    }

    @GetMapping
    @ApiOperation(value = "Get all workstations")
    public List<WorkStationOutputDto> getWorkStations() {
        // The whole list comes back in one response; with no Pageable parameter, its size depends
        // only on what the service returns.
        return supervisorWorkStationService.getAll();
    }
}
