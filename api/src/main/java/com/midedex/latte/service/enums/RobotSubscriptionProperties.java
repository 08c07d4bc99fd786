/*
 * Robot property names used as subscription keys, each exposed in lower case by getProp.
 */
package com.midedex.latte.service.enums;

public enum RobotSubscriptionProperties {
    BATTERY("battery"),
    STATUS("status"),
    LOCATION("location"),
    HEARTBEAT("heartbeat");

    private String prop;

    RobotSubscriptionProperties(String prop) {
        this.prop = prop;
    }

    public String getProp() {
        return prop;
    }
}
