/*
 * Job payload for a storage password reset email; the address and token go to the shared base, and
 * Jackson builds it through this constructor.
 */
package com.midedex.latte.service.scheduler.job.data;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public class StorageResetPasswordJobData extends BaseEmailData implements Serializable, JobData {

  private static final long serialVersionUID = 8011588404833198672L;

  @JsonCreator
  public StorageResetPasswordJobData(String email, String token) {
    super(email, token);
  }
}
