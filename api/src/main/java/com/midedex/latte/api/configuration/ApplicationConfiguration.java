/*
 * Spring configuration with no members: its annotations import shared beans for model mapping,
 * error handling, Sentry, mail and SSE keep-alive, and switch on async execution, caching,
 * scheduling, request logging, JPA auditing and method-level security.
 */
package com.midedex.latte.api.configuration;

import com.dorvonor.email.MailService;
import com.dorvonor.logging.annotation.EnableRequestLogFilter;
import com.midedex.common.sse.util.SseKeepAlive;
import com.midedex.latte.base.config.ModelMapperConfiguration;
import com.midedex.latte.base.controller.RestErrorController;
import com.midedex.latte.base.controller.advice.ErrorHandlingControllerAdvice;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;

/**
 * prePostEnabled makes pre- and post-authorization annotations on methods enforced; entity and
 * repository scanning list the same two package roots, replacing the default scan from this
 * class's own package.
 */
@Configuration
@Import({ ModelMapperConfiguration.class, ErrorHandlingControllerAdvice.class, RestErrorController.class,
        SentryConfiguration.class, MailService.class, SseKeepAlive.class })
@EnableAsync
@EnableCaching
@EnableScheduling
@EnableRequestLogFilter
@EnableGlobalMethodSecurity(prePostEnabled = true)
@EnableJpaAuditing
@EntityScan({ "com.midedex.latte.orm", "com.dorvonor.orm" })
@EnableJpaRepositories({ "com.midedex.latte.orm", "com.dorvonor.orm" })
public class ApplicationConfiguration {
}
