/*
 * Jackson target for a full robot entity read from the broker, adding robot attributes to the
 * common fields of BaseOrionSummaryOutputDto. Every attribute except materials arrives wrapped
 * with its value and its own modification date, so readers go through getX().getValue() and must
 * expect a null wrapper when the broker leaves an attribute out. The class only holds data;
 * turning text into enums is left to the enum lookups.
 */
package com.midedex.contract.dto.robot;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.base.BaseOrionSummaryOutputDto;

import java.util.List;

/**
 * A robot as the broker stores it. The context ids are those of the last action, destination and
 * status sent; materials is the payload of the last destination.
 */
public class BrokerRobotSummaryOutputDto extends BaseOrionSummaryOutputDto {

    /**
     * Text in RobotStatus's lowercase form. RobotStatus.getRobotStatus gives the constant, or null
     * if it is unknown, and RobotOutputStatus.getRobotOutputStatusByStatus maps it for the UIs,
     * e.g. "stopped" to WORKING.
     */
    private BaseOrionAttributeOutputDto<String> status;

    /**
     * Integer, as in RobotNotificationBatteryDto; a missing reading stays null inside the wrapper.
     */
    private BaseOrionAttributeOutputDto<Integer> battery;

    /**
     * Boxed so that an absent value is null rather than false.
     */
    private BaseOrionAttributeOutputDto<Boolean> available;

    /**
     * Text such as "online" or "offline"; RobotConnectivity.getRobotConnectivity matches it
     * ignoring case and gives null for anything else.
     */
    private BaseOrionAttributeOutputDto<String> connectivity;

    /**
     * Text in RobotAction's lowercase form, e.g. "pause"; RobotAction.getRobotAction gives null
     * for anything else.
     */
    private BaseOrionAttributeOutputDto<String> action;

    private BaseOrionAttributeOutputDto<Double> angle;

    /**
     * Bound from a JSON array into Double[]; the wrapper's dateModified tells when the position
     * last changed.
     */
    private BaseOrionAttributeOutputDto<Double[]> coordinates;

    private BaseOrionAttributeOutputDto<String> version;

    /**
     * Heartbeat date as text, in the same form RobotNotificationHeartbeatDto carries.
     */
    private BaseOrionAttributeOutputDto<String> heartbeat;

    private BaseOrionAttributeOutputDto<String> workOrder;

    /**
     * destination and pendingDestination are separate attributes, each with its own dateModified,
     * so one can change while the other stays.
     */
    private BaseOrionAttributeOutputDto<String> destination;

    private BaseOrionAttributeOutputDto<String> pendingDestination;

    private BaseOrionAttributeOutputDto<String> idleStation;

    /**
     * Each context id starts with a MessageContextType code and "-", so getMessageContextType on
     * the text before the first "-" tells its kind, or gives null if no code matches.
     */
    private BaseOrionAttributeOutputDto<String> actionContextId;

    private BaseOrionAttributeOutputDto<String> destinationContextId;

    private BaseOrionAttributeOutputDto<String> statusContextId;

    /**
     * A plain list, not a wrapper, so it has no dateModified and is null when absent.
     */
    private List<String> materials;

    public BaseOrionAttributeOutputDto<String> getStatus() {
        return status;
    }

    public BaseOrionAttributeOutputDto<Integer> getBattery() {
        return battery;
    }

    public BaseOrionAttributeOutputDto<Boolean> getAvailable() {
        return available;
    }

    public BaseOrionAttributeOutputDto<String> getConnectivity() {
        return connectivity;
    }

    public BaseOrionAttributeOutputDto<String> getAction() {
        return action;
    }

    public BaseOrionAttributeOutputDto<Double> getAngle() {
        return angle;
    }

    public BaseOrionAttributeOutputDto<Double[]> getCoordinates() {
        return coordinates;
    }

    public BaseOrionAttributeOutputDto<String> getVersion() {
        return version;
    }

    public BaseOrionAttributeOutputDto<String> getHeartbeat() {
        return heartbeat;
    }

    public BaseOrionAttributeOutputDto<String> getWorkOrder() {
        return workOrder;
    }

    public BaseOrionAttributeOutputDto<String> getDestination() {
        return destination;
    }

    public BaseOrionAttributeOutputDto<String> getPendingDestination() {
        return pendingDestination;
    }

    public BaseOrionAttributeOutputDto<String> getIdleStation() {
        return idleStation;
    }

    public BaseOrionAttributeOutputDto<String> getActionContextId() {
        return actionContextId;
    }

    public BaseOrionAttributeOutputDto<String> getDestinationContextId() {
        return destinationContextId;
    }

    public BaseOrionAttributeOutputDto<String> getStatusContextId() {
        return statusContextId;
    }

    public List<String> getMaterials() {
        return materials;
    }

    public void setStatus(BaseOrionAttributeOutputDto<String> status) {
        this.status = status;
    }

    public void setBattery(BaseOrionAttributeOutputDto<Integer> battery) {
        this.battery = battery;
    }

    public void setAvailable(BaseOrionAttributeOutputDto<Boolean> available) {
        this.available = available;
    }

    public void setConnectivity(BaseOrionAttributeOutputDto<String> connectivity) {
        this.connectivity = connectivity;
    }

    public void setAction(BaseOrionAttributeOutputDto<String> action) {
        this.action = action;
    }

    public void setAngle(BaseOrionAttributeOutputDto<Double> angle) {
        this.angle = angle;
    }

    public void setCoordinates(BaseOrionAttributeOutputDto<Double[]> coordinates) {
        this.coordinates = coordinates;
    }

    public void setVersion(BaseOrionAttributeOutputDto<String> version) {
        this.version = version;
    }

    public void setHeartbeat(BaseOrionAttributeOutputDto<String> heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setWorkOrder(BaseOrionAttributeOutputDto<String> workOrder) {
        this.workOrder = workOrder;
    }

    public void setDestination(BaseOrionAttributeOutputDto<String> destination) {
        this.destination = destination;
    }

    public void setPendingDestination(BaseOrionAttributeOutputDto<String> pendingDestination) {
        this.pendingDestination = pendingDestination;
    }

    public void setIdleStation(BaseOrionAttributeOutputDto<String> idleStation) {
        this.idleStation = idleStation;
    }

    public void setActionContextId(BaseOrionAttributeOutputDto<String> actionContextId) {
        this.actionContextId = actionContextId;
    }

    public void setDestinationContextId(BaseOrionAttributeOutputDto<String> destinationContextId) {
        this.destinationContextId = destinationContextId;
    }

    public void setStatusContextId(BaseOrionAttributeOutputDto<String> statusContextId) {
        this.statusContextId = statusContextId;
    }

    public void setMaterials(List<String> materials) {
        this.materials = materials;
    }
}
