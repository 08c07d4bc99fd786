/*
 * Issues password reset tokens, giving each user at most one stored token through the repository's
 * findByUserId lookup. If a token already exists, its expiry is reset and the same token string is
 * returned; otherwise a new token is generated, linked to the user and saved. Both branches run
 * inside one transaction, and the reused entity gets no explicit save call.
 */
package com.midedex.latte.service.util;

import com.midedex.latte.orm.entity.user.PasswordResetToken;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.PasswordResetTokenRepository;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PasswordToken {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final PasswordResetTokenRepository passwordResetTokenRepository;

    public PasswordToken(final PasswordResetTokenRepository passwordResetTokenRepository) {
        this.passwordResetTokenRepository = passwordResetTokenRepository;
    }

    @Transactional
    public String emitResetToken(final UserProfile userProfile) {
        // A repeated request returns the existing token text, so a link sent earlier stays valid
        // with a fresh expiry.
        return passwordResetTokenRepository.findByUserId(userProfile.getId()).map(tokenEntity -> {
            tokenEntity.resetExpiryDate();
            return tokenEntity.getToken();
        }).orElseGet(() -> {
            final PasswordResetToken t = generateTokenInstance();
            storeToken(userProfile, t);

            return t.getToken();
        });
    }

    private PasswordResetToken generateTokenInstance() {
        // alphanumeric token drawn from a cryptographically strong source
        final String token = RandomStringUtils.random(96, 0, 0, true, true, null, SECURE_RANDOM);

        return new PasswordResetToken(token);
    }

    private void storeToken(final UserProfile userProfile, final PasswordResetToken token) {
        // The user must be set before save so the stored token is tied to this profile and found
        // by a later findByUserId.
        token.setUser(userProfile);
        passwordResetTokenRepository.save(token);
    }
}
