/*
 * Serves maintenance endpoints that reschedule or unschedule jobs through SchedulerService, either
 * in bulk or for one job id. The bulk calls go to reScheduleStartedJobs and unSchedulePendingJobs.
 * All four endpoints are GET requests that change scheduler state and answer 204 with no body.
 */
package com.midedex.latte.api.controller;

import com.midedex.latte.service.SchedulerService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/latte/scheduler")
public class SchedulerController {

    private final SchedulerService schedulerService;

    public SchedulerController(final SchedulerService schedulerService) {

        this.schedulerService = schedulerService;
    }

    /**
     * Takes no input; the service alone decides which jobs count as started.
     */
    @GetMapping(value = "/reschedule")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Rescheduled all started jobs", notes = "Not used by system, only manually for maintenance")
    public void reScheduleStartedJobs() {

        schedulerService.reScheduleStartedJobs();
    }

    /**
     * The id is passed through as given, and this controller does not check that a job with that
     * id exists.
     */
    @GetMapping(value = "/reschedule/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Rescheduled a specific job", notes = "Not used by system, only manually for maintenance")
    public void reScheduleJob(@PathVariable(value = "id") final String id) {

        schedulerService.reScheduleJob(id);

    }

    /**
     * The bulk version of unScheduleJob; the service chooses which jobs count as pending.
     */
    @GetMapping(value = "/unschedule")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Unschedule all pending jobs", notes = "Not used by system, only manually for maintenance")
    public void unSchedulePendingJobs() {

        schedulerService.unSchedulePendingJobs();
    }

    /**
     * Answers 204 whenever the service returns normally, whether or not it found a job to remove.
     */
    @GetMapping(value = "/unschedule/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Unschedule a specific job", notes = "Not used by system, only manually for maintenance")
    public void unScheduleJob(@PathVariable(value = "id") final String id) {

        schedulerService.unScheduleJob(id);
    }

}
