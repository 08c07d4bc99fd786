/*
 * Jackson binds a robot position notification here. Both coordinates are boxed Doubles, so a value
 * missing from the JSON stays null rather than 0.0 and needs a check before use.
 */
package com.midedex.contract.dto.robot.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A robot position change.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RobotNotificationLocationDto {

    private Double longitude;

    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
