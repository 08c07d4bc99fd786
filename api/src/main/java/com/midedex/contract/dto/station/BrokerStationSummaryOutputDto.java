/*
 * Adds one attribute, status, to the common broker fields. It arrives wrapped with its own
 * dateModified, so read it as getStatus().getValue() after a null check.
 */
package com.midedex.contract.dto.station;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.base.BaseOrionSummaryOutputDto;

/**
 * A work or idle station as the broker stores it.
 */
public class BrokerStationSummaryOutputDto extends BaseOrionSummaryOutputDto {

    private BaseOrionAttributeOutputDto<String> status;

    public BaseOrionAttributeOutputDto<String> getStatus() {
        return status;
    }

    public void setStatus(BaseOrionAttributeOutputDto<String> status) {
        this.status = status;
    }
}
