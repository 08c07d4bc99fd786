/*
 * Request body for creating a broker subscription: which entities and attributes to watch, and
 * where notifications are sent. Bean Validation annotations mark entities, attributes and
 * notificationUrl as required; the remaining fields carry no constraints here.
 */
package com.midedex.contract.dto.subscription;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

public class BrokerSubscriptionInputDto {

    /**
     * Must be non-null with at least one element, so an empty list fails validation.
     */
    @NotEmpty
    private List<BrokerSubscriptionEntityInputDto> entities;

    @NotEmpty
    private List<String> attributes;

    /**
     * Null and whitespace-only text such as "  " both fail.
     */
    @NotBlank
    private String notificationUrl;

    private List<String> notificationAttributes;

    private String description;

    /**
     * Kept as raw text, so no date format is checked at this level.
     */
    private String expirationDate;

    /**
     * Boxed, so an omitted value stays null instead of defaulting to 0.
     */
    private Integer throttling;

    public List<BrokerSubscriptionEntityInputDto> getEntities() {
        return entities;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public List<String> getNotificationAttributes() {
        return notificationAttributes;
    }

    public String getDescription() {
        return description;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public Integer getThrottling() {
        return throttling;
    }

    public void setEntities(List<BrokerSubscriptionEntityInputDto> entities) {
        this.entities = entities;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public void setNotificationAttributes(List<String> notificationAttributes) {
        this.notificationAttributes = notificationAttributes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setThrottling(Integer throttling) {
        this.throttling = throttling;
    }
}
