/*
 * Job payload for a storage invite email; it passes the address and token straight to the shared
 * base, and Jackson builds it through this constructor.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class StorageInviteJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = -4847640521418265408L;

  @JsonCreator
  public StorageInviteJobData(String email, String token) {
    super(email, token);
  }
}
