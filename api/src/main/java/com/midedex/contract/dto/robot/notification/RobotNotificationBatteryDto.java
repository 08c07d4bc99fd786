package com.midedex.contract.dto.robot.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A robot battery change, in percent.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotNotificationBatteryDto {

    private Integer battery;

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }
}
