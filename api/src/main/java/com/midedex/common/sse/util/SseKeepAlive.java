package com.midedex.common.sse.util;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Sends an SSE comment to every open emitter, which clients ignore; it keeps idle connections open
 * and drops those whose client is gone. Registered by @Import, not by scanning.
 */
public class SseKeepAlive {

    private static final long PERIOD_MILLIS = 30_000;

    private final SseEmitterUtil sseEmitterUtil;

    public SseKeepAlive(final SseEmitterUtil sseEmitterUtil) {
        this.sseEmitterUtil = sseEmitterUtil;
    }

    @Scheduled(fixedRate = PERIOD_MILLIS)
    public void keepAlive() {
        sseEmitterUtil.send(null, () -> SseEmitter.event().comment("keep-alive"));
    }
}
