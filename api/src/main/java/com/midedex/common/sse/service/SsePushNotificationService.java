package com.midedex.common.sse.service;

import com.midedex.common.sse.util.SseEmitterUtil;
import com.midedex.contract.dto.sse.SseDestination;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Base of each UI's SSE service bean. The emitter registry is field-injected, so subclasses need
 * no constructor.
 */
public class SsePushNotificationService {

    @Autowired
    private SseEmitterUtil sseEmitterUtil;

    /**
     * Sends the sync event (unnamed, data "sync") to every open emitter of the destination, telling
     * that UI to reload.
     */
    public void doNotify(final SseDestination destination) {
        sseEmitterUtil.send(destination, () -> SseEmitter.event().data("sync"));
    }
}
