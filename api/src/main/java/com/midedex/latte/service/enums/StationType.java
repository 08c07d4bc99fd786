/*
 * Station kinds. StationBridge maps only WORK_STATION and IDLE_STATION to broker paths.
 */
package com.midedex.latte.service.enums;

public enum StationType {
    WORK_STATION,
    IDLE_STATION,
    CHARGE_STATION;
}
