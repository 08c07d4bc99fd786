package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

/**
 * Broker error codes share the broker prefix. ACCESS_ERROR takes the underlying error text as {0}.
 */
public enum BrokerBridgeExceptionError implements BaseExceptionError {

    ACCESS_ERROR                (BROKER_ERROR_CODE.code() + "101", "Error accessing broker: {0}"),
    ;

    private String code;
    private String message;

    BrokerBridgeExceptionError(String code, String message) {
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
