/*
 * Jackson binds a broker entity's common fields here, and the robot and station summaries extend
 * it. A field missing from the JSON stays null, so each attribute wrapper needs a null check
 * before its value is read.
 */
package com.midedex.contract.dto.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The common part of a broker entity: its id (e.g. "urn:ngsi-ld:Robot:aabbcc"), its type and
 * the name and date attributes. Unknown JSON properties are ignored, also in subclasses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseOrionSummaryOutputDto {

    private String id;

    private String type;

    /**
     * name and the two dates are wrappers: the text is in getValue(), e.g. getName().getValue(),
     * while the wrapper's own getDateModified() is when that attribute last changed.
     */
    private BaseOrionAttributeOutputDto<String> name;

    private BaseOrionAttributeOutputDto<String> dateCreated;

    private BaseOrionAttributeOutputDto<String> dateModified;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public BaseOrionAttributeOutputDto<String> getName() {
        return name;
    }

    public BaseOrionAttributeOutputDto<String> getDateCreated() {
        return dateCreated;
    }

    public BaseOrionAttributeOutputDto<String> getDateModified() {
        return dateModified;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(BaseOrionAttributeOutputDto<String> name) {
        this.name = name;
    }

    public void setDateCreated(BaseOrionAttributeOutputDto<String> dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(BaseOrionAttributeOutputDto<String> dateModified) {
        this.dateModified = dateModified;
    }
}
