/*
 * Reports a robot that already has the given status. The DUPLICATED_STATUS pattern is filled with
 * MessageFormat, and the result becomes both the exception message and a log line. The response is
 * HTTP 400.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.DUPLICATED_STATUS;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class DuplicatedRobotStatusException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(DuplicatedRobotStatusException.class);
    private static final long serialVersionUID = 5256850365204379170L;

    /**
     * Parameters arrive as id then status, but the pattern wants status first, so they are passed
     * swapped: id r1 and status IDLE give "Duplicated status IDLE of robot r1".
     */
    public DuplicatedRobotStatusException(String id, String status) {
        super(MessageFormat.format(DUPLICATED_STATUS.getMessage(), status, id));
        // The pattern is formatted a second time for logging, so any change to the arguments must
        // be made in both calls.
        log.error(MessageFormat.format(DUPLICATED_STATUS.getMessage(), status, id));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return DUPLICATED_STATUS.code();
    }
}
