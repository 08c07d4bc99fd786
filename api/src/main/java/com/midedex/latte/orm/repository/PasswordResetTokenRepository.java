/*
 * Finds a password reset token either by its token string or by its user's id. Each lookup answers
 * an Optional that is empty when no row matches.
 */
package com.midedex.latte.orm.repository;

import com.midedex.latte.orm.entity.user.PasswordResetToken;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PasswordResetTokenRepository extends JpaRepository<PasswordResetToken, Long> {

    Optional<PasswordResetToken> findByToken(String token);

    Optional<PasswordResetToken> findByUserId(Long userId);
}
