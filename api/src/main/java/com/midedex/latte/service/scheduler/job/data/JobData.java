package com.midedex.latte.service.scheduler.job.data;

/**
 * Marker interface for the data carried by a scheduled job.
 */
public interface JobData {
}
