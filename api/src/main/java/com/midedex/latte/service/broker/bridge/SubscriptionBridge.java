/*
 * Serializes a broker subscription request to JSON with the injected ObjectMapper and posts it to
 * the broker through BrokerBridge.
 */
package com.midedex.latte.service.broker.bridge;

import com.midedex.contract.dto.subscription.BrokerSubscriptionInputDto;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.stereotype.Component;

@Component
public class SubscriptionBridge {

    private final ObjectMapper objectMapper;
    private final BrokerBridge brokerBridge;

    public SubscriptionBridge(ObjectMapper objectMapper, BrokerBridge brokerBridge) {
        this.objectMapper = objectMapper;
        this.brokerBridge = brokerBridge;
    }

    /**
     * POSTs the serialized subscription to the SUBSCRIPTION path; the broker's reply is not read.
     */
    public void createSubscription(BrokerSubscriptionInputDto request) throws JsonProcessingException {
        // Serialization runs first, so a JsonProcessingException leaves the broker uncalled. A 404
        // reply comes back as null and is ignored, while other error statuses surface as
        // BrokerAccessException.
        brokerBridge.postToBroker(objectMapper.writeValueAsString(request), BrokerApiPath.SUBSCRIPTION.getPath());
    }
}
