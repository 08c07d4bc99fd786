/*
 * Carries the robot id produced by a cancel; it extends no base type.
 */
package com.midedex.latte.contract.dto.workorder;

public class WorkOrderCancelOutputDto {

    private String robotId;

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(final String robotId) {
        this.robotId = robotId;
    }
}
