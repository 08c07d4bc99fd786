/*
 * Raised when no idle station can be obtained, with a fixed message and the station NONE_AVAILABLE
 * code.
 */
package com.midedex.latte.service.exception.station;

import com.midedex.latte.base.error.exception.RestResponseException;
import com.midedex.latte.service.error.StationExceptionError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * Unable to retrieve an idle station.
 */
public class NoneIdleStationAvailableException extends RestResponseException {

    private static final Logger log = LoggerFactory.getLogger(NoneIdleStationAvailableException.class);

    private static final long serialVersionUID = -5306153882353376053L;

    public NoneIdleStationAvailableException() {
        super(StationExceptionError.NONE_AVAILABLE.getMessage());
        // Logged at error level on every construction, alongside the message passed to the parent.
        log.error(StationExceptionError.NONE_AVAILABLE.getMessage());
    }

    @Override
    public HttpStatus getHttpStatus() {
        // 412 sets this case apart from the 400 of the settings and work order exceptions and the
        // 500 of the scheduler one.
        return HttpStatus.PRECONDITION_FAILED;
    }

    @Override
    public String getErrorCode() {
        return StationExceptionError.NONE_AVAILABLE.code();
    }
   
}
