package com.midedex.latte.service.scheduler.job;

import com.dorvonor.email.MailService;
import com.midedex.latte.service.scheduler.SchedulerJobExecutionInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Base Class to process the job data and send email notification.
 *
 * @param <T>  the job data type
 */
@Component
public abstract class BaseEmailNotificationJob<T> extends SchedulerJobExecutionInterceptor<T> {

  private static final Logger log = LoggerFactory.getLogger(BaseEmailNotificationJob.class);

  private static final String LOGO_PATH = "/api/latte/resources/images/logo.png";
  private static final String TEMPLATES_PATH = "/templates";
  /**
   * Template placeholders take the form *{*{$key}*}*, so the key "token" matches *{*{$token}*}*.
   */
  private static final String REPLACE_MACRO_INIT = "*{*{$";
  private static final String REPLACE_MACRO_END = "}*}*";

  /**
   * ObjectMapper Spring Bean.
   */
  @Autowired
  protected ObjectMapper objectMapper;

  /**
   * MailService Spring Bean.
   */
  @Autowired
  private MailService mailService;

  /**
   * Backend URL.
   */
  @Value("${backend.url}")
  private String backend;

  /**
   * Sends the email with the given params.
   *
   * @param subject subject to be added in the email
   * @param content content to be added in the email
   * @param email   email address to be send.
   */
  protected void sendEmail(String subject, String content, String email) {
    mailService.sendEmail(email, subject, content, false, true);
  }

  /**
   * Loads and processes the email template.
   *
   * @param template  to be processed
   * @param context   to be applied
   * @return          The processed template content
   */
  protected String getEmailContent(String template, Map<String, Object> context) {
    try {
      // Templates load from the classpath as /templates/<scope>/<template>.
      String templateContent = readFromInputStream(getClass().getResourceAsStream(TEMPLATES_PATH + "/" + getScope() + "/" + template));
      for (Map.Entry<String, Object> entry : context.entrySet()) {
        // Replacement is literal and covers every occurrence. Each context value must be a String,
        // and placeholders without a matching key stay in the text.
        templateContent = templateContent.replace(REPLACE_MACRO_INIT + entry.getKey() + REPLACE_MACRO_END, (String) entry.getValue());
      }
      return templateContent;
    } catch (IOException e) {
      log.error("Error retrieving template: " + template, e);
    }
    // On a read failure the caller gets an empty body, not an exception.
    return "";
  }

  /**
   * Logo image URL.
   *
   * @return  Return the logo URL on the backend.
   */
  protected String getLogoUrl() {
    // backend is prefixed as is, so a trailing slash in backend.url yields a double slash before
    // "api".
    return new StringBuilder(backend).append(LOGO_PATH).toString();
  }

  private String readFromInputStream(InputStream inputStream) throws IOException {
    StringBuilder resultStringBuilder = new StringBuilder();
    try (BufferedReader br
                 = new BufferedReader(new InputStreamReader(inputStream))) {
      String line;
      while ((line = br.readLine()) != null) {
        // readLine drops the original line endings, and every line, the last included, ends with
        // the platform separator.
        resultStringBuilder.append(line).append(Strings.LINE_SEPARATOR);
      }
    }
    return resultStringBuilder.toString();
  }

  /**
   * Retrieves a map with the context to be processed for a given job.
   *
   * @param event    to be used in the context of the job
   * @return         The context to be applied on the email
   */
  protected abstract Map<String, Object> getEmailContext(T event);

  /**
   * The email template scope, used as the template subfolder.
   *
   * @return  The scope for a given email
   */
  protected abstract String getScope();

}
