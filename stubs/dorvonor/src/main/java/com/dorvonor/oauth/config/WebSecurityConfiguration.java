// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.config;

import com.dorvonor.oauth.handler.BrightLogoutSuccessHandler;
import com.dorvonor.oauth.provider.UsernameAuthProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Shares the authentication manager over UsernameAuthProvider as a bean (the authorization server's
 * password grant uses it). Its filter chain (order 100) takes the requests that no earlier chain
 * takes: it lets them all through and answers /logout by revoking the bearer token.
 */
@Configuration
public class WebSecurityConfiguration extends WebSecurityConfigurerAdapter {

    private final UsernameAuthProvider usernameAuthProvider;

    private final BrightLogoutSuccessHandler logoutSuccessHandler;

    public WebSecurityConfiguration(final UsernameAuthProvider usernameAuthProvider,
            final BrightLogoutSuccessHandler logoutSuccessHandler) {
        this.usernameAuthProvider = usernameAuthProvider;
        this.logoutSuccessHandler = logoutSuccessHandler;
    }

    @Bean
    @Override
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    @Override
    protected void configure(final AuthenticationManagerBuilder auth) {
        auth.authenticationProvider(usernameAuthProvider);
    }

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        http.csrf().disable().logout().logoutSuccessHandler(logoutSuccessHandler);
    }
}
