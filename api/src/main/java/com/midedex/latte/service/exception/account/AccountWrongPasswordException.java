/*
 * Signals a password mismatch using WRONG_PASSWORD's fixed text and code. It logs the message at
 * construction and answers with HTTP 400.
 */
package com.midedex.latte.service.exception.account;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.AccountExceptionError.WRONG_PASSWORD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class AccountWrongPasswordException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(AccountWrongPasswordException.class);
    private static final long serialVersionUID = 304460258787811546L;

    public AccountWrongPasswordException() {
        super(WRONG_PASSWORD.getMessage());
        log.error(WRONG_PASSWORD.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        // Nothing links this status to the error code, so the two must be changed separately.
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WRONG_PASSWORD.code();
    }
}
