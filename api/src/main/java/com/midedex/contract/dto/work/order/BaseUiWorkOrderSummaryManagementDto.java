/*
 * Holds the fields of one work order row as the UIs show it. Concrete DTOs extend it, and its
 * status type is nested in UiWorkOrderSummaryManagementDto. Ids and dates are all text, so any
 * formatting is done before a setter is called, and the accessors do no conversion or checks.
 */
package com.midedex.contract.dto.work.order;

import java.util.List;

/**
 * A work order as the UIs list it, filled from the broker's order by the work order mappers.
 * startedAt and endedAt are "N/A" while unset.
 */
public abstract class BaseUiWorkOrderSummaryManagementDto {

    private String id;

    /**
     * WorkOrderSortField.ID sorts by this property, erpId, not by id.
     */
    private String erpId;

    /**
     * WorkOrderSortField.STATUS matches this property name, "status".
     */
    private UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary status;

    /**
     * scheduleAt, startedAt and endedAt are the exact property names that WorkOrderSortField's
     * SCHEDULE, START and END look up, so renaming one makes getWorkOrderSortField return null for
     * it.
     */
    private String scheduleAt;

    private String startedAt;

    private String endedAt;

    /**
     * Of each id and name pair, only the name, "warehouse" or "workstation", is a sort property in
     * WorkOrderSortField.
     */
    private String warehouseId;

    private String warehouse;

    private String workstationId;

    private String workstation;

    /**
     * dtCreated and dtModified have no WorkOrderSortField entry.
     */
    private String dtCreated;

    private String dtModified;

    /**
     * Materials sort apart from the rows, through WorkOrderMaterialsSortField's lowercase names
     * such as "batch".
     */
    private List<UiWorkOrderItemSummaryManagementDto> materials;

    public String getId() {
        return id;
    }

    public String getErpId() {
        return erpId;
    }

    public UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary getStatus() {
        return status;
    }

    public String getScheduleAt() {
        return scheduleAt;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getEndedAt() {
        return endedAt;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getWorkstationId() {
        return workstationId;
    }

    public String getWorkstation() {
        return workstation;
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public String getDtModified() {
        return dtModified;
    }

    public List<UiWorkOrderItemSummaryManagementDto> getMaterials() {
        return materials;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public void setStatus(UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary status) {
        this.status = status;
    }

    public void setScheduleAt(String scheduleAt) {
        this.scheduleAt = scheduleAt;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setWorkstationId(String workstationId) {
        this.workstationId = workstationId;
    }

    public void setWorkstation(String workstation) {
        this.workstation = workstation;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public void setDtModified(String dtModified) {
        this.dtModified = dtModified;
    }

    public void setMaterials(List<UiWorkOrderItemSummaryManagementDto> materials) {
        this.materials = materials;
    }
}
