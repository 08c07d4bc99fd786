/*
 * Reads and updates work and idle stations on the broker, choosing the base path from the
 * StationType. Each public method first resolves that path. When the type has no path, no broker
 * call is made and a neutral result comes back.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.contract.dto.station.BrokerStationInputDto;
import com.midedex.contract.dto.station.BrokerStationSummaryOutputDto;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.midedex.latte.service.enums.StationType;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StationBridge {

    private final ObjectMapper objectMapper;
    private final BrokerBridge brokerBridge;

    public StationBridge(ObjectMapper objectMapper, BrokerBridge brokerBridge) {
        this.objectMapper = objectMapper;
        this.brokerBridge = brokerBridge;
    }

    public List<BrokerStationSummaryOutputDto> retrieveStations(StationType type) throws JsonProcessingException {
        final String path = retrievePathByType(type);
        // CHARGE_STATION has no path, so it yields an empty list without contacting the broker.
        if (path == null) return Collections.emptyList();
        final String output = brokerBridge.getFromBroker(path);
        return objectMapper.readValue(output, new TypeReference<>() {
        });
    }

    public BrokerStationSummaryOutputDto retrieveStation(StationType type, String id) throws JsonProcessingException {
        final String path = retrievePathByType(type);
        // An unmapped type returns null here, so callers must handle a null station as well as a
        // parsed one.
        if (path == null) return null;
        return objectMapper.readValue(brokerBridge.getFromBroker(new StringBuilder(path)
                .append("/").append(id).toString()), BrokerStationSummaryOutputDto.class);
    }

    public void updateStation(StationType type, String id, BrokerStationInputDto request) throws JsonProcessingException {
        final String path = retrievePathByType(type);
        // For an unmapped type the update is skipped silently and nothing signals that no change
        // was sent.
        if (path == null) return;
        brokerBridge.patchToBroker(objectMapper.writeValueAsString(request),
                new StringBuilder(path).append("/").append(id).toString());
    }

    /**
     * Only WORK_STATION and IDLE_STATION map to paths, and CHARGE_STATION falls to null. A null
     * type throws NullPointerException at the switch.
     */
    private String retrievePathByType(StationType type) {
        switch (type) {
            case WORK_STATION -> {
                return BrokerApiPath.WORK_STATION.getPath();
            }
            case IDLE_STATION -> {
                return BrokerApiPath.IDLE_STATION.getPath();
            }
            default -> {
                return null;
            }
        }
    }
}
