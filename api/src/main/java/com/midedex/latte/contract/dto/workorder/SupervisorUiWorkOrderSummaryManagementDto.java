/*
 * Extends the shared work order summary with a list of WorkOrderAction values for a supervisor UI.
 */
package com.midedex.latte.contract.dto.workorder;

import com.midedex.contract.dto.work.order.UiWorkOrderSummaryManagementDto;

import java.util.List;

public class SupervisorUiWorkOrderSummaryManagementDto extends UiWorkOrderSummaryManagementDto {

    /**
     * The list reference is stored exactly as given, with no copy made.
     */
    private List<WorkOrderAction> actions;

    public List<WorkOrderAction> getActions() {
        return actions;
    }

    public void setActions(final List<WorkOrderAction> actions) {
        this.actions = actions;
    }
}
