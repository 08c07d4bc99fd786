/*
 * Rejects cancelling a work order by formatting the UNABLE_CANCEL template with the order id and
 * its state, reported as HTTP 400.
 */
package com.midedex.latte.service.exception.work.order;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.WorkOrderExceptionError;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class WorkOrderUnableCancelException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderUnableCancelException.class);

    private static final long serialVersionUID = 4958928981482953171L;

    public WorkOrderUnableCancelException(String id, String state) {
        // MessageFormat arguments are positional: id fills {0} and state fills {1}, and a null
        // argument prints as "null". The text is formatted a second time for the log.
        super(MessageFormat.format(WorkOrderExceptionError.UNABLE_CANCEL.getMessage(), id, state));
        log.error(MessageFormat.format(WorkOrderExceptionError.UNABLE_CANCEL.getMessage(), id, state));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WorkOrderExceptionError.UNABLE_CANCEL.code();
    }
   
}
