/*
 * Schedules or reschedules a work order's execution job, then holds back a status sync to the
 * supervisor and robot UIs until integrations go quiet. integrateOrder stores the time of each
 * integration in lastIntegration. The first call made while no sync is pending starts one
 * background thread, which waits until three seconds pass with no new integration and then syncs.
 * forceSyncUi also marks a pending sync; it is checked before and inside the mutex, so concurrent
 * calls start a single thread.
 */
package com.midedex.latte.service.notification;

import com.midedex.contract.dto.sse.SseDestination;
import com.midedex.contract.dto.work.order.notification.WorkOrderLatteNotificationIntegration;
import com.midedex.latte.service.scheduler.ScheduleJob;
import com.midedex.latte.service.scheduler.SchedulerJob;
import com.midedex.latte.service.scheduler.job.data.ExecuteWorkOrderJobData;
import com.midedex.latte.service.util.WorkOrderUtil;

import java.time.Instant;
import java.util.List;

import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NotificationWorkOrderService {

  private static final Logger log = LoggerFactory.getLogger(NotificationWorkOrderService.class);

  private final ScheduleJob schedulerJob;
  private final WorkOrderUtil workOrderUtil;
  private volatile Runnable forceSyncUi;
  private volatile Instant lastIntegration;
  private Object mutex = new Object();

  public NotificationWorkOrderService(ScheduleJob schedulerJob, WorkOrderUtil workOrderUtil) {
    this.schedulerJob = schedulerJob;
    this.workOrderUtil = workOrderUtil;
  }

  public void integrateOrder(WorkOrderLatteNotificationIntegration order) {

    // Orders without trigger ids get a new job, and its triggers are stored on the order.
    // Otherwise each existing trigger is moved to the new date in the work_order group.
    if (order.getScheduleIds() == null || order.getScheduleIds().isEmpty()) {
      List<Trigger> triggers = schedulerJob.scheduleJobExecution(SchedulerJob.EXECUTE_WORK_ORDER,
              order.getDate(), new ExecuteWorkOrderJobData(order.getId()));
      workOrderUtil.updateWorkOrderTriggers(order.getId(), triggers);
      log.info("Scheduled execution to {} of order {}", order.getDate(), order.getId());
    } else {
      order.getScheduleIds().stream().forEach(trigger ->
        schedulerJob.rescheduleJobExecution(trigger, order.getDate(), SchedulerJob.EXECUTE_WORK_ORDER.getGroup()));
      log.info("Updated schedule of order execution {} to {}", order.getId(), order.getDate());
    }

    lastIntegration = Instant.now();

    if (forceSyncUi == null) {
      synchronized (mutex) {
        if (forceSyncUi == null) {
          scheduleSyncUi();
        }
      }
    }
  }

  private void scheduleSyncUi() {
    forceSyncUi = () -> {
      // Checks once per second. Example: integrations at 0 s, 1 s and 2 s keep the loop running
      // until about 5 s, and then one sync covers all three.
      while (Instant.now().minusSeconds(3).isBefore(lastIntegration)) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          log.error("Unable to sleep to wait for all orders be integrated before sync to UIs", e);
          // An interruption ends the wait early, and the sync still runs.
          break;
        }
      }

      // Cleared before the sync, so an integration from now on starts a new sync thread.
      forceSyncUi = null;
      workOrderUtil.forceSyncStatusToUI(List.of(SseDestination.SUPERVISOR_UI, SseDestination.ROBOT_UI));

    };

    new Thread(forceSyncUi).start();
  }

}
