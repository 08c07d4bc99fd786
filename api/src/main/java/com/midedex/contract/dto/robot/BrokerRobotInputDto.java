/*
 * Carries the robot attributes the service writes to the broker. Jackson serializes only the
 * fields that are set, so one class serves both a full creation and a single-attribute update. All
 * values are plain text or boxed types, so enum constants must be turned into text before they are
 * set.
 */
package com.midedex.contract.dto.robot;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Body of a robot create or update. Null fields are left out of the JSON, so an update changes
 * only what is set; an empty string is still written and clears the attribute.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrokerRobotInputDto {

    private String name;

    private String macAddress;

    /**
     * Written as given; nothing here checks it against RobotStatus or its allowed transitions.
     */
    private String status;

    /**
     * Boxed so that unset stays null and is left out, while false is still written.
     */
    private Boolean available;

    private String action;

    /**
     * A context id; by MessageContextType its text starts with a type code and "-".
     */
    private String contextId;

    private String destination;

    private String pendingDestination;

    private String workOrderId;

    /**
     * A null list is left out, but an empty list is written as [] because NON_NULL drops only
     * nulls.
     */
    private List<String> payload;

    private String connectivity;

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getAction() {
        return action;
    }

    public String getContextId() {
        return contextId;
    }

    public String getDestination() {
        return destination;
    }

    public String getPendingDestination() {
        return pendingDestination;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public List<String> getPayload() {
        return payload;
    }

    public String getConnectivity() {
        return connectivity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setPendingDestination(String pendingDestination) {
        this.pendingDestination = pendingDestination;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setPayload(List<String> payload) {
        this.payload = payload;
    }

    public void setConnectivity(String connectivity) {
        this.connectivity = connectivity;
    }
}
