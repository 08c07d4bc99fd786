/*
 * Signals a failed robot creation using CREATE_ROBOT's fixed text and code. It logs the message
 * when built and reports HTTP 500, so clients see a server-side failure.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.CREATE_ROBOT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class CreateRobotException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(CreateRobotException.class);
    private static final long serialVersionUID = -4334459878843486622L;

    /**
     * No cause is accepted, so the underlying failure is not chained onto this exception.
     */
    public CreateRobotException() {
        super(CREATE_ROBOT.getMessage());
        log.error(CREATE_ROBOT.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    @Override
    public String getErrorCode() {
        return CREATE_ROBOT.code();
    }
}
