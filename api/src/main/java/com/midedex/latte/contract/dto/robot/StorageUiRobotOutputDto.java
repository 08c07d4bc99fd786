/*
 * Gives a storage UI a compact robot view: id, battery, status and the optional work order the
 * robot holds. Null fields are left out of the JSON.
 */
package com.midedex.latte.contract.dto.robot;

import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class StorageUiRobotOutputDto extends BaseSummaryOutputDto {

    @NotBlank
    private String id;

    @NotNull
    private Integer battery;

    /**
     * The work order is optional and unvalidated; when it is null the key is absent from the
     * output.
     */
    private StorageUiRobotWorkOrderOutputDto workOrder;

    @NotNull
    private RobotOutputStatus status;

    public String getId() {
        return id;
    }

    public Integer getBattery() {
        return battery;
    }

    public StorageUiRobotWorkOrderOutputDto getWorkOrder() {
        return workOrder;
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

    public void setWorkOrder(final StorageUiRobotWorkOrderOutputDto workOrder) {
        this.workOrder = workOrder;
    }

    public void setStatus(final RobotOutputStatus status) {
        this.status = status;
    }
}
