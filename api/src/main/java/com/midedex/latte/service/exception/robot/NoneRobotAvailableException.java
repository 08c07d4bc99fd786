/*
 * Signals that no robot can take an order, using NONE_AVAILABLE's fixed text and code. It logs at
 * construction and answers with HTTP 412 Precondition Failed.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.NONE_AVAILABLE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class NoneRobotAvailableException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(NoneRobotAvailableException.class);
    private static final long serialVersionUID = -5306153882353376053L;

    public NoneRobotAvailableException() {
        super(NONE_AVAILABLE.getMessage());
        log.error(NONE_AVAILABLE.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        // NotAvailableRobotException returns the same 412 status, so clients tell the two apart
        // only by error code.
        return HttpStatus.PRECONDITION_FAILED;
    }

    @Override
    public String getErrorCode() {
        return NONE_AVAILABLE.code();
    }
}
