/*
 * Queries and updates work orders on the broker through BrokerBridge, converting between JSON
 * strings and DTOs with the shared ObjectMapper. It supports listing orders by time window,
 * fetching one order or its materials, and patching an order. The single-order reads treat an
 * empty reply as a missing order before any parsing happens.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.contract.dto.work.order.BrokerWorkOrderInputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.midedex.latte.service.exception.work.order.WorkOrderNotFoundException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.springframework.stereotype.Component;

@Component
public class WorkOrderBridge {

    private final ObjectMapper objectMapper;
    private final BrokerBridge brokerBridge;

    public WorkOrderBridge(ObjectMapper objectMapper, BrokerBridge brokerBridge) {
        this.objectMapper = objectMapper;
        this.brokerBridge = brokerBridge;
    }

    public List<BrokerWorkOrderSummaryOutputDto> retrieveWorkOrders(Instant startInstant, Instant
            endInstant) throws JsonProcessingException {
        // WORK_ORDER plus FILTER gives the same text as WORK_ORDER_FILTER. The instants are
        // appended through Instant.toString in ISO-8601 form.
        final String result = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.WORK_ORDER.getPath())
                .append(BrokerApiPath.FILTER.getPath()).append("?")
                .append("start").append("=").append(startInstant).append("&")
                .append("end").append("=").append(endInstant)
                .toString());

        return objectMapper.readValue(result, new TypeReference<>() {
        });
    }

    public BrokerWorkOrderSummaryOutputDto retrieveWorkOrder(String id) throws JsonProcessingException {
        final String output = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.WORK_ORDER.getPath())
                .append("/").append(id).toString());
        // log4j Strings.isEmpty is true for both null and "", so either reply raises
        // WorkOrderNotFoundException carrying the requested id.
        if (Strings.isEmpty(output)) throw new WorkOrderNotFoundException(id);
        return objectMapper.readValue(output, BrokerWorkOrderSummaryOutputDto.class);
    }

    /**
     * For id "42" the path becomes "/api/broker/workorder/42/material", and the reply is parsed as
     * a list.
     */
    public List<BrokerWorkOrderMaterialsSummaryOutputDto> retrieveWorkOrderMaterialsByOrderId(String id)
            throws JsonProcessingException {
        // MATERIAL already starts with a slash
        final String output = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.WORK_ORDER.getPath())
                .append("/").append(id).append(BrokerApiPath.MATERIAL.getPath()).toString());
        if (Strings.isEmpty(output)) throw new WorkOrderNotFoundException(id);
        return objectMapper.readValue(output, new TypeReference<>() {
        });
    }

    public void updateWorkOrder(String id, BrokerWorkOrderInputDto request) throws JsonProcessingException {
        // Only the PATCH is sent, and no reply from the broker is read or checked.
        brokerBridge.patchToBroker(objectMapper.writeValueAsString(request),
                new StringBuilder(BrokerApiPath.WORK_ORDER.getPath()).append("/").append(id).toString());
    }
}
