/*
 * Sends the supervisor password-reset email. The JSON stored under "data" in the merged job data
 * is read into a SupervisorResetPasswordJobData, and that address receives the configured subject.
 * The body is the reset template filled with the subject, logo URL, reset link and reset token.
 * The template is loaded from the supervisor role's subfolder, and any failure is rethrown as a
 * JobExecutionException for Quartz.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.SupervisorResetPasswordJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of reset password to use supervisor app.
 * This will be processed only if the job data type is {@link SupervisorResetPasswordJobData}
 */
@Component
public class SupervisorResetPasswordNotificationJob extends BaseEmailNotificationJob<SupervisorResetPasswordJobData> {

  /**
   * Template file name under /templates/<scope>/.
   */
  @Value("${email.template.reset.password.supervisor}")
  private String template;
  @Value("${email.subject.reset.password.supervisor}")
  private String subject;
  @Value("${email.link.reset.password.supervisor}")
  private String link;

  @Override
  protected SupervisorResetPasswordJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" entry fails on toString and malformed JSON fails in Jackson; the wrapper
      // below reports both.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), SupervisorResetPasswordJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, SupervisorResetPasswordJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(SupervisorResetPasswordJobData event) {
    // Keys fill the template's *{*{$key}*}* placeholders. Because Map.of rejects nulls, a null
    // reset token throws here, and executeJob wraps that error.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link, "token", event.getResetToken());
  }

  @Override
  protected String getScope() {
    // The lower-cased role value picks the template subfolder.
    return UserRole.SUPERVISOR.getValue().toLowerCase();
  }

}
