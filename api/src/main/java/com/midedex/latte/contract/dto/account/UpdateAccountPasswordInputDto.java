/*
 * Request body for a password change, checked by Bean Validation when the controller takes it with
 * @Valid.
 */
package com.midedex.latte.contract.dto.account;

import com.midedex.latte.contract.dto.base.BaseInputDto;

import javax.validation.constraints.NotBlank;

/**
 * Changes the signed-in user's password; the old one must match.
 */
public class UpdateAccountPasswordInputDto extends BaseInputDto {

    @NotBlank
    private String oldPassword;

    @NotBlank
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setOldPassword(final String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
}
