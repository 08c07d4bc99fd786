/*
 * Empty abstract root for output bodies, telling Jackson to skip null and empty values.
 */
package com.midedex.latte.contract.dto.base;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class BaseOutputDto {
}
