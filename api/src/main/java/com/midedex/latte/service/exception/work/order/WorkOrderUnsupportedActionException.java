/*
 * Rejects an action that is not supported in a work order's current state by formatting
 * UNSUPPORTED_ACTION with the action, the state and the order, reported as HTTP 400.
 */
package com.midedex.latte.service.exception.work.order;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.WorkOrderExceptionError;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class WorkOrderUnsupportedActionException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderUnsupportedActionException.class);

    private static final long serialVersionUID = -3632181239259998469L;

    public WorkOrderUnsupportedActionException(String action, String state, String order) {
        // Arguments are positional: action fills {0}, state {1} and order {2}. Here the order
        // comes third, while WorkOrderUnknownActionException takes the order id second, so the two
        // templates must be filled differently.
        super(MessageFormat.format(WorkOrderExceptionError.UNSUPPORTED_ACTION.getMessage(), action, state, order));
        log.error(MessageFormat.format(WorkOrderExceptionError.UNSUPPORTED_ACTION.getMessage(), action, state, order));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WorkOrderExceptionError.UNSUPPORTED_ACTION.code();
    }
   
}
