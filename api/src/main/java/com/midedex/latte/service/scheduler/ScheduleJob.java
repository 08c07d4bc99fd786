/*
 * Registers jobs and triggers with the Quartz scheduler and moves existing triggers to new times.
 * scheduleJobExecution serializes the job data to JSON and builds one durable job per class listed
 * for the SchedulerJob. Each job key is "Job", then the job name, then a numeric suffix not yet
 * used in the scheduler. Each job is paired with a one-shot trigger named the same way but
 * starting with "Trigger", and every attempt is written to the history repository.
 * rescheduleJobExecution rebuilds a trigger from this naming scheme alone, so both methods must
 * keep it.
 */
package com.midedex.latte.service.scheduler;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory;
import com.midedex.latte.orm.repository.QrtzHistoryRepository;
import com.midedex.latte.service.scheduler.job.data.JobData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ScheduleJob {

  private static final Logger log = LoggerFactory.getLogger(ScheduleJob.class);

  /**
   * Prefixes that job and trigger keys start with; rescheduleJobExecution swaps one for the other.
   */
  public static final String TRIGGER = "Trigger";
  public static final String JOB = "Job";

  private final Scheduler scheduler;
  private final ObjectMapper objectMapper;
  private final QrtzHistoryRepository qrtzHistoryRepository;

  /**
   * Guards key selection and registration, so two calls in this instance cannot claim the same
   * suffix.
   */
  private final Object mutex = new Object();

  public ScheduleJob(Scheduler scheduler, ObjectMapper objectMapper, QrtzHistoryRepository qrtzHistoryRepository) {
    this.scheduler = scheduler;
    this.objectMapper = objectMapper;
    this.qrtzHistoryRepository = qrtzHistoryRepository;
  }

  public List<Trigger> scheduleJobExecution(SchedulerJob jobType, Date triggerDate, JobData data) {

    String dataAsString;

    try {
      dataAsString = objectMapper.writeValueAsString(data);
    } catch (JsonProcessingException e) {
      log.error("Error parsing data for job", e);
      // If serialization fails, nothing is scheduled and an empty list is returned instead of an
      // exception.
      return Collections.emptyList();
    }
    JobDataMap jobDataMap = new JobDataMap();
    jobDataMap.put(SchedulerJobExecutionInterceptor.DATA, dataAsString);

    List<JobDetail> jobsDetail;
    List<Trigger> triggers;
    // The suffix starts from the trigger time in epoch milliseconds and only grows, also across
    // the job classes of one call.
    long jobRequestId = triggerDate.getTime();

    StringBuilder jobKey;
    Trigger jobTrigger;

    synchronized (mutex) {
      jobsDetail = new LinkedList<>();

      for (Class<? extends Job> jobClass : jobType.getJobClass()) {
        jobKey = new StringBuilder(JOB).append(jobType.getJobName());
        // Example: with date 5000, where JobExecuteWorkOrder5001 is already taken and 5002 is
        // free, the increment is 2 and the job key becomes JobExecuteWorkOrder5002.
        jobRequestId += retrieveNextUniqueJobKey(jobKey.toString(), jobRequestId, jobType.getGroup());
        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                .withIdentity(jobKey.append(jobRequestId).toString(), jobType.getGroup().getGroup())
                .withDescription(jobType.getJobName())
                .storeDurably()
                .usingJobData(jobDataMap)
                .build();
        jobsDetail.add(jobDetail);
      }

      triggers = new ArrayList<>(jobsDetail.size());

      for (JobDetail jobDetail : jobsDetail) {

        // The trigger takes its job's key with JOB swapped for TRIGGER, so each trigger suffix
        // matches its job's suffix. rescheduleJobExecution depends on that match.
        String triggerKey = new StringBuilder(TRIGGER).append(jobDetail.getKey().getName().substring(JOB.length()))
                .toString();

        // With no repeat schedule, the trigger fires once at triggerDate.
        jobTrigger = TriggerBuilder.newTrigger()
                .startAt(triggerDate)
                .withIdentity(triggerKey, jobType.getGroup().getGroup())
                .withDescription(jobType.getJobName())
                .build();

        log.info("About to save job with key - {}", jobDetail.getKey());
        try {
          // History is recorded as SCHEDULED before scheduling. On failure a SCHEDULED_FAILED row
          // follows and the exception ends the call, while jobs scheduled earlier in the loop stay
          // in place.
          saveHistory(jobDetail, QrtzHistory.JobStatus.SCHEDULED, null);
          // With replace set to false, Quartz rejects a key that already exists; the suffix search
          // above picks a free key.
          scheduler.scheduleJob(jobDetail, Set.of(jobTrigger), false);
          log.info("Job with key - {} saved sucessfully", jobDetail.getKey());
          triggers.add(jobTrigger);
        } catch (SchedulerException e) {
          log.error("Could not save job with key - {} due to error - {}", jobDetail.getKey(), e.getLocalizedMessage());
          saveHistory(jobDetail, QrtzHistory.JobStatus.SCHEDULED_FAILED, e.getLocalizedMessage());
          throw new IllegalArgumentException(e.getLocalizedMessage());
        }

      }
    }

    return triggers;
  }

  /**
   * Returns the smallest increment, counting up from 1, whose key is absent, so the suffix always
   * exceeds jobRequestId. A lookup error stops the search and returns the current increment as if
   * that key were free.
   */
  private long retrieveNextUniqueJobKey(String jobKey, long jobRequestId, QrtzGroups group) {
    long jobIncrement = 1;

    while (true) {
      String tmpKey = new StringBuilder(jobKey).append((jobRequestId + jobIncrement)).toString();

      try {
        if (scheduler.getJobDetail(new JobKey(tmpKey, group.getGroup())) != null) {
          jobIncrement++;
        } else {
          return jobIncrement;
        }
      } catch (SchedulerException e) {
          return jobIncrement;
      }

    }

  }

  private void saveHistory(JobDetail jobDetail, QrtzHistory.JobStatus status, String detail) {
    QrtzHistory history = new QrtzHistory();
    history.setJobKey(jobDetail.getKey().getName());
    history.setJobGroup(jobDetail.getKey().getGroup());
    history.setDescription(jobDetail.getDescription());
    history.setJobData(jobDetail.getJobDataMap().getString(SchedulerJobExecutionInterceptor.DATA));
    history.setStatus(status);
    history.setDetail(detail);
    history.setJobClass(jobDetail.getJobClass().getCanonicalName());
    qrtzHistoryRepository.save(history);
  }

  /**
   * Derives everything from the trigger id. TriggerExecuteWorkOrder5002 gives the description
   * ExecuteWorkOrder, with "Trigger" and all digits removed, and the job key
   * JobExecuteWorkOrder5002. Failures are logged, not thrown.
   */
  public void rescheduleJobExecution(String triggerId, Date date, QrtzGroups group) {
    TriggerKey triggerKey = new TriggerKey(triggerId, group.getGroup());
    Trigger jobTrigger = TriggerBuilder.newTrigger()
            .startAt(date)
            .withIdentity(triggerId, group.getGroup())
            .withDescription(triggerId.replace(TRIGGER, "").replaceAll("\\d",""))
            .forJob(triggerId.replace(TRIGGER, JOB), group.getGroup())
            .build();
    try {
      scheduler.rescheduleJob(triggerKey, jobTrigger);
    } catch (SchedulerException e) {
      log.error("Could not reschedule trigger key - {} due to error - {}", triggerId, e.getLocalizedMessage());
    }
  }

  public enum QrtzGroups {
    WORK_ORDER, EMAIL_NOTIFICATION;

    /**
     * The lowercased constant name serves as the Quartz group; for example, WORK_ORDER becomes
     * work_order.
     */
    public String getGroup() {
      return name().toLowerCase();
    }
  }
}
