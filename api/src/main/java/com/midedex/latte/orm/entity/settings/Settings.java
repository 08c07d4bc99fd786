/*
 * Stores one setting per row as a property name and a string value. SettingsRepository finds a row
 * by its property, and callers parse the value themselves.
 */
package com.midedex.latte.orm.entity.settings;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * One named setting, e.g. the robots' minimum battery.
 */
@Entity
public class Settings {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * The lookup key that SettingsRepository.findByProp matches.
     */
    private String property;

    private String value;

    public String getProperty() {
        return property;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
