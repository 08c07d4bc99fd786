/*
 * Serves image resources by name over GET. The controller only binds the path segment and returns
 * the ResponseEntity that ResourcesService builds, so the service decides the content, headers and
 * what happens for an unknown name.
 */
package com.midedex.latte.api.controller;

import com.midedex.latte.service.ResourcesService;

import io.swagger.annotations.ApiOperation;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/latte/resources")
public class ResourcesController {

    private final ResourcesService resourcesService;

    public ResourcesController(final ResourcesService resourcesService) {
        this.resourcesService = resourcesService;
    }

    /**
     * The path variable is named id but is bound to the parameter name and passed to the service
     * as it is.
     */
    @GetMapping("/images/{id}")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "Download resource by specific name", notes = "It is used by emails sent to users to download the Midedex's logo")
    public ResponseEntity<Resource> downloadImage(@PathVariable("id") final String name) {
        return resourcesService.downloadImage(name);
    }
}
