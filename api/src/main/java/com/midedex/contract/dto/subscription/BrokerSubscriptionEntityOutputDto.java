/*
 * Output counterpart of the entity selector, carrying the same three fields back in responses.
 */
package com.midedex.contract.dto.subscription;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.validation.constraints.NotBlank;

/**
 * Null fields are left out of serialized JSON, so a selector with only type and idPattern set
 * produces no id key at all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrokerSubscriptionEntityOutputDto {

    private String id;

    private String idPattern;

    @NotBlank
    private String type;

    public String getId() {
        return id;
    }

    public String getIdPattern() {
        return idPattern;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdPattern(String idPattern) {
        this.idPattern = idPattern;
    }

    public void setType(String type) {
        this.type = type;
    }
}
