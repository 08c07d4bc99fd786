/*
 * Provides the application's single ModelMapper bean.
 */
package com.midedex.latte.base.config;

import java.util.List;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ModelMapperConfiguration {

    /**
     * Adds every PropertyMap bean of the mappers.
     */
    @Bean
    public ModelMapper modelMapper(final List<PropertyMap<?, ?>> propertyMaps) {

        // Registration happens here, before the bean is handed out, so no mapping runs without the
        // custom maps.
        final ModelMapper modelMapper = new ModelMapper();
        propertyMaps.forEach(modelMapper::addMappings);
        return modelMapper;
    }
}
