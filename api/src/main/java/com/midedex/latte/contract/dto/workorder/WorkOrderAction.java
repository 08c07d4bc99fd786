/*
 * Lists work order commands and maps between each constant and its lowercase text form.
 */
package com.midedex.latte.contract.dto.workorder;

public enum WorkOrderAction {
    ABORT, RESUME, CANCEL, PAUSE, READY;

    public String getAction() {
        return name().toLowerCase();
    }

    /**
     * Matching ignores case, so "Pause" gives PAUSE, while null or unknown text gives null.
     */
    public static WorkOrderAction getWorkOrderAction(String action) {
        if (action == null) {
            return null;
        }

        for (WorkOrderAction workOrderAction : WorkOrderAction.values()) {
            if (workOrderAction.getAction().equalsIgnoreCase(action)) {
                return workOrderAction;
            }
        }

        return null;
    }
}
