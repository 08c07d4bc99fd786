/*
 * Lets the Storage UI read robot data through StorageUiRobotService, either as a complete list or
 * as one robot looked up by id. Both GET handlers sit under /api/latte/storage/robot and require
 * an authenticated user with the STORAGE role. Each returns whatever the service produces,
 * unchanged.
 */
package com.midedex.latte.api.controller.ui.storage;

import com.midedex.latte.contract.dto.robot.StorageUiRobotOutputDto;
import com.midedex.latte.service.ui.storage.StorageUiRobotService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/latte/storage/robot")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).STORAGE)")
public class StorageRobotController {

  private final StorageUiRobotService storageRobotService;

  public StorageRobotController(StorageUiRobotService storageRobotService) {
    this.storageRobotService = storageRobotService;
  }

  @GetMapping
  @ApiOperation("Get all robots")
  public List<StorageUiRobotOutputDto> getRobots() {
    // Takes no paging or filter parameters, so the whole list the service builds comes back in one
    // response.
    return storageRobotService.getRobots();
  }

  @GetMapping("/{id}")
  @ApiOperation("Get a specific robot from Orion")
  public StorageUiRobotOutputDto getRobot(@PathVariable("id") String id) {
    // The path id is passed unchanged to the service lookup.
    return storageRobotService.getRobot(id);
  }
}
