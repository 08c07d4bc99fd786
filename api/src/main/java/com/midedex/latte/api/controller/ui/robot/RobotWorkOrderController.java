/*
 * Gives the Robot UI a read-only view of its current work order. The class-level PreAuthorize
 * admits only authenticated users with the ROBOT role. The single GET on
 * /api/latte/robot/workorder takes no parameters, so the request itself never names the order.
 */
package com.midedex.latte.api.controller.ui.robot;

import com.midedex.latte.contract.dto.robot.RobotUiWorkOrderOutputDto;
import com.midedex.latte.service.ui.robot.RobotUiWorkOrderService;

import io.swagger.annotations.ApiOperation;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/robot/workorder")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).ROBOT)")
public class RobotWorkOrderController {

  private final RobotUiWorkOrderService robotWorkOrderService;

  public RobotWorkOrderController(RobotUiWorkOrderService robotWorkOrderService) {
    this.robotWorkOrderService = robotWorkOrderService;
  }

  @GetMapping
  @ApiOperation(
    value = "Get current work order status",
    notes = "Endpoint that returns the work order status (assigned, going to warehouse, etc) to Robot UI"
  )
  public RobotUiWorkOrderOutputDto getOrderDetails() {
    // No id or filter is passed, so which order is returned depends only on
    // RobotUiWorkOrderService.
    return robotWorkOrderService.getOrderDetails();
  }
}
