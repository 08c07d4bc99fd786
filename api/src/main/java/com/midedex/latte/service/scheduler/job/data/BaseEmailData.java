/*
 * Base for email job payloads: holds an address and a reset token, both set once through the
 * two-argument constructor, and some subclasses pass null for the token.
 */
package com.midedex.latte.service.scheduler.job.data;

public abstract class BaseEmailData {
  private String email;
  private String resetToken;

  public String getEmail() {
    return email;
  }

  public String getResetToken() {
    return resetToken;
  }

  public BaseEmailData() {
  }

  public BaseEmailData(final String email, final String resetToken) {
    this.email = email;
    this.resetToken = resetToken;
  }
}
