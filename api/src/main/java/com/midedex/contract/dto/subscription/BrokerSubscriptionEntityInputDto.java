/*
 * Input shape for one entity selector in a broker subscription request, held in the entities list
 * of BrokerSubscriptionInputDto; only type is constrained.
 */
package com.midedex.contract.dto.subscription;

import javax.validation.constraints.NotBlank;

public class BrokerSubscriptionEntityInputDto {

    private String id;

    private String idPattern;

    /**
     * Null, empty or whitespace-only values fail when Bean Validation runs.
     */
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
