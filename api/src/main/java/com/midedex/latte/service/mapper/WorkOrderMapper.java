/*
 * Configures ModelMapper conversions from broker work order and material summaries, whose fields
 * arrive wrapped in attribute objects, into UI and storage DTOs. Two work order maps share the
 * same field layout, and the supervisor variant also derives the list of actions a user may take.
 * Status and actions are computed from the whole source object because they combine the work order
 * status with the robot action. Start and end times fall back to "N/A", and ids lose their work
 * order URN prefix through the inherited prettyId.
 */
package com.midedex.latte.service.mapper;

import com.midedex.common.robot.enums.RobotAction;
import com.midedex.common.workorder.enums.WorkOrderStatus;
import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderMaterialsSummaryOutputDto;
import com.midedex.contract.dto.work.order.BrokerWorkOrderSummaryOutputDto;
import com.midedex.contract.dto.work.order.UiWorkOrderItemSummaryManagementDto;
import com.midedex.contract.dto.work.order.UiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.StorageUiWorkOrderMaterialsOutputDto;
import com.midedex.latte.contract.dto.workorder.SupervisorUiWorkOrderSummaryManagementDto;
import com.midedex.latte.contract.dto.workorder.WorkOrderAction;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.util.Strings;
import org.modelmapper.Converter;
import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Component;

@Component
public class WorkOrderMapper extends BaseMapper {

    private WorkOrderMapper() {
    }

    @Component
    public static class BrokerWorkOrderSummaryOutputDtoToUiWorkOrderSummaryManagementDto extends
            PropertyMap<BrokerWorkOrderSummaryOutputDto, UiWorkOrderSummaryManagementDto> {

        /**
         * Hides the inherited orionStrToStr inside this class with identical behaviour: null for a
         * null wrapper or null value, otherwise the value.
         */
        private static final Converter<BaseOrionAttributeOutputDto<String>, String> orionStrToStr =
                context -> context.getSource() == null || context.getSource().getValue() == null ? null
                                                                                                 : context.getSource().getValue();

        /**
         * Strings.isEmpty treats both null and zero-length text as empty, so a wrapper whose value
         * is null or "" yields "N/A", just like a missing wrapper; for example, a startedAt
         * wrapper holding "" maps to "N/A".
         */
        private static final Converter<BaseOrionAttributeOutputDto<String>, String> orionStrtoStrDefault =
                context -> context.getSource() == null || Strings.isEmpty(context.getSource().getValue())
                           ? "N/A"
                           : context.getSource().getValue();

        /**
         * Checks the stored status in the order SCHEDULED, ENDED, CANCELED, mapping ENDED to
         * COMPLETED. Any other status is treated as in progress and becomes PAUSED only when the
         * action attribute resolves to RobotAction.PAUSE, otherwise RUNNING. For example, a status
         * equal to ENDED's string gives COMPLETED whatever the action, and any other status with
         * no action attribute gives RUNNING.
         */
        private static final Converter<BrokerWorkOrderSummaryOutputDto, UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary> status =
                context -> context.getSource() == null ? null :
                        context.getSource().getStatus().getValue().equals(WorkOrderStatus.SCHEDULED.getStatus())
                        ? UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.SCHEDULED
                        : context.getSource().getStatus().getValue().equals(WorkOrderStatus.ENDED.getStatus()) ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.COMPLETED :
                          context.getSource().getStatus().getValue().equals(WorkOrderStatus.CANCELED.getStatus()) ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.CANCELED :
                          context.getSource().getAction() != null && RobotAction.PAUSE
                                  .equals(RobotAction.getRobotAction(context.getSource().getAction().getValue()))
                          ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.PAUSED
                                                        : UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.RUNNING;

        @Override
        protected void configure() {
            using(orionStrToStr).map(source.getScheduledAt()).setScheduleAt(null);
            // The whole source is mapped here, not one getter, because the status converter needs
            // both the status and the action attributes.
            using(status).map(source).setStatus(null);
            using(orionStrToStr).map(source.getErpId()).setErpId(null);
            using(orionStrToStr).map(source.getDateCreated()).setDtCreated(null);
            using(orionStrToStr).map(source.getDateModified()).setDtModified(null);
            using(orionStrToStr).map(source.getWorkstationId()).setWorkstationId(null);
            using(orionStrToStr).map(source.getWorkstation()).setWorkstation(null);
            using(orionStrToStr).map(source.getWarehouseId()).setWarehouseId(null);
            using(orionStrToStr).map(source.getWarehouse()).setWarehouse(null);
            // Start and end times use the defaulting converter, so these two fields are "N/A"
            // rather than null when missing or empty, while the other string fields stay null.
            using(orionStrtoStrDefault).map(source.getStartedAt()).setStartedAt(null);
            using(orionStrtoStrDefault).map(source.getEndedAt()).setEndedAt(null);
            // prettyId removes the "urn:ngsi-ld:" plus work order type plus ":" prefix, so an id
            // made of that prefix followed by 42 becomes 42; ids without the prefix pass through
            // unchanged.
            using(prettyId).map(source.getId()).setId(null);
        }
    }

