/*
 * Serves work order execution and a reset of the in-memory robot status, both passed to
 * WorkOrderService. The execute call takes the order id from the path and an optional robotId
 * query parameter.
 */
package com.midedex.latte.api.controller;

import com.midedex.latte.service.WorkOrderService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping(value = "/api/latte/workorder")
public class WorkOrderController {

    private final WorkOrderService orderService;

    public WorkOrderController(final WorkOrderService orderService) {

        this.orderService = orderService;
    }

    /**
     * robotId is null when the query parameter is missing. For example, POST
     * /api/latte/workorder/wo-1/execute gives the service id wo-1 and robotId null.
     */
    @PostMapping("/{id}/execute")
    @ApiOperation(value = "Execute a specific work order", notes = "This endpoint is used by QuartzTriggers when the schedule date of some work order is reached. It receives the work order orion's id")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void executeOrder(@PathVariable("id") final String id,
            @RequestParam(required = false) final String robotId) {

        orderService.executeOrder(id, robotId);
    }

    @GetMapping("/status/reset")
    @ApiOperation(value = "Resets the robot current status (in memory)", notes = "The current status is used to ensure the transaction to the new status communicated by the robot. If the robot reports invalid status, that status is ignored. Example: when the robot is not able to travel to the desired destination, he is always reporting \"moving\", and only the first \"moving\" will be allowed.")
    public void resetCurrentStatus() {

        orderService.resetCurrentStatus();
    }
}
