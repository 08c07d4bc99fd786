/*
 * Sends the supervisor notice that a password has changed. JSON from the job's "data" entry
 * becomes a SupervisorPasswordChangeJobData, and its email address receives the configured
 * subject. The body is the template with the subject, logo URL and link substituted. No token is
 * included, and any error while parsing, rendering or sending is rethrown as a
 * JobExecutionException.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.SupervisorPasswordChangeJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of password changed.
 * This will be processed only if the job data type is {@link SupervisorPasswordChangeJobData}
 */
@Component
public class SupervisorPasswordChangeNotificationJob extends BaseEmailNotificationJob<SupervisorPasswordChangeJobData> {

  /**
   * Template file name, resolved in the supervisor subfolder under /templates.
   */
  @Value("${email.template.password.change.supervisor}")
  private String template;
  @Value("${email.subject.password.change.supervisor}")
  private String subject;
  @Value("${email.link.password.change.supervisor}")
  private String link;

  @Override
  protected SupervisorPasswordChangeJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" entry or JSON that does not fit the class becomes the
      // JobExecutionException below.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), SupervisorPasswordChangeJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, SupervisorPasswordChangeJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(SupervisorPasswordChangeJobData event) {
    // Only the subject, logo and link placeholders are replaced; any other *{*{$key}*}* marker
    // stays in the sent body.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link);
  }

  @Override
  protected String getScope() {
    // The lower-cased supervisor role value is the template subfolder.
    return UserRole.SUPERVISOR.getValue().toLowerCase();
  }

}
