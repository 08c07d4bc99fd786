/*
 * Calls the scheduler service to reschedule started jobs each time the embedded web server reports
 * that it is initialized.
 */
package com.midedex.latte.service.seed;

import com.midedex.latte.service.SchedulerService;

import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class SeedListenerForScheduler implements ApplicationListener<ServletWebServerInitializedEvent> {

  private final SchedulerService schedulerService;

  public SeedListenerForScheduler(SchedulerService schedulerService) {
    this.schedulerService = schedulerService;
  }

  @Override
  public void onApplicationEvent(ServletWebServerInitializedEvent event) {
    // There is no empty-table or once-only guard here, so every such event triggers the
    // rescheduling call again.
    schedulerService.reScheduleStartedJobs();
  }
}
