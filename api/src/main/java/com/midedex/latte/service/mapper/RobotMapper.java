/*
 * Defines how ModelMapper turns a broker robot summary, whose fields are wrapped attribute
 * objects, into two UI robot views: a full summary and a storage view with only battery and
 * status. Each nested PropertyMap is a Spring component whose configure method pairs a source
 * getter with a destination setter through a converter. It reuses the unwrap converters from
 * BaseMapper and adds enum lookups for status and connectivity.
 */
package com.midedex.latte.service.mapper;

import com.midedex.common.robot.enums.RobotConnectivity;
import com.midedex.common.robot.enums.RobotOutputStatus;
import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;
import com.midedex.contract.dto.robot.BrokerRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.LatteRobotSummaryOutputDto;
import com.midedex.latte.contract.dto.robot.StorageUiRobotOutputDto;

import org.modelmapper.Converter;
import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Component;

@Component
public class RobotMapper extends BaseMapper {

    private RobotMapper() {
    }

    @Component
    public static class BrokerRobotSummaryOutputDtoToLatteRobotSummaryOutputDto
            extends
            PropertyMap<BrokerRobotSummaryOutputDto, LatteRobotSummaryOutputDto> {

        /**
         * Only a null wrapper short-circuits to null; a wrapper holding a null value still passes
         * that null into getRobotOutputStatusByStatus, so the result in that case depends on that
         * lookup.
         */
        private static final Converter<BaseOrionAttributeOutputDto<String>, RobotOutputStatus> statusToStatusOutput =
                context -> context.getSource() == null ? null : RobotOutputStatus
                        .getRobotOutputStatusByStatus(context.getSource().getValue());

        /**
         * Has the same shape as the status converter, resolving the wrapped string through
         * RobotConnectivity.getRobotConnectivity.
         */
        private static final Converter<BaseOrionAttributeOutputDto<String>, RobotConnectivity> connectivityToConnectivityOutput =
                context -> context.getSource() == null ? null : RobotConnectivity
                        .getRobotConnectivity(context.getSource().getValue());

        @Override
        protected void configure() {
            // In ModelMapper's property-map syntax the null passed to each setter is only a
            // placeholder; the value written comes from the converter named in using(...), applied
            // to the source getter.
            using(orionStrToStr).map(source.getName()).setName(null);
            using(orionStrToStr).map(source.getAction()).setAction(null);
            using(orionDoubleToDouble).map(source.getAngle()).setAngle(null);
            using(statusToStatusOutput).map(source.getStatus()).setStatus(null);
            using(orionIntToInt).map(source.getBattery()).setBattery(null);
            using(orionDoubleArrayToDoubleArray).map(source.getCoordinates()).setCoordinates(null);
            using(orionBoolToBool).map(source.getAvailable()).setAvailable(null);
            using(orionStrToStr).map(source.getVersion()).setVersion(null);
            using(connectivityToConnectivityOutput).map(source.getConnectivity()).setConnectivity(null);
        }
    }

    @Component
    public static class BrokerRobotSummaryOutputDtoToStorageUiRobotOutputDto
            extends
            PropertyMap<BrokerRobotSummaryOutputDto, StorageUiRobotOutputDto> {

        /**
         * Behaves like the inherited orionIntToInt, returning null for a null wrapper or a null
         * value.
         */
        private static final Converter<BaseOrionAttributeOutputDto<Integer>, Integer> orionIntegerToInteger =
                context -> context.getSource() == null || context.getSource().getValue() == null ? null :
                        context.getSource().getValue();

        private static final Converter<BaseOrionAttributeOutputDto<String>, RobotOutputStatus> statusToStatusOutput =
                context -> context.getSource() == null ? null : RobotOutputStatus.getRobotOutputStatusByStatus(context.getSource().getValue());

        @Override
        protected void configure() {
            using(orionIntegerToInteger).map(source.getBattery()).setBattery(null);
            using(statusToStatusOutput).map(source.getStatus()).setStatus(null);
        }
    }
}
