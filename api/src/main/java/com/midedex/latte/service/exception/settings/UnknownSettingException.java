/*
 * Signals that a requested setting does not exist, with a fixed message and the settings NOT_FOUND
 * code.
 */
package com.midedex.latte.service.exception.settings;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.SettingsExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class UnknownSettingException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(UnknownSettingException.class);

    private static final long serialVersionUID = -4636014954679689531L;

    public UnknownSettingException() {
        // The fixed NOT_FOUND message is passed to the parent and also logged, so each
        // construction adds one error log entry.
        super(SettingsExceptionError.NOT_FOUND.getMessage());
        log.error(SettingsExceptionError.NOT_FOUND.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        // An unknown setting answers 400 rather than 404, so clients see it as a bad request.
        return HttpStatus.BAD_REQUEST;
    }

    @Override
    public String getErrorCode() {
        return SettingsExceptionError.NOT_FOUND.code();
    }
   
}
