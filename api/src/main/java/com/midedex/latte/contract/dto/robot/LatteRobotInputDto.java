package com.midedex.latte.contract.dto.robot;

import com.midedex.latte.contract.dto.base.BaseInputDto;

/**
 * A new robot: its MAC address, which also names its robot UI login, and its name.
 */
public class LatteRobotInputDto extends BaseInputDto {

    private String macAddress;

    private String name;

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
