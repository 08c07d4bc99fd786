/*
 * Lists the jobs that ScheduleJob can schedule. Each constant gives the Job classes to create, one
 * job per class. It also gives the name that sits between the Job or Trigger prefix and the
 * numeric suffix of their keys, and the Quartz group the jobs belong to. EXECUTE_WORK_ORDER uses
 * the work_order group and all the others use email_notification; each constant currently lists a
 * single class.
 */
package com.midedex.latte.service.scheduler;

import com.midedex.latte.service.scheduler.job.ExecuteWorkOrderJob;
import com.midedex.latte.service.scheduler.job.StorageInviteNotificationJob;
import com.midedex.latte.service.scheduler.job.StorageResetPasswordNotificationJob;
import com.midedex.latte.service.scheduler.job.SupervisorEmailChangeNotificationJob;
import com.midedex.latte.service.scheduler.job.SupervisorInviteNotificationJob;
import com.midedex.latte.service.scheduler.job.SupervisorPasswordChangeNotificationJob;
import com.midedex.latte.service.scheduler.job.SupervisorResetPasswordNotificationJob;

import java.util.List;

import org.quartz.Job;

public enum SchedulerJob {

  /**
   * The names contain no digits, so rescheduleJobExecution, which strips digits from a trigger id,
   * gets the name back unchanged as the description.
   */
  EXECUTE_WORK_ORDER(List.of(ExecuteWorkOrderJob.class), "ExecuteWorkOrder", ScheduleJob.QrtzGroups.WORK_ORDER),
  SUPERVISOR_INVITE(List.of(SupervisorInviteNotificationJob.class), "SupervisorInviteNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION),
  SUPERVISOR_RESET_PASSWORD(List.of(SupervisorResetPasswordNotificationJob.class), "SupervisorResetPasswordNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION),
  SUPERVISOR_EMAIL_CHANGE(List.of(SupervisorEmailChangeNotificationJob.class), "SupervisorEmailChangeNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION),
  SUPERVISOR_PASSWORD_CHANGE(List.of(SupervisorPasswordChangeNotificationJob.class), "SupervisorPasswordChangeNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION),
  STORAGE_INVITE(List.of(StorageInviteNotificationJob.class), "StorageInviteNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION),
  STORAGE_RESET_PASSWORD(List.of(StorageResetPasswordNotificationJob.class), "StorageResetPasswordNotification", ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION);

  /**
   * The order of this list sets the order in which jobs are built and their suffixes assigned.
   */
  private final List<Class<? extends Job>> jobClass;
  private final String jobName;
  private final ScheduleJob.QrtzGroups group;

  SchedulerJob(List<Class<? extends Job>> jobClass, String jobName, ScheduleJob.QrtzGroups group) {
    this.jobClass = jobClass;
    this.jobName = jobName;
    this.group = group;
  }

  public List<Class<? extends Job>> getJobClass() {
    return jobClass;
  }

  public String getJobName() {
    return jobName;
  }

  public ScheduleJob.QrtzGroups getGroup() {
    return group;
  }
}
