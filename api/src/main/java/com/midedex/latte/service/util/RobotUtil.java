/*
 * Registers robots with the broker, subscribes to changes in their attributes and creates the
 * login user that a robot's UI signs in with. Broker calls go through RobotBridge and
 * SubscriptionBridge, and each JsonProcessingException is logged and rethrown as
 * BrokerAccessException. createRobot returns the BrokerRobotOutputDto type that
 * subscribeRobotChanges takes, whose Orion id and type name the entity to watch, and all
 * subscriptions send notifications to one callback built from the configured base URL.
 * createRobotUiUser works only on the local user repository, using the robot id as email and
 * deriving the username from it.
 */
package com.midedex.latte.service.util;

import com.dorvonor.orm.repository.BaseAuthorityRepository;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.common.security.UserRole;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotOutputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.subscription.BrokerSubscriptionEntityInputDto;
import com.midedex.contract.dto.subscription.BrokerSubscriptionInputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotInputDto;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.broker.bridge.SubscriptionBridge;
import com.midedex.latte.service.enums.BrokerApiPath;
import com.midedex.latte.service.enums.RobotSubscriptionProperties;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class RobotUtil {
    private static final Logger log = LoggerFactory.getLogger(RobotUtil.class);
    /**
     * Every robot created here starts in the IDLE status.
     */
    private static final String DEFAULT_STATUS = RobotStatus.IDLE.getStatus();
    /**
     * Base address of this service as seen by the broker; the notification path is appended to it
     * for every subscription.
     */
    @Value("${midedex.subscription.notification.url}")
    private String subscriptionUrl;
    /**
     * One plain-text password shared by all robot UI users; it is encoded before being stored.
     */
    @Value("${midedex.ui.robot.password}")
    private String robotUiPassword;
    private final ModelMapper modelMapper;
    private final RobotBridge robotBridge ;
    private final SubscriptionBridge subscriptionBridge;
    private final BaseAuthorityRepository authorityRepository;
    private final UserProfileRepository userProfileRepository;
    private final PasswordEncoder passwordEncoder;

    public RobotUtil(final ModelMapper modelMapper,
                     final RobotBridge robotBridge,
                     final SubscriptionBridge subscriptionBridge,
                     final BaseAuthorityRepository authorityRepository,
                     final UserProfileRepository userProfileRepository,
                     final PasswordEncoder passwordEncoder) {
        this.modelMapper = modelMapper;
        this.robotBridge = robotBridge;
        this.subscriptionBridge = subscriptionBridge;
        this.authorityRepository = authorityRepository;
        this.userProfileRepository = userProfileRepository;
        this.passwordEncoder = passwordEncoder;
    }

    public void subscribeRobotChanges(final BrokerRobotOutputDto brokerRobot) {
    	try {
        // Four subscriptions are created, one per attribute, in the order battery, status,
        // location, heartbeat; if a later one fails, this method does nothing to remove those
        // already created.
        BrokerSubscriptionInputDto brokerSubscription = createSubscriptionRequest(brokerRobot, List.of(RobotSubscriptionProperties.BATTERY));
		subscriptionBridge.createSubscription(brokerSubscription);
		brokerSubscription = createSubscriptionRequest(brokerRobot, List.of(RobotSubscriptionProperties.STATUS));
		subscriptionBridge.createSubscription(brokerSubscription);
		brokerSubscription = createSubscriptionRequest(brokerRobot, List.of(RobotSubscriptionProperties.LOCATION));
		subscriptionBridge.createSubscription(brokerSubscription);
		brokerSubscription = createSubscriptionRequest(brokerRobot, List.of(RobotSubscriptionProperties.HEARTBEAT));
		subscriptionBridge.createSubscription(brokerSubscription);
    	} catch (JsonProcessingException e) {
    		log.error(e.getMessage(), e);
			throw new BrokerAccessException(e.getMessage());
    	}		
    }

    private BrokerSubscriptionInputDto createSubscriptionRequest(final BrokerRobotOutputDto brokerRobot,
                                                                 final List<RobotSubscriptionProperties> attributes){

        final BrokerSubscriptionInputDto request = new BrokerSubscriptionInputDto();
        final BrokerSubscriptionEntityInputDto entity = new BrokerSubscriptionEntityInputDto();

        // The subscription targets exactly one entity, matched by the robot's Orion id and entity
        // type.
        entity.setId(brokerRobot.getOrionId());
        entity.setType(brokerRobot.getType());

        final List<BrokerSubscriptionEntityInputDto> entities = List.of(entity);
        request.setEntities(entities);

        // The watched attributes are the broker property names of the given enum values.
        final List<String> attributesStr = attributes.stream().map(RobotSubscriptionProperties::getProp).collect(Collectors.toList());
        request.setAttributes(attributesStr);

        final List<String> notificationAttr = new LinkedList<>();
        notificationAttr.addAll(attributesStr);
        notificationAttr.add("id");
        // The notification attributes are the watched ones plus "id", so a battery subscription
        // notifies with the battery property and the entity id, letting the receiver tell which
        // robot changed.
        request.setNotificationAttributes(notificationAttr);

        // All subscriptions share the same callback, subscriptionUrl followed by the
        // ROBOT_NOTIFICATION_STATUS path, so the receiver must tell attributes apart by the
        // payload.
        request.setNotificationUrl(
                new StringBuilder(subscriptionUrl)
                .append(BrokerApiPath.ROBOT_NOTIFICATION_STATUS.getPath()).toString());

        return request;

    }

    public BrokerRobotOutputDto createRobot(final LatteRobotInputDto input) {
        try {
			// After the mapper's copy, status and availability are overwritten with fixed defaults
			// and the MAC address is set explicitly from the input, whatever the mapper filled in.
			final BrokerRobotInputDto brokerEntity = modelMapper.map(input, BrokerRobotInputDto.class);
			brokerEntity.setStatus(DEFAULT_STATUS);
			brokerEntity.setAvailable(Boolean.TRUE);
			brokerEntity.setMacAddress(input.getMacAddress());

			return robotBridge.createRobot(brokerEntity);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    public BrokerRobotSummaryOutputDto retrieveRobot(final String id) {
        try {
            // A thin wrapper that only converts the checked Jackson exception into
            // BrokerAccessException.
            return robotBridge.retrieveRobot(id);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    public void updateRobot(final String id, final BrokerRobotInputDto input) {
        try {
            // Same exception conversion as retrieveRobot, for the update call.
            robotBridge.updateRobot(id, input);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
            throw new BrokerAccessException(e.getMessage());
        }
    }

    public void createRobotUiUser(final String id) {
        UserProfile userProfile = new UserProfile();

        userProfile.setEmail(id);
        userProfile.setPassword(passwordEncoder.encode(robotUiPassword));
        userProfile.setActive(Boolean.TRUE);
        // The user gets exactly one authority, the ROBOT role, looked up by its role value.
        userProfile.setAuthorities(Set.of(authorityRepository.getOne(UserRole.ROBOT.getValue())));
        userProfile.setFirstName(id);
        userProfile.setLastName(id);
        // The username is the id with colons removed and lowercased, so "AA:BB:CC" becomes
        // "aabbcc".
        userProfile.setUsername(id.replace(":", "").toLowerCase());

        // If a user with this email already exists, its ID is reused so the save updates it
        final Optional<UserProfile> user = userProfileRepository.findByEmail(id);
        if (user.isPresent()) {
            final Long userId = user.get().getId();
            userProfile.setId(userId);
            log.info("Updating user id {} to robot ui's user default values", userId);
        }

        // For an existing user every field set above, the password included, is overwritten with
        // the robot defaults.
        userProfileRepository.save(userProfile);
    }
}
