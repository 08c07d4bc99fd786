package com.midedex.latte.base.error.exception;

import org.springframework.http.HttpStatus;

/**
 * Base of the errors answered to REST clients: ErrorHandlingControllerAdvice answers the status
 * and a JSON body with the error code and the message.
 */
public abstract class RestResponseException extends RuntimeException {

    private static final long serialVersionUID = 2745062137541869204L;

    protected RestResponseException(final String message) {
        super(message);
    }

    public abstract HttpStatus getHttpStatus();

    public abstract String getErrorCode();
}
