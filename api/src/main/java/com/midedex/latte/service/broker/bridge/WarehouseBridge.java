/*
 * Fetches a single warehouse from the broker by id and parses the JSON reply into a summary DTO.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.contract.dto.warehouse.BrokerWarehouseSummaryOutputDto;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.stereotype.Component;

@Component
public class WarehouseBridge {

    private final ObjectMapper objectMapper;
    private final BrokerBridge brokerBridge;

    public WarehouseBridge(ObjectMapper objectMapper, BrokerBridge brokerBridge) {
        this.objectMapper = objectMapper;
        this.brokerBridge = brokerBridge;
    }

    public BrokerWarehouseSummaryOutputDto retrieveWarehouse(String id) throws JsonProcessingException {
        // The path is the warehouse base plus "/" and the raw id, so id "w7" gives
        // "/api/broker/warehouse/w7".
        final String warehouseStr = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.WAREHOUSE.getPath())
                .append("/").append(id).toString());
        return objectMapper.readValue(warehouseStr, BrokerWarehouseSummaryOutputDto.class);
    }
}
