/*
 * Describes a robot's work order for a UI: a status with an optional sub-status, a destination
 * (its kind and name), the actions offered, an hour string and an erpId. The nested enums and the
 * destination class are defined here so the output has no outside type dependencies. Jackson
 * writes the enum values by constant name, e.g. WORK_STATION, and drops null fields.
 */
package com.midedex.latte.contract.dto.robot;

import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RobotUiWorkOrderOutputDto extends BaseSummaryOutputDto {

    private RobotUiOutputStatus status;

    /**
     * This is an optional refinement of status limited to loading or unloading material; when null
     * it is omitted from the JSON.
     */
    private RobotUiOutputSubStatus subStatus;

    private RobotUiOutputDestination destination;

    /**
     * The list is stored by reference as passed in. A null list is dropped from the JSON, while an
     * empty one is still written.
     */
    private List<RobotUiOutputAction> actions;

    /**
     * The hour is kept as a free-form String, so its format is decided entirely by whatever sets
     * it.
     */
    private String hour;

    private String erpId;

    /**
     * Static, so it can be built without an enclosing RobotUiWorkOrderOutputDto instance.
     */
    public static class RobotUiOutputDestination {

        private RobotUiOutputDestinationType type;

        private String name;

        public RobotUiOutputDestinationType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setType(final RobotUiOutputDestinationType type) {
            this.type = type;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public enum RobotUiOutputDestinationType {
            WAREHOUSE, WORK_STATION, IDLE_STATION
        }
    }

    public enum RobotUiOutputStatus {
        IDLE, ASSIGNED, WORKING, CHARGING, PAUSED, WAITING
    }

    public enum RobotUiOutputSubStatus {
        LOADING_MATERIAL, UNLOADING_MATERIAL
    }

    /**
     * This set is separate from WorkOrderAction and has no ABORT, so a mapping between the two
     * cannot carry ABORT over.
     */
    public enum RobotUiOutputAction {
        PAUSE, READY, CANCEL, RESUME
    }

    public RobotUiOutputStatus getStatus() {
        return status;
    }

    public RobotUiOutputSubStatus getSubStatus() {
        return subStatus;
    }

    public RobotUiOutputDestination getDestination() {
        return destination;
    }

    public List<RobotUiOutputAction> getActions() {
        return actions;
    }

    public String getHour() {
        return hour;
    }

    public String getErpId() {
        return erpId;
    }

    public void setStatus(final RobotUiOutputStatus status) {
        this.status = status;
    }

    public void setSubStatus(final RobotUiOutputSubStatus subStatus) {
        this.subStatus = subStatus;
    }

    public void setDestination(final RobotUiOutputDestination destination) {
        this.destination = destination;
    }

    public void setActions(final List<RobotUiOutputAction> actions) {
        this.actions = actions;
    }

    public void setHour(final String hour) {
        this.hour = hour;
    }

    public void setErpId(final String erpId) {
        this.erpId = erpId;
    }
}
