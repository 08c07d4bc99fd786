/*
 * Rejects an action name a work order does not recognise by formatting UNKNOWN_ACTION with the
 * action, the order id and an actions string, reported as HTTP 400.
 */
package com.midedex.latte.service.exception.work.order;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.WorkOrderExceptionError;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class WorkOrderUnknownActionException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderUnknownActionException.class);

    private static final long serialVersionUID = -313775228963629336L;

    public WorkOrderUnknownActionException(String action, String orderId, String actions) {
        // Order matters: action fills {0}, orderId {1} and actions {2}. Swapping the arguments
        // puts each value in the wrong slot of the template, and the log line is formatted the
        // same way.
        super(MessageFormat.format(WorkOrderExceptionError.UNKNOWN_ACTION.getMessage(), action, orderId, actions));
        log.error(MessageFormat.format(WorkOrderExceptionError.UNKNOWN_ACTION.getMessage(), action, orderId, actions));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WorkOrderExceptionError.UNKNOWN_ACTION.code();
    }
   
}
