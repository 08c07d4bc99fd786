/*
 * Settings keys, each paired with a default value stored as text, so ROBOT_MIN_BATTERY defaults to
 * the string "20".
 */
package com.midedex.latte.service.enums;

public enum SettingsProperties {
    ROBOT_MIN_BATTERY("robotMinimumBattery", "20");

    private String prop;
    private String defaultValue;

    SettingsProperties(String prop, String defaultValue) {
        this.prop = prop;
        this.defaultValue = defaultValue;
    }

    /**
     * A linear search by exact key, so "robotMinimumBattery" returns ROBOT_MIN_BATTERY. A null or
     * unknown key returns null.
     */
    public static SettingsProperties getSettingsProperties(String p) {
        if (p == null) return null;
        for (SettingsProperties settingsProp : SettingsProperties.values()) {
            if (settingsProp.getProp().equals(p)) return settingsProp;
        }
        return null;
    }

    public String getProp() {
        return prop;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
