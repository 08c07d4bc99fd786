package com.midedex.latte.contract.dto.account;

import javax.validation.constraints.NotBlank;

/**
 * An account's details, for an invite or a supervisor's own update. Both names are required.
 */
public class AccountInputDto extends BaseAccountInputDto {

    @NotBlank
    private String firstName;

    @NotBlank
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }
}
