/*
 * Maps each Quartz connection setting to its property key, which SchedulerConfig reads from the
 * Spring Quartz properties to build the scheduler's data source.
 */
package com.midedex.latte.service.scheduler;

public enum SchedulerProperties {

  DB_DRIVER_CLASS_NAME("org.quartz.jobStore.driverDelegateClass"),
  DB_URL("org.quartz.dataSource.quartzDataSource.URL"),
  DB_USER("org.quartz.dataSource.quartzDataSource.user"),
  DB_PASSWORD("org.quartz.dataSource.quartzDataSource.password");

  private String prop;

  SchedulerProperties(String prop) {
    this.prop = prop;
  }

  public String getProp() {
    return prop;
  }
}
