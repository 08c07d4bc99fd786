/*
 * Sends the supervisor notice that an email address has changed. The JSON in the job's "data"
 * entry is read into a SupervisorEmailChangeJobData, and the address it holds receives the
 * configured subject. The body is the template with the subject, logo URL and link filled in.
 * Unlike the invite and reset jobs, this one fills no token, and failures are rethrown as
 * JobExecutionException.
 */
package com.midedex.latte.service.scheduler.job;

import com.midedex.common.security.UserRole;
import com.midedex.latte.service.scheduler.job.data.SupervisorEmailChangeJobData;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Email notification of email changed.
 * This will be processed only if the job data type is {@link SupervisorEmailChangeJobData}
 */
@Component
public class SupervisorEmailChangeNotificationJob extends BaseEmailNotificationJob<SupervisorEmailChangeJobData> {

  /**
   * Template file name, looked up under /templates/<scope>/.
   */
  @Value("${email.template.email.change.supervisor}")
  private String template;
  @Value("${email.subject.email.change.supervisor}")
  private String subject;
  @Value("${email.link.email.change.supervisor}")
  private String link;

  @Override
  protected SupervisorEmailChangeJobData getJobData(JobExecutionContext context) throws JobExecutionException {
    try {
      // A missing "data" entry or malformed JSON ends in the JobExecutionException thrown below.
      return objectMapper.readValue(
          context.getMergedJobDataMap().get("data").toString(), SupervisorEmailChangeJobData.class);
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected void executeJob(JobExecutionContext context, SupervisorEmailChangeJobData data) throws JobExecutionException {
    try {
      sendEmail(subject, getEmailContent(template, getEmailContext(data)), data.getEmail());
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }

  @Override
  protected Map<String, Object> getEmailContext(SupervisorEmailChangeJobData event) {
    // Only three placeholders are filled; any other *{*{$key}*}* marker in the template stays as
    // written.
    return Map.of("subject", subject, "logoURL", getLogoUrl(), "midedexURL", link);
  }

  @Override
  protected String getScope() {
    // The lower-cased supervisor role value selects the template subfolder.
    return UserRole.SUPERVISOR.getValue().toLowerCase();
  }

}
