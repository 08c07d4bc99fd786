/*
 * Sets up ModelMapper to copy a broker station summary's wrapped name attribute into a work
 * station output DTO's name, using BaseMapper's orionStrToStr.
 */
package com.midedex.latte.service.mapper;

import com.midedex.contract.dto.station.BrokerStationSummaryOutputDto;
import com.midedex.latte.contract.dto.workstation.WorkStationOutputDto;

import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Component;

@Component
public class WorkStationMapper extends BaseMapper {

    private WorkStationMapper() {
    }

    @Component
    public static class BrokerStationSummaryOutputDtoToWorkStationOutputDto
            extends PropertyMap<BrokerStationSummaryOutputDto, WorkStationOutputDto> {

        @Override
        protected void configure() {
            // A null name attribute or a null value leaves name null.
            using(orionStrToStr).map(source.getName()).setName(null);
        }
    }
}
