/*
 * Serializable job payload carrying a single work order id, which Jackson builds through the
 * one-argument constructor marked as the creator.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class ExecuteWorkOrderJobData implements Serializable, JobData {

  private static final long serialVersionUID = -5928391081664065569L;

  private final String id;

  @JsonCreator
  public ExecuteWorkOrderJobData(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
