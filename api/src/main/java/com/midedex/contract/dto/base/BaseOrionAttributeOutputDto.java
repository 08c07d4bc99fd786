package com.midedex.contract.dto.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One attribute of a broker entity. dateModified is text in the form
 * "yyyy-MM-dd'T'HH:mm:ss.SSS". Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseOrionAttributeOutputDto<T> {

    private T value;

    private String dateModified;

    public T getValue() {
        return value;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }
}
