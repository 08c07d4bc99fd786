package com.midedex.contract.dto.robot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The broker's answer to a robot creation. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrokerRobotOutputDto {

    private String orionId;

    private String type;

    public String getOrionId() {
        return orionId;
    }

    public String getType() {
        return type;
    }

    public void setOrionId(String orionId) {
        this.orionId = orionId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
