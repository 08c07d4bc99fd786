package com.midedex.latte.api.configuration;

import io.sentry.Sentry;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Initialises Sentry's SDK from sentry.dsn. The default empty DSN leaves the SDK disabled, so
 * nothing is sent.
 */
@Configuration
public class SentryConfiguration {

    public SentryConfiguration(@Value("${sentry.dsn:}") final String dsn) {

        Sentry.init(dsn);
    }
}
