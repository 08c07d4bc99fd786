package com.midedex.latte.orm.repository;

import com.midedex.latte.orm.entity.scheduler.QrtzHistory;
import com.midedex.latte.orm.entity.scheduler.QrtzHistory.JobStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface QrtzHistoryRepository extends JpaRepository<QrtzHistory, Long> {

    /**
     * The newest row of the job key: ScheduleJob reuses a key once its job has left Quartz (done or
     * out of retries), so older rows of the key belong to finished jobs.
     */
    default Optional<QrtzHistory> findByJobKey(final String jobKey) {
        return findFirstByJobKeyOrderByIdDesc(jobKey);
    }

    Optional<QrtzHistory> findFirstByJobKeyOrderByIdDesc(String jobKey);

    /**
     * The jobs whose status is any of the given ones.
     */
    @Query("select h from QrtzHistory h where h.status in :statuses")
    List<QrtzHistory> findAllByStatus(@Param("statuses") List<JobStatus> statuses);
}
