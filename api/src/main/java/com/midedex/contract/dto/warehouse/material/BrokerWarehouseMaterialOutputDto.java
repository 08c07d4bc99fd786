/*
 * Holds one warehouse material's identifier for output.
 */
package com.midedex.contract.dto.warehouse.material;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.constraints.NotBlank;

/**
 * NON_EMPTY drops an empty-string orionId from the JSON, not only a null one.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class BrokerWarehouseMaterialOutputDto {

    @NotBlank
    private String orionId;

    public String getOrionId() {
        return orionId;
    }

    public void setOrionId(String orionId) {
        this.orionId = orionId;
    }

    public BrokerWarehouseMaterialOutputDto(String orionId) {
        this.orionId = orionId;
    }

    /**
     * Leaves orionId null until the setter runs.
     */
    public BrokerWarehouseMaterialOutputDto() {
    }
}
