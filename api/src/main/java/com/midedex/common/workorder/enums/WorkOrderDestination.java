package com.midedex.common.workorder.enums;

/**
 * Where a work order sends its robot. POSITION_ZERO is the robot's rest position (an idle
 * station); its name, sent as the robot's work order id, detaches the order.
 */
public enum WorkOrderDestination {
    WAREHOUSE,
    WORK_STATION,
    POSITION_ZERO
}
