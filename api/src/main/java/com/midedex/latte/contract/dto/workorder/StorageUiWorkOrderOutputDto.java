/*
 * Describes the work order the storage UI shows and where it stands: status tells which case
 * applies and the other fields describe that order and its robot.
 */
package com.midedex.latte.contract.dto.workorder;

import com.midedex.latte.contract.dto.base.BaseOutputDto;

/**
 * The storage UI's current order. With no order only status (NONEXISTENT) is set.
 */
public class StorageUiWorkOrderOutputDto extends BaseOutputDto {

    /**
     * NEXT is an order still scheduled, CURRENT one already running.
     */
    public enum WorkOrderState {
        /**
         * Declaration order is also ordinal order: NONEXISTENT is 0, NEXT 1, CURRENT 2; Jackson
         * writes the names, so renaming a constant changes the JSON.
         */
        NONEXISTENT, NEXT, CURRENT
    }

    private WorkOrderState status;

    private String id;

    private String erpId;

    /**
     * A plain string, so the date arrives in whatever format it was set in.
     */
    private String date;

    private StorageUiWorkOrderRobotOutputDto robot;

    public WorkOrderState getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getErpId() {
        return erpId;
    }

    public String getDate() {
        return date;
    }

    public StorageUiWorkOrderRobotOutputDto getRobot() {
        return robot;
    }

    public void setStatus(final WorkOrderState status) {
        this.status = status;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setErpId(final String erpId) {
        this.erpId = erpId;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setRobot(final StorageUiWorkOrderRobotOutputDto robot) {
        this.robot = robot;
    }
}
