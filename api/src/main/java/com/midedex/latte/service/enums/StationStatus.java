/*
 * Station states, where getStatus lower-cases the name, so OUT_OF_SERVICE becomes
 * "out_of_service".
 */
package com.midedex.latte.service.enums;

public enum StationStatus {
    IDLE,
    OCCUPIED,
    OUT_OF_SERVICE;

    public String getStatus() {
        return name().toLowerCase();
    }
}
