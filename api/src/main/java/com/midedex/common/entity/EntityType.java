package com.midedex.common.entity;

/**
 * NGSI-LD entity types, as they appear in ids such as "urn:ngsi-ld:WorkOrder:1a12".
 */
public enum EntityType {
    WORK_ORDER("WorkOrder"),
    ROBOT("Robot"),
    IDLE_STATION("IdleStation");

    private final String type;

    EntityType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
