/*
 * Maps one entry of a work order's materials list as read from the broker: the material id arrives
 * as a plain string, while batch, type, unit and quantity each arrive as an attribute object whose
 * value type is the generic parameter.
 */
package com.midedex.contract.dto.work.order;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One material line of a work order. materialId is a plain id, the rest are attributes. Unknown
 * JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrokerWorkOrderMaterialsSummaryOutputDto {

    /**
     * Corresponds to id in UiWorkOrderItemSummaryManagementDto, the flat view of the same line.
     */
    private String materialId;

    private BaseOrionAttributeOutputDto<String> batch;

    private BaseOrionAttributeOutputDto<String> type;

    private BaseOrionAttributeOutputDto<String> unit;

    /**
     * The only numeric attribute of the line; its value is read as a Double, so a whole number
     * such as 5 becomes 5.0.
     */
    private BaseOrionAttributeOutputDto<Double> quantity;

    public String getMaterialId() {
        return materialId;
    }

    public BaseOrionAttributeOutputDto<String> getBatch() {
        return batch;
    }

    public BaseOrionAttributeOutputDto<String> getType() {
        return type;
    }

    public BaseOrionAttributeOutputDto<String> getUnit() {
        return unit;
    }

    public BaseOrionAttributeOutputDto<Double> getQuantity() {
        return quantity;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setBatch(BaseOrionAttributeOutputDto<String> batch) {
        this.batch = batch;
    }

    public void setType(BaseOrionAttributeOutputDto<String> type) {
        this.type = type;
    }

    public void setUnit(BaseOrionAttributeOutputDto<String> unit) {
        this.unit = unit;
    }

    public void setQuantity(BaseOrionAttributeOutputDto<Double> quantity) {
        this.quantity = quantity;
    }
}
