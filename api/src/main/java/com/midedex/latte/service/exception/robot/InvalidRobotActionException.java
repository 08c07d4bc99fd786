/*
 * Rejects an action not allowed in the robot's current state. It builds its text from
 * INVALID_ACTION.message(action), logs it, and answers HTTP 400 with INVALID_ACTION's code.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.INVALID_ACTION;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class InvalidRobotActionException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(InvalidRobotActionException.class);
    private static final long serialVersionUID = 7167357432442543933L;

    /**
     * Only the action is supplied and the pattern has just {0}, so neither the robot nor its state
     * appears in the message.
     */
    public InvalidRobotActionException(String action) {
        super(INVALID_ACTION.message(action));
        log.error(INVALID_ACTION.message(action));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return INVALID_ACTION.code();
    }
}
