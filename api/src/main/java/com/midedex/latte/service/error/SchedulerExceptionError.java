/*
 * Lists the scheduler errors. Each pairs a code, built from the shared scheduler prefix plus a
 * suffix, with a message template.
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

/**
 * Scheduler error codes share the scheduler prefix. {0} is the work order id.
 */
public enum SchedulerExceptionError implements BaseExceptionError {

    /**
     * The code is plain string concatenation: the prefix's code, then 101.
     */
    UNABLE_UNSCHEDULER_ERROR    (SCHEDULER_ERROR_CODE.code() + "101", "Unable to unschedule work order {0}"),
    ;

    private String code;
    private String message;

    SchedulerExceptionError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String code() {
        return code;
    }

}
