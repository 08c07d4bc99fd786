/*
 * Names a robot's work order for the storage UI by its id and erpId; fields left null are omitted.
 */
package com.midedex.latte.contract.dto.robot;

import com.midedex.latte.contract.dto.base.BaseOutputDto;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class StorageUiRobotWorkOrderOutputDto extends BaseOutputDto {

    private String id;
    private String erpId;

    public String getId() {
        return id;
    }

    public String getErpId() {
        return erpId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setErpId(final String erpId) {
        this.erpId = erpId;
    }
}
