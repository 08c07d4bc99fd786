/*
 * Job payload for a supervisor password reset email; the address and reset token are stored in the
 * shared base through the creator constructor.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class SupervisorResetPasswordJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = 769386973921038105L;

  @JsonCreator
  public SupervisorResetPasswordJobData(String email, String token) {
    super(email, token);
  }
}
