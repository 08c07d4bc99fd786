/*
 * Holds shared ModelMapper converters for the mapper classes that extend it. Five of them unwrap
 * the value from a BaseOrionAttributeOutputDto of String, Integer, Double, Double[] or Boolean,
 * and one trims a work order URN prefix from an id string. The nested PropertyMap classes in
 * sibling mappers use these by name inside their configure methods through using(...).
 */
package com.midedex.latte.service.mapper;

import com.midedex.common.entity.EntityType;
import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;

import org.modelmapper.Converter;

public abstract class BaseMapper {

    protected BaseMapper() {
    }

    /**
     * Each unwrap converter returns null when either the wrapper or its value is null, and
     * otherwise passes the value through unchanged, so a missing attribute becomes a null
     * destination field rather than an exception.
     */
    public static final Converter<BaseOrionAttributeOutputDto<String>, String> orionStrToStr =
            context -> context.getSource() == null || context.getSource().getValue() == null ? null : context.getSource().getValue();

    public static final Converter<BaseOrionAttributeOutputDto<Integer>, Integer> orionIntToInt =
            context -> context.getSource() == null || context.getSource().getValue() == null ? null : context.getSource().getValue();

    public static final Converter<BaseOrionAttributeOutputDto<Double>, Double> orionDoubleToDouble =
            context -> context.getSource() == null || context.getSource().getValue() == null ? null : context.getSource().getValue();

    public static final Converter<BaseOrionAttributeOutputDto<Double[]>, Double[]> orionDoubleArrayToDoubleArray =
            context -> context.getSource() == null || context.getSource().getValue() == null ? null : context.getSource().getValue();

    public static final Converter<BaseOrionAttributeOutputDto<Boolean>, Boolean> orionBoolToBool =
            context -> context.getSource() == null || context.getSource().getValue() == null ? null : context.getSource().getValue();

    // Strips the work order URN prefix from the entity id
    public static final Converter<String, String> prettyId =
            context -> context.getSource() == null ? null : context.getSource().replace("urn:ngsi-ld:" + EntityType.WORK_ORDER.getType() + ":", "");
}
