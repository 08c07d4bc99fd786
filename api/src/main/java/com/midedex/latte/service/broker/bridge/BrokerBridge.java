/*
 * Wraps the JDK HttpClient for calls to the broker. The three public methods pick GET, POST or
 * PATCH and hand the path and body to one send method. send joins the configured base URL to the
 * path, sets a JSON content type, and maps the status to a result or an exception. Callers thus
 * get a body string, null for a 404, or a BrokerAccessException.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.latte.service.exception.broker.BrokerAccessException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * Sends JSON requests to the Broker API at midedex.broker.api.url plus the given path and answers
 * the response body. The JDK client is used because RestTemplate's default connection cannot send
 * PATCH.
 */
@Component
public class BrokerBridge {

    /**
     * One client is shared by all calls. A JDK HttpClient is immutable once built and can serve
     * concurrent requests.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();

    @Value("${midedex.broker.api.url}")
    private String brokerUrl;

    public String getFromBroker(final String path) {
        return send("GET", path, BodyPublishers.noBody());
    }

    public String postToBroker(final String body, final String path) {
        return send("POST", path, BodyPublishers.ofString(body));
    }

    public String patchToBroker(final String body, final String path) {
        return send("PATCH", path, BodyPublishers.ofString(body));
    }

    /**
     * A 404 answers null. Failing to reach the broker, or any other status from 300 up, raises
     * BrokerAccessException.
     */
    private String send(final String method, final String path, final BodyPublisher body) {
        try {
            // The body is read whole as a string, whatever the status, so the error message below
            // can include it.
            final HttpResponse<String> response = httpClient.send(HttpRequest.newBuilder(URI.create(brokerUrl + path))
                    .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
                    .method(method, body).build(), BodyHandlers.ofString());
            // 404 is checked before the general range so that a missing resource answers null
            // instead of an error.
            if (response.statusCode() == HttpStatus.NOT_FOUND.value()) return null;
            if (response.statusCode() >= HttpStatus.MULTIPLE_CHOICES.value()) {
                throw new BrokerAccessException(new StringBuilder(method).append(" ").append(path).append(" answered ")
                        .append(response.statusCode()).append(" ").append(response.body()).toString());
            }
            return response.body();
        } catch (IOException | InterruptedException e) {
            throw new BrokerAccessException(new StringBuilder(method).append(" ").append(path).append(" failed: ")
                    .append(e).toString());
        }
    }
}
