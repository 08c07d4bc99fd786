/*
 * Lists the station errors. Each pairs a code, built from the shared station prefix plus a suffix,
 * with a fixed message.
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

/**
 * Station error codes share the station prefix.
 */
public enum StationExceptionError implements BaseExceptionError {

    /**
     * The code is the prefix's code with 101 appended. The message has no placeholder.
     */
    NONE_AVAILABLE              (STATION_ERROR_CODE.code() + "101", "None idle station available"),
    ;

    private String code;
    private String message;

    StationExceptionError(String code, String message) {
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
