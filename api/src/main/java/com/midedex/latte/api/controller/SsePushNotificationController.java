/*
 * Serves server-sent event endpoints on top of the shared BaseSsePushNotificationController: a GET
 * that opens a stream and a POST that triggers a sync, both handled by the base class. The class
 * is abstract and has no class-level mapping, so these endpoints exist only through a subclass
 * bean that supplies the base path.
 */
package com.midedex.latte.api.controller;

import com.midedex.common.sse.controller.BaseSsePushNotificationController;
import com.midedex.common.sse.service.SsePushNotificationService;
import com.midedex.common.sse.util.SseEmitterUtil;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public abstract class SsePushNotificationController extends BaseSsePushNotificationController {

    public SsePushNotificationController(final SseEmitterUtil sseEmitterUtil,
            final SsePushNotificationService ssePushNotificationService) {

        super(sseEmitterUtil, ssePushNotificationService);
    }

    /**
     * Opens an emitter through the base class. The stream stays open because AsyncConfiguration
     * turns off the async timeout.
     */
    @GetMapping
    public ResponseEntity<SseEmitter> registerEmitter() {

        return super.doNotify();
    }

    /**
     * Answers 204; the base class decides what gets resynchronised and for which clients.
     */
    @PostMapping("/sync")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void syncStatus() {

        super.sync();
    }
}
