package com.midedex.common.robot.enums;

import com.midedex.common.workorder.enums.WorkOrderStatus;

/**
 * Robot status as the UIs show it.
 */
public enum RobotOutputStatus {
    IDLE,
    ASSIGNED,
    WORKING,
    PAUSED,
    UPDATING,
    CHARGING;

    /**
     * MOVING, STOPPED and READY show as WORKING. Null or unknown input returns null.
     */
    public static RobotOutputStatus getRobotOutputStatusByStatus(final String status) {
        final RobotStatus robotStatus = RobotStatus.getRobotStatus(status);
        if (robotStatus == null) {
            return null;
        }
        return switch (robotStatus) {
            case IDLE -> IDLE;
            case MOVING, STOPPED, READY -> WORKING;
            case PAUSED -> PAUSED;
            case UPDATE -> UPDATING;
            case CHARGING -> CHARGING;
        };
    }

    /**
     * ASSIGNED shows as ASSIGNED, the running states as WORKING. SCHEDULED, final or unknown
     * statuses return null.
     */
    public static RobotOutputStatus getRobotWorkOrderRelatedStatus(final String status) {
        final WorkOrderStatus workOrderStatus = WorkOrderStatus.getWorkOrderStatus(status);
        if (workOrderStatus == null) {
            return null;
        }
        return switch (workOrderStatus) {
            case ASSIGNED -> ASSIGNED;
            case STARTED, LOADING_MATERIAL, TRANSPORTING_MATERIAL, UNLOADING_MATERIAL -> WORKING;
            default -> null;
        };
    }
}
