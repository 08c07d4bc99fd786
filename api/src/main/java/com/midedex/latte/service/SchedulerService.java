/*
 * Restores and removes Quartz jobs using QrtzHistory records as the record of what should run.
 * Rescheduling looks a job up in the Quartz scheduler, and rebuilds it from the stored class,
 * group, description and data when Quartz no longer has it. It then fires the job once immediately
 * with a fresh trigger and resets the recorded run count. Unscheduling removes the job and its
 * trigger from Quartz and marks the record UNSCHEDULED. Rescheduling logs and skips failures,
 * while unscheduling turns them into UnableUnschedulerException.
 */
package com.midedex.latte.service;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory;
import com.midedex.latte.orm.repository.QrtzHistoryRepository;
import com.midedex.latte.service.exception.scheduler.UnableUnschedulerException;
import com.midedex.latte.service.scheduler.ScheduleJob;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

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
import org.springframework.stereotype.Service;

@Service
public class SchedulerService {

    private static final Logger log = LoggerFactory.getLogger(SchedulerService.class);

    private final QrtzHistoryRepository qrtzHistoryRepository;

    private final Scheduler scheduler;

    public SchedulerService(QrtzHistoryRepository qrtzHistoryRepository, Scheduler scheduler) {
        this.qrtzHistoryRepository = qrtzHistoryRepository;
        this.scheduler = scheduler;
    }

    public void reScheduleStartedJobs() {
        // Only STARTED records are rerun; a failure on one job is logged inside scheduleJob, so
        // the rest are still tried.
        List<QrtzHistory> jobs = qrtzHistoryRepository.findAllByStatus(List.of(QrtzHistory.JobStatus.STARTED));

        jobs.stream().forEach(this::scheduleJob);
    }

    public void reScheduleJob(String jobKey) {
        Optional<QrtzHistory> job = qrtzHistoryRepository.findByJobKey(jobKey);

        if (job.isPresent()) {
            scheduleJob(job.get());
        } else {
            // An unknown key is only logged; the caller gets no error.
            log.error("Unexistent job {}", jobKey);
        }
    }

    private void scheduleJob(QrtzHistory job) {
        try {
            log.info("Trying to reschedule job {}", job.getJobKey());

            // Quartz is asked first; a job still in its store keeps its stored JobDetail and data,
            // and only a new trigger is added.
            JobDetail jobDetail = this.scheduler.getJobDetail(new JobKey(job.getJobKey(), job.getJobGroup()));

            boolean jobExists = true;
            if (jobDetail == null) {
                // The stored class name must still name a Job class on the classpath; otherwise
                // ClassNotFoundException is logged and the job is skipped.
                Class<? extends Job> jobClass = (Class<? extends Job>) Class.forName(job.getJobClass());

                JobDataMap jobDataMap = new JobDataMap();
                // The stored payload goes back in unchanged under the key "data".
                jobDataMap.put("data", job.getJobData());

                // storeDurably keeps the job in Quartz after its one-shot trigger has fired.
                jobDetail = JobBuilder.newJob(jobClass)
                        .withIdentity(job.getJobKey(), job.getJobGroup())
                        .withDescription(job.getDescription())
                        .storeDurably()
                        .usingJobData(jobDataMap)
                        .build();
                jobExists = false;
            }

            // The name joins "Trigger", the job key and the current epoch milliseconds, so job
            // "ReportJob1" at 12345 ms gives "TriggerReportJob112345" and repeated reschedules
            // don't collide. It is placed in the WORK_ORDER group whatever the job's group, and
            // differs from the name unScheduleJob derives.
            String triggerKey = new StringBuilder("Trigger").append(job.getJobKey()).append(Instant.now().toEpochMilli())
                    .toString();
            Trigger jobTriggerNow = TriggerBuilder.newTrigger()
                    .forJob(jobDetail)
                    .withIdentity(triggerKey, ScheduleJob.QrtzGroups.WORK_ORDER.getGroup())
                    .withDescription(job.getJobKey())
                    .startNow()
                    .build();

            // The run count is reset and saved before Quartz is called, so it stays reset even if
            // scheduling then fails and is caught below.
            job.setRunTimes(0L);
            qrtzHistoryRepository.save(job);

            // Quartz's scheduleJob(trigger) needs the job to be stored already, while the
            // two-argument form stores the new job and its trigger together.
            if (jobExists) {
                this.scheduler.scheduleJob(jobTriggerNow);
            } else {
                this.scheduler.scheduleJob(jobDetail, jobTriggerNow);
            }

            log.info("Rescheduled job {}", job.getJobKey());
        } catch (SchedulerException | ClassNotFoundException e) {
            log.error("Error rescheduling job {}", job, e);
        }
    }

    public void unSchedulePendingJobs() {
        // Pending means STARTED, SCHEDULED or FAILED.
        List<QrtzHistory> jobs = qrtzHistoryRepository.findAllByStatus(
                List.of(QrtzHistory.JobStatus.STARTED, QrtzHistory.JobStatus.SCHEDULED, QrtzHistory.JobStatus.FAILED));

        jobs.stream().forEach(this::unScheduleJob);
    }

    public void unScheduleJob(String jobKey) {
        Optional<QrtzHistory> job = qrtzHistoryRepository.findByJobKey(jobKey);

        if (job.isPresent()) {
            unScheduleJob(job.get());
        } else {
            // As in reScheduleJob, a missing record is only logged.
            log.error("Unexistent job {}", jobKey);
        }
    }

    /**
     * Both the trigger key and the job key use the stored job group. The trigger name swaps every
     * "Job" in the key for "Trigger", so "ReportJob1" gives "ReportTrigger1"; deleting the job also
     * removes any other trigger of it, such as one added by a reschedule. A failure throws, so
     * unSchedulePendingJobs stops at the first failing job.
     */
    private void unScheduleJob(QrtzHistory job) {
        try {
            log.info("Trying to unschedule job {}", job.getJobKey());

            TriggerKey triggerKey = new TriggerKey(job.getJobKey().replace("Job", "Trigger"), job.getJobGroup());
            // unscheduleJob returns false rather than throwing when no trigger has this name, so
            // the job is still deleted next.
            this.scheduler.unscheduleJob(triggerKey);
            JobKey jobKey = new JobKey(job.getJobKey(), job.getJobGroup());
            this.scheduler.deleteJob(jobKey);
            // The record is marked UNSCHEDULED only after both Quartz calls succeed.
            job.setStatus(QrtzHistory.JobStatus.UNSCHEDULED);
            qrtzHistoryRepository.save(job);

            log.info("Unscheduled job {}", job.getJobKey());
        } catch (SchedulerException e) {
            log.error(e.getMessage(), e);
            // The checked SchedulerException is wrapped in an unchecked exception that carries the
            // job key.
            throw new UnableUnschedulerException(job.getJobKey());
        }
    }
}
