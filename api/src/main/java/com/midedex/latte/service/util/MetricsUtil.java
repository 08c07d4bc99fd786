/*
 * Writes robot and work order events to the log as fixed-prefix lines that can be searched for
 * later. Each method returns silently when its identifying values are missing; status changes are
 * logged at info level, while location and battery changes are logged at debug level and appear
 * only when debug logging is enabled.
 */
package com.midedex.latte.service.util;

import com.midedex.contract.dto.base.BaseOrionAttributeOutputDto;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MetricsUtil {

    private static final Logger log = LoggerFactory.getLogger(MetricsUtil.class);

    public void workOrderStatus(final String robotId, final String workOrderId, final BaseOrionAttributeOutputDto<String> workOrderStatus) {
        // Strings.isEmpty is true for both null and "", so a work order event needs both ids and a
        // status object before anything is logged.
        if (Strings.isEmpty(robotId)
                || Strings.isEmpty(workOrderId)
                || workOrderStatus == null) {
            return;
        }

        // Fields are space separated in a fixed order: robot id, work order id, status value, then
        // modification time.
        log.info("WORK ORDER STATUS CHANGE {} {} {} {}",
                robotId,
                workOrderId,
                workOrderStatus.getValue(),
                workOrderStatus.getDateModified()
        );
    }

    public void robotStatus(final String robotId,
                            final Integer battery,
                            final BaseOrionAttributeOutputDto<String> status,
                            final String contextId) {
        // Battery and contextId are not checked and print as "null" when absent.
        if (Strings.isEmpty(robotId) || status == null) {
            return;
        }

        // For robot "r1" with battery 80 and status "IDLE", the line starts "ROBOT STATUS CHANGE
        // r1 80% IDLE"; a null battery prints as "null%".
        log.info("ROBOT STATUS CHANGE {} {}% {} {} {}",
                robotId,
                battery,
                status.getValue(),
                contextId,
                status.getDateModified()
        );
    }

    public void robotLocation(final String robotId,
                            final Double longitude,
                            final Double latitude) {
        if (Strings.isEmpty(robotId)) {
            return;
        }

        // Null coordinates still log, as "null".
        log.debug("LOCATION CHANGE {} {} {}",
                robotId,
                longitude,
                latitude
        );
    }

    public void robotBattery(final String robotId,
                             final Integer battery) {
        if (Strings.isEmpty(robotId)) {
            return;
        }

        log.debug("BATTERY CHANGE {} {}",
                robotId,
                battery
        );
    }

}
