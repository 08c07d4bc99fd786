/*
 * Exposes the signed-in supervisor's own account over REST: one read of the account summary and
 * two partial updates, one for profile details and one for the password. None of the handlers
 * takes an account id, so which account is read or changed is decided inside
 * SupervisorAccountService. Every handler is a single pass-through call to that service. The
 * class-level PreAuthorize rule runs before any handler, so a caller who is not authenticated or
 * lacks the SUPERVISOR role never reaches the service.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.latte.contract.dto.account.AccountInputDto;
import com.midedex.latte.contract.dto.account.AccountSummaryOutputDto;
import com.midedex.latte.contract.dto.account.UpdateAccountPasswordInputDto;
import com.midedex.latte.service.ui.supervisor.SupervisorAccountService;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/supervisor/account")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).SUPERVISOR)")
@Validated
public class SupervisorAccountController {

    /**
     * Set once through the constructor and never reassigned; all three handlers share this one
     * service.
     */
    private final SupervisorAccountService supervisorAccountService;

    public SupervisorAccountController(SupervisorAccountService supervisorAccountService) {
        this.supervisorAccountService = supervisorAccountService;
    }

    @GetMapping
    @ApiOperation(value = "Get user logged in details")
    public AccountSummaryOutputDto getCurrentUser() {
        return supervisorAccountService.getCurrentUser();
    }

    @PatchMapping("/information")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "Updates user details",
            notes = "Updates the first name, last name and email. If the email is changed it is send an email to previous email to notify about the change."
    )
    public void updateSupervisorInformation(@RequestBody @Valid AccountInputDto input) {
        // Because of @Valid, Spring rejects a body that breaks the DTO's bean-validation
        // constraints before this call, so the service only receives input that passed them.
        supervisorAccountService.updateSupervisorInformation(input);
    }

    @PatchMapping("/password")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "Updates user password",
            notes = "It is sent an email to notify about this change"
    )
    public void updateSupervisorPassword(@RequestBody @Valid UpdateAccountPasswordInputDto input) {
        // The same @Valid check guards this body; with the 204 status the client gets no response
        // body, even on success.
        supervisorAccountService.updateSupervisorPassword(input);
    }
}
