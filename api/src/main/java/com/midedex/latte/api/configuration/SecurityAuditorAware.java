/*
 * Gives Spring Data auditing one fixed auditor, so audited creator and modifier values record the
 * system account name and never the user who made the request.
 */
package com.midedex.latte.api.configuration;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;

@Component
public class SecurityAuditorAware implements AuditorAware<String> {

    private static final String SYSTEM_ACCOUNT = "MIDEDEX-LATTE";

    @Override
    public Optional<String> getCurrentAuditor() {

        return Optional.of(SYSTEM_ACCOUNT);
    }
}
