/*
 * Re-sends a robot's pending action and destination when its heartbeats show that they were not
 * acknowledged. Each heartbeat enters synchronizeRobot, which counts heartbeats per robot id and
 * acts only on every third one. On those it loads the robot, builds acknowledgement flags from the
 * stored message contexts in validateMessagesAcks, and decides for each attribute whether a resend
 * is due. synchronizeItOrdered then sends one or both updates through RobotUtil. When both are
 * due, the older one goes first and the newer follows only once the first is acknowledged within
 * the configured wait.
 */
package com.midedex.latte.service.util;

import com.midedex.common.entity.EntityType;
import com.midedex.common.message.MessageContextSource;
import com.midedex.common.message.MessageContextType;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.orm.entity.message.MessageContext;
import com.midedex.latte.orm.repository.MessageContextRepository;
import com.midedex.latte.service.api.internal.MessageAckData;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SynchronizationUtil {

    private static final Logger log = LoggerFactory.getLogger(SynchronizationUtil.class);

    /**
     * These are only selectors that tell waitForBeProcessed which attribute to re-check; they are
     * never sent to the robot.
     */
    private static final String DESTINATION = "destination";
    private static final String ACTION = "action";
    /**
     * Context ids are matched by prefix, which is the type string plus a hyphen; acksVerified maps
     * this prefix to the destination flag, not to an action flag.
     */
    private static final String CONTEXT_WORK_ORDER =
        new StringBuilder(MessageContextType.WORK_ORDER.getType()).append("-").toString();
    /**
     * Prefix for action context ids; acksVerified maps it to the action flag.
     */
    private static final String CONTEXT_ACTION =
        new StringBuilder(MessageContextType.ACTION.getType()).append("-").toString();
    /**
     * Heartbeat dates and every dateModified read here must use this exact pattern, with
     * milliseconds and no zone, or parsing raises ParseException. SimpleDateFormat is not
     * thread-safe, so each thread gets its own.
     */
    private final ThreadLocal<DateFormat> dateFormatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"));

    /**
     * Heartbeats counted per robot id. The map is static, so all instances share one count, and
     * synchronizeRobot and reset change it only while holding mutex.
     */
    private static Map<String, Integer> heartbeatCounter = new HashMap<>();
    /**
     * Guards only the counter read-and-update in synchronizeRobot and the removal in reset; robot
     * lookups and resends run after the lock is released.
     */
    private Object mutex = new Object();

    /**
     * Heartbeat period in seconds: olderThanNHeartbeats multiplies it by heartbeatsRange and
     * compares the result with a difference in whole seconds.
     */
    @Value("${midedex.robot.heartbeat.period}")
    private Integer robotHeartbeatPeriod;

    /**
     * When false, synchronizeRobot returns at once without even counting the heartbeat.
     */
    @Value("${midedex.auto.synchronize.enabled}")
    private Boolean autoSyncEnabled;

    /**
     * Number of one-second polls waitForBeProcessed makes before giving up; zero or less skips
     * polling, so the second of two updates is not sent.
     */
    @Value("${midedex.auto.synchronize.max.wait}")
    private Integer autoSyncMaxWait;

    /**
     * How many heartbeat periods an unacknowledged attribute must age before it is resent; with a
     * period of 5 and a range of 3 the threshold is 15 seconds.
     */
    @Value("${midedex.auto.synchronize.heartbeats.range}")
    private Integer heartbeatsRange;

    private final RobotUtil robotUtil;
    private final MessageContextRepository messageContextRepository;

    public SynchronizationUtil(RobotUtil robotUtil, MessageContextRepository messageContextRepository) {
        this.robotUtil = robotUtil;
        this.messageContextRepository = messageContextRepository;
    }

    /**
     * Called per heartbeat with the robot id and the heartbeat time as a string in the formatter
     * pattern. Any ParseException that reaches the catch is raised before an update is sent, so it
     * is logged and nothing is resent for this heartbeat.
     */
    public void synchronizeRobot(String id, String heartbeatDate) {

        if(!autoSyncEnabled) {
            return;
        }

        synchronized (mutex) {

            // Check if is necessary run the synchronization (every third heartbeat)
            Integer numberHeartbeats = heartbeatCounter.get(id);
            // Trace: the first heartbeat stores 1 and returns, the second stores 2 and returns,
            // the third stores 3 and proceeds, and then the 6th, 9th and so on proceed. A stored 0
            // is treated like a missing entry.
            if(numberHeartbeats == null || numberHeartbeats == 0) {
                heartbeatCounter.put(id, 1);
                return;
            } else {
                numberHeartbeats++;
                heartbeatCounter.put(id, numberHeartbeats);
                if(numberHeartbeats%3 != 0) {
                    return;
                }
            }
        }

        try {
            log.debug("Checking if is necessary synchronize robot {}", id);

            BrokerRobotSummaryOutputDto robot = robotUtil.retrieveRobot(id);
            // Null means no message contexts exist for the robot's order, or for the robot itself
            // when it has no order.
            MessageAckData messageAckData = validateMessagesAcks(robot);
            if(messageAckData == null) {
                // no messages exchanged with the robot yet
                return;
            }

            // Both decisions use the same robot snapshot and heartbeat time, and either may query
            // the repository again.
            boolean syncAction = verifyActionDateAndAck(messageAckData, robot, heartbeatDate);
            boolean syncDestination = verifyDestinationDateAndAck(messageAckData, robot, heartbeatDate);

            synchronizeItOrdered(robot, syncAction, syncDestination, heartbeatDate);

        } catch (ParseException e) {
            log.error("Error parsing date", e);
        }
    }

    private boolean verifyDestinationDateAndAck(MessageAckData messageAckData, BrokerRobotSummaryOutputDto robot, String heartbeatDate) throws ParseException {
        // A null flag means no backend destination message was seen, and it is treated like a
        // missing ack.
        boolean syncDestination = (messageAckData.getDestinationAck() == null || !messageAckData.getDestinationAck()) &&
            OrionUtil.orionAttributeIsDefined(robot.getDestination());

        // no sync when a new order starts before the idle station is reached,
        // or when the destination was already acknowledged by the robot
        if(syncDestination && (startingNewOrderBeforeReachIdleStation(robot) || destinationAckedInOrderContext(robot))){
            return false;
        }

        if(syncDestination) {
            // Age is measured from when the destination attribute was last modified, not from when
            // any message was sent.
            return olderThanNHeartbeats(robot.getDestination().getDateModified(), heartbeatDate);
        }
        return false;
    }

    // checks whether the robot acknowledged the destination context while having no work order
    private boolean destinationAckedInOrderContext(BrokerRobotSummaryOutputDto robot) {
        // With a non-empty work order the repository is not consulted and the result is false, so
        // only robots without an order can be skipped here.
        if(robot.getWorkOrder() != null && Strings.isNotEmpty(robot.getWorkOrder().getValue())) {
            return false;
        }

        // Any robot-sourced context that carries the destination context id counts as the
        // acknowledgement.
        List<MessageContext> destinationAcked = messageContextRepository.findByRobotAndContextIdAndSource(robot.getId(),
            MessageContextSource.AMR, robot.getDestinationContextId().getValue());
        return destinationAcked != null && !destinationAcked.isEmpty();
    }

    /**
     * True when the destination value contains the idle-station type text and a pending
     * destination is also set; it is public so other callers can apply the same test.
     */
    public boolean startingNewOrderBeforeReachIdleStation(BrokerRobotSummaryOutputDto robot) {
        return OrionUtil.orionAttributeIsDefined(robot.getDestination()) &&
            robot.getDestination().getValue().contains(EntityType.IDLE_STATION.getType()) &&
            OrionUtil.orionAttributeIsDefined(robot.getPendingDestination());
    }

    private boolean verifyActionDateAndAck(MessageAckData messageAckData, BrokerRobotSummaryOutputDto robot, String heartbeatDate) throws ParseException {
        // Unlike the destination check, an action left over from an earlier order is excluded
        // here, before the repository is queried.
        boolean syncAction = (messageAckData.getActionAck() == null || !messageAckData.getActionAck()) &&
            OrionUtil.orionAttributeIsDefined(robot.getAction()) && actionNotFromPreviousOrder(robot);

        if(syncAction) {
            if (actionAckedInOrderContext(robot)) {
                return false;
            }

            return olderThanNHeartbeats(robot.getAction().getDateModified(), heartbeatDate);
        }
        return false;
    }

    // checks whether the robot acknowledged the action context while having no work order
    private boolean actionAckedInOrderContext(BrokerRobotSummaryOutputDto robot) {
        if(robot.getWorkOrder() != null && Strings.isNotEmpty(robot.getWorkOrder().getValue())) {
            return false;
        }

        List<MessageContext> actionAcked = messageContextRepository.findByRobotAndContextIdAndSource(robot.getId(),
            MessageContextSource.AMR, robot.getActionContextId().getValue());
        return actionAcked != null && !actionAcked.isEmpty();
    }

    private boolean actionNotFromPreviousOrder(BrokerRobotSummaryOutputDto robot) {
        // Without a work order, any action counts as current.
        if(OrionUtil.orionAttributeIsNotDefined(robot.getWorkOrder())) {
            return true;
        }

        // Missing dates cannot be compared, so the action is treated as belonging to a previous
        // order.
        if(Strings.isEmpty(robot.getAction().getDateModified()) || Strings.isEmpty(robot.getWorkOrder().getDateModified())) {
            return false;
        } else {
            try {
                Date actionDate = dateFormatter.get().parse(robot.getAction().getDateModified());
                Date orderDate = dateFormatter.get().parse(robot.getWorkOrder().getDateModified());

                // The action counts as current if it was modified at or after the order, or less
                // than one second before it. Example: action 10:00:00.500 and order 10:00:01.200
                // differ by 700 ms, giving true; with the order at 10:00:02.000 the gap is 1500
                // ms, giving false.
                return actionDate.compareTo(orderDate) >= 0 || (orderDate.getTime() - actionDate.getTime()) < 1000;
            } catch (ParseException e) {
                log.error(MessageFormat.format("Error parsing date in action or workorder attributes for robot {0}", robot.getId()), e);
            }

            // could be a problem parsing date
            return false;
        }
    }

    /**
     * Both strings must match the formatter pattern; a parse failure propagates to the caller.
     */
    private boolean olderThanNHeartbeats(String dateModified, String heartbeatDate) throws ParseException {
        Date currentHeartbeatDate = dateFormatter.get().parse(heartbeatDate);
        Date entityModifiedDate = dateFormatter.get().parse(dateModified);

        // true when the entity was modified at least "heartbeatsRange" heartbeat periods ago
        long heartbeatDiffTime = currentHeartbeatDate.getTime() - entityModifiedDate.getTime();
        // Conversion truncates, so 14999 ms becomes 14 s. With a period of 5 and a range of 3, a
        // change at 10:00:00.000 is not yet old at heartbeat 10:00:14.999 but is old at
        // 10:00:15.000. A modification later than the heartbeat gives a negative difference and
        // therefore false.
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(heartbeatDiffTime);

        return diffSeconds >= robotHeartbeatPeriod * heartbeatsRange;
    }

    /**
     * Dropping the entry makes the robot's next heartbeat count again as the first of three.
     */
    public void reset(String id) {
        log.debug("Reseted heartbeat counter for robot {}", id);
        synchronized (mutex) {
            heartbeatCounter.remove(id);
        }
    }

    /**
     * Messages are loaded by entity: the work order value if that attribute is defined, otherwise
     * the robot id itself. Returns null when there are none; otherwise it returns flags where null
     * means no backend message of that kind was found.
     */
    public MessageAckData validateMessagesAcks(BrokerRobotSummaryOutputDto robot) {
        // if robot has order associated, consider it to validate the acks
        List<MessageContext> messages;
        if(OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {
            messages = messageContextRepository.findAllByRobotAndEntity(robot.getId(), robot.getWorkOrder().getValue());
        } else {
            messages = messageContextRepository.findAllByRobotAndEntity(robot.getId(), robot.getId());
        }

        // there are no messages
        if(messages.isEmpty()) {
            if(OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {
                log.debug("None messages exchanged for robot {} with order {}", robot.getId(), robot.getWorkOrder().getValue());
            } else {
                log.debug("None messages exchanged for robot {} without order", robot.getId());
            }
            return null;
        }

        MessageAckData messageAckData = new MessageAckData();

        // Only backend-sourced messages are judged, and each takes the first robot-sourced message
        // with the same context id as its ack.
        for (MessageContext message : messages) {
            // search for ack of the message
            Optional<MessageContext> robotAck = messages.stream().filter(
                m -> MessageContextSource.AMR.equals(m.getSource()) && m.getContextId().equals(message.getContextId())).findFirst();

            if(MessageContextSource.BE.equals(message.getSource())) {
                if (acksVerified(robotAck, message, messageAckData)) {
                    // Scanning stops once both flags are true.
                    break;
                }
            }
        }

        return messageAckData;
    }

    /**
     * A true flag is written only while that flag is still unset, but a missing ack writes false
     * unconditionally. Once an unacknowledged message of a kind is seen, that flag therefore stays
     * false for the rest of the scan. Context ids that start with neither prefix leave both flags
     * unchanged.
     */
    private boolean acksVerified(Optional<MessageContext> robotAck, MessageContext message, MessageAckData messageAckData) {
        if(robotAck.isPresent()) {
            if (messageAckData.getActionAck() == null && robotAck.get().getContextId().startsWith(CONTEXT_ACTION)) {
                messageAckData.setActionAck(true);
            } else if (messageAckData.getDestinationAck() == null && robotAck.get().getContextId().startsWith(CONTEXT_WORK_ORDER)) {
                messageAckData.setDestinationAck(true);
            }
        } else {
            if (message.getContextId().startsWith(CONTEXT_ACTION)) {
                messageAckData.setActionAck(false);
            } else if (message.getContextId().startsWith(CONTEXT_WORK_ORDER)) {
                messageAckData.setDestinationAck(false);
            }
        }

        // if both acks were received, it's time to stop
        if(messageAckData.getActionAck() != null && messageAckData.getActionAck() &&
            messageAckData.getDestinationAck() != null && messageAckData.getDestinationAck()) {
            return true;
        }
        return false;
    }

    // Public method that can be used outside of synchronization util class
    public void synchronizeItOrdered(BrokerRobotSummaryOutputDto robot, boolean syncAction, boolean syncDestination) throws ParseException {
        // The current time, formatted with the shared pattern, stands in for the heartbeat time;
        // it only matters when both attributes are resent and the wait re-checks their age.
        synchronizeItOrdered(robot, syncAction, syncDestination, dateFormatter.get().format(new Date()));
    }

    private void synchronizeItOrdered(BrokerRobotSummaryOutputDto robot, boolean syncAction, boolean syncDestination,
                                     String heartbeatDate) throws ParseException {
        // When only one attribute is due, it is sent directly without waiting for any ack.
        if(syncAction && syncDestination) {
            synchronizeActionAndDestination(robot, heartbeatDate);
        } else {
            boolean synced = false;
            if(syncAction) {
                updateAction(robot);
                synced = true;
            }

            if(syncDestination) {
                updateDestination(robot);
                synced = true;
            }

            if(!synced) {
                if(OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {
                    log.debug("Not performed synchronization for robot {} with order {}", robot.getId(), robot.getWorkOrder().getValue());
                } else {
                    log.debug("Not performed synchronization for robot {} without order", robot.getId());
                }
            }
        }
    }

    private void synchronizeActionAndDestination(BrokerRobotSummaryOutputDto robot, String heartbeatDate) throws ParseException {
        Date destinationDate = dateFormatter.get().parse(robot.getDestination().getDateModified());
        Date actionDate = dateFormatter.get().parse(robot.getAction().getDateModified());

        // in order to prevent synchronize both, use the first sync and wait for ack of this synchronization to do the following one.
        // the first attribute to be synced will be the older one
        if(destinationDate.before(actionDate)) {
            updateDestination(robot);
            if(waitForDestinationBeProcessed(robot, heartbeatDate)) {
                updateAction(robot);
            }
        } else {
            updateAction(robot);
            if(waitForActionBeProcessed(robot, heartbeatDate)) {
                updateDestination(robot);
            }
        }
    }

    private boolean waitForActionBeProcessed(BrokerRobotSummaryOutputDto robot, String heartbeatDate) {
        return waitForBeProcessed(robot, heartbeatDate, ACTION);
    }

    private boolean waitForDestinationBeProcessed(BrokerRobotSummaryOutputDto robot, String heartbeatDate) {
        return waitForBeProcessed(robot, heartbeatDate, DESTINATION);
    }

    /**
     * Polls once per second, up to autoSyncMaxWait times, re-reading acknowledgements from the
     * repository but reusing the same robot snapshot and heartbeat time. Returns true as soon as
     * the attribute no longer needs syncing, and false on timeout, parse error or interruption.
     * The sleep blocks the calling thread.
     */
    private boolean waitForBeProcessed(BrokerRobotSummaryOutputDto robot, String heartbeatDate, String attribute) {
        try {
            boolean sync = true;
            for (int counter=0; counter<autoSyncMaxWait; counter++) {
                log.debug("Waiting for {} acknowledgement for robot {} ...", attribute, robot.getId());
                Thread.sleep(1000);

                MessageAckData messageAckData = validateMessagesAcks(robot);
                if(ACTION.equals(attribute)) {
                    sync = verifyActionDateAndAck(messageAckData, robot, heartbeatDate);
                } else {
                    sync = verifyDestinationDateAndAck(messageAckData, robot, heartbeatDate);
                }

                if (!sync) {
                    return true;
                }
            }

            log.error("Waited {} seconds to received ack for {} without success for robot {}", autoSyncMaxWait, attribute, robot.getId());
        } catch (ParseException | InterruptedException e) {
            log.error(MessageFormat.format("Error waiting ack of {0} for robot {1}", attribute, robot.getId()), e);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that the interrupted sleep cleared, so callers
                // further up can still see it.
                Thread.currentThread().interrupt();
            }
        }

        return false;
    }

    /**
     * Resends the stored action value with its existing action context id, which
     * validateMessagesAcks later uses to match the robot's ack.
     */
    private void updateAction(BrokerRobotSummaryOutputDto robot) {
        BrokerRobotInputDto request = new BrokerRobotInputDto();
        request.setAction(robot.getAction().getValue());
        request.setContextId(robot.getActionContextId().getValue());
        robotUtil.updateRobot(robot.getId(), request);

        if(OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {
            log.info("Forced synchronize action for robot {} with order {} and context id {}",
                robot.getId(), robot.getWorkOrder().getValue(), robot.getActionContextId().getValue());
        } else {
            log.info("Forced synchronize action for robot {} without order and context id {}",
                robot.getId(), robot.getActionContextId().getValue());
        }
    }

    /**
     * Resends the destination with its existing context id and the robot's materials as the
     * payload.
     */
    private void updateDestination(BrokerRobotSummaryOutputDto robot) {
        BrokerRobotInputDto request = new BrokerRobotInputDto();
        request.setDestination(robot.getDestination().getValue());
        request.setContextId(robot.getDestinationContextId().getValue());
        request.setPayload(robot.getMaterials());
        robotUtil.updateRobot(robot.getId(), request);

        if(OrionUtil.orionAttributeIsDefined(robot.getWorkOrder())) {
            log.info("Forced synchronize destination for robot {} with order {} and context id {}",
                robot.getId(), robot.getWorkOrder().getValue(), robot.getDestinationContextId().getValue());
        } else {
            log.info("Forced synchronize destination for robot {} without order and context id {}",
                robot.getId(), robot.getDestinationContextId().getValue());
        }
    }
}
