/*
 * Serves the supervisor screens' work order operations: listing orders in a time window, fetching
 * one order and its materials, assigning a work station and running actions. Reads go to the
 * broker through SupervisorWorkOrderUtil or WorkOrderUtil, and the inherited
 * BaseUiWorkOrderService methods then map the raw broker DTOs into UI DTOs and build the requested
 * page. Methods taking an internalId first translate it with the inherited mapIdOrionId before any
 * broker lookup, while setWorkStation and the three-argument action use the id they are given
 * unchanged. Actions are handed to UiRobotUtil with no robot attached.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.contract.dto.work.order.BaseUiWorkOrderSummaryManagementDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderInputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.SupervisorUiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderActionInputDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderWorkStationInputDto;
import com.midedex.latte.service.ui.BaseUiWorkOrderService;
import com.midedex.latte.service.util.UiRobotUtil;
import com.midedex.latte.service.util.WorkOrderUtil;

import java.time.Instant;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class SupervisorWorkOrderService extends BaseUiWorkOrderService {

    private static final Logger log = LoggerFactory.getLogger(SupervisorWorkOrderService.class);
    /**
     * Broker access for the time-window query and the PATCH update, separate from the shared
     * WorkOrderUtil used for single orders and materials.
     */
    private final SupervisorWorkOrderUtil supervisorWorkOrderUtil;
    private final WorkOrderUtil workOrderUtil;
    private final UiRobotUtil uiRobotUtil;

    public SupervisorWorkOrderService(final ModelMapper modelMapper,
                                      final SupervisorWorkOrderUtil supervisorWorkOrderUtil,
                                      final WorkOrderUtil workOrderUtil,
                                      final UiRobotUtil uiRobotUtil) {
        super(modelMapper);
        this.supervisorWorkOrderUtil = supervisorWorkOrderUtil;
        this.workOrderUtil = workOrderUtil;
        this.uiRobotUtil = uiRobotUtil;
    }

    /**
     * Retrieve all the Work Orders that are between the {@code startInstant} and {@code endInstant}
     */
    public Page<BaseUiWorkOrderSummaryManagementDto> getAllOrders(final Pageable pageable, final Instant startInstant, final Instant endInstant){
        // The whole window is fetched as one list; the base class maps each entry to
        // SupervisorUiWorkOrderSummaryManagementDto and cuts out the page described by pageable.
        final List<BrokerWorkOrderSummaryOutputDto> workOrders = supervisorWorkOrderUtil.retrieveWorkOrders(startInstant, endInstant);
        return super.getAllOrders(pageable, workOrders, SupervisorUiWorkOrderSummaryManagementDto.class);
    }

    public SupervisorUiWorkOrderSummaryManagementDto getOrder(final String internalId){
        // mapIdOrionId is inherited and turns the UI-facing id into the broker id that
        // WorkOrderUtil expects.
        final String id = mapIdOrionId(internalId);

        final BrokerWorkOrderSummaryOutputDto order = workOrderUtil.retrieveWorkOrder(id);
        // The cast holds as long as the base getOrder builds an instance of the class passed as
        // its second argument.
        return (SupervisorUiWorkOrderSummaryManagementDto) super.getOrder(order, SupervisorUiWorkOrderSummaryManagementDto.class);
    }

    public Page<UiWorkOrderItemSummaryManagementDto> getOrderMaterial(final Pageable pageable, final String internalId){
        final String id = mapIdOrionId(internalId);

        // All materials of the order are fetched, and the base getOrderMaterial does the paging in
        // memory.
        List<BrokerWorkOrderMaterialsSummaryOutputDto> orderMaterials = workOrderUtil.retrieveWorkOrderMaterialsByOrderId(id);
        return super.getOrderMaterial(orderMaterials, pageable);
    }

    public void setWorkStation(final String orderId, final WorkOrderWorkStationInputDto input) {
        // Only the working station id is set on the request, so the PATCH carries just that field
        // to the broker.
        final BrokerWorkOrderInputDto request = new BrokerWorkOrderInputDto();
        request.setWorkingStationId(input.getWorkStation());

        // orderId is passed without mapIdOrionId, so callers must already hold the broker id.
        supervisorWorkOrderUtil.updateWorkOrder(orderId, request);
    }

    /** Perform the {@code action} command on the work order identified by {@code internalId},
     *  which is first mapped to its Orion Context Broker id.
     */
    public void action(final String internalId, final WorkOrderActionInputDto action) {
        final String orderId = mapIdOrionId(internalId);

        // The null check only keeps the log call from failing; a null action is still passed on to
        // UiRobotUtil.
        log.info("Performing action {} in order {}", action != null ? action.getAction() : null, orderId);
        // No robot is known here, so null is passed for it.
        action(orderId, action, null);
    }

    /**
     * Takes an already mapped broker id and forwards it with the action and robot as they are.
     */
    public void action(final String id, final WorkOrderActionInputDto action, final BrokerRobotSummaryOutputDto robot) {
        uiRobotUtil.action(id, action, robot);
    }
}
