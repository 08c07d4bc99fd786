/*
 * Starts the Spring Boot application. It leaves out the library's own authorization
 * auto-configuration and scans the latte, shared SSE and logging packages so that their components
 * are registered as beans.
 */
package com.midedex.latte.api;

import com.dorvonor.oauth.config.AuthorizationAutoConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication(exclude = AuthorizationAutoConfiguration.class)
@ComponentScan({ "com.midedex.latte", "com.midedex.common.sse", "com.dorvonor.logging" })
public class MidedexLatteApiApplication {

    public static void main(final String[] args) {

        SpringApplication.run(MidedexLatteApiApplication.class, args);
    }
}
