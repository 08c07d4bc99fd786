/*
 * Keeps a history record for each job in step with Quartz trigger events, and decides what happens
 * after each run. Before a work-order job runs, only the trigger whose name sorts first among jobs
 * with history in STARTED, SCHEDULED or FAILED status may fire; every other one is pushed back by
 * the first retry delay. A run that is let through is marked STARTED. On completion the history
 * gets the result status and detail, and the job is then deleted on success or rescheduled, with
 * the stored run count choosing the delay.
 */
package com.midedex.latte.service.scheduler;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory;
import com.midedex.latte.orm.repository.QrtzHistoryRepository;
import com.midedex.latte.service.scheduler.job.data.SchedulerProcessorResult;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intercepts the Quartz trigger and validates the job execution.
 */
public class SchedulerTriggerInterceptor implements TriggerListener {

  private static final Logger log = LoggerFactory.getLogger(SchedulerTriggerInterceptor.class);
  private final QrtzHistoryRepository qrtzHistoryRepository;
  /**
   * Delays in minutes, kept as decimal strings and parsed on use. Element 0 is both the work-order
   * postponement and the first retry delay; for other groups, the array length caps the number of
   * retries.
   */
  private final String[] retryPolicy;

  public SchedulerTriggerInterceptor(
      QrtzHistoryRepository qrtzHistoryRepository, String[] retryPolicy) {
    this.qrtzHistoryRepository = qrtzHistoryRepository;
    this.retryPolicy = retryPolicy;
  }

  @Override
  public void triggerFired(Trigger trigger, JobExecutionContext context) {
    log.info("Trigger {} fired!", trigger.getKey().getName());
  }

  @Override
  public void triggerComplete(
      Trigger trigger,
      JobExecutionContext context,
      Trigger.CompletedExecutionInstruction triggerInstructionCode) {
    log.info("Trigger {} completed!", trigger.getKey().getName());
    SchedulerProcessorResult result = (SchedulerProcessorResult) context.getResult();
    QrtzHistory entity =
        updateJobHistory(context, result.getStatus(), result.getExceptionMessage());
    // A null or empty exception message counts as success, so the job and its triggers are
    // deleted; any message leads to a retry.
    if (StringUtils.isEmpty(result.getExceptionMessage())) {
      try {
        context.getScheduler().deleteJob(context.getJobDetail().getKey());
      } catch (SchedulerException e) {
        log.error(
            "Unable to delete completed job {}", context.getJobDetail().getKey().getName(), e);
      }
    } else {
      // The history was just saved with its run count bumped, so subtracting one gives a
      // zero-based retry index: a first failure turns a count of 0 into 1, which gives index 0.
      // Without a history row the index is 0.
      long retryNumber = entity != null ? entity.getRunTimes() - 1 : 0;
      handleJobExecutionFailed(trigger, context, retryNumber);
    }
  }

  @Override
  public String getName() {
    // Quartz identifies registered listeners by this name.
    return this.getClass().getSimpleName();
  }

