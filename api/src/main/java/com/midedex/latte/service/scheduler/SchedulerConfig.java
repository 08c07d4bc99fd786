/*
 * Builds the Quartz SchedulerFactoryBean at startup. Before the factory is built, createDbSchema
 * runs the statements of a bundled SQL script over a plain JDBC connection that uses the
 * spring.datasource settings. The scheduler itself gets a DriverManagerDataSource built from the
 * Quartz properties keyed by SchedulerProperties. Jobs are created through
 * SchedulerAutowireSpringBeanJobFactory, and every trigger is observed by a
 * SchedulerTriggerInterceptor that is given the configured retry intervals.
 */
package com.midedex.latte.service.scheduler;

import com.midedex.latte.orm.repository.QrtzHistoryRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.quartz.QuartzProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

@Configuration
public class SchedulerConfig {

  private static final String QUARTZ_SCHEDULER_SQL = "/quartz-scheduler.sql";

  private static final String APPLICATION_CONTEXT = "applicationContext";

  private final QrtzHistoryRepository qrtzHistoryRepository;

  @Value("${spring.datasource.url}")
  private String dbUrl;

  @Value("${spring.datasource.username}")
  private String dbUser;

  @Value("${spring.datasource.password}")
  private String dbPass;

  /**
   * Comma-separated intervals from scheduler.retries.interval, passed to the trigger listener.
   */
  @Value("${scheduler.retries.interval}")
  private String retryPolicy;

  public SchedulerConfig(QrtzHistoryRepository qrtzHistoryRepository) {
    this.qrtzHistoryRepository = qrtzHistoryRepository;
  }

  @Bean
  public SchedulerFactoryBean schedulerFactory(ApplicationContext applicationContext, QuartzProperties quartzProperties) throws SQLException, IOException {
    SchedulerAutowireSpringBeanJobFactory jobFactory = new SchedulerAutowireSpringBeanJobFactory();
    jobFactory.setApplicationContext(applicationContext);

    Properties properties = new Properties();
    properties.putAll(quartzProperties.getProperties());

    DriverManagerDataSource dataSource = new DriverManagerDataSource();
    // Each connection value is read from the spring.quartz properties by its Quartz key; a missing
    // key gives null.
    dataSource.setDriverClassName(quartzProperties.getProperties().get(SchedulerProperties.DB_DRIVER_CLASS_NAME.getProp()));
    dataSource.setUrl(quartzProperties.getProperties().get(SchedulerProperties.DB_URL.getProp()));
    dataSource.setUsername(quartzProperties.getProperties().get(SchedulerProperties.DB_USER.getProp()));
    dataSource.setPassword(quartzProperties.getProperties().get(SchedulerProperties.DB_PASSWORD.getProp()));

    // The schema script runs before the factory is returned, so its statements have run by the
    // time the scheduler starts.
    createDbSchema();

    SchedulerFactoryBean factoryBean = new SchedulerFactoryBean();
    // Lets the factory replace stored jobs that it registers under an existing key.
    factoryBean.setOverwriteExistingJobs(true);
    factoryBean.setDataSource(dataSource);
    factoryBean.setQuartzProperties(properties);
    factoryBean.setJobFactory(jobFactory);
    // The application context is also placed in the scheduler context under the key
    // applicationContext.
    factoryBean.setApplicationContextSchedulerContextKey(APPLICATION_CONTEXT);
    factoryBean.setAutoStartup(true);
    // Example: "10,30,60" reaches the listener as the three strings 10, 30 and 60.
    factoryBean.setGlobalTriggerListeners(new SchedulerTriggerInterceptor(qrtzHistoryRepository,
            retryPolicy.split(",")));
    return factoryBean;
  }

  /**
   * Line breaks are removed before splitting on ';', so "A;\nB;" becomes "A;B;" and then the
   * statements A and B; split drops the trailing empty piece. All statements run in one batch, and
   * any SQL or read failure propagates out of schedulerFactory after the connection, statement and
   * stream are closed.
   */
  private void createDbSchema() throws SQLException, IOException {
    try (Connection conn = DriverManager.getConnection(dbUrl, dbUser, dbPass);
         Statement stmt = conn.createStatement();
         InputStream stream = new ClassPathResource(QUARTZ_SCHEDULER_SQL).getInputStream();) {
      final String sqlData = IOUtils.toString(stream, StandardCharsets.UTF_8.name())
              .replace(Strings.LINE_SEPARATOR, "");
      final String[] sqlInstructions = sqlData.split(";");
      for (String sql : sqlInstructions) {
        stmt.addBatch(sql);
      }
      stmt.executeBatch();
    }
  }

}
