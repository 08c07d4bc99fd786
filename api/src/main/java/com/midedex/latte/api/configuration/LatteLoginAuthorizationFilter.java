/*
 * Runs before a password login is handed on down the filter chain: it looks the submitted username
 * up among the stored user profiles and, for an inactive one, writes the refusal itself and stops
 * the chain. All other requests, and logins of unknown or active users, go on unchanged, so the
 * normal authentication still decides them.
 */
package com.midedex.latte.api.configuration;

import com.dorvonor.oauth.handler.ErrorWebResponseExceptionTranslator;
import com.midedex.latte.orm.repository.UserProfileRepository;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.oauth2.common.exceptions.InvalidGrantException;
import org.springframework.security.oauth2.provider.error.DefaultOAuth2ExceptionRenderer;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Refuses the password login of an account that is not active (an invited account until its
 * password is set) with the answer of a refused login: 400 invalid_grant. Boot registers this
 * filter bean after the security filter chain, so the client is already authenticated here.
 */
public class LatteLoginAuthorizationFilter extends OncePerRequestFilter {

    private static final String TOKEN_PATH = "/oauth/token";

    private final UserProfileRepository userProfileRepository;
    private final ErrorWebResponseExceptionTranslator exceptionTranslator;
    /**
     * Writes a ResponseEntity's status and body to the servlet response.
     */
    private final DefaultOAuth2ExceptionRenderer exceptionRenderer = new DefaultOAuth2ExceptionRenderer();

    public LatteLoginAuthorizationFilter(final UserProfileRepository userProfileRepository,
            final ErrorWebResponseExceptionTranslator exceptionTranslator) {
        this.userProfileRepository = userProfileRepository;
        this.exceptionTranslator = exceptionTranslator;
    }

    @Override
    protected boolean shouldNotFilter(final HttpServletRequest request) {
        // Filters only when both hold: path /oauth/token and grant_type password; a refresh_token
        // request on the same path, for example, is skipped.
        return !TOKEN_PATH.equals(request.getServletPath()) || !"password".equals(request.getParameter("grant_type"));
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
            final FilterChain chain) throws ServletException, IOException {
        // An unknown username gives an empty Optional and passes, leaving the refusal to the
        // normal login check.
        if (userProfileRepository.findByUsername(request.getParameter("username"))
                .filter(user -> !user.isActive()).isPresent()) {
            try {
                // Goes through the same translator as the token endpoint, so this refusal has the
                // same shape and 400 invalid_grant as other refused grants.
                exceptionRenderer.handleHttpEntityResponse(
                        exceptionTranslator.translate(new InvalidGrantException("User is disabled")),
                        new ServletWebRequest(request, response));
            } catch (Exception e) {
                throw new ServletException(e);
            }
            // Returning without calling the chain is what keeps a token from being issued.
            return;
        }
        chain.doFilter(request, response);
    }
}
