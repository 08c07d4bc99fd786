/*
 * Fetches the logo from the running server on its random port and checks the status, the PNG
 * content type and the PNG signature at the start of the body. get() builds each request from the
 * injected port and reads the whole body as bytes.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;

class ResourcesTest extends LatteTestSupport {

    @LocalServerPort
    private int port;

    @Test
    void servesLogoAsPng() throws Exception {
        final HttpResponse<byte[]> logo = get("/api/latte/resources/images/logo.png");
        assertEquals(200, logo.statusCode());
        assertEquals("image/png", logo.headers().firstValue("Content-Type").orElseThrow());
        assertEquals("\u0089PNG", new String(logo.body(), 0, 4, "ISO-8859-1"));
    }

    private HttpResponse<byte[]> get(final String path) throws Exception {
        final HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
    }
}
