/*
 * Tells whether a string-valued Orion attribute carries a value; an attribute is defined only when
 * the object is non-null and its value is neither null nor empty.
 */
package com.midedex.latte.service.util;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;

import org.apache.logging.log4j.util.Strings;

public class OrionUtil {

    private OrionUtil(){}

    public static boolean orionAttributeIsDefined(final BaseOrionAttributeOutputDto<String> attr) {
        return attr != null && Strings.isNotEmpty(attr.getValue());
    }

    public static boolean orionAttributeIsNotDefined(final BaseOrionAttributeOutputDto<String> attr) {
        return !orionAttributeIsDefined(attr);
    }
}
