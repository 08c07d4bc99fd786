/*
 * Lists the work stations known to the broker for the supervisor UI. StationBridge is asked only
 * for stations of type WORK_STATION, each result is mapped to WorkStationOutputDto with
 * ModelMapper, and a JSON failure is logged and rethrown as BrokerAccessException.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.contract.dto.station.BrokerStationSummaryOutputDto;
import com.midedex.latte.contract.dto.workstation.WorkStationOutputDto;
import com.midedex.latte.service.broker.bridge.StationBridge;
import com.midedex.latte.service.enums.StationType;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SupervisorWorkStationService {
    private static final Logger log = LoggerFactory.getLogger(SupervisorWorkStationService.class);
    private final StationBridge stationBridge;
    private final ModelMapper modelMapper;

    public SupervisorWorkStationService(final StationBridge stationBridge, final ModelMapper modelMapper) {
        this.stationBridge = stationBridge;
        this.modelMapper = modelMapper;
    }
    public List<WorkStationOutputDto> getAll() {
        try {
            final List<BrokerStationSummaryOutputDto> workStationsOutput = stationBridge.retrieveStations(StationType.WORK_STATION);
            // The stream keeps the broker's order, and every field copy is left to ModelMapper's
            // default matching.
            return workStationsOutput.stream()
                    .map(station -> modelMapper.map(station, WorkStationOutputDto.class))
                    .collect(Collectors.toList());
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }
}
