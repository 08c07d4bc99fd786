/*
 * Raised when an account lookup fails. It takes its text and code from
 * AccountExceptionError.NOT_FOUND and maps to HTTP 404.
 */
package com.midedex.latte.service.exception.account;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.AccountExceptionError.NOT_FOUND;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class AccountNotFoundException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(AccountNotFoundException.class);
    private static final long serialVersionUID = -4488068705386617963L;

    /**
     * Logging happens in the constructor, so every instance is logged even if the caller catches
     * and discards it.
     */
    public AccountNotFoundException() {
        super(NOT_FOUND.getMessage());
        log.error(NOT_FOUND.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.NOT_FOUND;
    }

    @Override
    public String getErrorCode() {
        return NOT_FOUND.code();
    }
}
