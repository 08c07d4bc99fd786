/*
 * Gives the Storage UI paged access to work orders and their material lines, plus an older
 * endpoint for the current order. Every handler requires an authenticated user with the STORAGE
 * role and delegates to StorageUiWorkOrderService after only light shaping of the request. The
 * list endpoint turns its optional ISO dates into instants through FilterDateUtil. The per-order
 * endpoints take the order id without its entity-type prefix and pass it on in that short form.
 * Paging comes from Spring's Pageable binding, so page, size and sort query parameters reach the
 * service unchanged.
 */
package com.midedex.latte.api.controller.ui.storage;

import com.midedex.common.util.FilterDateUtil;
import com.midedex.contract.dto.work.order.BaseUiWorkOrderSummaryManagementDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.contract.dto.work.order.UiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.StorageUiWorkOrderOutputDto;
import com.midedex.latte.service.ui.storage.StorageUiWorkOrderService;

import io.swagger.annotations.ApiOperation;

import java.time.LocalDate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/latte/storage/workorder")
@PreAuthorize("isAuthenticated() and hasRole(T(com.midedex.common.security.UserRole).STORAGE)")
public class StorageWorkOrderController {

  private final StorageUiWorkOrderService storageWorkOrderService;

  public StorageWorkOrderController(StorageUiWorkOrderService storageWorkOrderService) {
    this.storageWorkOrderService = storageWorkOrderService;
  }

  @Deprecated(since = "always")
  @GetMapping("/current")
  @ApiOperation(
      value = "Get current work order status",
      notes = "This endpoint is not used currently because it represents the first version of storage UI's designs."
  )
  public StorageUiWorkOrderOutputDto getCurrentOrder() {
    return storageWorkOrderService.getCurrentOrder();
  }

  /**
   * Dates arrive as ISO yyyy-MM-dd values and either one may be left out; how a missing date
   * affects the range is left to FilterDateUtil.
   */
  @GetMapping
  @ApiOperation(
      value = "Get all work orders",
      notes = "Returns all work orders that have schedule date between the start and end hours received"
  )
  public Page<BaseUiWorkOrderSummaryManagementDto> getOrders(
      Pageable pageable,
      @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate startDate,
      @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate endDate
  ) {
    // startDate goes through getStartInstant and endDate through getEndInstant, so the service
    // filters on instants, not calendar dates. Which moment of each day they map to is decided by
    // FilterDateUtil.
    return storageWorkOrderService.getAllOrders(pageable, FilterDateUtil.getStartInstant(startDate),
        FilterDateUtil.getEndInstant(endDate));
  }

  /**
   * The path segment named id is bound to internalId and forwarded in its short, prefix-less form;
   * adding the prefix back is not done in this handler.
   */
  @GetMapping("/{id}")
  @ApiOperation(
      value = "Get a specific work order",
      notes = "It is received the orion id without the prefix of entity type. Example: for work order"
          + " \"urn:ngsi-ld:WorkOrder:1a12ddd410be4bf38eed86fb636cae75\" it is only received"
          + " \"1a12ddd410be4bf38eed86fb636cae75\". It was made in this way to have a pretty"
          + " URL in browser when opening the order details"
  )
  public UiWorkOrderSummaryManagementDto getOrder(@PathVariable("id") String internalId) {
    return storageWorkOrderService.getOrder(internalId);
  }

  /**
   * Here the Pageable pages the material lines of one order, not the orders themselves; the id
   * takes the same prefix-less form as in getOrder.
   */
  @GetMapping("/{id}/material")
  @ApiOperation(
      value = "Get the list of materials for a specific work order",
      notes = "It is received the orion id without the prefix of entity type. Example: for work order"
          + " \"urn:ngsi-ld:WorkOrder:1a12ddd410be4bf38eed86fb636cae75\" it is only received"
          + " \"1a12ddd410be4bf38eed86fb636cae75\". It was made in this way to have a pretty"
          + " URL in browser when opening the order details"
  )
  public Page<UiWorkOrderItemSummaryManagementDto> getOrderMaterial(
      Pageable pageable,
      @PathVariable("id") String internalId
  ) {
    // The service takes pageable first and the id second, the opposite of this handler's parameter
    // order.
    return storageWorkOrderService.getOrderMaterial(pageable, internalId);
  }
}
