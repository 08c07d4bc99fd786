package com.midedex.latte.service.api.internal;

/**
 * Both flags start null, so an unset acknowledgement stays distinct from false.
 */
public class MessageAckData {

    private Boolean actionAck = null;
    private Boolean destinationAck = null;

    /**
     * Acknowledgement of the action in the payload of the order message.
     */
    public Boolean getActionAck() {
        return actionAck;
    }

    /**
     * Acknowledgement of the destination.
     */
    public Boolean getDestinationAck() {
        return destinationAck;
    }

    public void setActionAck(final Boolean actionAck) {
        this.actionAck = actionAck;
    }

    public void setDestinationAck(final Boolean destinationAck) {
        this.destinationAck = destinationAck;
    }
}
