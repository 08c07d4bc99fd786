/*
 * Holds a work order's status and its context identifier as two mutable strings, both null until
 * their setters are called.
 */
package com.midedex.latte.service.api.internal;

public class WorkOrderExecuteData {

    private String workOrderStatus;
    private String contextId;

    /**
     * Work order status
     */
    public String getWorkOrderStatus() {
        return workOrderStatus;
    }

    /**
     * Context identifier
     */
    public String getContextId() {
        return contextId;
    }

    public void setWorkOrderStatus(final String workOrderStatus) {
        this.workOrderStatus = workOrderStatus;
    }

    public void setContextId(final String contextId) {
        this.contextId = contextId;
    }
}
