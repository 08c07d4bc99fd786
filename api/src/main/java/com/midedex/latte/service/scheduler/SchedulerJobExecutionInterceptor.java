/*
 * Base for Quartz jobs that split their work into reading typed data and then running with it, and
 * that report the outcome as the execution context's result. DATA is the job-data key under which
 * ScheduleJob stores the serialized JSON.
 */
package com.midedex.latte.service.scheduler;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory;
import com.midedex.latte.service.scheduler.job.data.SchedulerProcessorResult;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SchedulerJobExecutionInterceptor<T> implements Job {

  private static final Logger log = LoggerFactory.getLogger(SchedulerJobExecutionInterceptor.class);

  public static final String DATA = "data";

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    try {
      T data = getJobData(context);
      executeJob(context, data);
      // Reached only when both steps return normally.
      context.setResult(new SchedulerProcessorResult(QrtzHistory.JobStatus.COMPLETED));
    } catch (JobExecutionException e) {
      log.error("Error executing job", e);
      // Stores the message plus the first stack frame, for example "boom Foo.run(Foo.java:10)".
      // Other exception types pass through without any result being set.
      context.setResult(new SchedulerProcessorResult(QrtzHistory.JobStatus.FAILED, new StringBuilder().append(e.getMessage())
              .append(" ").append(e.getStackTrace()[0].toString()).toString()));
      throw e;
    }
  }

  protected abstract T getJobData(JobExecutionContext context) throws JobExecutionException;
  protected abstract void executeJob(JobExecutionContext context, T data) throws JobExecutionException;
}
