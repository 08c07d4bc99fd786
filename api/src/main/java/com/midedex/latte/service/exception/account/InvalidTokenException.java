/*
 * Signals that a token could not be found, reusing TOKEN_NOT_FOUND's text and code and returning
 * HTTP 404. The class name differs from the catalogue entry it reports.
 */
package com.midedex.latte.service.exception.account;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.AccountExceptionError.TOKEN_NOT_FOUND;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class InvalidTokenException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(InvalidTokenException.class);
    private static final long serialVersionUID = 6129529828650540443L;

    /**
     * No token value is taken, so the log line records only the kind of failure.
     */
    public InvalidTokenException() {
        super(TOKEN_NOT_FOUND.getMessage());
        log.error(TOKEN_NOT_FOUND.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.NOT_FOUND;
    }

    @Override
    public String getErrorCode() {
        return TOKEN_NOT_FOUND.code();
    }
}