  @Override
  public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
    // A vetoed trigger was already rescheduled inside vetoJob, so its history is left unchanged.
    if (vetoJob(trigger, context)) {
      return true;
    }
    // The STARTED status does not bump the run count.
    updateJobHistory(context, QrtzHistory.JobStatus.STARTED);
    return false;
  }

  @Override
  public void triggerMisfired(Trigger trigger) {}

  private boolean vetoJob(Trigger trigger, JobExecutionContext context) {
    // Triggers outside the work-order group are never held back.
    if (!ScheduleJob.QrtzGroups.WORK_ORDER.getGroup().equals(trigger.getKey().getGroup())) {
      return false;
    }
    List<QrtzHistory> jobs =
        qrtzHistoryRepository.findAllByStatus(
            List.of(
                QrtzHistory.JobStatus.STARTED,
                QrtzHistory.JobStatus.SCHEDULED,
                QrtzHistory.JobStatus.FAILED));
    if (jobs == null || jobs.isEmpty()) {
      // If there is no submitted job, let job start as scheduled
      return false;
    }

    try {
      List<Trigger> pendingTriggers = new LinkedList<>();
      for (QrtzHistory job : jobs) {
        pendingTriggers.addAll(
            context
                .getScheduler()
                .getTriggersOfJob(
                    new JobKey(job.getJobKey(), ScheduleJob.QrtzGroups.WORK_ORDER.getGroup())));
      }
      // Names are compared as plain strings, so the smallest name wins: given triggers "WO-A" and
      // "WO-B", "WO-A" fires and "WO-B" waits. If no triggers are found, the current one fires.
      Optional<Trigger> firstTrigger =
          pendingTriggers.stream()
              .sorted((o1, o2) -> o1.getKey().getName().compareTo(o2.getKey().getName()))
              .findFirst();
      if (firstTrigger.isPresent()
          && !firstTrigger.get().getKey().getName().equals(trigger.getKey().getName())) {
        // Some other trigger is first in the sorted queue and hence executing
        // Postpone current trigger
        Date date = DateUtils.addMinutes(new Date(), Integer.parseInt(retryPolicy[0]));
        // This cast requires work-order triggers to be SimpleTriggerImpl instances.
        SimpleTriggerImpl triggerImpl = ((SimpleTriggerImpl) trigger);
        triggerImpl.setStartTime(date);
        context.getScheduler().rescheduleJob(triggerImpl.getKey(), triggerImpl);
        log.info(
            "Rescheduled trigger {} to be fired in {} minutes at {}",
            trigger.getKey().getName(),
            retryPolicy[0],
            date.toString());
        return true;
      }
    } catch (SchedulerException e) {
      // After a scheduler error the trigger is not vetoed, and the job runs.
      log.error("Error controlling work order trigger execution", e);
    }
    return false;
  }

  private void updateJobHistory(JobExecutionContext context, QrtzHistory.JobStatus status) {
    updateJobHistory(context, status, null);
  }

  private QrtzHistory updateJobHistory(
      JobExecutionContext context, QrtzHistory.JobStatus status, String detail) {
    JobKey jobKey = context.getJobDetail().getKey();
    Optional<QrtzHistory> historyEntityOpt = qrtzHistoryRepository.findByJobKey(jobKey.getName());
    if (historyEntityOpt.isPresent()) {
      QrtzHistory historyEntity = historyEntityOpt.get();
      historyEntity.setStatus(status);
      // An empty detail keeps the detail that was stored before.
      if (!StringUtils.isEmpty(detail)) {
        historyEntity.setDetail(detail);
      }
      if (!QrtzHistory.JobStatus.STARTED.equals(status)) {
        historyEntity.setRunTimes(historyEntity.getRunTimes() + 1);
      }
      qrtzHistoryRepository.save(historyEntity);
      return historyEntity;
    } else {
      // Nothing is saved here, and the null return makes triggerComplete use retry index 0.
      log.error("Unable to find history for jobKey {}", jobKey.getName());
    }
    return null;
  }

  private void handleJobExecutionFailed(
      Trigger trigger, JobExecutionContext context, Long retryNumber) {
    // Trigger types other than SimpleTrigger are only logged and are not rescheduled.
    if (!(trigger instanceof SimpleTrigger)) {
      log.error(
          "While rescheduling. Job retrieved was not of SimpleTrigger type as expected - "
              + trigger.getJobKey().getName());
      return;
    }
    try {
      SimpleTriggerImpl schedulerTrigger =
          (SimpleTriggerImpl) context.getScheduler().getTrigger(trigger.getKey());

      int retryInMinutes;
      if (!ScheduleJob.QrtzGroups.WORK_ORDER.getGroup().equals(trigger.getKey().getGroup())) {
        // With retryPolicy {"5","15","60"}, indexes 0, 1 and 2 wait 5, 15 and 60 minutes; index 3
        // reaches the length, so the job is deleted instead.
        if (retryNumber >= retryPolicy.length) {
          log.error("Reached the maximum retries for trigger {}", trigger.getKey().getName());
          context.getScheduler().deleteJob(context.getJobDetail().getKey());
          return;
        }
        retryInMinutes = Integer.parseInt(retryPolicy[retryNumber.intValue()]);
      } else {
        // Work-order triggers always wait retryPolicy[0] minutes and have no retry cap.
        retryInMinutes = Integer.parseInt(retryPolicy[0]);
      }

      Date date = DateUtils.addMinutes(new Date(), retryInMinutes);
      schedulerTrigger.setStartTime(date);
      context.getScheduler().rescheduleJob(schedulerTrigger.getKey(), schedulerTrigger);
      log.info(
          "Rescheduled trigger {} to be fired in {} minutes at {}",
          trigger.getKey().getName(),
          retryInMinutes,
          date.toString());
    } catch (SchedulerException e) {
      // After a scheduler error the job is neither deleted nor rescheduled.
      log.error(e.getMessage(), e);
    }
  }
}
