/*
 * Holds work-order error codes and message patterns, each code built from the work-order prefix
 * plus a three-digit suffix.
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

public enum WorkOrderExceptionError implements BaseExceptionError {

    /**
     * Placeholders are numbered in the order the arguments must be supplied: action, current
     * state, then order id.
     */
    UNSUPPORTED_ACTION          (WORK_ORDER_ERROR_CODE.code() + "101", "Unsupported action {0} for current state {1} of order {2}"),
    UNABLE_CANCEL               (WORK_ORDER_ERROR_CODE.code() + "102", "Not allowed to cancel work order {0}, is already in the finish state: {1}"),
    /**
     * NOT_FOUND and UNKNOWN_ACTION share their names with constants in the account and robot
     * enums, so the static import decides which catalogue, and which code, a class actually
     * reports.
     */
    NOT_FOUND                   (WORK_ORDER_ERROR_CODE.code() + "103", "Work order {0} not found"),
    UNKNOWN_ACTION              (WORK_ORDER_ERROR_CODE.code() + "104", "Unknown action {0} for order {1}. It is only supported {2}"),
    ROBOT_NOT_FOUND             (WORK_ORDER_ERROR_CODE.code() + "105", "Work order {0} without robot"),
    ;

    private String code;
    private String message;

    WorkOrderExceptionError(String code, String message) {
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
