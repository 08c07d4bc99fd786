/*
 * Receives change callbacks for single robot attributes and hands each one to
 * NotificationRobotService. Each of the four POST handlers under
 * /api/latte/notification/robot/{id} binds the robot id from the path and a JSON body whose type
 * is specific to one attribute (status, battery, location or heartbeat). It then calls the service
 * method of the same name with both values. The controller holds no state beyond the injected
 * service, and every handler is void and answers 204 No Content, so the caller never gets a result
 * back.
 */
package com.midedex.latte.api.controller.notification;

import com.midedex.contract.dto.robot.notification.RobotNotificationBatteryDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationHeartbeatDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationLocationDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationStatusDto;
import com.midedex.latte.service.notification.NotificationRobotService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/latte/notification/robot")
public class NotificationRobotController {

  /**
   * The only collaborator, set once through the constructor; every handler below does nothing but
   * delegate to it.
   */
  private final NotificationRobotService robotNotificationService;

  public NotificationRobotController(NotificationRobotService robotNotificationService) {
    this.robotNotificationService = robotNotificationService;
  }

  /**
   * The path id is forwarded unchanged next to the parsed body; this handler does no work of its
   * own on either value.
   */
  @PostMapping("/{id}/status")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ApiOperation(value = "Handler of Orion's subscription callback of attribute \"status\"", notes = "It is called by Broker API")
  public void statusChange(
    @PathVariable("id") String id,
    @RequestBody RobotNotificationStatusDto input
  ) {
    robotNotificationService.statusChange(id, input);
  }

  /**
   * Same pattern as statusChange, but the body is bound as a battery DTO and routed to
   * batteryChange.
   */
  @PostMapping("/{id}/battery")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ApiOperation(value = "Handler of Orion's subscription callback of attribute \"battery\"", notes = "It is called by Broker API")
  public void batteryChange(
    @PathVariable("id") String id,
    @RequestBody RobotNotificationBatteryDto input
  ) {
    robotNotificationService.batteryChange(id, input);
  }

  /**
   * Same pattern, with a location DTO routed to locationChange.
   */
  @PostMapping("/{id}/location")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ApiOperation(value = "Handler of Orion's subscription callback of attribute \"location\"", notes = "It is called by Broker API")
  public void locationChange(
    @PathVariable("id") String id,
    @RequestBody RobotNotificationLocationDto input
  ) {
    robotNotificationService.locationChange(id, input);
  }

  /**
   * Same pattern, with a heartbeat DTO routed to heartbeatChange.
   */
  @PostMapping("/{id}/heartbeat")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ApiOperation(value = "Handler of Orion's subscription callback of attribute \"heartbeat\"", notes = "It is called by Broker API")
  public void heartbeatChange(
    @PathVariable("id") String id,
    @RequestBody RobotNotificationHeartbeatDto input
  ) {
    robotNotificationService.heartbeatChange(id, input);
  }
}
