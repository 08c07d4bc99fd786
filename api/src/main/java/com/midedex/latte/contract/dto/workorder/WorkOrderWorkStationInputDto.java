package com.midedex.latte.contract.dto.workorder;

import com.midedex.latte.contract.dto.base.BaseInputDto;

/**
 * The broker id of the work station that should receive the order.
 */
public class WorkOrderWorkStationInputDto extends BaseInputDto {

    private String workStation;

    public String getWorkStation() {
        return workStation;
    }

    public void setWorkStation(final String workStation) {
        this.workStation = workStation;
    }
}
