/*
 * Rejects an action name outside the supported set. It fills the UNKNOWN_ACTION pattern with
 * MessageFormat, logs the result, and reports HTTP 400.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.UNKNOWN_ACTION;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class UnknownRobotActionException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(UnknownRobotActionException.class);
    private static final long serialVersionUID = -313775228963629336L;

    /**
     * actions is a single preformatted string inserted verbatim: action jump and actions "start,
     * stop" give "Unknown action jump. It is only supported start, stop".
     */
    public UnknownRobotActionException(String action, String actions) {
        super(MessageFormat.format(UNKNOWN_ACTION.getMessage(), action, actions));
        log.error(MessageFormat.format(UNKNOWN_ACTION.getMessage(), action, actions));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return UNKNOWN_ACTION.code();
    }
}
