/*
 * Reports that a specific robot cannot take an order. It builds its text from
 * NOT_AVAILABLE.message(robotId), logs it, and answers HTTP 412 with NOT_AVAILABLE's code.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.NOT_AVAILABLE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class NotAvailableRobotException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(NotAvailableRobotException.class);
    private static final long serialVersionUID = 80651726719885666L;

    /**
     * The id is the only argument, matching the single placeholder {0} in the NOT_AVAILABLE
     * pattern.
     */
    public NotAvailableRobotException(String robotId) {
        super(NOT_AVAILABLE.message(robotId));
        log.error(NOT_AVAILABLE.message(robotId));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.PRECONDITION_FAILED;
    }

    @Override
    public String getErrorCode() {
        return NOT_AVAILABLE.code();
    }
}
