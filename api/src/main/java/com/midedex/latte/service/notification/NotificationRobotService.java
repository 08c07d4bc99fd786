/*
 * Keeps each robot's available flag in the broker in step with robot notifications, and records
 * metrics for them. Status and battery notifications both fetch the robot through RobotBridge and
 * change its flag through setNewAvailability. They compare against the minimumBattery threshold,
 * which setup loads at startup and setMinimumBattery can replace later. Location and heartbeat
 * notifications go straight to metrics and synchronization. Broker JSON errors come out as
 * BrokerAccessException.
 */
package com.midedex.latte.service.notification;

import com.midedex.common.entity.EntityType;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationBatteryDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationHeartbeatDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationLocationDto;
import com.midedex.contract.dto.robot.notification.RobotNotificationStatusDto;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.latte.orm.entity.settings.Settings;
import com.midedex.latte.orm.repository.SettingsRepository;
import com.midedex.latte.service.WorkOrderService;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.enums.SettingsProperties;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.midedex.latte.service.util.MetricsUtil;
import com.midedex.latte.service.util.SynchronizationUtil;
import com.midedex.latte.service.util.WorkOrderUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NotificationRobotService {

  private static final Logger log = LoggerFactory.getLogger(NotificationRobotService.class);

  private final RobotBridge robotBridge;
  private final WorkOrderService workOrderService;
  private final WorkOrderUtil workOrderUtil;
  private final MetricsUtil metricsUtil;
  private final SynchronizationUtil synchronizationUtil;
  private final SettingsRepository settingsRepository;
  /**
   * Battery threshold read by statusChange, batteryChange and updateRobotAvailability. It is null
   * until setup runs, and setMinimumBattery can replace it at any time without any check.
   */
  private Integer minimumBattery;

  public NotificationRobotService(RobotBridge robotBridge, WorkOrderService workOrderService,
                                  WorkOrderUtil workOrderUtil, MetricsUtil metricsUtil,
                                  SynchronizationUtil synchronizationUtil,
                                  SettingsRepository settingsRepository) {
    this.robotBridge = robotBridge;
    this.workOrderService = workOrderService;
    this.workOrderUtil = workOrderUtil;
    this.metricsUtil = metricsUtil;
    this.synchronizationUtil = synchronizationUtil;
    this.settingsRepository = settingsRepository;
  }

  public void setMinimumBattery(Integer minimumBattery) {
    log.info("Setting the new minimum battery level to {}", minimumBattery);
    this.minimumBattery = minimumBattery;
  }

  @PostConstruct
  private void setup() {
    // A stored setting with a non-null value wins; otherwise the enum default is parsed. Either
    // string must parse as an integer, or Integer.parseInt throws and bean initialization fails.
    Optional<Settings> minimumBatteryOpt = settingsRepository.findByProp(SettingsProperties.ROBOT_MIN_BATTERY.getProp());
    if (minimumBatteryOpt.isPresent() && minimumBatteryOpt.get().getValue() != null) {
      minimumBattery = Integer.parseInt(minimumBatteryOpt.get().getValue());
      log.info("Using minimum battery level of {}", minimumBattery);
    } else {
      log.warn("Missing minimum battery threshold, using default value {}", SettingsProperties.ROBOT_MIN_BATTERY.getDefaultValue());
      minimumBattery = Integer.parseInt(SettingsProperties.ROBOT_MIN_BATTERY.getDefaultValue());
    }
  }

  public void statusChange(String id, RobotNotificationStatusDto input) {
    try {
      // Work orders handle the status first, so the robot fetched next shows any broker changes
      // that this handling made.
      workOrderService.handleRobotStatusChange(id, input, minimumBattery);
      BrokerRobotSummaryOutputDto robot = robotBridge.retrieveRobot(id);

      updateRobotAvailability(id, input, robot);

      // Metrics take battery and status from the robot fetched from the broker, not from the
      // notification.
      metricsUtil.robotStatus(robot.getId(), robot.getBattery().getValue(), robot.getStatus(), input.getContextId());

    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }


  }

  /**
   * Decides availability from the notified status and the broker's current view. A non-idle robot
   * is made unavailable unless its destination names an idle station. An idle robot is made
   * available only when its battery is at least minimumBattery. An update is sent only when the
   * flag would change. Example with threshold 20: IDLE with battery 35 and available false sets
   * true, while IDLE with battery 15 leaves the flag as it is.
   */
  private void updateRobotAvailability(String id, RobotNotificationStatusDto input,
                                       BrokerRobotSummaryOutputDto robot) throws JsonProcessingException {
    if (!RobotStatus.IDLE.getStatus().equals(input.getValue())) {
      if (robot.getAvailable().getValue()) {
        // A robot heading to an idle station keeps its availability; one with no destination at
        // all loses it.
        if (robot.getDestination() != null) {
          if (!robot.getDestination().getValue().contains(EntityType.IDLE_STATION.getType())) {
              setNewAvailability(id, Boolean.FALSE);
          }
        } else {
          setNewAvailability(id, Boolean.FALSE);
        }
      }
      // Non-idle statuses never reach the battery check below.
      return;
    }

    if (robot.getBattery().getValue() >= minimumBattery) {
      if (!robot.getAvailable().getValue()) {
        setNewAvailability(id, Boolean.TRUE);
      }
    }

  }

  public void batteryChange(String id, RobotNotificationBatteryDto input) {
    try {
      // A null payload returns before the UI sync and the metrics.
      if (input == null) {
        log.error("Received unknown battery for robot {}", id);
        return;
      }

      log.info("Received battery value {} for robot {}", input.getBattery(), id);

      BrokerRobotSummaryOutputDto robot = robotBridge.retrieveRobot(id);

      // Uses the reported battery value, while the idle check reads the status from the broker.
      // With threshold 20, a report of 19 makes an available robot unavailable, and a report of 20
      // on an IDLE, unavailable robot makes it available.
      if (input.getBattery() < minimumBattery) {
        if (robot.getAvailable().getValue()) {
          setNewAvailability(id, Boolean.FALSE);
        }
      } else if (RobotStatus.IDLE.getStatus().equals(robot.getStatus().getValue())  &&
                  !robot.getAvailable().getValue()) {
          setNewAvailability(id, Boolean.TRUE);
      }

      // The supervisor UI is synced after every non-null battery report, whether or not
      // availability changed.
      workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.SUPERVISOR_UI));
      metricsUtil.robotBattery(id, input.getBattery());
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * Sends an update request that carries only the available flag.
   */
  private void setNewAvailability(String id, Boolean state) throws JsonProcessingException {
    BrokerRobotInputDto request = new BrokerRobotInputDto();
    request.setAvailable(state);
    robotBridge.updateRobot(id, request);
  }

  public void locationChange(String id, RobotNotificationLocationDto input) {
    metricsUtil.robotLocation(id, input.getLongitude(), input.getLatitude());
  }

  public void heartbeatChange(String id, RobotNotificationHeartbeatDto input) {
    synchronizationUtil.synchronizeRobot(id, input.getValue());
  }
}
