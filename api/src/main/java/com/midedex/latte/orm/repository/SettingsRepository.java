/*
 * Looks up one Settings row by its property name through a JPQL query.
 */
package com.midedex.latte.orm.repository;

import com.midedex.latte.orm.entity.settings.Settings;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SettingsRepository extends JpaRepository<Settings, Long> {

    /**
     * Answers an empty Optional when no row has the property. Two rows with the same property
     * would make this single-result query fail.
     */
    @Query("select s from Settings s where s.property = :prop")
    Optional<Settings> findByProp(@Param("prop") String prop);
}
