/*
 * Keeps a history of Quartz jobs, one row per scheduled job, with everything needed to rebuild the
 * job plus its latest status, detail text and finished run count. Rows are written through setters
 * and looked up in QrtzHistoryRepository, either by job key or by status. When a key repeats, that
 * repository takes the row with the highest id, so older rows of the key stay as records of
 * finished jobs. Status and detail have setters only, so nothing here reads them back.
 */
package com.midedex.latte.orm.entity.scheduler;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * What happened to one Quartz job: enough to rebuild it (key, group, description, data, class),
 * its last status and detail, and how many runs have finished.
 */
@Entity
public class QrtzHistory {

    /**
     * Generated key. QrtzHistoryRepository takes the highest id for a job key as that key's
     * current row.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String jobKey;

    private String jobGroup;

    private String description;

    /**
     * Declared as a text column so job data of any length fits, rather than the default bounded
     * string column.
     */
    @Column(columnDefinition = "text")
    private String jobData;

    private String jobClass;

    private JobStatus status;

    @Column(columnDefinition = "text")
    private String detail;

    /**
     * A primitive long, so a new row starts at 0 finished runs, never null.
     */
    private long runTimes;

    public String getJobKey() {
        return jobKey;
    }

    public void setJobKey(final String jobKey) {
        this.jobKey = jobKey;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(final String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getJobData() {
        return jobData;
    }

    public void setJobData(final String jobData) {
        this.jobData = jobData;
    }

    public String getJobClass() {
        return jobClass;
    }

    public void setJobClass(final String jobClass) {
        this.jobClass = jobClass;
    }

    public void setStatus(final JobStatus status) {
        this.status = status;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public long getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(final long runTimes) {
        this.runTimes = runTimes;
    }

    public enum JobStatus {
        SCHEDULED, SCHEDULED_FAILED, STARTED, COMPLETED, FAILED, UNSCHEDULED
    }
}