    @Component
    public static class BrokerWorkOrderSummaryOutputDtoToSupervisorUiWorkOrderSummaryManagementDto
            extends PropertyMap<BrokerWorkOrderSummaryOutputDto, SupervisorUiWorkOrderSummaryManagementDto> {

        /**
         * Uses the same decision chain as the non-supervisor map, but each equals is called on the
         * enum's status string, so a null status value matches none of the three and falls through
         * to the action check.
         */
        private static final Converter<BrokerWorkOrderSummaryOutputDto, UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary> status =
                context -> context.getSource() == null ? null :
                        WorkOrderStatus.SCHEDULED.getStatus().equals(context.getSource().getStatus().getValue())
                        ? UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.SCHEDULED
                        : WorkOrderStatus.ENDED.getStatus().equals(context.getSource().getStatus().getValue()) ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.COMPLETED :
                          WorkOrderStatus.CANCELED.getStatus().equals(context.getSource().getStatus().getValue()) ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.CANCELED :
                          context.getSource().getAction() != null && RobotAction.PAUSE
                                  .equals(RobotAction.getRobotAction(context.getSource().getAction().getValue()))
                          ?
                          UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.PAUSED
                                                                            : UiWorkOrderSummaryManagementDto.WorkOrderStatusSummary.RUNNING;

        private static final Converter<BaseOrionAttributeOutputDto<String>, String> orionStrtoStrDefault =
                context -> context.getSource() == null || Strings.isEmpty(context.getSource().getValue())
                           ? "N/A"
                           : context.getSource().getValue();

        /**
         * Follows the same branches as status, so the offered actions match the shown state.
         * SCHEDULED gives [CANCEL], ENDED or CANCELED give an empty list, a paused order gives
         * [ABORT, RESUME], a running one gives [CANCEL, PAUSE], and a null source also gives an
         * empty list. The lists come from List.of and Collections.emptyList, so they cannot be
         * modified.
         */
        private static final Converter<BrokerWorkOrderSummaryOutputDto, List<WorkOrderAction>> availableActions = context -> context.getSource() == null ?
                Collections.emptyList() : WorkOrderStatus.SCHEDULED.getStatus().equals(context.getSource().getStatus().getValue()) ?
                                          List.of(WorkOrderAction.CANCEL) : WorkOrderStatus.ENDED.getStatus()
                                                  .equals(context.getSource().getStatus().getValue()) || WorkOrderStatus.CANCELED.getStatus()
                                                  .equals(context.getSource().getStatus().getValue()) ?
                                                                          Collections.emptyList() : context.getSource().getAction() != null
                        && RobotAction.PAUSE
                        .equals(RobotAction.getRobotAction(context.getSource().getAction().getValue())) ?
                                                                                                   List.of(
                        WorkOrderAction.ABORT, WorkOrderAction.RESUME) : List.of(WorkOrderAction.CANCEL, WorkOrderAction.PAUSE);

        @Override
        protected void configure() {
            using(orionStrToStr).map(source.getScheduledAt()).setScheduleAt(null);
            using(status).map(source).setStatus(null);
            using(orionStrToStr).map(source.getErpId()).setErpId(null);
            using(orionStrToStr).map(source.getDateCreated()).setDtCreated(null);
            using(orionStrToStr).map(source.getDateModified()).setDtModified(null);
            using(orionStrToStr).map(source.getWorkstationId()).setWorkstationId(null);
            using(orionStrToStr).map(source.getWorkstation()).setWorkstation(null);
            using(orionStrToStr).map(source.getWarehouseId()).setWarehouseId(null);
            using(orionStrToStr).map(source.getWarehouse()).setWarehouse(null);
            using(orionStrtoStrDefault).map(source.getStartedAt()).setStartedAt(null);
            using(orionStrtoStrDefault).map(source.getEndedAt()).setEndedAt(null);
            // Actions also take the whole source, since they depend on the status and action
            // together.
            using(availableActions).map(source).setActions(null);
            using(prettyId).map(source.getId()).setId(null);
        }
    }

    @Component
    public static class BrokerWorkOrderMaterialsSummaryOutputDtoToUiWorkOrderItemSummaryManagementDto
            extends PropertyMap<BrokerWorkOrderMaterialsSummaryOutputDto, UiWorkOrderItemSummaryManagementDto> {
        @Override
        protected void configure() {
            // Material id is mapped to id without a custom converter, so ModelMapper's own
            // conversion applies, unlike the unwrapped fields below.
            map(source.getMaterialId(), destination.getId());
            using(orionStrToStr).map(source.getBatch()).setBatch(null);
            using(orionStrToStr).map(source.getUnit()).setUnit(null);
            using(orionStrToStr).map(source.getType()).setType(null);
            using(orionDoubleToDouble).map(source.getQuantity()).setQuantity(null);
        }
    }

    @Component
    public static class BrokerWorkOrderMaterialsSummaryOutputDtoToStorageUiWorkOrderMaterialsOutputDto
            extends
            PropertyMap<BrokerWorkOrderMaterialsSummaryOutputDto, StorageUiWorkOrderMaterialsOutputDto> {

        @Override
        protected void configure() {
            // The storage view names the material type "item"; only type, unit and quantity are
            // configured here.
            using(orionStrToStr).map(source.getType()).setItem(null);
            using(orionStrToStr).map(source.getUnit()).setUnit(null);
            using(orionDoubleToDouble).map(source.getQuantity()).setQuantity(null);
        }
    }
}
