/*
 * Sends the supervisor's work order requests to the broker through BrokerBridge, using Jackson to
 * convert between JSON and DTOs. retrieveWorkOrders queries the filter endpoint with start and end
 * parameters and reads a JSON array, and updateWorkOrder serializes a partial order and PATCHes it
 * to that order's path. In both methods a JsonProcessingException is logged and rethrown as the
 * unchecked BrokerAccessException.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.contract.dto.work.order.BrokerWorkOrderInputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.service.broker.bridge.BrokerBridge;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SupervisorWorkOrderUtil {
    private static final Logger log = LoggerFactory.getLogger(SupervisorWorkOrderUtil.class);
    private BrokerBridge brokerBridge;
    private ObjectMapper objectMapper;

    public SupervisorWorkOrderUtil(final BrokerBridge brokerBridge, final ObjectMapper objectMapper) {
        this.brokerBridge = brokerBridge;
        this.objectMapper = objectMapper;
    }

    /**
     * Retrieve all the Work Orders that are between the {@code startInstant} and {@code endInstant} by calling the broker via {@link BrokerBridge}
     */
    public List<BrokerWorkOrderSummaryOutputDto> retrieveWorkOrders(final Instant startInstant, final Instant endInstant){
        try {
            // Instants are appended with Instant.toString, giving ISO-8601 text; a null instant is
            // appended as the literal text null.
            final String result = brokerBridge.getFromBroker(new StringBuilder(BrokerApiPath.WORK_ORDER_FILTER.getPath()).append("?")
                    .append("start").append("=").append(startInstant)
                    .append("&")
                    .append("end").append("=").append(endInstant)
                    .toString());
            // A null broker reply becomes an empty list, so callers never receive null.
            if(result == null){
                return Collections.emptyList();
            }

            // The TypeReference keeps the generic element type, so each array element is read as
            // BrokerWorkOrderSummaryOutputDto rather than as a map.
            return objectMapper.readValue(result, new TypeReference<List<BrokerWorkOrderSummaryOutputDto>>(){});
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    public void updateWorkOrder(final String orderId, final BrokerWorkOrderInputDto request) {
        try {
            final String requestBody = objectMapper.writeValueAsString(request);
            // The target path is the WORK_ORDER path plus "/" plus orderId, so an order id "wo1"
            // PATCHes the WORK_ORDER path followed by "/wo1".
            brokerBridge.patchToBroker(requestBody, new StringBuilder(BrokerApiPath.WORK_ORDER.getPath()).append("/").append(orderId).toString());
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }
}
