/*
 * Returns the account summary of the logged-in user for the Storage UI. The class-level
 * PreAuthorize limits access to authenticated users with the STORAGE role. The single GET handler
 * takes no arguments and delegates entirely to StorageAccountService.getCurrentUser.
 */
package com.midedex.latte.api.controller.ui.storage;

import com.midedex.latte.contract.dto.account.AccountSummaryOutputDto;
import com.midedex.latte.service.ui.storage.StorageAccountService;

import io.swagger.annotations.ApiOperation;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/latte/storage/account")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).STORAGE)")
public class StorageAccountController {

  private final StorageAccountService storageAccountService;

  public StorageAccountController(StorageAccountService storageAccountService) {
    this.storageAccountService = storageAccountService;
  }

  @GetMapping
  @ApiOperation("Get user logged in details")
  public AccountSummaryOutputDto getCurrentUser() {
    // Nothing from the request is forwarded, so working out which user is current is left to the
    // service.
    return storageAccountService.getCurrentUser();
  }
}
