/*
 * Reports an expired token using TOKEN_EXPIRED's text and code. Unlike the other account
 * exceptions, it answers with HTTP 401.
 */
package com.midedex.latte.service.exception.account;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.AccountExceptionError.TOKEN_EXPIRED;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class TokenExpiredException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(TokenExpiredException.class);
    private static final long serialVersionUID = 6135397521096449606L;

    /**
     * The message is logged at construction, before any handler sees the exception, so each
     * creation adds an error-level log line.
     */
    public TokenExpiredException() {
        super(TOKEN_EXPIRED.getMessage());
        log.error(TOKEN_EXPIRED.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.UNAUTHORIZED;
    }

    @Override
    public String getErrorCode() {
        return TOKEN_EXPIRED.code();
    }
}
