package com.midedex.common.robot.enums;

public enum RobotConnectivity {
    ONLINE,
    OFFLINE;

    /**
     * The lowercase constant name, e.g. ONLINE gives "online".
     */
    public String getConnectivity() {
        return name().toLowerCase();
    }

    /**
     * Case-insensitive lookup; null or unknown input returns null.
     */
    public static RobotConnectivity getRobotConnectivity(final String connectivity) {
        for (RobotConnectivity robotConnectivity : values()) {
            if (robotConnectivity.getConnectivity().equalsIgnoreCase(connectivity)) {
                return robotConnectivity;
            }
        }
        return null;
    }
}
