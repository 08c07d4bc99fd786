/*
 * Carries the fields of a work order update to the broker; Jackson writes only the fields that
 * were set, so one instance can change a single attribute and leave the rest as they are.
 */
package com.midedex.contract.dto.work.order;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Body of a work order update. Null fields are left out; an empty action is written and clears
 * it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrokerWorkOrderInputDto {

    private String status;

    private String startedAt;

    /**
     * Named endAt here, while the broker's summary reads the end time as endedAt.
     */
    private String endAt;

    private String action;

    /**
     * NON_NULL drops only null, so an empty list is still sent as [], just as an empty action is.
     */
    private List<String> scheduleIds;

    private String workingStationId;

    public String getStatus() {
        return status;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getAction() {
        return action;
    }

    public List<String> getScheduleIds() {
        return scheduleIds;
    }

    public String getWorkingStationId() {
        return workingStationId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setScheduleIds(List<String> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }

    public void setWorkingStationId(String workingStationId) {
        this.workingStationId = workingStationId;
    }
}
