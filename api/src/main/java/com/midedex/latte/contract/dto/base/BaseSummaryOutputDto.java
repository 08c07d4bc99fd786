/*
 * Empty abstract root for summary outputs, telling Jackson to skip null and empty values.
 */
package com.midedex.latte.contract.dto.base;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class BaseSummaryOutputDto {
}
