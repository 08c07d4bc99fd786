/*
 * Lists the three UI targets an SSE emitter can be tagged with.
 */
package com.midedex.contract.dto.sse;

public enum SseDestination {
    STORAGE_UI, ROBOT_UI, SUPERVISOR_UI;
}
