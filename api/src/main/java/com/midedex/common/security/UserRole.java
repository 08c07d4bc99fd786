package com.midedex.common.security;

/**
 * Account roles. SpEL's hasRole(T(UserRole).X) turns a constant into its name.
 */
public enum UserRole {
    SUPERVISOR,
    STORAGE,
    ROBOT;

    /**
     * The authority name stored in the database, e.g. "SUPERVISOR".
     */
    public String getValue() {
        return name();
    }

    /**
     * The granted authority, e.g. "ROLE_SUPERVISOR".
     */
    public String getRole() {
        return "ROLE_" + name();
    }
}
