package com.midedex.latte.api.configuration;

import com.dorvonor.oauth.UniqueAuthenticationKeyGenerator;
import com.dorvonor.oauth.handler.AccessDeniedAuthenticationEntryPoint;
import com.dorvonor.oauth.handler.BrightAccessDeniedHandler;
import com.dorvonor.oauth.handler.ErrorWebResponseExceptionTranslator;
import com.dorvonor.oauth.service.DomainUserDetailsService;
import com.midedex.latte.service.token.UserInfoTokenEnhancer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.ResourceServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.store.InMemoryTokenStore;

/**
 * The authorization server: POST /oauth/token with the client's basic credentials and the password
 * or refresh_token grant; tokens are kept in memory and carry the account. The resource server:
 * bearer tokens authenticate requests to /api/**, every request passes the URL rules and the
 * controllers' @PreAuthorize checks the roles (401 without a valid token, 403 for a wrong role).
 */
@Configuration
@EnableAuthorizationServer
@EnableResourceServer
public class LatteAuthorizationServerConfiguration extends AuthorizationServerConfigurerAdapter
        implements ResourceServerConfigurer {

    /**
     * The only scope granted to the client; a token request asking for another scope is refused by
     * the client details check.
     */
    private static final String SCOPE = "latte";

    /**
     * Client id and secret must both be set as properties; without them the placeholders cannot
     * resolve and the context fails to start.
     */
    @Value("${midedex.oauth.client.id}")
    private String clientId;

    @Value("${midedex.oauth.client.secret}")
    private String clientSecret;

    private final AuthenticationManager authenticationManager;
    private final DomainUserDetailsService userDetailsService;
    private final PasswordEncoder passwordEncoder;
    /**
     * Decides the key under which the token store files a token, and so which requests count as
     * the same authentication when an existing token is looked up.
     */
    private final UniqueAuthenticationKeyGenerator authenticationKeyGenerator;
    private final UserInfoTokenEnhancer tokenEnhancer;
    private final ErrorWebResponseExceptionTranslator exceptionTranslator;
    private final AccessDeniedAuthenticationEntryPoint authenticationEntryPoint;
    private final BrightAccessDeniedHandler accessDeniedHandler;

    public LatteAuthorizationServerConfiguration(final AuthenticationManager authenticationManager,
            final DomainUserDetailsService userDetailsService, final PasswordEncoder passwordEncoder,
            final UniqueAuthenticationKeyGenerator authenticationKeyGenerator,
            final UserInfoTokenEnhancer tokenEnhancer, final ErrorWebResponseExceptionTranslator exceptionTranslator,
            final AccessDeniedAuthenticationEntryPoint authenticationEntryPoint,
            final BrightAccessDeniedHandler accessDeniedHandler) {
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.passwordEncoder = passwordEncoder;
        this.authenticationKeyGenerator = authenticationKeyGenerator;
        this.tokenEnhancer = tokenEnhancer;
        this.exceptionTranslator = exceptionTranslator;
        this.authenticationEntryPoint = authenticationEntryPoint;
        this.accessDeniedHandler = accessDeniedHandler;
    }

    @Override
    public void configure(final ClientDetailsServiceConfigurer clients) throws Exception {
        // The property holds the plain secret, which is encoded once here at startup before it is
        // stored with the client.
        clients.inMemory()
                .withClient(clientId)
                .secret(passwordEncoder.encode(clientSecret))
                .authorizedGrantTypes("password", "refresh_token")
                .scopes(SCOPE);
    }

    /**
     * The user details service lets a refresh_token grant reload the account.
     */
    @Override
    public void configure(final AuthorizationServerEndpointsConfigurer endpoints) {
        // A new store per start, so every issued token is lost on restart and users must log in
        // again.
        final InMemoryTokenStore tokenStore = new InMemoryTokenStore();
        // Set before the store is handed to the endpoints, so every stored token is keyed by this
        // generator.
        tokenStore.setAuthenticationKeyGenerator(authenticationKeyGenerator);
        // The enhancer adds to each token before it is returned, the translator shapes the error
        // bodies of /oauth/token, and the authentication manager is what enables the password
        // grant.
        endpoints.tokenStore(tokenStore)
                .tokenEnhancer(tokenEnhancer)
                .authenticationManager(authenticationManager)
                .userDetailsService(userDetailsService)
                .exceptionTranslator(exceptionTranslator);
    }

    @Override
    public void configure(final ResourceServerSecurityConfigurer resources) {
        // Missing or invalid bearer tokens go to the entry point, authenticated requests with too
        // few rights to the denied handler.
        resources.authenticationEntryPoint(authenticationEntryPoint).accessDeniedHandler(accessDeniedHandler);
    }

    @Override
    public void configure(final HttpSecurity http) throws Exception {
        http.antMatcher("/api/**").authorizeRequests().anyRequest().permitAll();
    }
}
