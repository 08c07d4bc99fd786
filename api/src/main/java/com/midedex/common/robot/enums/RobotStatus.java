package com.midedex.common.robot.enums;

import java.util.EnumSet;
import java.util.Set;

/**
 * Status a robot reports. An order runs IDLE, MOVING, STOPPED (loading), READY, MOVING, STOPPED
 * (unloading), READY, MOVING, then STOPPED or IDLE at the idle station.
 */
public enum RobotStatus {
    IDLE,
    MOVING,
    STOPPED,
    READY,
    PAUSED,
    UPDATE,
    CHARGING;

    /**
     * The lowercase constant name, e.g. MOVING gives "moving".
     */
    public String getStatus() {
        return name().toLowerCase();
    }

    /**
     * Case-insensitive lookup; null or unknown input returns null.
     */
    public static RobotStatus getRobotStatus(final String status) {
        for (RobotStatus robotStatus : values()) {
            if (robotStatus.getStatus().equalsIgnoreCase(status)) {
                return robotStatus;
            }
        }
        return null;
    }

    /**
     * The statuses allowed after this one. A pause (or the PAUSE sent on cancel or on a new order
     * for a busy robot) may come in any working status, and a resume or a pending destination
     * goes back to IDLE, MOVING or STOPPED. UPDATE and CHARGING end in IDLE.
     */
    public Set<RobotStatus> nextState() {
        return switch (this) {
            case IDLE -> EnumSet.of(MOVING, PAUSED, UPDATE, CHARGING);
            case MOVING -> EnumSet.of(STOPPED, IDLE, PAUSED, CHARGING);
            case STOPPED -> EnumSet.of(READY, IDLE, PAUSED, UPDATE, CHARGING);
            case READY -> EnumSet.of(MOVING, PAUSED);
            case PAUSED -> EnumSet.of(IDLE, MOVING, STOPPED, UPDATE, CHARGING);
            case UPDATE, CHARGING -> EnumSet.of(IDLE);
        };
    }
}
