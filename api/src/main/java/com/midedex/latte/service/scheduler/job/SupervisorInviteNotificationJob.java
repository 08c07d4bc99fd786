/*
 * Sends the supervisor invitation email. The "data" entry of the merged job data is parsed from
 * JSON into a SupervisorInviteJobData, and its email address receives the configured subject. The
 * body is a template holding the subject, logo URL, invite link and reset token. The template
 * comes from the supervisor role's subfolder, and all errors become a JobExecutionException.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.SupervisorInviteJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of invitation to use supervisor app.
 * This will be processed only if the job data type is {@link SupervisorInviteJobData}
 */
@Component
public class SupervisorInviteNotificationJob extends BaseEmailNotificationJob<SupervisorInviteJobData> {

  /**
   * Template file name inside /templates/<scope>/.
   */
  @Value("${email.template.invite.supervisor}")
  private String template;
  @Value("${email.subject.invite.supervisor}")
  private String subject;
  @Value("${email.link.invite.supervisor}")
  private String link;

  @Override
  protected SupervisorInviteJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" key fails on toString and bad JSON fails in Jackson; both are wrapped
      // below.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), SupervisorInviteJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, SupervisorInviteJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(SupervisorInviteJobData event) {
    // Each entry replaces its *{*{$key}*}* placeholder. Map.of refuses nulls, so a null reset
    // token throws here, and executeJob then wraps that error.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link, "token", event.getResetToken());
  }

  @Override
  protected String getScope() {
    // The lower-cased role value is used as the template folder.
    return UserRole.SUPERVISOR.getValue().toLowerCase();
  }

}
