package com.midedex.common.message;

/**
 * Kind of a message context. The type code starts every context id, followed by "-", so a code
 * must not contain "-".
 */
public enum MessageContextType {
    WORK_ORDER("WO"),
    ACTION("AC"),
    UNKNOWN("UN");

    private final String type;

    MessageContextType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for a null or unknown code.
     */
    public static MessageContextType getMessageContextType(final String type) {
        for (MessageContextType contextType : values()) {
            if (contextType.type.equals(type)) {
                return contextType;
            }
        }
        return null;
    }
}
