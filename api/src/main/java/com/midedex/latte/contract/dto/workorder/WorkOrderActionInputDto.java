package com.midedex.latte.contract.dto.workorder;

import com.midedex.latte.contract.dto.base.BaseInputDto;

/**
 * An action on a work order, e.g. "cancel"; matched case-insensitively against WorkOrderAction.
 */
public class WorkOrderActionInputDto extends BaseInputDto {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(final String action) {
        this.action = action;
    }
}
