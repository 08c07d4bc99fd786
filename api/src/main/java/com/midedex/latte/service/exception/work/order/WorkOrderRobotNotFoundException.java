/*
 * Reports the work order ROBOT_NOT_FOUND error for the given id as HTTP 400, carrying that
 * constant's code.
 */
package com.midedex.latte.service.exception.work.order;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.WorkOrderExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class WorkOrderRobotNotFoundException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(WorkOrderRobotNotFoundException.class);

    private static final long serialVersionUID = 2178279265969527810L;

    public WorkOrderRobotNotFoundException(String id) {
        // The id is formatted into the message by the ROBOT_NOT_FOUND constant. The resulting text
        // is sent both to the parent and to the error log.
        super(WorkOrderExceptionError.ROBOT_NOT_FOUND.message(id));
        log.error(WorkOrderExceptionError.ROBOT_NOT_FOUND.message(id));
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return WorkOrderExceptionError.ROBOT_NOT_FOUND.code();
    }
   
}
