/*
 * Wraps a broker access failure. The caller's error text is passed to ACCESS_ERROR.message(), and
 * the result becomes the exception message and is logged. The response is HTTP 500 with
 * ACCESS_ERROR's code.
 */
package com.midedex.latte.service.exception.broker;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.BrokerBridgeExceptionError.ACCESS_ERROR;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class BrokerAccessException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(BrokerAccessException.class);
    private static final long serialVersionUID = -9172155724934325247L;

    /**
     * message(error) is called twice, once for the exception and once for the log, so both calls
     * must take the same argument to stay identical.
     */
    public BrokerAccessException(String error) {
        super(ACCESS_ERROR.message(error));
        log.error(ACCESS_ERROR.message(error));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    @Override
    public String getErrorCode() {
        return ACCESS_ERROR.code();
    }

}
