package com.midedex.common.workorder.enums;

/**
 * Sortable material columns; the property name is the lowercase constant name, e.g. "batch".
 */
public enum WorkOrderMaterialsSortField {
    BATCH,
    ID,
    QUANTITY,
    TYPE,
    UNIT;

    /**
     * Returns null for a null or unknown property.
     */
    public static WorkOrderMaterialsSortField getWorkOrderMaterialSortField(final String property) {
        for (WorkOrderMaterialsSortField field : values()) {
            if (field.name().toLowerCase().equals(property)) {
                return field;
            }
        }
        return null;
    }
}
