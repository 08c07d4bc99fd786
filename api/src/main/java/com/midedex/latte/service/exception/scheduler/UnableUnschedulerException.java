/*
 * Signals that a work order with the given id could not be unscheduled, reporting HTTP 500 with
 * the code of the scheduler UNABLE_UNSCHEDULER_ERROR constant.
 */
package com.midedex.latte.service.exception.scheduler;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.SchedulerExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * Unable to unschedule a work order.
 */
public class UnableUnschedulerException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(UnableUnschedulerException.class);

    private static final long serialVersionUID = 1264188453217558697L;

    public UnableUnschedulerException(String id) {
        // The id is folded into the message by the error constant. The same text is also logged at
        // error level, so every construction writes a log entry even if the exception is never
        // thrown.
        super(SchedulerExceptionError.UNABLE_UNSCHEDULER_ERROR.message(id));
        log.error(SchedulerExceptionError.UNABLE_UNSCHEDULER_ERROR.message(id));
    }

    @Override
    public HttpStatus getHttpStatus() {
        // Unlike the settings, station and work order exceptions, this failure answers as a server
        // error.
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    @Override
    public String getErrorCode() {
        return SchedulerExceptionError.UNABLE_UNSCHEDULER_ERROR.code();
    }
   
}
