package com.midedex.latte.base.config;

import java.util.List;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.modelmapper.convention.MatchingStrategies;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ModelMapperConfiguration {

    /**
     * Adds every PropertyMap bean of the mappers. STRICT matching fills the fields the maps leave
     * out only from a source property of the same name, so an id never takes erpId or robotId and
     * no ambiguity between the broker's wrapped attributes is raised.
     */
    @Bean
    public ModelMapper modelMapper(final List<PropertyMap<?, ?>> propertyMaps) {

        final ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
        propertyMaps.forEach(modelMapper::addMappings);
        return modelMapper;
    }
}
