package com.midedex.latte.base.error;

/**
 * Error code groups. The group entries are prefixes that the *ExceptionError enums complete with
 * a three-digit suffix; UNKNOWN and VALIDATION are whole codes.
 */
public enum ErrorCode {

    UNKNOWN                     ("UNK000"),
    VALIDATION                  ("VAL000"),
    ACCOUNT_ERROR_CODE          ("ACC"),
    ROBOT_ERROR_CODE            ("ROB"),
    WORK_ORDER_ERROR_CODE       ("WOR"),
    SETTINGS_ERROR_CODE         ("SET"),
    SCHEDULER_ERROR_CODE        ("SCH"),
    STATION_ERROR_CODE          ("STA"),
    BROKER_ERROR_CODE           ("BRK"),
    ;

    private final String code;

    ErrorCode(final String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
