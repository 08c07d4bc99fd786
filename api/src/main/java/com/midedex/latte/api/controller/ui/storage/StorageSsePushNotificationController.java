/*
 * Provides the Storage UI's server-sent-events endpoints by extending
 * SsePushNotificationController and wiring in StorageSseService. registerEmitter delegates to the
 * parent's doNotify to hand the client an open SseEmitter, and syncStatus delegates to sync.
 * Neither handler carries a mapping annotation in this class, under the base path
 * /api/latte/storage/notification.
 */
package com.midedex.latte.api.controller.ui.storage;

import com.midedex.common.sse.util.SseEmitterUtil;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.latte.api.controller.SsePushNotificationController;
import com.midedex.latte.service.ui.storage.StorageSseService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping(value = "/api/latte/storage/notification")
public class StorageSsePushNotificationController extends SsePushNotificationController {

  public StorageSsePushNotificationController(
      SseEmitterUtil sseEmitterUtil, StorageSseService storageSseService
  ) {
    super(sseEmitterUtil, storageSseService);
  }

  /**
   * Returns STORAGE_UI as this controller's destination; this value, the injected service and the
   * base path are the only differences from the robot counterpart.
   */
  public SseDestination destinationUi() {
    return SseDestination.STORAGE_UI;
  }

  @Override
  @ApiOperation(
      value = "Register a new client to be notified by SSE events in Storage UI",
      notes = "It is this endpoint that UIs call to register themself and be notified every time that something change in robot"
  )
  public ResponseEntity<SseEmitter> registerEmitter() {
    // The emitter returned by the parent is the client's open event stream.
    return super.doNotify();
  }

  @Override
  @ApiOperation(
      value = "Force update all registered clients in Storage UI",
      notes = "This endpoint is used by workflows to force the UIs synchronization/update"
  )
  public void syncStatus() {
    // Delegates to the parent's sync and returns nothing to the caller.
    super.sync();
  }
}
