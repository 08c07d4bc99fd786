/*
 * A Spring service that gives the storage UI its work order data, fetched through the work order
 * and robot broker bridges. getCurrentOrder asks the broker for orders from the start of the
 * current UTC month to the end of today, keeps those in an active status and maps the earliest one
 * into a UI output. That output also gets its robot's battery and status when the order names a
 * robot. The list, single-order and materials methods fetch raw broker data and hand it to the
 * inherited base methods for mapping and paging, and each rethrows a JsonProcessingException as a
 * BrokerAccessException that keeps only the message.
 */
package com.midedex.latte.service.ui.storage;

import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.work.order.BaseUiWorkOrderSummaryManagementDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.contract.dto.work.order.UiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.StorageUiWorkOrderOutputDto;
import com.midedex.latte.contract.dto.workorder.StorageUiWorkOrderRobotOutputDto;
import com.midedex.latte.service.broker.bridge.RobotBridge;
import com.midedex.latte.service.broker.bridge.WorkOrderBridge;
import com.midedex.latte.service.exception.broker.BrokerAccessException;
import com.midedex.latte.service.ui.BaseUiWorkOrderService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StorageUiWorkOrderService extends BaseUiWorkOrderService {

    private final WorkOrderBridge workOrderBridge;
    private final RobotBridge robotBridge;

    /**
     * The ModelMapper goes only to the base class; nothing in this class uses it directly.
     */
    public StorageUiWorkOrderService(WorkOrderBridge workOrderBridge, RobotBridge robotBridge, ModelMapper modelMapper) {
        super(modelMapper);
        this.workOrderBridge = workOrderBridge;
        this.robotBridge = robotBridge;
    }

    /**
     * This never returns null: when no active order is found, the result is a NONEXISTENT output
     * with its other fields unset.
     */
    public StorageUiWorkOrderOutputDto getCurrentOrder() {
        return mapToOutput(calculateCurrentOrder());
    }

    /**
     * Picks the earliest-scheduled order that is still SCHEDULED, ASSIGNED, STARTED or
     * LOADING_MATERIAL. It is empty when none matches.
     */
    public Optional<BrokerWorkOrderSummaryOutputDto> calculateCurrentOrder() {
        // The window starts at 00:00 UTC on the first day of the current month, not today.
        Instant start = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay()
                .toInstant(ZoneOffset.UTC);
        // LocalTime.MAX is 23:59:59.999999999; taking off 999999 ns gives 23:59:59.999000000, so
        // the bound ends on a whole millisecond.
        Instant end = LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.MAX).minusNanos(999999)
                .toInstant(ZoneOffset.UTC);
        // The null start only satisfies definite assignment, since the catch always throws before
        // the stream could read it.
        List<BrokerWorkOrderSummaryOutputDto> todayOrders = null;
        try {
            // Called at any time on the 15th of a month, this asks for orders from the 1st at
            // 00:00:00Z to the 15th at 23:59:59.999Z. An unfinished order from earlier in the
            // month can therefore still be the current one.
            todayOrders = this.workOrderBridge.retrieveWorkOrders(start, end);
        } catch (JsonProcessingException e) {
            // The original exception is not passed on as a cause, so only its message reaches the
            // caller.
            throw new BrokerAccessException(e.getMessage());
        }

        // Each order is expected to have a status and a scheduledAt. The value is read without a
        // null check, both here and in the sort.
        return todayOrders.stream()
                .filter(order -> WorkOrderStatus.SCHEDULED.getStatus().equals(order.getStatus().getValue()) ||
                        WorkOrderStatus.ASSIGNED.getStatus().equals(order.getStatus().getValue()) ||
                        WorkOrderStatus.STARTED.getStatus().equals(order.getStatus().getValue()) ||
                        WorkOrderStatus.LOADING_MATERIAL.getStatus().equals(order.getStatus().getValue()))
                .sorted((o1, o2) -> o1.getScheduledAt().getValue().compareTo(o2.getScheduledAt().getValue()))
                .findFirst();
    }

    /**
     * A missing order gives NONEXISTENT with no other fields set. SCHEDULED maps to NEXT, and
     * every other allowed status maps to CURRENT.
     */
    private StorageUiWorkOrderOutputDto mapToOutput(Optional<BrokerWorkOrderSummaryOutputDto> order) {
        StorageUiWorkOrderOutputDto orderOutput = new StorageUiWorkOrderOutputDto();
        if (!order.isPresent()) {
            orderOutput.setStatus(StorageUiWorkOrderOutputDto.WorkOrderState.NONEXISTENT);
            return orderOutput;
        }
        // Orders reaching here came from calculateCurrentOrder, so a non-SCHEDULED status is one
        // of ASSIGNED, STARTED or LOADING_MATERIAL, which all become CURRENT.
        if (WorkOrderStatus.SCHEDULED.getStatus().equals(order.get().getStatus().getValue())) {
            orderOutput.setStatus(StorageUiWorkOrderOutputDto.WorkOrderState.NEXT);
        } else {
            orderOutput.setStatus(StorageUiWorkOrderOutputDto.WorkOrderState.CURRENT);
        }
        // Robot details are filled in only when the order has a robotId attribute, which costs one
        // more broker call.
        if (order.get().getRobotId() != null) {
            BrokerRobotSummaryOutputDto robotBroker;
            try {
                // The robotId attribute's value is the key for the robot lookup and is also stored
                // as the robot's id below.
                robotBroker = this.robotBridge.retrieveRobot(order.get().getRobotId().getValue());
            } catch (JsonProcessingException e) {
                throw new BrokerAccessException(e.getMessage());
            }
            StorageUiWorkOrderRobotOutputDto robot = new StorageUiWorkOrderRobotOutputDto();
            robot.setId(order.get().getRobotId().getValue());
            robot.setBattery(robotBroker.getBattery().getValue());
            // The broker's raw robot status string is turned into the UI's RobotOutputStatus by
            // the enum's own lookup.
            robot.setStatus(RobotOutputStatus.getRobotOutputStatusByStatus(robotBroker.getStatus().getValue()));
            orderOutput.setRobot(robot);
        }
        // The id is copied as it is, while the date and erpId are unwrapped from their attribute
        // values.
        orderOutput.setId(order.get().getId());
        orderOutput.setDate(order.get().getScheduledAt().getValue());
        orderOutput.setErpId(order.get().getErpId().getValue());
        return orderOutput;
    }

    /**
     * The whole time range is fetched in one broker call; the full list and the pageable are then
     * handed to the base class, which builds the page.
     */
    public Page<BaseUiWorkOrderSummaryManagementDto> getAllOrders(Pageable pageable, Instant startInstant, Instant endInstant) {
        List<BrokerWorkOrderSummaryOutputDto> workOrders;
        try {
            workOrders = this.workOrderBridge.retrieveWorkOrders(startInstant, endInstant);
        } catch (JsonProcessingException e) {
            throw new BrokerAccessException(e.getMessage());
        }
        return super.getAllOrders(pageable, workOrders, UiWorkOrderSummaryManagementDto.class);
    }

    public UiWorkOrderSummaryManagementDto getOrder(String internalId) {
        // The caller's id is passed through mapIdOrionId before the broker lookup.
        String id = mapIdOrionId(internalId);
        BrokerWorkOrderSummaryOutputDto order;
        try {
            order = this.workOrderBridge.retrieveWorkOrder(id);
        } catch (JsonProcessingException e) {
            throw new BrokerAccessException(e.getMessage());
        }
        // The cast relies on the base method returning an instance of the class it was given.
        return (UiWorkOrderSummaryManagementDto) super.getOrder(order, UiWorkOrderSummaryManagementDto.class);
    }

    public Page<UiWorkOrderItemSummaryManagementDto> getOrderMaterial(Pageable pageable, String internalId) {
        List<BrokerWorkOrderMaterialsSummaryOutputDto> orderMaterials;
        try {
            // The caller's id is mapped the same way as in getOrder before the broker is asked for
            // the order's materials.
            String id = mapIdOrionId(internalId);
            orderMaterials = this.workOrderBridge.retrieveWorkOrderMaterialsByOrderId(id);
        } catch (JsonProcessingException e) {
            throw new BrokerAccessException(e.getMessage());
        }
        // All materials of the order are fetched in one call and the base class turns them into
        // the requested page.
        return super.getOrderMaterial(orderMaterials, pageable);
    }

}
