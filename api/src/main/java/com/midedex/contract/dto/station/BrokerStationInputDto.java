package com.midedex.contract.dto.station;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of a station update. Null fields are left out; an empty robotId is written and frees the
 * station.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrokerStationInputDto {

    private String status;

    private String robotId;

    public String getStatus() {
        return status;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }
}
