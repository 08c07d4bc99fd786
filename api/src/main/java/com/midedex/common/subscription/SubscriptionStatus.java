package com.midedex.common.subscription;

/**
 * Represents the current status of a subscription.
 */
public enum SubscriptionStatus {
    ACTIVE,
    INACTIVE,
    EXPIRED;

    /**
     * Returns the lowercased constant name, e.g. ACTIVE gives "active".
     */
    public String getStatus() {
        return this.name().toLowerCase();
    }
}
