/*
 * Runs one work order. The JSON in the job data map's "data" entry is read as an
 * ExecuteWorkOrderJobData, and its id is passed to WorkOrderService.executeOrder.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.latte.service.WorkOrderService;
import com.midedex.latte.service.scheduler.SchedulerJobExecutionInterceptor;
import com.midedex.latte.service.scheduler.job.data.ExecuteWorkOrderJobData;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExecuteWorkOrderJob extends SchedulerJobExecutionInterceptor<ExecuteWorkOrderJobData> {

  @Autowired
  private ObjectMapper objectMapper;

  @Autowired
  private WorkOrderService workOrderService;

  @Override
  protected ExecuteWorkOrderJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" entry fails on toString and malformed JSON fails in Jackson; both are
      // rethrown as a JobExecutionException.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), ExecuteWorkOrderJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, ExecuteWorkOrderJobData data) throws JobExecutionException {
    try {
      // Errors from the work-order service are also wrapped, so they reach Quartz as job failures.
      workOrderService.executeOrder(data.getId());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }
}
