/*
 * Lists one material line of a work order as an item, a quantity and a unit. It inherits the
 * parent's NON_EMPTY rule, so null or empty values are left out of the JSON.
 */
package com.midedex.latte.contract.dto.workorder;

import com.midedex.latte.contract.dto.base.BaseSummaryOutputDto;

public class StorageUiWorkOrderMaterialsOutputDto extends BaseSummaryOutputDto {

    private String item;
    /**
     * The quantity is a Double, which allows fractional amounts, and its unit is kept separately.
     */
    private Double quantity;
    private String unit;

    public String getItem() {
        return item;
    }

    public Double getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setItem(final String item) {
        this.item = item;
    }

    public void setQuantity(final Double quantity) {
        this.quantity = quantity;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }
}
