/*
 * Job payload for a supervisor email change notice; it carries only the address, so the inherited
 * reset token is always null.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class SupervisorEmailChangeJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = 915541331278655286L;

  @JsonCreator
  public SupervisorEmailChangeJobData(String email) {
    super(email, null);
  }
}
