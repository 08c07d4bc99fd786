/*
 * Reports a disallowed status change of a robot within an order. Four strings fill the
 * INVALID_STATUS_TRANSACTION pattern in signature order, and the text is used as the message and
 * logged. The response is HTTP 400.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.INVALID_STATUS_TRANSACTION;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class InvalidRobotStatusTransactionException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(InvalidRobotStatusTransactionException.class);
    private static final long serialVersionUID = 3231907782469279579L;

    /**
     * For example, from IDLE, to DONE, robot r7 and order o3 give "Invalid status transaction from
     * IDLE to DONE of robot r7 in order o3". MessageFormat prints a null argument as "null".
     */
    public InvalidRobotStatusTransactionException(String from, String to, String robot, String order) {
        super(MessageFormat.format(INVALID_STATUS_TRANSACTION.getMessage(), from, to, robot, order));
        log.error(MessageFormat.format(INVALID_STATUS_TRANSACTION.getMessage(), from, to, robot, order));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return INVALID_STATUS_TRANSACTION.code();
    }
}
