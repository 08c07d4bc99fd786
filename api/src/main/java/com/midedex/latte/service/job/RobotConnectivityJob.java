/*
 * Runs on the cron schedule given by midedex.robot.connectivity.job and, when the cycle flag is
 * on, marks each robot reported by the bridge as online or offline from the age of its last
 * heartbeat. updateConnectivity computes one cutoff time per run and passes it with each robot to
 * handleHeartbeat, which parses the heartbeat and picks a state. setConnectivity resets the
 * robot's synchronization state when the robot is offline, and writes the state back through the
 * bridge only if it changed. If any robot changed, the supervisor and robot UIs are resynced once
 * at the end of the run.
 */
package com.midedex.latte.service.job;

import com.midedex.common.robot.enums.RobotConnectivity;
import com.midedex.contract.dto.robot.BrokerRobotInputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.util.SynchronizationUtil;
import com.midedex.latte.service.util.WorkOrderUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Updates robot connectivity on the configured cron schedule.
 */
@Component
public class RobotConnectivityJob {

    private static final Logger log = LoggerFactory.getLogger(RobotConnectivityJob.class);

    private final RobotBridge robotBridge;

    private final WorkOrderUtil workOrderUtil;

    private final SynchronizationUtil synchronizationUtil;

    /**
     * Heartbeats are read as local date-time with milliseconds and no zone, so they are
     * interpreted in the JVM default time zone and compared against a cutoff taken from the same
     * clock.
     */
    private final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * When false, each scheduled run returns at once without contacting the bridge.
     */
    @Value("${midedex.robot.connectivity.cycle.enable}")
    private Boolean robotConnectivityCycle;

    @Value("${midedex.robot.heartbeat.period}")
    private Integer robotHeartbeatPeriod;

    @Value("${midedex.robot.offline.failed.heartbeats}")
    private Integer robotOfflineFailedHeartbeats;

    public RobotConnectivityJob(RobotBridge robotBridge, WorkOrderUtil workOrderUtil, SynchronizationUtil synchronizationUtil) {
        this.robotBridge = robotBridge;
        this.workOrderUtil = workOrderUtil;
        this.synchronizationUtil = synchronizationUtil;
    }

    @Scheduled(cron = "${midedex.robot.connectivity.job}")
    public void updateConnectivity() throws JsonProcessingException {
        if(!robotConnectivityCycle) {
            return;
        }

        log.debug("[CONNECTIVITY] - Updating robots connectivity...");
        List<BrokerRobotSummaryOutputDto> robots = robotBridge.retrieveRobots();
        if(robots != null && !robots.isEmpty()) {

            Calendar secondsAgo = Calendar.getInstance();
            // The cutoff is the heartbeat period times the allowed missed heartbeats, in seconds:
            // a period of 10 and 3 misses gives now minus 30 seconds.
            secondsAgo.add(Calendar.SECOND, robotHeartbeatPeriod * -robotOfflineFailedHeartbeats);
            // This flag is collected across all robots so the UIs are pushed at most once per run,
            // however many robots changed.
            boolean syncUis = false;
            for(BrokerRobotSummaryOutputDto robot : robots) {
                boolean connectivityUpdated = handleHeartbeat(secondsAgo, robot);
                if(connectivityUpdated) {
                    syncUis = true;
                }
            }

            if(syncUis) {
                workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.SUPERVISOR_UI, SseDestination.ROBOT_UI));
            }
        } else {
            log.info("None robot found");
        }
    }


    private boolean handleHeartbeat(Calendar secondsAgo, BrokerRobotSummaryOutputDto robot) throws JsonProcessingException {
        boolean connectivityUpdated = false;
        Date secondsAgoDate = secondsAgo.getTime();
        // A robot without a heartbeat is treated as offline
        if(robot.getHeartbeat() == null) {
            connectivityUpdated = setConnectivity(robot, RobotConnectivity.OFFLINE);
        } else {
            // A heartbeat not in the expected format is logged and leaves this robot as it is; the
            // remaining robots are still checked.
            Date robotHeartbeat;
            try {
                robotHeartbeat = dateFormatter.parse(robot.getHeartbeat().getValue());
            } catch (ParseException e) {
                log.error("[CONNECTIVITY] - Unreadable heartbeat of robot {}", robot.getId(), e);
                return false;
            }
            // A heartbeat older than the cutoff means offline. One exactly at the cutoff is not
            // before it and counts as online.
            if(robotHeartbeat.before(secondsAgoDate)) {
                connectivityUpdated = setConnectivity(robot, RobotConnectivity.OFFLINE);
            } else {
                connectivityUpdated = setConnectivity(robot, RobotConnectivity.ONLINE);
            }
        }
        return connectivityUpdated;
    }

    private boolean setConnectivity(BrokerRobotSummaryOutputDto robot, RobotConnectivity connectivity) throws JsonProcessingException {
        if(RobotConnectivity.OFFLINE.equals(connectivity)) {
            // The reset runs on every offline evaluation, including robots already stored as
            // offline, and before the change check.
            this.synchronizationUtil.reset(robot.getId());
        }

        // A robot with no stored connectivity is always written. Otherwise the bridge is called
        // only when the stored value differs, and the true result is what triggers the UI resync.
        if(robot.getConnectivity() == null || !connectivity.getConnectivity().equals(robot.getConnectivity().getValue())) {
            BrokerRobotInputDto updateRobot = new BrokerRobotInputDto();
            updateRobot.setConnectivity(connectivity.getConnectivity());
            log.info("[CONNECTIVITY] - Setting robot {} as connectivity {}", robot.getId(), connectivity.getConnectivity());
            robotBridge.updateRobot(robot.getId(), updateRobot);
            return true;
        } else {
            return false;
        }
    }
}
