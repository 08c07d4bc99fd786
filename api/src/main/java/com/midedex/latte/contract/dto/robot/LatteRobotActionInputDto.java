package com.midedex.latte.contract.dto.robot;

import com.midedex.latte.contract.dto.base.BaseInputDto;

/**
 * An action for a robot, e.g. "pause"; matched case-insensitively against RobotAction.
 */
public class LatteRobotActionInputDto extends BaseInputDto {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(final String action) {
        this.action = action;
    }
}
