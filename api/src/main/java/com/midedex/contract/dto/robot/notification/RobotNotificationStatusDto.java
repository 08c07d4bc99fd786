package com.midedex.contract.dto.robot.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A robot status change: the new status and the context id the robot reported with it.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotNotificationStatusDto {

    private String value;

    private String contextId;

    public String getValue() {
        return value;
    }

    public String getContextId() {
        return contextId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }
}
