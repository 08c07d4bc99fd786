/*
 * A Spring server-sent-events emitter tagged with one SseDestination, which is given at
 * construction and can be replaced through the setter.
 */
package com.midedex.contract.dto.sse;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

public class CustomSseEmitter extends SseEmitter {
    private SseDestination destination;

    public SseDestination getDestination() {
        return this.destination;
    }

    public void setDestination(SseDestination destination) {
        this.destination = destination;
    }

    public CustomSseEmitter(SseDestination destination) {
        // The no-argument parent constructor leaves the timeout to the server default.
        super();
        this.destination = destination;
    }
}
