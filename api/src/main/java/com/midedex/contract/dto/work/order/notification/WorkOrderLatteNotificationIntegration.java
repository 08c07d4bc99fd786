package com.midedex.contract.dto.work.order.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * Body of the integrate callback: the order id, its execution date and the ids of the triggers
 * already scheduled for it (none for a new order). Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkOrderLatteNotificationIntegration {

    private String id;

    private Date date;

    private List<String> scheduleIds;

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public List<String> getScheduleIds() {
        return scheduleIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setScheduleIds(List<String> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }
}
