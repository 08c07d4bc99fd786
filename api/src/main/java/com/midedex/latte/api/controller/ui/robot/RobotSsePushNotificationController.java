/*
 * Provides the Robot UI's server-sent-events endpoints by extending SsePushNotificationController
 * and wiring in RobotSseService. The two overridden handlers only delegate to the parent:
 * registerEmitter calls doNotify to obtain the SseEmitter that a client keeps open, and syncStatus
 * calls sync. Neither handler carries a mapping annotation in this class, under the base path
 * /api/latte/robot/notification.
 */
package com.midedex.latte.api.controller.ui.robot;

import com.midedex.common.sse.util.SseEmitterUtil;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.latte.api.controller.SsePushNotificationController;
import com.midedex.latte.service.ui.robot.RobotSseService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping(value = "/api/latte/robot/notification")
public class RobotSsePushNotificationController extends SsePushNotificationController {

  public RobotSsePushNotificationController(
      SseEmitterUtil sseEmitterUtil, RobotSseService robotSseService
  ) {
    super(sseEmitterUtil, robotSseService);
  }

  /**
   * Returns ROBOT_UI as this controller's destination; the storage counterpart returns STORAGE_UI.
   * Apart from the injected service and the base path, that value is the only difference between
   * the two controllers.
   */
  public SseDestination destinationUi() {
    return SseDestination.ROBOT_UI;
  }

  @Override
  @ApiOperation(
      value = "Register a new client to be notified by SSE events in Robot UI",
      notes = "It is this endpoint that UIs call to register themself and be notified every time that something change in robot"
  )
  public ResponseEntity<SseEmitter> registerEmitter() {
    // The returned SseEmitter is the open event stream for the registering client, wrapped in a
    // ResponseEntity by the parent.
    return super.doNotify();
  }

  @Override
  @ApiOperation(
      value = "Force update all registered clients in Robot UI",
      notes = "This endpoint is used by workflows to force the UIs synchronization/update"
  )
  public void syncStatus() {
    // Delegates to the parent's sync and returns nothing to the caller.
    super.sync();
  }
}
