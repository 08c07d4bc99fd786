/*
 * Serves as the generic fallback exception. It wraps any text the caller supplies and logs it at
 * error level as soon as it is constructed. It reports HTTP 500 with the shared UNKNOWN code
 * rather than a code from one of the catalogues.
 */
package com.midedex.latte.service.exception;

import com.midedex.latte.base.error.ErrorCode;
import com.midedex.latte.base.error.exception.RestResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class UnexpectedErrorException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(UnexpectedErrorException.class);
    private static final long serialVersionUID = -6291853019136948477L;

    /**
     * The message goes out unchanged; no placeholder formatting is applied here.
     */
    public UnexpectedErrorException(String msg) {
        super(msg);
        log.error(msg);
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    @Override
    public String getErrorCode() {
        return ErrorCode.UNKNOWN.code();
    }
}
