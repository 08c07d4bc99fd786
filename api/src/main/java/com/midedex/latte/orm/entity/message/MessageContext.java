/*
 * Persists one message exchange per row. Callers fill a row through its setters, and
 * MessageContextRepository reads rows back by robot together with either entity or source and
 * contextId. Only source and contextId have getters, so they are the fields code can read back
 * from a loaded row; type, entity, context and robotId are written and queried but not read
 * through this class.
 */
package com.midedex.latte.orm.entity.message;

import com.midedex.common.message.MessageContextSource;
import com.midedex.common.message.MessageContextType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A message sent to a robot (source BE) or a robot's acknowledgement of one (source AMR); both
 * carry the same contextId.
 */
@Entity
public class MessageContext {

    /**
     * Generated key. MessageContextRepository orders a robot's messages by it, so its rising
     * values also stand for the order rows were stored.
     */
    @Id
    @GeneratedValue
    private Long id;

    private MessageContextType type;

    private MessageContextSource source;

    private String entity;

    private String context;

    private String contextId;

    private String robotId;

    public void setType(final MessageContextType type) {
        this.type = type;
    }

    public MessageContextSource getSource() {
        return source;
    }

    public void setSource(final MessageContextSource source) {
        this.source = source;
    }

    public void setEntity(final String entity) {
        this.entity = entity;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(final String contextId) {
        this.contextId = contextId;
    }

    public void setRobotId(final String robotId) {
        this.robotId = robotId;
    }
}
