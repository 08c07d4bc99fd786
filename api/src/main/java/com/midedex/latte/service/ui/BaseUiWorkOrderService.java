/*
 * Turns lists of work orders and their materials, already held as broker DTOs, into sorted and
 * paged UI DTOs. getAllOrders and getOrderMaterial read the Pageable's sort, use only its first
 * order and translate the property name through the sort-field enums. They then hand off to
 * sortOrders or sortOrderMaterials, which map each element with the shared ModelMapper and sort
 * it. With no sort, orders fall back to ascending schedule time and materials to ascending type,
 * and paging is done in memory by slicing the sorted list. getOrder maps a single order without
 * materials, and mapIdOrionId builds an NGSI-LD style URN.
 */
package com.midedex.latte.service.ui;

import static com.midedex.common.entity.EntityType.WORK_ORDER;
import static org.springframework.data.domain.Sort.Direction.ASC;

import com.midedex.common.workorder.enums.WorkOrderMaterialsSortField;
import com.midedex.common.workorder.enums.WorkOrderSortField;
import com.midedex.contract.dto.work.order.BaseUiWorkOrderSummaryManagementDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.latte.service.exception.UnexpectedErrorException;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Order;

public abstract class BaseUiWorkOrderService {

    /**
     * Shared by every mapping in this class; each sort branch maps through it before comparing, so
     * comparisons run on the target DTO's fields.
     */
    private final ModelMapper modelMapper;

    public BaseUiWorkOrderService(
            final ModelMapper modelMapper) {
        this.modelMapper = modelMapper;
    }

    /**
     * The whole list is mapped and sorted before slicing, so cost grows with the list size rather
     * than the page size; the caller's target class decides which subclass of
     * BaseUiWorkOrderSummaryManagementDto fills the page.
     */
    public Page<BaseUiWorkOrderSummaryManagementDto> getAllOrders(final Pageable pageable,
            final List<BrokerWorkOrderSummaryOutputDto> workOrders,
            final Class<? extends BaseUiWorkOrderSummaryManagementDto> type) {
        final Sort sort = pageable.getSort();
        List<BaseUiWorkOrderSummaryManagementDto> orders = null;
        // With no sort requested, orders come back by ascending schedule time; Stream.sorted is
        // stable on a list's stream, so orders with equal times keep their input order.
        if (!sort.isSorted()) {
            orders = workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o1.getScheduleAt().compareTo(o2.getScheduleAt()))
                    .collect(Collectors.toList());
        } else {
            // Only the first sort order counts, so a request sorted by status and then by id is
            // sorted by status alone.
            final Optional<Order> sorted = sort.get().findFirst();
            if (!sorted.isPresent()) {
                throw new UnexpectedErrorException("Unable to load sorts");
            }
            // The property text from the request is looked up in WorkOrderSortField; a null result
            // means the name matched no field, and the request fails instead of returning unsorted
            // data.
            final WorkOrderSortField sortField = WorkOrderSortField.getWorkOrderSortField(sorted.get().getProperty());
            if (sortField == null) {
                throw new UnexpectedErrorException("Unknown sort");
            }
            orders = sortOrders(workOrders, sortField, sorted.get().getDirection(), type);
        }

