package com.midedex.common.robot.enums;

public enum RobotAction {
    PAUSE,
    RESUME,
    UPDATE;

    /**
     * The lowercase constant name, e.g. PAUSE gives "pause".
     */
    public String getAction() {
        return name().toLowerCase();
    }

    /**
     * Case-insensitive lookup; null or unknown input returns null.
     */
    public static RobotAction getRobotAction(final String action) {
        for (RobotAction robotAction : values()) {
            if (robotAction.getAction().equalsIgnoreCase(action)) {
                return robotAction;
            }
        }
        return null;
    }
}
