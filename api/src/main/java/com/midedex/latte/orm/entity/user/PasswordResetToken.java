package com.midedex.latte.orm.entity.user;

import com.dorvonor.orm.entity.user.BaseUser;

import java.time.Duration;
import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/**
 * The token of an invite or password reset; each account has at most one.
 */
@Entity
public class PasswordResetToken {

    private static final Duration EXPIRATION = Duration.ofHours(24);

    @Id
    @GeneratedValue
    private Long id;

    private String token;

    @OneToOne
    private BaseUser user;

    private Instant expiryDate;

    protected PasswordResetToken() {
    }

    public PasswordResetToken(final String token) {
        this.token = token;
        resetExpiryDate();
    }

    public String getToken() {
        return token;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(final BaseUser user) {
        this.user = user;
    }

    public boolean isExpired() {
        return Instant.now().isAfter(expiryDate);
    }

    /**
     * The token stays valid for one expiry period from now.
     */
    public void resetExpiryDate() {
        expiryDate = Instant.now().plus(EXPIRATION);
    }
}
