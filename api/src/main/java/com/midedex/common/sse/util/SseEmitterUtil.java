package com.midedex.common.sse.util;

import com.midedex.contract.dto.sse.CustomSseEmitter;
import com.midedex.contract.dto.sse.SseDestination;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter.SseEventBuilder;

/**
 * Keeps the open emitters. An emitter is dropped when it completes, times out, fails or a send to
 * it fails.
 */
@Component
public class SseEmitterUtil {

    private final List<CustomSseEmitter> emitters = new CopyOnWriteArrayList<>();

    public void add(final CustomSseEmitter emitter) {
        emitter.onCompletion(() -> emitters.remove(emitter));
        emitter.onTimeout(() -> emitters.remove(emitter));
        emitter.onError(e -> emitters.remove(emitter));
        emitters.add(emitter);
    }

    /**
     * Sends to every emitter of the destination, or to all of them when destination is null. An
     * event builder is good for one send only, so each emitter gets a fresh one from event.
     */
    public void send(final SseDestination destination, final Supplier<SseEventBuilder> event) {
        for (CustomSseEmitter emitter : emitters) {
            if (destination == null || destination == emitter.getDestination()) {
                try {
                    emitter.send(event.get());
                } catch (IOException | IllegalStateException e) {
                    emitters.remove(emitter);
                }
            }
        }
    }
}
