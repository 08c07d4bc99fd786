/*
 * Reports a registration clash using EMAIL_ALREADY_IN_USE's text and code. It logs at construction
 * and maps to HTTP 400.
 */
package com.midedex.latte.service.exception.account;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.AccountExceptionError.EMAIL_ALREADY_IN_USE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class EmailAlreadyInUseException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(EmailAlreadyInUseException.class);
    private static final long serialVersionUID = -7260871882524378350L;

    /**
     * The constructor takes no arguments, so the conflicting address never appears in the message
     * or the log line.
     */
    public EmailAlreadyInUseException() {
        super(EMAIL_ALREADY_IN_USE.getMessage());
        log.error(EMAIL_ALREADY_IN_USE.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return EMAIL_ALREADY_IN_USE.code();
    }
}
