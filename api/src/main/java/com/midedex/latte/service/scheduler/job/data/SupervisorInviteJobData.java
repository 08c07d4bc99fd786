/*
 * Job payload for a supervisor invite email, holding the address and invite token in the shared
 * base; Jackson builds it through the creator constructor.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class SupervisorInviteJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = 2641999718901756867L;

  @JsonCreator
  public SupervisorInviteJobData(String email, String token) {
    super(email, token);
  }
}
