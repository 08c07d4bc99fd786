/*
 * Defines the catalogue of account errors. Each constant pairs a response code with a fixed
 * message, and the account exceptions read both through getMessage() and code() when they are
 * built and reported.
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

public enum AccountExceptionError implements BaseExceptionError {

    /**
     * Each code is the shared account prefix from ACCOUNT_ERROR_CODE.code() with a three-digit
     * suffix appended, so suffixes must stay unique within this enum.
     */
    NOT_FOUND                   (ACCOUNT_ERROR_CODE.code() + "101", "Account not found"),
    TOKEN_NOT_FOUND             (ACCOUNT_ERROR_CODE.code() + "102", "Token not found"),
    TOKEN_EXPIRED               (ACCOUNT_ERROR_CODE.code() + "103", "Token expired"),
    WRONG_PASSWORD              (ACCOUNT_ERROR_CODE.code() + "104", "Wrong password"),
    EMAIL_ALREADY_IN_USE        (ACCOUNT_ERROR_CODE.code() + "105", "E-mail already in use"),
    ;

    private String code;
    private String message;

    AccountExceptionError(String code, String message) {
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
