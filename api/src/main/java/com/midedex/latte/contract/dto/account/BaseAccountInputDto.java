package com.midedex.latte.contract.dto.account;

import com.midedex.latte.contract.dto.base.BaseInputDto;

import javax.validation.constraints.Email;
import javax.validation.constraints.NotBlank;

/**
 * Request body that names an account by its email, which must be a non-blank, well-formed address.
 */
public abstract class BaseAccountInputDto extends BaseInputDto {

    @NotBlank
    @Email
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }
}
