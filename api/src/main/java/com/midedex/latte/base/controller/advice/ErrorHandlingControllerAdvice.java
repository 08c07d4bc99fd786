package com.midedex.latte.base.controller.advice;

import com.midedex.latte.base.error.ErrorCode;
import com.midedex.latte.base.error.exception.RestResponseException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers errors as JSON {"code": ..., "message": ...}. Other exceptions are left to Spring, so
 * security denials keep their status and the rest reach RestErrorController.
 */
@RestControllerAdvice
public class ErrorHandlingControllerAdvice {

    @ExceptionHandler(RestResponseException.class)
    public ResponseEntity<Map<String, String>> handleRestResponseException(final RestResponseException e) {

        return body(e.getHttpStatus(), e.getErrorCode(), e.getMessage());
    }

    /**
     * A failed @Valid body answers 400; the message lists each rejected field with its reason.
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<Map<String, String>> handleInvalidBody(final MethodArgumentNotValidException e) {

        return body(HttpStatus.BAD_REQUEST, ErrorCode.VALIDATION.code(), e.getBindingResult().getFieldErrors()
                .stream()
                .map(error -> error.getField() + " " + error.getDefaultMessage())
                .collect(Collectors.joining(", ")));
    }

    /**
     * The shared error body, also used by RestErrorController.
     */
    public static ResponseEntity<Map<String, String>> body(final HttpStatus status, final String code,
            final String message) {

        final Map<String, String> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return ResponseEntity.status(status).body(body);
    }
}
