/*
 * Sends the storage password-reset email. The JSON under the "data" key of the merged job data
 * becomes a StorageResetPasswordJobData, whose email address receives the configured subject. The
 * body comes from the reset template with the subject, logo URL, reset link and reset token
 * substituted in. Templates come from the storage role's subfolder, and every error is rethrown as
 * a JobExecutionException.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.StorageResetPasswordJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of reset password to use storage app.
 * This will be processed only if the job data type is {@link StorageResetPasswordJobData}
 */
@Component
public class StorageResetPasswordNotificationJob extends BaseEmailNotificationJob<StorageResetPasswordJobData> {

  /**
   * File name of the template inside the scope subfolder under /templates.
   */
  @Value("${email.template.reset.password.storage}")
  private String template;
  @Value("${email.subject.reset.password.storage}")
  private String subject;
  @Value("${email.link.reset.password.storage}")
  private String link;

  @Override
  protected StorageResetPasswordJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // Both a missing "data" entry and JSON that does not match the class end in the wrapped
      // exception below.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), StorageResetPasswordJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, StorageResetPasswordJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(StorageResetPasswordJobData event) {
    // Keys match *{*{$key}*}* placeholders in the template. A null reset token makes Map.of throw
    // a NullPointerException, which executeJob then wraps.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link, "token", event.getResetToken());
  }

  @Override
  protected String getScope() {
    // Storage-role templates share this lower-cased subfolder name.
    return UserRole.STORAGE.getValue().toLowerCase();
  }

}
