// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.provider.authentication.BearerTokenExtractor;
import org.springframework.security.oauth2.provider.token.ConsumerTokenServices;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 * Revokes the request's bearer token (with its refresh token) and answers 200.
 */
public class BrightLogoutSuccessHandler implements LogoutSuccessHandler {

    private final BearerTokenExtractor tokenExtractor = new BearerTokenExtractor();

    private final ConsumerTokenServices tokenServices;

    /**
     * The token services are resolved on first use: they belong to the authorization server,
     * which itself needs the authentication manager whose configuration holds this handler.
     */
    public BrightLogoutSuccessHandler(@Lazy final ConsumerTokenServices tokenServices) {
        this.tokenServices = tokenServices;
    }

    @Override
    public void onLogoutSuccess(final HttpServletRequest request, final HttpServletResponse response,
            final Authentication authentication) {
        final Authentication token = tokenExtractor.extract(request);
        if (token != null) {
            tokenServices.revokeToken((String) token.getPrincipal());
        }
        response.setStatus(HttpServletResponse.SC_OK);
    }
}
