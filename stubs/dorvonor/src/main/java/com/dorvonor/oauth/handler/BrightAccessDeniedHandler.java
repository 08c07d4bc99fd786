// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.handler;

import org.springframework.security.oauth2.provider.error.OAuth2AccessDeniedHandler;

/**
 * Answers 403 when the signed-in user lacks the role a call needs.
 */
public class BrightAccessDeniedHandler extends OAuth2AccessDeniedHandler {

    public BrightAccessDeniedHandler(final ErrorWebResponseExceptionTranslator exceptionTranslator) {
        setExceptionTranslator(exceptionTranslator);
    }
}
