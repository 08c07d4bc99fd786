package com.midedex.common.workorder.enums;

/**
 * Sortable work order columns, by the property name of the UI's work order DTO.
 */
public enum WorkOrderSortField {
    SCHEDULE("scheduleAt"),
    STATUS("status"),
    START("startedAt"),
    END("endedAt"),
    ID("erpId"),
    WAREHOUSE("warehouse"),
    WORKSTATION("workstation");

    private final String property;

    WorkOrderSortField(final String property) {
        this.property = property;
    }

    /**
     * Returns null for a null or unknown property.
     */
    public static WorkOrderSortField getWorkOrderSortField(final String property) {
        for (WorkOrderSortField field : values()) {
            if (field.property.equals(property)) {
                return field;
            }
        }
        return null;
    }
}
