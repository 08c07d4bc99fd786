/*
 * Gives a robot view for a storage UI work order: id, battery and status. Unlike
 * StorageUiRobotOutputDto, it has no work order field and no validation annotations, and it relies
 * on the parent's NON_EMPTY rule to drop null values.
 */
package com.midedex.latte.contract.dto.workorder;

import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;

public class StorageUiWorkOrderRobotOutputDto extends BaseSummaryOutputDto {

    private String id;
    private Integer battery;
    private RobotOutputStatus status;

    public String getId() {
        return id;
    }

    public Integer getBattery() {
        return battery;
    }

    public RobotOutputStatus getStatus() {
        return status;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setBattery(final Integer battery) {
        this.battery = battery;
    }

    public void setStatus(final RobotOutputStatus status) {
        this.status = status;
    }
}
