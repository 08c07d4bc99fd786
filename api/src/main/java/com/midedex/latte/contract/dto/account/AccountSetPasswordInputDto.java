package com.midedex.latte.contract.dto.account;

import com.midedex.latte.contract.dto.base.BaseInputDto;

import javax.validation.constraints.NotBlank;

/**
 * Sets a password with the token sent by an invite or reset mail.
 */
public class AccountSetPasswordInputDto extends BaseInputDto {

    @NotBlank
    private String token;

    @NotBlank
    private String password;

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
