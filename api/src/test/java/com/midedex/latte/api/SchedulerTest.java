/*
 * Drives the Quartz-backed work order and e-mail scheduling through the HTTP callbacks and the
 * ScheduleJob bean. It then checks the effects in the scheduler, in the job history repository and
 * in the broker's work orders. integrate() posts a work order date and returns the trigger name
 * that the order stores; a job key is that name with Trigger replaced by Job. Jobs fire on
 * scheduler threads, so checks that depend on a firing poll through await() every 100 ms for up to
 * 30 s.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.midedex.latte.orm.entity.scheduler.QrtzHistory.JobStatus;
import com.midedex.latte.orm.repository.QrtzHistoryRepository;
import com.midedex.latte.service.scheduler.ScheduleJob;
import com.midedex.latte.service.scheduler.SchedulerJob;
import com.midedex.latte.service.scheduler.job.data.SupervisorInviteJobData;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;

class SchedulerTest extends LatteTestSupport {

    private static final String PREFIX = "urn:ngsi-ld:WorkOrder:";
    /**
     * WO-2011, scheduled.
     */
    private static final String SCHEDULED = PREFIX + "4f6d418581cb4cb7bf0fb73a940b13d1";
    /**
     * WO-2003 and WO-2002: finished, so their execution ends at once, with no robot.
     */
    private static final String ENDED = PREFIX + "d583b015b45041ab8987e54e76bd369a";
    private static final String CANCELED = PREFIX + "002bde5c1a6e4f188fa7c935c8fc2b67";
    /**
     * Quartz group of the work order triggers and jobs; e-mail jobs live in another group.
     */
    private static final String GROUP = "work_order";

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private ScheduleJob scheduleJob;

    @Autowired
    private QrtzHistoryRepository history;

    @Test
    void integratedOrderIsAssignedToRobotWhenDue() throws Exception {
        final String robot = newRobot();
        // Marks every other robot in the broker unavailable, so the new robot is the only
        // candidate when the order falls due.
        for (JsonNode other : broker("GET", "/robot", null).body()) {
            if (!robot.equals(other.path("id").asText())) {
                broker("PATCH", "/robot/" + other.path("id").asText(), JSON.createObjectNode().put("available", false));
            }
        }

        // Due two seconds from now, so the trigger still exists when checkExists runs and the
        // assignment follows soon after.
        final String trigger = integrate(SCHEDULED, System.currentTimeMillis() + 2000);

        assertTrue(trigger.startsWith("TriggerExecuteWorkOrder"));
        assertTrue(scheduler.checkExists(new TriggerKey(trigger, GROUP)));
        // Polls until the broker's order carries this robot, then checks both sides of the
        // assignment.
        await(() -> robot.equals(broker("GET", "/workorder/" + SCHEDULED, null).body().path("robotId").path("value").asText()));
        assertEquals("assigned", broker("GET", "/workorder/" + SCHEDULED, null).body().path("status").path("value").asText());
        assertEquals(SCHEDULED, robot(robot).path("workOrder").path("value").asText());
    }

    @Test
    void unschedulesPendingJobAndReschedulesIt() throws Exception {
        // Set a day ahead so the job is still pending when it is unscheduled.
        final String job = integrate(ENDED, System.currentTimeMillis() + 86_400_000).replace("Trigger", "Job");

        assertEquals(204, latte("GET", "/api/latte/scheduler/unschedule/" + job, null, null).status());
        assertTrue(hasStatus(job, JobStatus.UNSCHEDULED));
        assertFalse(scheduler.checkExists(new JobKey(job, GROUP)));
        assertEquals(204, latte("GET", "/api/latte/scheduler/reschedule/" + job, null, null).status());
        // Once rescheduled, the job runs, and for ENDED it completes without a robot.
        await(() -> hasStatus(job, JobStatus.COMPLETED));
        // A job of another group, the e-mails', is removed from its own group.
        final JobKey mail = scheduleJob.scheduleJobExecution(SchedulerJob.SUPERVISOR_INVITE, new Date(System.currentTimeMillis() + 86_400_000),
                new SupervisorInviteJobData("unscheduled@scheduler.test", "token")).get(0).getJobKey();
        assertEquals(204, latte("GET", "/api/latte/scheduler/unschedule/" + mail.getName(), null, null).status());
        assertFalse(scheduler.checkExists(mail));
    }

    /**
     * Of the pending work order jobs only the one whose trigger name sorts first runs; another one
     * that falls due is postponed by the first retry interval, 1 minute.
     */
    @Test
    void runsOnlyFirstPendingWorkOrderTrigger() throws Exception {
        final long now = System.currentTimeMillis();
        // Two pending work order triggers, ten and twenty minutes out; the test relies on first's
        // name sorting before second's.
        final String first = integrate(ENDED, now + 600_000);
        final String second = integrate(CANCELED, now + 1_200_000);
        final TriggerKey postponed = new TriggerKey(second, GROUP);

        // Re-integrates CANCELED with its existing trigger name and a date one second away;
        // because it is not first, it is postponed by one minute when it fires instead of being
        // run.
        integrate(CANCELED, now + 1000, second);
        // Worked bounds: firing near now + 1000 plus the 60 000 ms retry gives at least now + 61
        // 000, and the new start must still fall before first's start at now + 600 000.
        await(() -> startTime(postponed) >= now + 61_000 && startTime(postponed) < now + 600_000);
        // At most a minute past the current time, so it was moved by one interval and no more.
        assertTrue(startTime(postponed) <= System.currentTimeMillis() + 60_000);
        assertTrue(hasStatus(second.replace("Trigger", "Job"), JobStatus.SCHEDULED));
        // Brings first forward to one second away; as the first pending trigger, it runs and
        // completes.
        integrate(ENDED, System.currentTimeMillis() + 1000, first);
        await(() -> hasStatus(first.replace("Trigger", "Job"), JobStatus.COMPLETED));
        // Removes second so that it does not stay pending for later tests.
        latte("GET", "/api/latte/scheduler/unschedule/" + second.replace("Trigger", "Job"), null, null);
    }

    /**
     * A failing e-mail job (an invite without token) is retried after 1, 5 and 10 minutes
     * (scheduler.retries.interval), each retry brought forward by the test, and removed after the
     * fourth failure.
     */
    @Test
    void retriesFailingEmailJobThenRemovesIt() throws Exception {
        long fired = System.currentTimeMillis();
        final Trigger trigger = scheduleJob.scheduleJobExecution(SchedulerJob.SUPERVISOR_INVITE, new Date(),
                new SupervisorInviteJobData("retried@scheduler.test", null)).get(0);

        for (long minutes : List.of(1L, 5L, 10L)) {
            // E.g. on the second pass, fired is the moment the first retry was brought forward,
            // and the next start must be at least 5 minutes after it.
            final long retry = fired + minutes * 60_000;
            await(() -> startTime(trigger.getKey()) >= retry);
            assertTrue(startTime(trigger.getKey()) <= System.currentTimeMillis() + minutes * 60_000);
            fired = System.currentTimeMillis();
            // Moves the trigger to now so the retry fires without waiting out its interval.
            scheduleJob.rescheduleJobExecution(trigger.getKey().getName(), new Date(), ScheduleJob.QrtzGroups.EMAIL_NOTIFICATION);
        }
        await(() -> !scheduler.checkExists(trigger.getJobKey()));
        // The first run plus three retries makes four recorded runs.
        assertEquals(4, history.findByJobKey(trigger.getJobKey().getName()).orElseThrow().getRunTimes());
    }

    /**
     * Posts the integrate callback; answers the trigger name the order holds.
     */
    private static String integrate(final String order, final long date, final String... triggers) {
        final ObjectNode body = JSON.createObjectNode().put("id", order).put("date", date);
        for (String trigger : triggers) {
            body.withArray("scheduleIds").add(trigger);
        }
        assertEquals(204, latte("POST", "/api/latte/notification/workorder/integrate", null, body).status());
        return broker("GET", "/workorder/" + order, null).body().path("scheduleIds").path("value").path(0).asText();
    }

    private boolean hasStatus(final String job, final JobStatus status) {
        return history.findAllByStatus(List.of(status)).stream().anyMatch(row -> job.equals(row.getJobKey()));
    }

    private long startTime(final TriggerKey key) throws Exception {
        return scheduler.getTrigger(key).getStartTime().getTime();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Quartz replaces a trigger it reschedules, so a read may miss it for a moment: that counts as
     * not yet.
     */
    private static void await(final Condition condition) throws Exception {
        // Up to 300 polls of 100 ms each, which is the 30 s named in the message.
        for (int i = 0; !holds(condition); i++) {
            assertTrue(i < 300, "not within 30 s");
            Thread.sleep(100);
        }
    }

    private static boolean holds(final Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }
}
