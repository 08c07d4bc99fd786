/*
 * Registers supervisor UI clients for server-sent events and lets callers push a refresh to those
 * clients, reusing the behaviour of SsePushNotificationController. The constructor hands the
 * emitter utility and the supervisor-specific SSE service to the base class. destinationUi names
 * SUPERVISOR_UI as the destination. The two overriding handlers add API documentation and delegate
 * to the base class's doNotify and sync.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.common.sse.util.SseEmitterUtil;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.latte.api.controller.SsePushNotificationController;
import com.midedex.latte.service.ui.supervisor.SupervisorSseService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/api/latte/supervisor/notification")
public class SupervisorSsePushNotificationController extends SsePushNotificationController {

    public SupervisorSsePushNotificationController(SseEmitterUtil sseEmitterUtil, SupervisorSseService supervisorSseService) {
        super(sseEmitterUtil, supervisorSseService);
    }

    public SseDestination destinationUi() {
        // Always returns SUPERVISOR_UI, tying this controller to the supervisor UI's destination
        // rather than to that of another UI.
        return SseDestination.SUPERVISOR_UI;
    }

    @Override
    @ApiOperation(
            value = "Register a new client to be notified by SSE events in Supervisor UI",
            notes = "It is this endpoint that UIs call to register themself and be notified every time that something change in robot"
    )
    public ResponseEntity<SseEmitter> registerEmitter() {
        // Returns the ResponseEntity that the base class builds around its SseEmitter; nothing is
        // added or changed here.
        return super.doNotify();
    }

    @Override
    @ApiOperation(
            value = "Force update all registered clients in Supervisor UI",
            notes = "This endpoint is used by workflows to force the UIs synchronization/update"
    )
    public void syncStatus() {
        super.sync();
    }
}
