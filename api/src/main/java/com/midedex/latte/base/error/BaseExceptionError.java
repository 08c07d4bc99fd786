package com.midedex.latte.base.error;

import java.text.MessageFormat;

/**
 * Implemented by the *ExceptionError enums. The group prefixes are constants here, so the enums
 * name them without qualification.
 */
public interface BaseExceptionError {

    ErrorCode ACCOUNT_ERROR_CODE = ErrorCode.ACCOUNT_ERROR_CODE;
    ErrorCode ROBOT_ERROR_CODE = ErrorCode.ROBOT_ERROR_CODE;
    ErrorCode WORK_ORDER_ERROR_CODE = ErrorCode.WORK_ORDER_ERROR_CODE;
    ErrorCode SETTINGS_ERROR_CODE = ErrorCode.SETTINGS_ERROR_CODE;
    ErrorCode SCHEDULER_ERROR_CODE = ErrorCode.SCHEDULER_ERROR_CODE;
    ErrorCode STATION_ERROR_CODE = ErrorCode.STATION_ERROR_CODE;
    ErrorCode BROKER_ERROR_CODE = ErrorCode.BROKER_ERROR_CODE;

    String getMessage();

    String code();

    /**
     * The message with {0}, {1} and so on filled by MessageFormat in argument order.
     */
    default String message(final String... args) {
        return MessageFormat.format(getMessage(), (Object[]) args);
    }
}
