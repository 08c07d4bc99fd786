/*
 * Carries a robot summary for output: identity, type, name, version, availability, battery,
 * position (coordinates plus angle), current action, current work order, status and connectivity.
 * The validation annotations only take effect when something runs a validator on the object; the
 * plain setters accept any value, including null. Connectivity starts as OFFLINE and stays so
 * until set, whereas all other fields start null.
 */
package com.midedex.latte.contract.dto.robot;

import com.midedex.common.robot.enums.RobotConnectivity;
import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * NON_NULL here takes precedence over the parent's NON_EMPTY, so an empty coordinates array or
 * empty string is still written, while null fields are dropped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LatteRobotSummaryOutputDto extends BaseSummaryOutputDto {

    @NotBlank
    private String id;

    @NotBlank
    private String type;

    @NotNull
    private Boolean available;

    @NotNull
    private Integer battery;

    /**
     * No length is enforced on the array. The getter and setter hand over the same array
     * reference, so changes made through either side show up in this object.
     */
    @NotNull
    private Double[] coordinates;

    @NotNull
    private Double angle;

    @NotBlank
    private String name;

    @NotBlank
    private String version;

    /**
     * Both action and workOrder lack constraints, so a robot with no current action or work order
     * simply omits these keys from the JSON.
     */
    private String action;

    private LatteRobotWorkOrderOutputDto workOrder;

    @NotNull
    private RobotOutputStatus status;

    @NotNull
    private RobotConnectivity connectivity = RobotConnectivity.OFFLINE;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Integer getBattery() {
        return battery;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }

    public Double getAngle() {
        return angle;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAction() {
        return action;
    }

    public LatteRobotWorkOrderOutputDto getWorkOrder() {
        return workOrder;
    }

    public RobotOutputStatus getStatus() {
        return status;
    }

    public RobotConnectivity getConnectivity() {
        return connectivity;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setAvailable(final Boolean available) {
        this.available = available;
    }

    public void setBattery(final Integer battery) {
        this.battery = battery;
    }

    public void setCoordinates(final Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public void setAngle(final Double angle) {
        this.angle = angle;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setWorkOrder(final LatteRobotWorkOrderOutputDto workOrder) {
        this.workOrder = workOrder;
    }

    public void setStatus(final RobotOutputStatus status) {
        this.status = status;
    }

    public void setConnectivity(final RobotConnectivity connectivity) {
        this.connectivity = connectivity;
    }
}
