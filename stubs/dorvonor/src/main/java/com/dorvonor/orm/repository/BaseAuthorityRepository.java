// Stand-in for the maker's accounts ORM library (com.dorvonor.orm).
package com.dorvonor.orm.repository;

import com.dorvonor.orm.entity.user.Authority;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BaseAuthorityRepository extends JpaRepository<Authority, String> {
}
