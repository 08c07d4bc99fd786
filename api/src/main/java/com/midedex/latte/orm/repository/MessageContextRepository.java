/*
 * Reads MessageContext rows for one robot, either its full history for one entity or the rows that
 * share one contextId from one source.
 */
package com.midedex.latte.orm.repository;

import com.midedex.common.message.MessageContextSource;
import com.midedex.latte.orm.entity.message.MessageContext;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface MessageContextRepository extends JpaRepository<MessageContext, Long> {

    /**
     * The robot's messages about one entity, in the order they were stored.
     */
    @Query("select m from MessageContext m where m.robotId = :robotId and m.entity = :entity order by m.id")
    List<MessageContext> findAllByRobotAndEntity(@Param("robotId") String robotId, @Param("entity") String entity);

    /**
     * All three fields must match. The result is a list, so every matching row is returned, and an
     * empty list means none matched.
     */
    @Query("select m from MessageContext m where m.robotId = :robotId and m.source = :source"
            + " and m.contextId = :contextId")
    List<MessageContext> findByRobotAndContextIdAndSource(@Param("robotId") String robotId,
            @Param("source") MessageContextSource source, @Param("contextId") String contextId);
}
