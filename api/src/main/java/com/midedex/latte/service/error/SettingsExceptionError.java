/*
 * Holds the settings errors: two plain messages with no placeholders. Their codes combine
 * SETTINGS_ERROR_CODE.code() with suffixes 101 and 102, so a new entry needs the next unused
 * suffix.
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

public enum SettingsExceptionError implements BaseExceptionError {

    NOT_FOUND                   (SETTINGS_ERROR_CODE.code() + "101", "Property not found"),
    INVALID_VALUE               (SETTINGS_ERROR_CODE.code() + "102", "Invalid value"),
    ;

    private String code;
    private String message;

    SettingsExceptionError(String code, String message) {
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
