/*
 * Lists robot errors as code and message pairs. Several messages are MessageFormat patterns whose
 * numbered placeholders the robot exceptions fill, either with MessageFormat.format or through
 * message().
 */
package com.midedex.latte.service.error;

import com.midedex.latte.base.error.BaseExceptionError;

public enum RobotExceptionError implements BaseExceptionError {

    CREATE_ROBOT                (ROBOT_ERROR_CODE.code() + "101", "Error creating robot in broker"),
    NONE_AVAILABLE              (ROBOT_ERROR_CODE.code() + "102", "None robot available to execute order"),
    /**
     * Placeholder {0} is the status and {1} the robot, so callers must pass the status before the
     * id: status BUSY and robot r1 give "Invalid status BUSY of robot r1".
     */
    INVALID_STATUS              (ROBOT_ERROR_CODE.code() + "103", "Invalid status {0} of robot {1}"),
    UNKNOWN_ACTION              (ROBOT_ERROR_CODE.code() + "104", "Unknown action {0}. It is only supported {1}"),
    INVALID_ACTION              (ROBOT_ERROR_CODE.code() + "105", "Invalid action {0} for current state."),
    NOT_AVAILABLE               (ROBOT_ERROR_CODE.code() + "106", "Robot {0} id not available to execute order"),
    DUPLICATED_STATUS           (ROBOT_ERROR_CODE.code() + "107", "Duplicated status {0} of robot {1}"),
    /**
     * The four placeholders run in the order from, to, robot, order. A caller that swaps arguments
     * gets a misleading message, not an error.
     */
    INVALID_STATUS_TRANSACTION  (ROBOT_ERROR_CODE.code() + "108", "Invalid status transaction from {0} to {1} of robot {2} in order {3}"),
    ;

    private String code;
    private String message;

    RobotExceptionError(String code, String message) {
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
