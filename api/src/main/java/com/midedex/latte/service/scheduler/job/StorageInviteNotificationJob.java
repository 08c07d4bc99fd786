/*
 * Sends the storage invitation email. The job data's "data" entry is parsed from JSON into a
 * StorageInviteJobData, and its email address receives the configured subject. The body is a
 * template filled with the subject, logo URL, invite link and reset token. The template is read
 * from the storage role's subfolder, and any failure surfaces as a JobExecutionException.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.StorageInviteJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of invitation to use storage app.
 * This will be processed only if the job data type is {@link com.midedex.latte.service.scheduler.job.data.StorageInviteJobData}
 */
@Component
public class StorageInviteNotificationJob extends BaseEmailNotificationJob<StorageInviteJobData> {

  /**
   * File name of the template, resolved under /templates/<scope>/.
   */
  @Value("${email.template.invite.storage}")
  private String template;
  @Value("${email.subject.invite.storage}")
  private String subject;
  @Value("${email.link.invite.storage}")
  private String link;

  @Override
  protected StorageInviteJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" entry fails on toString and bad JSON fails in Jackson; both are wrapped
      // below.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), StorageInviteJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, StorageInviteJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(StorageInviteJobData event) {
    // Each key replaces a *{*{$key}*}* placeholder in the template. Map.of rejects null values, so
    // a null reset token throws here, and executeJob wraps that error.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link, "token", event.getResetToken());
  }

  @Override
  protected String getScope() {
    // The lower-cased role value names the template subfolder.
    return UserRole.STORAGE.getValue().toLowerCase();
  }

}
