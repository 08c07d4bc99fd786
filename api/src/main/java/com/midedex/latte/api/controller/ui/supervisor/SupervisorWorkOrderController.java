/*
 * Handles supervisor operations on work orders over REST: a paged list filtered by an optional
 * date range, one order's summary, a paged list of that order's materials, a work station change
 * and an action sent for an order. Every handler forwards to SupervisorWorkOrderService. Only the
 * list handler transforms its input first, turning the optional LocalDate bounds into instants
 * through FilterDateUtil. The other handlers pass the path id and body along as received. The
 * class-level rule limits every route to authenticated users with the SUPERVISOR role.
 */
package com.midedex.latte.api.controller.ui.supervisor;

import com.midedex.common.util.FilterDateUtil;
import com.midedex.contract.dto.work.order.BaseUiWorkOrderSummaryManagementDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.SupervisorUiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderActionInputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderWorkStationInputDto;
import com.midedex.latte.service.ui.supervisor.SupervisorWorkOrderService;

import io.swagger.annotations.ApiOperation;

import java.time.LocalDate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/latte/supervisor/workorder")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).SUPERVISOR)")
@Validated
public class SupervisorWorkOrderController {

    /**
     * Set once through the constructor and shared by every handler in the class.
     */
    private final SupervisorWorkOrderService supervisorWorkOrderService;

    public SupervisorWorkOrderController(SupervisorWorkOrderService supervisorWorkOrderService) {
        this.supervisorWorkOrderService = supervisorWorkOrderService;
    }

    @GetMapping
    @ApiOperation(
            value = "Get all work orders",
            notes = "Returns all work orders that have schedule date between the start and end hours received"
    )
    public Page<BaseUiWorkOrderSummaryManagementDto> getOrders(
            Pageable pageable,
            @RequestParam(required = false)
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate startDate,
            @RequestParam(required = false)
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate endDate
    ) {
        // Spring Data resolves pageable from the usual page, size and sort query parameters. Each
        // date arrives in yyyy-MM-dd form and goes through FilterDateUtil, startDate via
        // getStartInstant and endDate via getEndInstant, before reaching the service. A missing
        // parameter reaches the utility as null, and the bound that yields is decided there.
        return supervisorWorkOrderService.getAllOrders(pageable, FilterDateUtil.getStartInstant(startDate), FilterDateUtil.getEndInstant(endDate));
    }

    @GetMapping("/{id}")
    @ApiOperation(value = "Get a specific work order",
            notes = "It is received the orion id without the prefix of entity type. Example: for work order" +
                    " \"urn:ngsi-ld:WorkOrder:1a12ddd410be4bf38eed86fb636cae75\" it is only received \"1a12ddd410be4bf38eed86fb636cae75\"." +
                    " It was made in this way to have a pretty URL in browser when opening the order details")
    public SupervisorUiWorkOrderSummaryManagementDto getOrder(@PathVariable("id") String internalId) {
        // Returns the supervisor-specific summary type, while the list returns only the base
        // summary type, so the detail view can carry more fields than a list row.
        return supervisorWorkOrderService.getOrder(internalId);
    }

    @GetMapping("/{id}/material")
    @ApiOperation(value = "Get the list of materials for a specific work order",
            notes = "It is received the orion id without the prefix of entity type. Example: for work order" +
                    " \"urn:ngsi-ld:WorkOrder:1a12ddd410be4bf38eed86fb636cae75\" it is only received \"1a12ddd410be4bf38eed86fb636cae75\"." +
                    " It was made in this way to have a pretty URL in browser when opening the order details")
    public Page<UiWorkOrderItemSummaryManagementDto> getOrderMaterial(Pageable pageable, @PathVariable("id") String internalId) {
        // Paging here applies to the material items of a single order, so page and size count
        // items, not orders.
        return supervisorWorkOrderService.getOrderMaterial(pageable, internalId);
    }

    @PatchMapping("/{id}/workstation")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "Change the work station to execute order",
            notes = "This is not implemented yet in Supervisor UI. Also, this should be somehow reported to SAP? It is missing behavior definition after change the work station in Orion"
    )
    public void setWorkStation(@PathVariable("id") String id, @RequestBody WorkOrderWorkStationInputDto input) {
        // The path id is bound as id rather than internalId; it and the body are forwarded
        // unchanged, and the caller gets a 204 with no body.
        supervisorWorkOrderService.setWorkStation(id, input);
    }

    @PostMapping("/{id}/action")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ApiOperation(
            value = "Execute a action in the robot that is executing the work order received",
            notes = "It is received the orion id without the prefix of entity type. Example: for work order" +
                    " \"urn:ngsi-ld:WorkOrder:1a12ddd410be4bf38eed86fb636cae75\" it is only received \"1a12ddd410be4bf38eed86fb636cae75\"." +
                    " It was made in this way to have a pretty URL in browser when opening the order details"
    )
    public void action(@PathVariable("id") String internalId, @RequestBody WorkOrderActionInputDto action) {
        // Finding the robot from the order is left to the service; the controller forwards the
        // short id and the action body unchanged and answers 204.
        supervisorWorkOrderService.action(internalId, action);
    }
}
