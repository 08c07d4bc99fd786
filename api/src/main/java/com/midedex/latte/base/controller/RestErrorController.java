package com.midedex.latte.base.controller;

import com.midedex.latte.base.controller.advice.ErrorHandlingControllerAdvice;
import com.midedex.latte.base.error.ErrorCode;

import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The /error route in the JSON shape of ErrorHandlingControllerAdvice. Being an ErrorController,
 * it makes Boot leave out its BasicErrorController.
 */
@RestController
public class RestErrorController implements ErrorController {

    /**
     * Answers the status the container forwarded (500 when none) with its reason phrase, so no
     * exception text or stack trace leaks.
     */
    @RequestMapping("/error")
    public ResponseEntity<Map<String, String>> error(final HttpServletRequest request) {

        final Object code = request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
        HttpStatus status = code instanceof Integer ? HttpStatus.resolve((Integer) code) : null;
        if (status == null) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
        }
        return ErrorHandlingControllerAdvice.body(status, ErrorCode.UNKNOWN.code(), status.getReasonPhrase());
    }
}
