/*
 * Outcome of a scheduler processing step: a job status plus an optional exception message. The
 * status is final and set only at construction. The message may be given then or later through its
 * setter, and otherwise stays null.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory.JobStatus;

public class SchedulerProcessorResult {
  private final JobStatus status;
  private String exceptionMessage;

  public JobStatus getStatus() {
    return status;
  }

  public String getExceptionMessage() {
    return exceptionMessage;
  }

  public void setExceptionMessage(final String exceptionMessage) {
    this.exceptionMessage = exceptionMessage;
  }

  public SchedulerProcessorResult(final JobStatus status) {
    this.status = status;
  }

  public SchedulerProcessorResult(final JobStatus status, final String exceptionMessage) {
    this.status = status;
    this.exceptionMessage = exceptionMessage;
  }
}
