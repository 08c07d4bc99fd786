package com.midedex.contract.dto.robot.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A robot heartbeat; value is its date, "yyyy-MM-dd'T'HH:mm:ss.SSS".
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotNotificationHeartbeatDto {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
