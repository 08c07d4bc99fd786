/*
 * Describes an account in responses to the UIs, on top of the fields of BaseSummaryOutputDto.
 */
package com.midedex.latte.contract.dto.account;

import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;

import java.util.Set;

/**
 * The account as the UIs see it. roles holds the authority names, e.g. "SUPERVISOR".
 */
public class AccountSummaryOutputDto extends BaseSummaryOutputDto {

    /**
     * The account's email, the same value BaseAccountInputDto uses to name an account in requests.
     */
    private String email;

    private String firstName;

    private String lastName;

    /**
     * A Set, so a role appears at most once; the type fixes no order, so clients should not rely
     * on one.
     */
    private Set<String> roles;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setRoles(final Set<String> roles) {
        this.roles = roles;
    }
}
