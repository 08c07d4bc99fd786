// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.handler;

import org.springframework.security.oauth2.provider.error.OAuth2AuthenticationEntryPoint;

/**
 * Answers 401 when a call needs a signed-in user and the request has no valid bearer token.
 */
public class AccessDeniedAuthenticationEntryPoint extends OAuth2AuthenticationEntryPoint {

    public AccessDeniedAuthenticationEntryPoint(final ErrorWebResponseExceptionTranslator exceptionTranslator) {
        setExceptionTranslator(exceptionTranslator);
    }
}
