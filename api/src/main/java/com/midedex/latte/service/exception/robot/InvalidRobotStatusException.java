/*
 * Reports an unacceptable robot status. It fills the INVALID_STATUS pattern with MessageFormat,
 * logs the result, and answers with HTTP 400.
 */
package com.midedex.latte.service.exception.robot;

import com.midedex.latte.base.error.exception.RestResponseException;

import static com.midedex.latte.service.error.RobotExceptionError.INVALID_STATUS;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class InvalidRobotStatusException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(InvalidRobotStatusException.class);
    private static final long serialVersionUID = -951701089206755316L;

    /**
     * As in the duplicated-status case, the id comes first in the signature but second in the
     * pattern: id r2 and status LOST give "Invalid status LOST of robot r2".
     */
    public InvalidRobotStatusException(String id, String status) {
        super(MessageFormat.format(INVALID_STATUS.getMessage(), status, id));
        log.error(MessageFormat.format(INVALID_STATUS.getMessage(), status, id));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return INVALID_STATUS.code();
    }
}
