/*
 * Reads and writes supervisor settings stored as property/value rows through SettingsRepository.
 * An update checks each key against SettingsProperties and saves all rows in one saveAll call. If
 * the minimum-battery setting was part of the update, it then pushes the new threshold to
 * NotificationRobotService and re-evaluates idle robots' availability through RobotBridge. Broker
 * failures during that follow-up are logged rather than thrown, so the saved settings stand.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.orm.entity.settings.Settings;
import com.midedex.latte.orm.repository.SettingsRepository;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.enums.SettingsProperties;
import com.midedex.latte.service.exception.settings.InvalidSettingValueException;
import com.midedex.latte.service.exception.settings.UnknownSettingException;
import com.midedex.latte.service.notification.NotificationRobotService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SupervisorSettingsService {

    private static final Logger log = LoggerFactory.getLogger(SupervisorSettingsService.class);

    private final SettingsRepository settingsRepository;
    private final NotificationRobotService notificationRobotService;
    private final RobotBridge robotBridge;

    public SupervisorSettingsService(SettingsRepository settingsRepository,
                                     NotificationRobotService notificationRobotService,
                                     RobotBridge robotBridge) {
        this.settingsRepository = settingsRepository;
        this.notificationRobotService = notificationRobotService;
        this.robotBridge = robotBridge;
    }

    public Map<String, String> getSettings() {
        List<Settings> settings = this.settingsRepository.findAll();
        // Collectors.toMap throws IllegalStateException on a repeated property and
        // NullPointerException on a null value, so each row needs a unique property and a non-null
        // value.
        return settings.stream().collect(Collectors.toMap(Settings::getProperty, Settings::getValue));
    }

    public Map<String, String> getSettings(String prop) {
        Optional<Settings> setting = this.settingsRepository.findByProp(prop);
        if (!setting.isPresent()) {
            throw new UnknownSettingException();
        }
        // Map.of gives an immutable single-entry map.
        return Map.of(prop, setting.get().getValue());
    }

    public void updateProp(Map<String, String> props) {
        List<Settings> propsEntities = new ArrayList<>(props.size());
        for (Map.Entry<String, String> entry : props.entrySet()) {
            // Validation runs before any save, so one invalid or unknown key throws and no entry
            // of the map is stored.
            validateProp(entry.getKey(), entry.getValue());
            Optional<Settings> setting = this.settingsRepository.findByProp(entry.getKey());
            // Only keys known to SettingsProperties reach this point, so a missing row is created
            // only for a known key.
            if (setting.isPresent()) {
                setting.get().setValue(entry.getValue());
                propsEntities.add(setting.get());
            } else {
                Settings entity = new Settings();
                entity.setProperty(entry.getKey());
                entity.setValue(entry.getValue());
                propsEntities.add(entity);
            }
        }
        // An empty map saves nothing and skips the robot follow-up.
        if (!propsEntities.isEmpty()) {
            this.settingsRepository.saveAll(propsEntities);
            updateWorkflowsSettings(props);
        }
    }

    private void updateWorkflowsSettings(Map<String, String> props) {
        // Reads from the request map, not the stored rows, so the follow-up runs only when this
        // call set the minimum battery.
        String minBattery = props.get(SettingsProperties.ROBOT_MIN_BATTERY.getProp());
        if (minBattery != null) {
            this.notificationRobotService.setMinimumBattery(Integer.parseInt(minBattery));
            updateRobotsAvailability(minBattery);
        }
    }

    private void updateRobotsAvailability(String minBattery) {
        try {
            List<BrokerRobotSummaryOutputDto> robots = this.robotBridge.retrieveRobots();
            robots.stream().forEach(robot -> {
                // Only idle robots with a battery reading are considered.
                if (robot.getStatus() == null || !RobotStatus.IDLE.equals(RobotStatus.getRobotStatus(robot.getStatus().getValue())) ||
                        robot.getBattery() == null) {
                    return;
                }
                // Availability is flipped only when it disagrees with the threshold. With a
                // minimum of 30, a robot at battery 45 that is unavailable becomes available, and
                // one at 20 that is available becomes unavailable. Battery exactly 30 counts as
                // enough, and robots whose availability is unknown are left alone.
                if (robot.getBattery().getValue() >= Integer.parseInt(minBattery) &&
                        robot.getAvailable() != null && robot.getAvailable().getValue() != null && !robot.getAvailable().getValue()) {
                    setRobotAvailability(robot, Boolean.TRUE);
                } else if (robot.getBattery().getValue() < Integer.parseInt(minBattery) &&
                        robot.getAvailable() != null && robot.getAvailable().getValue() != null && robot.getAvailable().getValue()) {
                    setRobotAvailability(robot, Boolean.FALSE);
                }
            });
        } catch (JsonProcessingException e) {
            log.error("Error retrieving robots", e);
        }
    }

    private void setRobotAvailability(BrokerRobotSummaryOutputDto robot, Boolean available) {
        BrokerRobotInputDto robotRequest = new BrokerRobotInputDto();
        robotRequest.setAvailable(available);
        // A failed update is logged and the loop moves on to the next robot.
        try {
            this.robotBridge.updateRobot(robot.getId(), robotRequest);
            log.info("Updated robot {} with availability {}", robot.getId(), available);
        } catch (JsonProcessingException e) {
            log.error("Error updating robot {} with availability {}", robot.getId(), available);
        }
    }

    private void validateProp(String prop, String value) {
        SettingsProperties settingsProp = SettingsProperties.getSettingsProperties(prop);
        if (settingsProp == null) {
            throw new UnknownSettingException();
        }
        // The regex allows digits only, so a minus sign is rejected before parsing, and the range
        // check then limits values to 0 through 100: 85 passes and 101 fails. A digit string
        // beyond int range makes parseInt throw NumberFormatException instead.
        if (SettingsProperties.ROBOT_MIN_BATTERY.equals(settingsProp) &&
                (!value.matches("[0-9]+") || Integer.parseInt(value) < 0 || Integer.parseInt(value) > 100)) {
            throw new InvalidSettingValueException();
        }
    }

}
