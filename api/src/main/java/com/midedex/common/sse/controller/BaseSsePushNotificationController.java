package com.midedex.common.sse.controller;

import com.midedex.common.sse.service.SsePushNotificationService;
import com.midedex.common.sse.util.SseEmitterUtil;
import com.midedex.contract.dto.sse.CustomSseEmitter;
import com.midedex.contract.dto.sse.SseDestination;

import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Opens and feeds the event streams of the UI that the subclass names in destinationUi().
 */
public abstract class BaseSsePushNotificationController {

    private final SseEmitterUtil sseEmitterUtil;

    private final SsePushNotificationService ssePushNotificationService;

    protected BaseSsePushNotificationController(final SseEmitterUtil sseEmitterUtil,
            final SsePushNotificationService ssePushNotificationService) {
        this.sseEmitterUtil = sseEmitterUtil;
        this.ssePushNotificationService = ssePushNotificationService;
    }

    public abstract SseDestination destinationUi();

    /**
     * Opens an emitter for this UI, registers it and answers it as the event stream.
     */
    protected ResponseEntity<SseEmitter> doNotify() {
        final CustomSseEmitter emitter = new CustomSseEmitter(destinationUi());
        sseEmitterUtil.add(emitter);
        return ResponseEntity.ok(emitter);
    }

    protected void sync() {
        ssePushNotificationService.doNotify(destinationUi());
    }
}