        // The long offset is clamped to orders.size() and narrowed to int, so a page past the end
        // is empty. For example, with 25 orders, page size 10 and offset 20, end = min(30, 25) =
        // 25, so the page holds orders 20 to 24.
        final int start = (int) Math.min(pageable.getOffset(), orders.size());
        final int end = (start + pageable.getPageSize()) > orders.size() ? orders.size()
                : (start + pageable.getPageSize());
        // The total passed is the whole list size, not the slice size, so with 25 orders and page
        // size 10 the page reports 25 elements across 3 pages.
        return new PageImpl<>(orders.subList(start, end), pageable, orders.size());
    }

    /**
     * Each case maps every order to the requested type and compares one field; ASC sorts
     * ascending, and any other direction swaps the operands to sort descending. The compared
     * getter must return a non-null value for every order, as compareTo is called on it directly.
     */
    protected List<BaseUiWorkOrderSummaryManagementDto> sortOrders(final List<BrokerWorkOrderSummaryOutputDto> workOrders,
            final WorkOrderSortField field, final Sort.Direction direction,
            final Class<? extends BaseUiWorkOrderSummaryManagementDto> type) {
        // A WorkOrderSortField value without a case below reaches default and throws, so adding a
        // field to the enum also needs a case here.
        switch(field) {
        case SCHEDULE:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getScheduleAt().compareTo(o2.getScheduleAt()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getScheduleAt().compareTo(o1.getScheduleAt()))
                    .collect(Collectors.toList());
        case STATUS:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getStatus().compareTo(o2.getStatus()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getStatus().compareTo(o1.getStatus()))
                    .collect(Collectors.toList());
        case START:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getStartedAt().compareTo(o2.getStartedAt()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getStartedAt().compareTo(o1.getStartedAt()))
                    .collect(Collectors.toList());
        case END:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getEndedAt().compareTo(o2.getEndedAt()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getEndedAt().compareTo(o1.getEndedAt()))
                    .collect(Collectors.toList());
        // The ID field sorts by getErpId, the ERP identifier of each order.
        case ID:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getErpId().compareTo(o2.getErpId()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getErpId().compareTo(o1.getErpId()))
                    .collect(Collectors.toList());
        case WAREHOUSE:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getWarehouse().compareTo(o2.getWarehouse()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getWarehouse().compareTo(o1.getWarehouse()))
                    .collect(Collectors.toList());
        case WORKSTATION:
            if (ASC.equals(direction)) {
                return workOrders.stream()
                        .map(order -> modelMapper.map(order, type))
                        .sorted((o1, o2) -> o1.getWorkstation().compareTo(o2.getWorkstation()))
                        .collect(Collectors.toList());
            }
            return workOrders.stream()
                    .map(order -> modelMapper.map(order, type))
                    .sorted((o1, o2) -> o2.getWorkstation().compareTo(o1.getWorkstation()))
                    .collect(Collectors.toList());
        default:
            throw new UnexpectedErrorException("Unsupported sort");
        }
    }

    /**
     * The mapped copy has its materials set to null, so a single-order view carries no materials;
     * these are paged separately through getOrderMaterial.
     */
    public BaseUiWorkOrderSummaryManagementDto getOrder(final BrokerWorkOrderSummaryOutputDto order,
            final Class<? extends BaseUiWorkOrderSummaryManagementDto> type) {
        final BaseUiWorkOrderSummaryManagementDto output = modelMapper.map(order, type);
        output.setMaterials(null);
        return output;
    }

    /**
     * Mirrors getAllOrders for materials, but it always maps to
     * UiWorkOrderItemSummaryManagementDto and, with no sort requested, orders by ascending type.
     */
    public Page<UiWorkOrderItemSummaryManagementDto> getOrderMaterial(final List<BrokerWorkOrderMaterialsSummaryOutputDto> orderMaterials,
            final Pageable pageable) {
        final Sort sort = pageable.getSort();
        List<UiWorkOrderItemSummaryManagementDto> materials = null;
        if (!sort.isSorted()) {
            materials = orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o1.getType().compareTo(o2.getType()))
                    .collect(Collectors.toList());
        } else {
            // As with orders, only the first requested sort order is applied.
            final Optional<Order> sorted = sort.get().findFirst();
            if (!sorted.isPresent()) {
                throw new UnexpectedErrorException("Unable to load sorts");
            }
            // Unmatched property names give null from getWorkOrderMaterialSortField and fail the
            // request.
            final WorkOrderMaterialsSortField sortField = WorkOrderMaterialsSortField.getWorkOrderMaterialSortField(sorted.get().getProperty());
            if (sortField == null) {
                throw new UnexpectedErrorException("Unknown sort");
            }
            materials = sortOrderMaterials(orderMaterials, sortField, sorted.get().getDirection());
        }

        // Same paging rule as getAllOrders: both the offset and end are clamped to the item count.
        final int start = (int) Math.min(pageable.getOffset(), materials.size());
        final int end = (start + pageable.getPageSize()) > materials.size() ? materials.size()
                : (start + pageable.getPageSize());
        return new PageImpl<>(materials.subList(start, end), pageable, materials.size());

    }

    /**
     * Follows the same pattern as sortOrders: each case maps and then compares one field,
     * ascending for ASC and descending otherwise, with ties kept in input order by the stable
     * sort.
     */
    protected List<UiWorkOrderItemSummaryManagementDto> sortOrderMaterials(final List<BrokerWorkOrderMaterialsSummaryOutputDto> orderMaterials,
            final WorkOrderMaterialsSortField field, final Sort.Direction direction) {
        // Adding a WorkOrderMaterialsSortField value without a matching case here makes requests
        // sorted by it throw from default.
        switch(field) {
        case BATCH:
            if (ASC.equals(direction)) {
                return orderMaterials.stream()
                        .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                        .sorted((o1, o2) -> o1.getBatch().compareTo(o2.getBatch()))
                        .collect(Collectors.toList());
            }
            return orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o2.getBatch().compareTo(o1.getBatch()))
                    .collect(Collectors.toList());
        // ID here compares getId of the material DTO, unlike the order sort, which uses the ERP
        // id.
        case ID:
            if (ASC.equals(direction)) {
                return orderMaterials.stream()
                        .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                        .sorted((o1, o2) -> o1.getId().compareTo(o2.getId()))
                        .collect(Collectors.toList());
            }
            return orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o2.getId().compareTo(o1.getId()))
                    .collect(Collectors.toList());
        case QUANTITY:
            if (ASC.equals(direction)) {
                return orderMaterials.stream()
                        .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                        .sorted((o1, o2) -> o1.getQuantity().compareTo(o2.getQuantity()))
                        .collect(Collectors.toList());
            }
            return orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o2.getQuantity().compareTo(o1.getQuantity()))
                    .collect(Collectors.toList());
        case TYPE:
            if (ASC.equals(direction)) {
                return orderMaterials.stream()
                        .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                        .sorted((o1, o2) -> o1.getType().compareTo(o2.getType()))
                        .collect(Collectors.toList());
            }
            return orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o2.getType().compareTo(o1.getType()))
                    .collect(Collectors.toList());
        case UNIT:
            if (ASC.equals(direction)) {
                return orderMaterials.stream()
                        .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                        .sorted((o1, o2) -> o1.getUnit().compareTo(o2.getUnit()))
                        .collect(Collectors.toList());
            }
            return orderMaterials.stream()
                    .map(material -> modelMapper.map(material, UiWorkOrderItemSummaryManagementDto.class))
                    .sorted((o1, o2) -> o2.getUnit().compareTo(o1.getUnit()))
                    .collect(Collectors.toList());
        default:
            throw new UnexpectedErrorException("Unsupported sort");
        }
    }

    /**
     * Builds the id as urn:ngsi-ld: followed by the work-order entity type, a colon and the given
     * id, so for id 42 the result ends in :42. A null id is appended as the text null by
     * StringBuilder.
     */
    protected String mapIdOrionId(final String id) {
        return new StringBuilder("urn:ngsi-ld:")
            .append(WORK_ORDER.getType())
            .append(":")
            .append(id)
            .toString();
    }

}
