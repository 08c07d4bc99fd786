/*
 * Signals that a setting was given a value it does not accept, with a fixed message, HTTP 400 and
 * the settings INVALID_VALUE code.
 */
package com.midedex.latte.service.exception.settings;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.SettingsExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class InvalidSettingValueException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(InvalidSettingValueException.class);

    private static final long serialVersionUID = -7975630891454737676L;

    public InvalidSettingValueException() {
        // The message takes no arguments and comes from getMessage, unlike the id-based exceptions
        // that call message(id). It is logged at error level when constructed.
        super(SettingsExceptionError.INVALID_VALUE.getMessage());
        log.error(SettingsExceptionError.INVALID_VALUE.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return SettingsExceptionError.INVALID_VALUE.code();
    }
   
}
