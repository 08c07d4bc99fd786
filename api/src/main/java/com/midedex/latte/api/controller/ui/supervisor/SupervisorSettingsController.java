/*
 * Lets supervisors read and change robot settings held as plain string key-value pairs. The reads
 * return a map, either of every setting or of one property named in the path. The update takes a
 * map from the request body. All three handlers forward to SupervisorSettingsService without
 * changing anything, and the class-level rule restricts every call to authenticated supervisors.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.latte.service.ui.supervisor.SupervisorSettingsService;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/supervisor/settings")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).SUPERVISOR)")
@Validated
public class SupervisorSettingsController {

    private final SupervisorSettingsService settingsService;

    public SupervisorSettingsController(SupervisorSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    @GetMapping
    @ApiOperation(value = "Get all robot settings")
    public Map<String, String> getSettings() {
        return settingsService.getSettings();
    }

    @GetMapping("/{id}")
    @ApiOperation(
            value = "Get a specific setting by name",
            notes = "For example: the minimum battery level"
    )
    public Map<String, String> getSettingsByProp(@PathVariable("id") String prop) {
        // The URL template calls the segment id, but it is bound to prop and passed to the
        // one-argument getSettings overload. The result is still a map, so callers read the value
        // by its key.
        return settingsService.getSettings(prop);
    }

    @PatchMapping
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "Updates a specific setting by name",
            notes = "For example: the minimum battery level"
    )
    public void updateProp(@RequestBody Map<String, String> prop) {
        // The whole JSON object in the body is bound to the map, so a request can carry one entry
        // or several. Checking which keys and values are accepted is left to the service.
        settingsService.updateProp(prop);
    }
}
