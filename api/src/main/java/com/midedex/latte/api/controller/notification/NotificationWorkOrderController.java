/*
 * Accepts a callback announcing a newly integrated work order and passes the whole notification to
 * NotificationWorkOrderService.integrateOrder. The single POST endpoint at
 * /api/latte/notification/workorder/integrate binds the JSON body as a
 * WorkOrderLatteNotificationIntegration and replies 204 No Content with an empty body.
 */
package com.midedex.latte.api.controller.notification;

import com.midedex.contract.dto.work.order.notification.WorkOrderLatteNotificationIntegration;
import com.midedex.latte.service.notification.NotificationWorkOrderService;

import io.swagger.annotations.ApiOperation;

import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/latte/notification/workorder")
public class NotificationWorkOrderController {

  private final NotificationWorkOrderService notificationWorkOrderService;

  public NotificationWorkOrderController(NotificationWorkOrderService notificationWorkOrderService) {
    this.notificationWorkOrderService = notificationWorkOrderService;
  }

  @PostMapping("/integrate")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ApiOperation(value = "Handler of Orion's subscription callback of new work order integrated", notes = "It is called by Broker API")
  public void integrate(@RequestBody WorkOrderLatteNotificationIntegration notification) {
    // The notification object is handed over as received; no id comes from the path, so whatever
    // identifies the order must travel inside the body.
    notificationWorkOrderService.integrateOrder(notification);
  }
}
