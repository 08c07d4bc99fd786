package com.midedex.common.workorder.enums;

import java.util.List;

/**
 * Work order life cycle: SCHEDULED, ASSIGNED, STARTED, LOADING_MATERIAL, TRANSPORTING_MATERIAL,
 * UNLOADING_MATERIAL, ENDED. CANCELED can be reached from any non-final state.
 */
public enum WorkOrderStatus {
    SCHEDULED,
    ASSIGNED,
    STARTED,
    LOADING_MATERIAL,
    TRANSPORTING_MATERIAL,
    UNLOADING_MATERIAL,
    ENDED,
    CANCELED;

    public static final WorkOrderStatus INITIAL_STATE = SCHEDULED;

    /**
     * The lowercase constant name, e.g. LOADING_MATERIAL gives "loading_material".
     */
    public String getStatus() {
        return name().toLowerCase();
    }

    /**
     * Case-insensitive lookup; null or unknown input returns null.
     */
    public static WorkOrderStatus getWorkOrderStatus(final String status) {
        for (WorkOrderStatus workOrderStatus : values()) {
            if (workOrderStatus.getStatus().equalsIgnoreCase(status)) {
                return workOrderStatus;
            }
        }
        return null;
    }

    /**
     * The next status in the life cycle; null for the final states.
     */
    public WorkOrderStatus nextState() {
        return switch (this) {
            case SCHEDULED -> ASSIGNED;
            case ASSIGNED -> STARTED;
            case STARTED -> LOADING_MATERIAL;
            case LOADING_MATERIAL -> TRANSPORTING_MATERIAL;
            case TRANSPORTING_MATERIAL -> UNLOADING_MATERIAL;
            case UNLOADING_MATERIAL -> ENDED;
            case ENDED, CANCELED -> null;
        };
    }

    /**
     * Where the robot goes or stays in this status: the warehouse until loaded, the work station
     * until unloaded, else an idle station (POSITION_ZERO).
     */
    public WorkOrderDestination nextDestination() {
        return switch (this) {
            case ASSIGNED, STARTED, LOADING_MATERIAL -> WorkOrderDestination.WAREHOUSE;
            case TRANSPORTING_MATERIAL, UNLOADING_MATERIAL -> WorkOrderDestination.WORK_STATION;
            case SCHEDULED, ENDED, CANCELED -> WorkOrderDestination.POSITION_ZERO;
        };
    }

    public static List<WorkOrderStatus> getFinalStates() {
        return List.of(ENDED, CANCELED);
    }
}
