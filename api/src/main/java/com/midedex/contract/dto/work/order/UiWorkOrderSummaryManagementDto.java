package com.midedex.contract.dto.work.order;

/**
 * The storage UI's work order view.
 */
public class UiWorkOrderSummaryManagementDto extends BaseUiWorkOrderSummaryManagementDto {

    /**
     * Status summary shown by the UIs; sorting by status follows this declaration order.
     */
    public enum WorkOrderStatusSummary {
        SCHEDULED, COMPLETED, CANCELED, PAUSED, RUNNING
    }
}
