/*
 * Stands in for the maker's Broker API server, which fronts the context broker and the robots.
 * It keeps robots, work orders, stations and warehouses in memory, seeded from broker.data, and
 * serves the routes that the latte bridges call. Robot reports that a subscription watches are
 * passed on to latte, as the context broker notifies the Broker API and it notifies latte.
 */
package com.midedex.broker.stub;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.filter.AbstractRequestLoggingFilter;

@SpringBootApplication
public class BrokerStubApplication {

    private static final Logger log = LoggerFactory.getLogger(BrokerStubApplication.class);

    public static void main(final String[] args) {
        SpringApplication.run(BrokerStubApplication.class, args);
    }

    /**
     * Logs each served request once, after it is handled, as method, path with query and body.
     */
    @Bean
    public AbstractRequestLoggingFilter requestLoggingFilter() {
        final AbstractRequestLoggingFilter filter = new AbstractRequestLoggingFilter() {
            @Override
            protected void beforeRequest(final HttpServletRequest request, final String message) {
            }

            @Override
            protected void afterRequest(final HttpServletRequest request, final String message) {
                log.info(message);
            }
        };
        filter.setIncludeQueryString(true);
        filter.setIncludePayload(true);
        filter.setMaxPayloadLength(100_000);
        filter.setAfterMessagePrefix("");
        filter.setAfterMessageSuffix("");
        return filter;
    }
}
