/*
 * Raised when a work order with the given id cannot be found, with the id folded into the
 * NOT_FOUND message and the response given as HTTP 400.
 */
package com.midedex.latte.service.exception.work.order;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.WorkOrderExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * When the Work Order is not found.
 */
public class WorkOrderNotFoundException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderNotFoundException.class);

    private static final long serialVersionUID = 8303891254428883962L;

    public WorkOrderNotFoundException(String id) {
        super(WorkOrderExceptionError.NOT_FOUND.message(id));
        // The same formatted text goes to the parent and to the error log, so each construction
        // writes one entry.
        log.error(WorkOrderExceptionError.NOT_FOUND.message(id));
    }

    @Override
    public HttpStatus getHttpStatus() {
        // A missing work order answers 400, not 404.
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WorkOrderExceptionError.NOT_FOUND.code();
    }
   
}
