// Stand-in for the maker's accounts ORM library (com.dorvonor.orm).
package com.dorvonor.orm.repository;

import com.dorvonor.orm.entity.user.BaseUser;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Accounts of any application profile type, as sign-in sees them.
 */
public interface BaseUserRepository extends JpaRepository<BaseUser, Long> {

    Optional<BaseUser> findByUsername(String username);
}
