/*
 * Carries a work station out to clients as two plain strings, its broker id and its name, set and
 * read through accessors with no checks or defaults.
 */
package com.midedex.latte.contract.dto.workstation;

import com.midedex.latte.contract.dto.base.BaseOutputDto;

/**
 * A work station: its broker id and its name.
 */
public class WorkStationOutputDto extends BaseOutputDto {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
