// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.handler;

import org.springframework.security.oauth2.provider.error.DefaultWebResponseExceptionTranslator;

/**
 * Turns sign-in failures into OAuth2 error answers ({"error": ..., "error_description": ...} with
 * the matching status). The token endpoint, the 401 and 403 handlers and the login filter all use
 * this one translator, so their errors share one shape.
 */
public class ErrorWebResponseExceptionTranslator extends DefaultWebResponseExceptionTranslator {
}
