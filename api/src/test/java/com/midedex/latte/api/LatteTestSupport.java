/*
 * Gives the API tests one running application and the helpers to talk to it. Static setup, run
 * once per JVM when the class loads, recreates the test database, starts the SMTP server and
 * launches the broker process. Spring then reads the chosen ports and URLs from properties().
 * Tests call latte, broker and login, which all end in send and get back an Answer holding the
 * status and parsed JSON. Before each test the admin's password is set to a known value.
 */
package com.midedex.latte.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the application as it joins itself, on a fresh PostgreSQL database, against the broker
 * stand-in (started once per JVM as its own process) and an in-process SMTP server. The
 * application's port is fixed up front, so the stand-in can pass robot reports on to it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class LatteTestSupport {

    /**
     * Email of the admin account that knownAdminPassword expects to find in the database.
     */
    protected static final String ADMIN = "admin@domain.local";
    protected static final String ADMIN_PASSWORD = "admin-password";
    protected static final String ROBOT_PASSWORD = "robot";
    protected static final ObjectMapper JSON = new ObjectMapper();
    /**
     * SMTP server bound to a free local port. properties() points the application's mail sender at
     * it.
     */
    protected static final GreenMail MAIL = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));

    /**
     * Database name, overridable with the latte.test.db system property. It is dropped and
     * recreated, so any data in it is lost.
     */
    private static final String DB = System.getProperty("latte.test.db", "latte_test");
    /**
     * Both ports are picked once at class loading, so the broker process and the application agree
     * on them before either starts.
     */
    private static final int LATTE_PORT = freePort();
    private static final int BROKER_PORT = freePort();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Random RANDOM = new Random();

    static {
        // Connects to the postgres maintenance database, because PostgreSQL cannot drop a database
        // while connected to it. WITH (FORCE) ends other sessions on the test database so the drop
        // does not wait on them.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
            connection.createStatement().execute("CREATE DATABASE " + DB);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // The mail server and the broker start during class loading, before properties() is read
        // and the context is built.
        MAIL.start();
        startBroker();
    }

    @Autowired
    private UserProfileRepository userProfileRepository;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @DynamicPropertySource
    static void properties(final DynamicPropertyRegistry registry) {
        // With DEFINED_PORT the application listens on server.port, the same port the broker
        // process was given at launch.
        registry.add("server.port", () -> LATTE_PORT);
        registry.add("spring.datasource.url", () -> "jdbc:postgresql://localhost:5432/" + DB);
        registry.add("midedex.broker.api.url", () -> "http://localhost:" + BROKER_PORT);
        // backend.url points the application at itself.
        registry.add("backend.url", () -> "http://localhost:" + LATTE_PORT);
        registry.add("spring.mail.port", () -> MAIL.getSmtp().getPort());
        // The connectivity job is run by its test, not by the clock.
        registry.add("midedex.robot.connectivity.job", () -> "-");
    }

    /**
     * The seeded admin's password is random and only logged, so the tests give it a known one.
     */
    @BeforeEach
    void knownAdminPassword() {
        // orElseThrow fails the test when no admin account was seeded.
        final UserProfile admin = userProfileRepository.findByEmail(ADMIN).orElseThrow();
        // Re-encodes only when the stored hash does not match, so later tests skip the write.
        if (!passwordEncoder.matches(ADMIN_PASSWORD, admin.getPassword())) {
            admin.setPassword(passwordEncoder.encode(ADMIN_PASSWORD));
            userProfileRepository.save(admin);
        }
    }

    /**
     * An answer: its status and its body as JSON (null when empty or not JSON).
     */
    protected record Answer(int status, JsonNode body) {
    }

    protected static Answer latte(final String method, final String path, final String token, final Object body) {
        // A null token sends no Authorization header. Otherwise the token goes as a Bearer token.
        return call(method, "http://localhost:" + LATTE_PORT + path, token == null ? null : "Bearer " + token, body);
    }

    protected static Answer broker(final String method, final String path, final Object body) {
        // Broker paths are given relative to /api/broker on the broker process.
        return call(method, "http://localhost:" + BROKER_PORT + "/api/broker" + path, null, body);
    }

    /**
     * The robot as the stand-in holds it.
     */
    protected static JsonNode robot(final String id) {
        return broker("GET", "/robot/" + id, null).body();
    }

    protected static boolean available(final String id) {
        // A robot without an available.value field reads as false, because path() gives a missing
        // node whose asBoolean is false.
        return robot(id).path("available").path("value").asBoolean();
    }

    /**
     * Logs in by the OAuth2 password grant; answers the token response.
     */
    protected static Answer login(final String username, final String password) {
        // The client credentials go in a Basic header, and the user's name and password go in the
        // form body.
        final HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + LATTE_PORT + "/oauth/token"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("latte:latte-secret".getBytes()))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("grant_type=password&username=" + username + "&password=" + password))
                .build();
        return send(request);
    }

    protected static String token(final String username, final String password) {
        // asText(null) answers null when the login failed and no access_token came back.
        return login(username, password).body().path("access_token").asText(null);
    }

    protected static String adminToken() {
        return token(ADMIN, ADMIN_PASSWORD);
    }

    /**
     * Creates a robot with a new MAC address through latte; answers its broker id.
     */
    protected static String newRobot() {
        // Masks a random long to 48 bits, prints it as 12 hex digits, then puts a colon after
        // every pair except the last, e.g. 0a1b2c3d4e5f becomes 0a:1b:2c:3d:4e:5f. The same text
        // is used as the robot's name.
        final String macAddress = String.format("%012x", RANDOM.nextLong() & 0xffffffffffffL).replaceAll("(..)(?!$)", "$1:");
        final Answer created = latte("POST", "/api/latte/robot", null, JSON.createObjectNode().put("macAddress", macAddress).put("name", macAddress));
        return created.body().path("id").asText();
    }

    private static Answer call(final String method, final String url, final String authorization, final Object body) {
        try {
            // The content type is always JSON, even when a null body sends no body at all.
            final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)))
                    .header("Content-Type", "application/json");
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            return send(request.build());
        } catch (IOException e) {
            // Here only serializing the body can throw IOException, since send wraps its own
            // failures.
            throw new IllegalStateException(e);
        }
    }

    private static Answer send(final HttpRequest request) {
        try {
            final HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            JsonNode body = null;
            try {
                // An empty body becomes null. A body that is not JSON is caught below and also
                // leaves null.
                body = response.body().isEmpty() ? null : JSON.readTree(response.body());
            } catch (IOException e) {
                // not JSON
            }
            return new Answer(response.statusCode(), body);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void startBroker() {
        try {
            // Runs the stub jar with the same Java as the tests and gives it both its own port and
            // the application's URL. Its output and errors go to target/broker-stub.log.
            final Process broker = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
                    new File("../stubs/broker/target/broker-stub.jar").getAbsolutePath(),
                    "--server.port=" + BROKER_PORT, "--broker.latte.url=http://localhost:" + LATTE_PORT)
                    .redirectOutput(new File("target/broker-stub.log"))
                    .redirectErrorStream(true)
                    .start();
            // Destroys the broker process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            // Polls the broker every 100 ms until a GET succeeds. A refused connection surfaces
            // from call as IllegalStateException. The 602nd failure is rethrown, after about a
            // minute of sleeps.
            for (int i = 0; ; i++) {
                try {
                    broker("GET", "/station/work", null);
                    return;
                } catch (IllegalStateException e) {
                    if (i > 600) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort() {
        // Binding port 0 asks the OS for a free port, which is read and then released when the
        // socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
