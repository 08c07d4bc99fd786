/*
 * Holds a material line flattened for the UIs: the same five pieces as
 * BrokerWorkOrderMaterialsSummaryOutputDto, but as bare values instead of attribute objects.
 */
package com.midedex.contract.dto.work.order;

/**
 * One material line of a work order as the UIs list it; id is the material id.
 */
public class UiWorkOrderItemSummaryManagementDto {

    private String id;

    private String batch;

    private String type;

    private String unit;

    /**
     * A boxed Double, so a line without a quantity stays null rather than reading as 0.
     */
    private Double quantity;

    public String getId() {
        return id;
    }

    public String getBatch() {
        return batch;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
