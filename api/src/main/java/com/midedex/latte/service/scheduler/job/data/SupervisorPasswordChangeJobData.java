/*
 * Job payload for a supervisor password change notice; only the address is given, which leaves the
 * inherited reset token null.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class SupervisorPasswordChangeJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = 5352947994475065200L;

  @JsonCreator
  public SupervisorPasswordChangeJobData(String email) {
    super(email, null);
  }
}
