/*
 * Finds accounts by email or by the inherited username. Each lookup answers an Optional that is
 * empty when no account matches.
 */
package com.midedex.latte.orm.repository;

import com.midedex.latte.orm.entity.user.UserProfile;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserProfileRepository extends JpaRepository<UserProfile, Long> {

    Optional<UserProfile> findByEmail(String email);

    Optional<UserProfile> findByUsername(String username);
}
