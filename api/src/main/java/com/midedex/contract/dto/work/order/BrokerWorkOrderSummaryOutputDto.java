/*
 * Maps a whole work order read from the broker, on top of the fields of BaseOrionSummaryOutputDto.
 * Every scalar field is an attribute object with a String value, including the three times, and
 * the order's material lines are a nested list of BrokerWorkOrderMaterialsSummaryOutputDto.
 * Updates go the other way through BrokerWorkOrderInputDto, which sends status, times and the
 * working station as bare values.
 */
package com.midedex.contract.dto.work.order;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.base.BaseOrionSummaryOutputDto;

import java.util.List;

/**
 * A work order as the broker stores it. warehouse and workstation hold names, the *Id attributes
 * entity ids.
 */
public class BrokerWorkOrderSummaryOutputDto extends BaseOrionSummaryOutputDto {

    /**
     * The status as the broker stores it, a raw string, not one of the WorkOrderStatusSummary
     * constants the UIs sort by.
     */
    private BaseOrionAttributeOutputDto<String> status;

    /**
     * Also a raw string; BrokerWorkOrderInputDto can write an empty action to clear it.
     */
    private BaseOrionAttributeOutputDto<String> action;

    private BaseOrionAttributeOutputDto<String> erpId;

    /**
     * The times are kept as strings with no parsing here, so any format check or comparison has to
     * happen where they are read.
     */
    private BaseOrionAttributeOutputDto<String> scheduledAt;

    private BaseOrionAttributeOutputDto<String> startedAt;

    /**
     * The update body writes this time under the name endAt.
     */
    private BaseOrionAttributeOutputDto<String> endedAt;

    private BaseOrionAttributeOutputDto<String> warehouseId;

    /**
     * Set independently of warehouseId; nothing in this class keeps a name and its id in step.
     */
    private BaseOrionAttributeOutputDto<String> warehouse;

    private BaseOrionAttributeOutputDto<String> workstationId;

    private BaseOrionAttributeOutputDto<String> workstation;

    /**
     * Only the robot's id is held; unlike warehouse and workstation there is no name attribute
     * beside it.
     */
    private BaseOrionAttributeOutputDto<String> robotId;

    /**
     * Stays null when the broker sends no materials property, since the field has no initial
     * value.
     */
    private List<BrokerWorkOrderMaterialsSummaryOutputDto> materials;

    public BaseOrionAttributeOutputDto<String> getStatus() {
        return status;
    }

    public BaseOrionAttributeOutputDto<String> getAction() {
        return action;
    }

    public BaseOrionAttributeOutputDto<String> getErpId() {
        return erpId;
    }

    public BaseOrionAttributeOutputDto<String> getScheduledAt() {
        return scheduledAt;
    }

    public BaseOrionAttributeOutputDto<String> getStartedAt() {
        return startedAt;
    }

    public BaseOrionAttributeOutputDto<String> getEndedAt() {
        return endedAt;
    }

    public BaseOrionAttributeOutputDto<String> getWarehouseId() {
        return warehouseId;
    }

    public BaseOrionAttributeOutputDto<String> getWarehouse() {
        return warehouse;
    }

    public BaseOrionAttributeOutputDto<String> getWorkstationId() {
        return workstationId;
    }

    public BaseOrionAttributeOutputDto<String> getWorkstation() {
        return workstation;
    }

    public BaseOrionAttributeOutputDto<String> getRobotId() {
        return robotId;
    }

    public List<BrokerWorkOrderMaterialsSummaryOutputDto> getMaterials() {
        return materials;
    }

    public void setStatus(BaseOrionAttributeOutputDto<String> status) {
        this.status = status;
    }

    public void setAction(BaseOrionAttributeOutputDto<String> action) {
        this.action = action;
    }

    public void setErpId(BaseOrionAttributeOutputDto<String> erpId) {
        this.erpId = erpId;
    }

    public void setScheduledAt(BaseOrionAttributeOutputDto<String> scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public void setStartedAt(BaseOrionAttributeOutputDto<String> startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(BaseOrionAttributeOutputDto<String> endedAt) {
        this.endedAt = endedAt;
    }

    public void setWarehouseId(BaseOrionAttributeOutputDto<String> warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setWarehouse(BaseOrionAttributeOutputDto<String> warehouse) {
        this.warehouse = warehouse;
    }

    public void setWorkstationId(BaseOrionAttributeOutputDto<String> workstationId) {
        this.workstationId = workstationId;
    }

    public void setWorkstation(BaseOrionAttributeOutputDto<String> workstation) {
        this.workstation = workstation;
    }

    public void setRobotId(BaseOrionAttributeOutputDto<String> robotId) {
        this.robotId = robotId;
    }

    public void setMaterials(List<BrokerWorkOrderMaterialsSummaryOutputDto> materials) {
        this.materials = materials;
    }
}
