/*
 * Broker REST paths used to build request URLs. Entries starting with "/api/broker" are full base
 * paths. CONDITION, FILTER and MATERIAL are suffixes that callers append to another path.
 */
package com.midedex.latte.service.enums;

public enum BrokerApiPath {
    ROBOT("/api/broker/robot"),
    SUBSCRIPTION("/api/broker/subscription"),
    CONDITION("/condition"),
    ROBOT_NOTIFICATION_STATUS("/api/broker/robot/notification/status"),
    WORK_ORDER("/api/broker/workorder"),
    WORK_ORDER_FILTER("/api/broker/workorder/filter"),
    WORK_ORDER_NOTIFICATION_INTEGRATE_LATTE("/api/broker/workorder/notification/integrate/latte"),
    WORK_STATION("/api/broker/station/work"),
    IDLE_STATION("/api/broker/station/idle"),
    FILTER("/filter"),
    MATERIAL("/material"),
    WAREHOUSE("/api/broker/warehouse");

    private String path;

    BrokerApiPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
