/*
 * Coordinates work-order execution between the broker (through the work-order, robot and station
 * bridges), the Quartz scheduler, the settings and message-context repositories, and the UI
 * server-sent-event services. A typical path starts an order on a robot, then continues it through
 * warehouse, workstation or idle-station destinations as its status advances, while
 * updateWorkOrderStatus moves the status one step and stamps start or end times. When an order
 * reaches a final state, the robot is released, and an overdue scheduled order job may be fired at
 * once. Broker JSON failures are logged and rethrown as the unchecked BrokerAccessException.
 * Context ids carry a type prefix and are stored with order and robot ids so later broker messages
 * can be linked back to them.
 */
package com.midedex.latte.service.util;

import com.midedex.common.entity.EntityType;
import com.midedex.common.message.MessageContextSource;
import com.midedex.common.message.MessageContextType;
import com.midedex.common.robot.enums.RobotAction;
import com.midedex.common.robot.enums.RobotStatus;
import com.midedex.common.workorder.enums.WorkOrderDestination;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.contract.dto.station.BrokerStationInputDto;
import com.midedex.contract.dto.station.BrokerStationSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderInputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderCancelOutputDto;
import com.midedex.latte.orm.entity.message.MessageContext;
import com.midedex.latte.orm.entity.settings.Settings;
import com.midedex.latte.orm.repository.MessageContextRepository;
import com.midedex.latte.orm.repository.SettingsRepository;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.broker.bridge.StationBridge;
import com.midedex.latte.service.broker.bridge.WorkOrderBridge;
import com.midedex.latte.service.enums.SettingsProperties;
import com.midedex.latte.service.enums.StationStatus;
import com.midedex.latte.service.enums.StationType;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.midedex.latte.service.exception.robot.NoneRobotAvailableException;
import com.midedex.latte.service.exception.robot.NotAvailableRobotException;
import com.midedex.latte.service.exception.station.NoneIdleStationAvailableException;
import com.midedex.latte.service.exception.work.order.WorkOrderRobotNotFoundException;
import com.midedex.latte.service.scheduler.SchedulerJob;
import com.midedex.latte.service.ui.robot.RobotSseService;
import com.midedex.latte.service.ui.storage.StorageSseService;
import com.midedex.latte.service.ui.supervisor.SupervisorSseService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.utils.Key;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WorkOrderUtil {

  private static final Logger log = LoggerFactory.getLogger(WorkOrderUtil.class);
  /**
   * Inserted after the type prefix of the context id for the PAUSE action that startOrderExecution
   * sends to a robot that is not idle.
   */
  public static final String CONTEXT_HIDE_PAUSE_STATUS = "CHPS";

  private final WorkOrderBridge workOrderBridge;
  private final RobotBridge robotBridge;
  private final StationBridge stationBridge;
  private final MetricsUtil metricsUtil;
  private final SupervisorSseService supervisorSseService;
  private final StorageSseService storageSseService;
  private final RobotSseService robotSseService;
  private final MessageContextRepository messageContextRepository;
  private final SettingsRepository settingsRepository;
  private final Scheduler scheduler;

  public WorkOrderUtil(WorkOrderBridge workOrderBridge, RobotBridge robotBridge,
      StationBridge stationBridge, MetricsUtil metricsUtil,
      SupervisorSseService supervisorSseService, StorageSseService storageSseService,
      RobotSseService robotSseService, MessageContextRepository messageContextRepository,
      SettingsRepository settingsRepository, Scheduler scheduler) {
    this.workOrderBridge = workOrderBridge;
    this.robotBridge = robotBridge;
    this.stationBridge = stationBridge;
    this.metricsUtil = metricsUtil;
    this.supervisorSseService = supervisorSseService;
    this.storageSseService = storageSseService;
    this.robotSseService = robotSseService;
    this.messageContextRepository = messageContextRepository;
    this.settingsRepository = settingsRepository;
    this.scheduler = scheduler;
  }

  /**
   * Passes the broker result through unchanged, with no null check, and turns a JSON failure into
   * BrokerAccessException so callers need no checked exception.
   */
  public BrokerWorkOrderSummaryOutputDto retrieveWorkOrder(String id) {
    BrokerWorkOrderSummaryOutputDto workOrder;
    try {
      workOrder = workOrderBridge.retrieveWorkOrder(id);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
    return workOrder;
  }

  public List<BrokerWorkOrderMaterialsSummaryOutputDto> retrieveWorkOrderMaterialsByOrderId(String id) {
    List<BrokerWorkOrderMaterialsSummaryOutputDto> materials;
    try {
      materials = workOrderBridge.retrieveWorkOrderMaterialsByOrderId(id);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
    return materials;
  }

  /**
   * Returns silently when the robot carries no work-order id (null attribute, null value or empty
   * string). Otherwise it reads the order's current status fresh from the broker and advances it
   * one step.
   */
  public void updateWorkOrderStatus(BrokerRobotSummaryOutputDto robot) {
    if (robot.getWorkOrder() == null || robot.getWorkOrder().getValue() == null || Strings.isEmpty(
        robot.getWorkOrder().getValue())) {
      return;
    }
    BrokerWorkOrderSummaryOutputDto workOrder = retrieveWorkOrder(robot.getWorkOrder().getValue());
    updateWorkOrderStatus(robot.getId(), robot.getWorkOrder().getValue(), WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue()));
  }

  /**
   * The request carries only the fields set here: the next status plus at most one timestamp.
   */
  public void updateWorkOrderStatus(String robotId, String orderId, WorkOrderStatus currentStatus) {
    WorkOrderStatus nextStatus;
    try {
      nextStatus = retrieveNextStatus(currentStatus);

      BrokerWorkOrderInputDto request = new BrokerWorkOrderInputDto();
      request.setStatus(nextStatus.getStatus());
      boolean finalState = false;
      // The branches are exclusive: leaving SCHEDULED stamps startedAt and wins, so endAt is
      // stamped only when a non-SCHEDULED status moves into a final state.
      if (currentStatus.equals(WorkOrderStatus.SCHEDULED)) {
        // The pattern has no zone, so the time is written in the JVM default time zone.
        request.setStartedAt(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
      } else if (WorkOrderStatus.getFinalStates().contains(nextStatus)) {
        request.setEndAt(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
        finalState = true;
      }
      log.debug("Updating work order status {} to {}", orderId, nextStatus.getStatus());
      workOrderBridge.updateWorkOrder(orderId, request);

      // The robot is released only after the broker accepted the status update. It is skipped for
      // a null robot id, as when cancelWorkOrder cancels an unassigned order.
      if (finalState && robotId != null) {
        robotEndedOrder(robotId);
      }

      // The order is re-read so the metric records the status the broker actually holds rather
      // than the one requested.
      BrokerWorkOrderSummaryOutputDto workOrder = retrieveWorkOrder(orderId);
      metricsUtil.workOrderStatus(robotId, orderId, workOrder.getStatus());
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * Picks the execute-work-order trigger with the smallest name. Because names end in the fire
   * time in epoch millis, this is the earliest trigger whenever the numbers have the same digit
   * count, e.g. job1000 sorts before job2000. If that trigger is already overdue and the robot
   * passes the battery check, its job fires now; otherwise the robot is simply released.
   */
  private void robotEndedOrder(String robotId) throws JsonProcessingException {

    try {
      Set<TriggerKey> triggersKey = this.scheduler
          .getTriggerKeys(GroupMatcher.triggerGroupEquals(SchedulerJob.EXECUTE_WORK_ORDER.getGroup().getGroup()));

      // A trigger that fails to load becomes null and is filtered out, so one bad key does not
      // stop the selection.
      Optional<Trigger> nextTrigger = triggersKey.stream()
          .map(triggerKey -> {
            try {
              return this.scheduler.getTrigger(triggerKey);
            } catch (SchedulerException e) {
              log.error("Error getting trigger name {} of group {}", triggerKey.getName(), triggerKey.getGroup());
              return null;
            }
          })
          .collect(Collectors.toList())
          .stream()
          .filter(Objects::nonNull)
          .sorted((t1, t2) -> t1.getKey().getName().compareTo(t2.getKey().getName()))
          .findFirst();

      if (nextTrigger.isPresent()) {
        Date now = new Date();
        // The trigger name holds the fire time in epoch millis after the job name
        Date triggerFireDate = new Timestamp(Long.valueOf(nextTrigger.get().getKey().getName().split(SchedulerJob.EXECUTE_WORK_ORDER.getJobName())[1]));
        // Only a trigger whose fire time has passed is forced. If the battery check fails, the job
        // is not fired and the robot is left unavailable. The return skips the fallback release
        // below, so makeRobotAvailable runs once.
        if (now.compareTo(triggerFireDate) > 0) {
          if (makeRobotAvailable(robotId)) {
            log.info("Triggering job {} of group {} to execute immediately the next work order", nextTrigger.get().getJobKey().getName(), nextTrigger.get().getJobKey().getGroup());
            this.scheduler.triggerJob(nextTrigger.get().getJobKey());
          } else {
            log.info("Job {} of group {} was ready to be executed immediately but the robot has no valid battery percentage", nextTrigger.get().getJobKey().getName(), nextTrigger.get().getJobKey().getGroup());
          }
          return;
        }
      }

    } catch (SchedulerException e) {
      // Scheduler failures are only logged; control falls through to release the robot anyway.
      log.error("Error getting all current triggers of group {}", SchedulerJob.EXECUTE_WORK_ORDER.getGroup().getGroup());
    }

    // Reached when no trigger exists, the earliest one lies in the future, or the scheduler
    // failed.
    makeRobotAvailable(robotId);
  }

  /**
   * The minimum battery comes from settings, falling back to the enum default when the row is
   * missing. Example: with a minimum of 20, battery 15 returns false and leaves the robot
   * untouched, while battery 20 marks it available. A null battery is not rejected here, unlike in
   * isRobotAvailable.
   */
  private boolean makeRobotAvailable(String robotId) throws JsonProcessingException {
    Optional<Settings> minBatteryOpt = settingsRepository.findByProp(SettingsProperties.ROBOT_MIN_BATTERY.getProp());
    Integer minimumBattery;
    if (minBatteryOpt.isPresent()) {
      minimumBattery = Integer.parseInt(minBatteryOpt.get().getValue());
    } else {
      minimumBattery = Integer.parseInt(SettingsProperties.ROBOT_MIN_BATTERY.getDefaultValue());
      log.error("Error getting minimum value of battery percentage, using default value {}", minimumBattery);
    }

    BrokerRobotSummaryOutputDto robot = robotBridge.retrieveRobot(robotId);
    if (robot.getBattery() != null && (robot.getBattery().getValue() < minimumBattery)) {
      log.info("Robot {} has low battery {}", robotId, robot.getBattery().getValue());
      return false;
    }

    BrokerRobotInputDto robotRequest = new BrokerRobotInputDto();
    robotRequest.setAvailable(Boolean.TRUE);
    // Writing POSITION_ZERO's name as the work-order id detaches the finished order from the
    // robot.
    robotRequest.setWorkOrderId(WorkOrderDestination.POSITION_ZERO.name());
    log.debug("Marking robot {} as available", robotId);
    robotBridge.updateRobot(robotId, robotRequest);

    return true;
  }

  /**
   * A state with no successor maps to itself, so updating a finished order rewrites the same
   * status.
   */
  public WorkOrderStatus retrieveNextStatus(WorkOrderStatus currentStatus) {
    WorkOrderStatus nextStatus = currentStatus.nextState();
    if (nextStatus == null) {
      nextStatus = currentStatus;
    }
    return nextStatus;
  }

  /**
   * Picks the first robot, in broker list order, that passes isRobotAvailable, and throws
   * NoneRobotAvailableException when none does.
   */
  public BrokerRobotSummaryOutputDto retrieveAvailableRobot() {
    List<BrokerRobotSummaryOutputDto> brokerOutput;
    BrokerRobotSummaryOutputDto selectedOutput;
    try {
      brokerOutput = robotBridge.retrieveRobots();
      selectedOutput = brokerOutput
               .stream()
               .filter(this::isRobotAvailable)
               .findFirst()
               .orElseThrow(NoneRobotAvailableException::new);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }

    return selectedOutput;
  }

  /**
   * Unlike makeRobotAvailable, a missing minimum-battery setting makes every robot unavailable
   * instead of falling back to a default. The setting is read again for each robot checked.
   */
  private boolean isRobotAvailable(BrokerRobotSummaryOutputDto robot) {
    Optional<Settings> minBatteryOpt = settingsRepository.findByProp(SettingsProperties.ROBOT_MIN_BATTERY.getProp());

    if (minBatteryOpt.isEmpty()) {
      log.error("Unable to load minimum battery from database");
      return false;
    }

    // Requires all of the following: the available flag is true; the robot either has no work
    // order or has a destination containing the idle-station type string; and the battery is
    // present and at least the minimum. Example: with a minimum of 30, an available robot holding
    // an order but heading to an idle station with battery 30 passes, and with battery 29 it
    // fails.
    return (robot.getAvailable() != null && robot.getAvailable().getValue() != null && robot.getAvailable().getValue())
        && ((robot.getWorkOrder() == null || robot.getWorkOrder().getValue() == null || Strings.isEmpty(robot.getWorkOrder().getValue()))
        || (robot.getDestination() != null && robot.getDestination().getValue().contains(EntityType.IDLE_STATION.getType())))
        && (robot.getBattery() != null && (robot.getBattery().getValue() >= Integer.parseInt(minBatteryOpt.get().getValue())));
  }

  /**
   * Throws NotAvailableRobotException when the named robot fails the same checks used for
   * automatic selection.
   */
  public BrokerRobotSummaryOutputDto retrieveAvailableSpecificRobot(String robotId) {
    BrokerRobotSummaryOutputDto robot;
    try {
      robot = robotBridge.retrieveRobot(robotId);

      if (!isRobotAvailable(robot)) {
        throw new NotAvailableRobotException(robotId);
      }
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }

    return robot;
  }

  /**
   * Marks the robot unavailable and binds the order to it. An idle robot goes straight to the
   * warehouse under a WORK_ORDER context. Any other robot gets the warehouse only as a pending
   * destination plus a PAUSE action. Each context is stored before the robot update is sent, so a
   * reply can already be matched.
   */
  public void startOrderExecution(BrokerRobotSummaryOutputDto robot, BrokerWorkOrderSummaryOutputDto workOrder) {
    try {
      BrokerRobotInputDto request = new BrokerRobotInputDto();
      request.setAvailable(Boolean.FALSE);

      if (RobotStatus.IDLE.equals(RobotStatus.getRobotStatus(robot.getStatus().getValue()))) {
        request.setDestination(workOrder.getWarehouseId().getValue());

        String contextId = calculateContextId(MessageContextType.WORK_ORDER);
        storeContextId(MessageContextType.WORK_ORDER,
                MessageContextSource.BE,
                workOrder.getId(),
                retrieveNextStatus(WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue())).getStatus(),
                contextId,
                robot.getId());

        request.setContextId(contextId);
      } else {
        request.setPendingDestination(workOrder.getWarehouseId().getValue());
        request.setAction(RobotAction.PAUSE.getAction());

        String contextId = calculateContextId(MessageContextType.ACTION,
            CONTEXT_HIDE_PAUSE_STATUS);
        storeContextId(MessageContextType.ACTION,
            MessageContextSource.BE,
            workOrder.getId(),
            RobotAction.PAUSE.getAction(),
            contextId,
            robot.getId());

        request.setContextId(contextId);
      }

      request.setWorkOrderId(workOrder.getId());

      log.debug("Starting work order {} in robot {}", workOrder.getId(), robot.getId());
      robotBridge.updateRobot(robot.getId(), request);

      // After the robot leaves, its idle station goes back to IDLE with an empty robot id.
      if (robot.getIdleStation() != null && !Strings.isEmpty(robot.getIdleStation().getValue())) {
        updateIdleStationStatus(robot.getIdleStation().getValue(), StationStatus.IDLE, "");
      }

    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * Only orders still in INITIAL_STATE are valid for starting.
   */
  public boolean validateWorkOrder(BrokerWorkOrderSummaryOutputDto workOrder) {
    return WorkOrderStatus.INITIAL_STATE.equals(WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue()));
  }

  /**
   * An order is finished when its status has no next state, the same test retrieveNextStatus uses.
   */
  public boolean orderFinished(String status) {
    return WorkOrderStatus.getWorkOrderStatus(status).nextState() == null;
  }

  /**
   * Returns null for finished orders. Otherwise it sends the robot to the destination of the next
   * state and returns the new context id; unlike startOrderExecution, this method does not store
   * that id itself.
   */
  public String continueOrderExecution(BrokerRobotSummaryOutputDto robotData, BrokerWorkOrderSummaryOutputDto workOrder) {

    if (orderFinished(workOrder.getStatus().getValue())) {
      return null;
    }

    try {
      BrokerRobotInputDto robot = new BrokerRobotInputDto();
      WorkOrderStatus status = WorkOrderStatus.getWorkOrderStatus(workOrder.getStatus().getValue());
      // nextState() is non-null here because finished orders returned above.
      switch (status.nextState().nextDestination()) {
        case WAREHOUSE:
          robot.setDestination(workOrder.getWarehouseId().getValue());
          break;
        case WORK_STATION:
          robot.setDestination(workOrder.getWorkstationId().getValue());
          // Material ids are sent as payload only when the robot is headed to the workstation.
          robot.setPayload(workOrder
              .getMaterials()
              .stream()
              .map(BrokerWorkOrderMaterialsSummaryOutputDto::getMaterialId)
              .collect(Collectors.toList()));
          break;
        default:
          // Any other destination reserves an idle station, throwing
          // NoneIdleStationAvailableException if none is IDLE. The station is marked occupied
          // before the robot is told to go.
          robot.setDestination(reserveIdleStation(robotData.getId()).getId());
          break;
      }

      String contextId = calculateContextId(MessageContextType.WORK_ORDER);
      robot.setContextId(contextId);

      log.debug("Updating robot {} to destination {}", robotData.getId(), robot.getDestination());
      robotBridge.updateRobot(robotData.getId(), robot);

      return contextId;
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * Picks the first IDLE station and marks it OCCUPIED for the robot before returning it.
   */
  private BrokerStationSummaryOutputDto reserveIdleStation(String robotId) {
    BrokerStationSummaryOutputDto idleStation = retrieveAvailableIdlestation();
    updateIdleStationStatus(idleStation.getId(), StationStatus.OCCUPIED, robotId);
    return idleStation;
  }

  private void updateIdleStationStatus(String idleStationId,
                                       StationStatus status,
                                       String robotId) {
    try {
      BrokerStationInputDto request = new BrokerStationInputDto();
      request.setRobotId(robotId);
      request.setStatus(status.getStatus());
      stationBridge.updateStation(StationType.IDLE_STATION, idleStationId, request);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  private BrokerStationSummaryOutputDto retrieveAvailableIdlestation() {
    List<BrokerStationSummaryOutputDto> idleStationsOutput;
    BrokerStationSummaryOutputDto selectedOutput;
    try {
      idleStationsOutput = stationBridge.retrieveStations(StationType.IDLE_STATION);
      selectedOutput = idleStationsOutput
               .stream()
               .filter(station -> StationStatus.IDLE.name().equalsIgnoreCase(station.getStatus().getValue()))
               .findFirst()
               .orElseThrow(NoneIdleStationAvailableException::new);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }

    return selectedOutput;
  }

  /**
   * Only clears the robot's work-order id; it does not change the available flag, unlike
   * makeRobotAvailable.
   */
  public void endOrderExecution(BrokerRobotSummaryOutputDto robot) {
    try {
      BrokerRobotInputDto request = new BrokerRobotInputDto();
      request.setWorkOrderId(WorkOrderDestination.POSITION_ZERO.name());

      log.debug("Ended work order execution to robot {}", robot.getId());
      robotBridge.updateRobot(robot.getId(), request);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * CANCELED is passed as the current status, so the stored status becomes CANCELED's next state,
   * or CANCELED itself when it has none. If that state is final, the robot-release logic in
   * updateWorkOrderStatus also runs. An assigned robot then gets a reserved idle station as
   * pending destination and its order cleared. The result names the robot only when one was
   * assigned.
   */
  public WorkOrderCancelOutputDto cancelWorkOrder(BrokerWorkOrderSummaryOutputDto workOrder) {
    WorkOrderCancelOutputDto robotReleased = new WorkOrderCancelOutputDto();
    if (OrionUtil.orionAttributeIsDefined(workOrder.getRobotId())) {
      updateWorkOrderStatus(workOrder.getRobotId().getValue(),
              workOrder.getId(),
              WorkOrderStatus.CANCELED);

      BrokerRobotInputDto robot = new BrokerRobotInputDto();
      robot.setPendingDestination(reserveIdleStation(workOrder.getRobotId().getValue()).getId());
      robot.setWorkOrderId(WorkOrderDestination.POSITION_ZERO.name());
      try {
        robotBridge.updateRobot(workOrder.getRobotId().getValue(), robot);
      } catch (JsonProcessingException e) {
        log.error(e.getMessage(), e);
        throw new BrokerAccessException(e.getMessage());
      }

      robotReleased.setRobotId(workOrder.getRobotId().getValue());
    } else {
      updateWorkOrderStatus(null,
                            workOrder.getId(),
                            WorkOrderStatus.CANCELED);
    }
    // Robot and supervisor UIs are told to resync after either branch; the storage UI is not.
    forceSyncStatusToUI(List.of(SseDestination.ROBOT_UI, SseDestination.SUPERVISOR_UI));

    return robotReleased;
  }

  /**
   * Writes the trigger key names as the order's schedule ids. An empty trigger list sends an empty
   * id list.
   */
  public void updateWorkOrderTriggers(String orderId, List<Trigger> triggers) {
    try {
      BrokerWorkOrderInputDto request = new BrokerWorkOrderInputDto();
      request.setScheduleIds(triggers.stream()
              .map(Trigger::getKey)
              .map(Key::getName)
              .collect(Collectors.toList()));
      workOrderBridge.updateWorkOrder(orderId, request);
    } catch (JsonProcessingException e) {
      log.error(e.getMessage(), e);
      throw new BrokerAccessException(e.getMessage());
    }
  }

  /**
   * Each destination is notified independently: a failure is logged and the loop continues.
   * Destinations without a case are ignored.
   */
  public void forceSyncStatusToUI(List<SseDestination> destinations) {
    destinations.stream()
        .forEach(destination -> {
          try {
            switch (destination) {
              case SUPERVISOR_UI:
                supervisorSseService.doNotify(destination);
                break;
              case STORAGE_UI:
                storageSseService.doNotify(destination);
                break;
              case ROBOT_UI:
                robotSseService.doNotify(destination);
                break;
              default:
                break;
            }
          } catch (Exception e) {
            log.error(new StringBuilder("Error notifying UI ")
                .append(destination.name().toLowerCase())
                .append(" to force sync").toString(), e.getMessage());
          }
        });
  }

  /**
   * Builds type, a dash, the context, then a random UUID with its dashes removed (32 hex
   * characters). Example: context CHPS gives type-prefix, dash, CHPS, then the hex.
   * retrieveContextType reads the text before the first dash, so the type string must not contain
   * a dash.
   */
  public String calculateContextId(MessageContextType type, String context) {
    return new StringBuilder(type.getType())
              .append("-")
              .append(context)
              .append(UUID.randomUUID().toString().replaceAll("-", "")).toString();
  }

  public String calculateContextId(MessageContextType type) {
    return calculateContextId(type, "");
  }

  /**
   * Saves one new row per call, linking the context id to its type, source, entity, context value
   * and robot.
   */
  public void storeContextId(MessageContextType type, MessageContextSource source, String entity, String context, String contextId, String robotId) {
    MessageContext message = new MessageContext();
    message.setType(type);
    message.setSource(source);
    message.setEntity(entity);
    message.setContext(context);
    message.setContextId(contextId);
    message.setRobotId(robotId);
    messageContextRepository.save(message);
  }

  /**
   * A null id, or a prefix that matches no known type, yields UNKNOWN rather than null.
   */
  public MessageContextType retrieveContextType(String contextId) {
    if (contextId == null) {
      return MessageContextType.UNKNOWN;
    }

    MessageContextType type = MessageContextType.getMessageContextType(contextId.split("-")[0]);
    return type != null ? type : MessageContextType.UNKNOWN;
  }

  /**
   * Throws WorkOrderRobotNotFoundException when the order has no robot attribute or its value is
   * empty.
   */
  public String retrieveRobotIdOfWorkOrder(String id) {
    BrokerWorkOrderSummaryOutputDto workOrder = retrieveWorkOrder(id);

    if (workOrder.getRobotId() == null
            || Strings.isEmpty(workOrder.getRobotId().getValue())) {
      throw new WorkOrderRobotNotFoundException(workOrder.getId());
    }
    return workOrder.getRobotId().getValue();
  }

  /**
   * Finds the earliest SCHEDULED order in a window from UTC midnight today to the last millisecond
   * of tomorrow. LocalTime.MAX plus one day, minus 999999 ns, gives 23:59:59.999 tomorrow. Orders
   * are sorted by the natural order of their scheduledAt values, and an empty Optional means none.
   */
  public Optional<BrokerWorkOrderSummaryOutputDto> calculateNextWorkOrder() {
    final Instant start = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC);
    final Instant end = LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.MAX).plusDays(1).minusNanos(999999).toInstant(ZoneOffset.UTC);
    List<BrokerWorkOrderSummaryOutputDto> todayOrders = null;
    try {
      todayOrders = workOrderBridge.retrieveWorkOrders(start, end);
    } catch (JsonProcessingException e) {
      // Unlike the other broker calls, this failure is rethrown without being logged first.
      throw new BrokerAccessException(e.getMessage());
    }

    return todayOrders.stream()
            .filter(order -> WorkOrderStatus.SCHEDULED.getStatus().equals(order.getStatus().getValue()))
            .sorted((o1, o2) ->
                    o1.getScheduledAt().getValue().compareTo(o2.getScheduledAt().getValue()))
            .findFirst();
  }
}
