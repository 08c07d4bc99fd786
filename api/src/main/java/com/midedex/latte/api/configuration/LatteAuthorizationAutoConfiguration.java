/*
 * Builds the authorization setup that replaces the excluded library auto-configuration. It imports
 * the authorization server, web security, login filter, user details service, username provider
 * and the error, logout and access-denied handlers as beans. It also registers the library's JPA
 * entities and adds a BCrypt password encoder bean.
 */
package com.midedex.latte.api.configuration;

import com.dorvonor.oauth.UniqueAuthenticationKeyGenerator;
import com.dorvonor.oauth.config.WebSecurityConfiguration;
import com.dorvonor.oauth.handler.AccessDeniedAuthenticationEntryPoint;
import com.dorvonor.oauth.handler.BrightAccessDeniedHandler;
import com.dorvonor.oauth.handler.BrightLogoutSuccessHandler;
import com.dorvonor.oauth.handler.ErrorWebResponseExceptionTranslator;
import com.dorvonor.oauth.provider.UsernameAuthProvider;
import com.dorvonor.oauth.service.DomainUserDetailsService;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
@EntityScan(value = "com.dorvonor.oauth.orm.entity")
@Import({ LatteAuthorizationServerConfiguration.class, WebSecurityConfiguration.class,
        UniqueAuthenticationKeyGenerator.class, DomainUserDetailsService.class, LatteLoginAuthorizationFilter.class,
        AccessDeniedAuthenticationEntryPoint.class, BrightLogoutSuccessHandler.class, UsernameAuthProvider.class,
        ErrorWebResponseExceptionTranslator.class, BrightAccessDeniedHandler.class })
public class LatteAuthorizationAutoConfiguration {

    // Any stored password checked through this encoder must be a BCrypt hash, so changing the
    // encoder would stop existing hashes from matching.
    @Bean
    public PasswordEncoder passwordEncoder() {

        return new BCryptPasswordEncoder();
    }
}
