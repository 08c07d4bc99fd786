/*
 * Opens a server-sent event stream for each of the supervisor, storage and robot UIs and checks
 * that posting to that UI's sync endpoint delivers a sync event on it. The 60 s timeout bounds the
 * loop that waits for each stream's response.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.boot.test.web.server.LocalServerPort;

class SseTest extends LatteTestSupport {

    @LocalServerPort
    private int port;

    /**
     * A stream answers its headers with its first event only, so the sync is pushed until the stream answers.
     */
    @Test
    @Timeout(60)
    void eachStreamReceivesTheEventItsSyncPushes() throws Exception {
        final HttpClient client = HttpClient.newHttpClient();
        for (final String ui : List.of("supervisor", "storage", "robot")) {
            final String path = "/api/latte/" + ui + "/notification";
            final CompletableFuture<HttpResponse<Stream<String>>> stream = client.sendAsync(
                    HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build(),
                    HttpResponse.BodyHandlers.ofLines());
            // The future completes only when the response headers arrive, so sync is posted every
            // 100 ms until then.
            while (!stream.isDone()) {
                assertEquals(204, latte("POST", path + "/sync", null, null).status());
                Thread.sleep(100);
            }
            try (Stream<String> lines = stream.get().body()) {
                // Skips lines other than data lines, such as event names or comments, and expects
                // the first data line to be sync.
                assertEquals("data:sync", lines.filter(line -> line.startsWith("data:")).findFirst().orElseThrow());
            }
        }
    }
}
