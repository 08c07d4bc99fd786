/*
 * Serves account endpoints for supervisor and storage users: invitations, password-reset requests
 * and setting a password. Each handler runs bean validation on the JSON body and passes it
 * unchanged to AccountService. The handlers return no body. An invalid body is rejected with a 400
 * before the service is reached, and any exception the service throws goes straight up to the
 * caller.
 */
package com.midedex.latte.api.controller;

import com.midedex.latte.contract.dto.account.AccountInputDto;
import com.midedex.latte.contract.dto.account.AccountResetPasswordInputDto;
import com.midedex.latte.contract.dto.account.AccountSetPasswordInputDto;
import com.midedex.latte.service.AccountService;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/latte/account")
public class AccountController {

    private final AccountService accountService;

    public AccountController(final AccountService accountService) {
        this.accountService = accountService;
    }

    /**
     * Answers 204 once the service returns; the invitation work itself happens entirely in
     * AccountService.inviteSupervisor.
     */
    @PostMapping("/supervisor/invite")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Invites a user to supervisor", notes = "It sends an email to user register in platform as supervisor")
    public void inviteSupervisor(@RequestBody @Valid AccountInputDto input) {
        accountService.inviteSupervisor(input);
    }

    /**
     * Answers 202, not the 204 used by the invite and set endpoints. The storage version below
     * takes the same input type and differs only in which service method it calls.
     */
    @PostMapping("/supervisor/password/reset")
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ApiOperation(value = "Reset supervisor password", notes = "It sends an email to user resets the password")
    public void resetSupervisorPassword(@RequestBody @Valid AccountResetPasswordInputDto input) {
        accountService.resetSupervisorPassword(input);
    }

    /**
     * Both set-password paths, supervisor and storage, call the same setPassword method, so at
     * this layer they behave the same.
     */
    @PostMapping("/supervisor/password/set")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Set supervisor password", notes = "It defines the supervisor user password")
    public void setSupervisorPassword(@RequestBody @Valid AccountSetPasswordInputDto input) {
        accountService.setPassword(input);
    }

    /**
     * The storage version of inviteSupervisor, with the same input type, validation and 204
     * response.
     */
    @PostMapping("/storage/invite")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Invites a user to storage", notes = "It sends an email to user register in platform as storage")
    public void inviteStorage(@RequestBody @Valid AccountInputDto input) {
        accountService.inviteStorage(input);
    }

    @PostMapping("/storage/password/reset")
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ApiOperation(value = "Reset storage password", notes = "It sends an email to user resets the password")
    public void resetStoragePassword(@RequestBody @Valid AccountResetPasswordInputDto input) {
        accountService.resetStoragePassword(input);
    }

    @PostMapping("/storage/password/set")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Set storage password", notes = "It defines the storage user password")
    public void setStoragePassword(@RequestBody @Valid AccountSetPasswordInputDto input) {
        accountService.setPassword(input);
    }
}
