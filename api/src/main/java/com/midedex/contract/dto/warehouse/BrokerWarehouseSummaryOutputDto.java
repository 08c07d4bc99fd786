/*
 * Carries a warehouse summary for output, adding an ERP identifier wrapped as a typed attribute
 * and a list of material strings to the fields inherited from the base summary.
 */
package com.midedex.contract.dto.warehouse;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.base.BaseOrionSummaryOutputDto;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * An unset erpId or materials is left out of the serialized JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrokerWarehouseSummaryOutputDto extends BaseOrionSummaryOutputDto {

    @NotBlank
    private BaseOrionAttributeOutputDto<String> erpId;

    @NotBlank
    private List<String> materials;

    public BaseOrionAttributeOutputDto<String> getErpId() {
        return this.erpId;
    }

    public List<String> getMaterials() {
        return this.materials;
    }

    public void setErpId(BaseOrionAttributeOutputDto<String> erpId) {
        this.erpId = erpId;
    }

    public void setMaterials(List<String> materials) {
        this.materials = materials;
    }
}
