/*
 * Lets the signed-in supervisor change profile details and password, each inside a transaction
 * that edits the current UserProfile in place with no explicit save. After a real email or
 * password change it schedules a notification job through ScheduleJob at
 * AccountService.getNotificationJobDate(). A date parse failure is only logged, so the profile
 * change still goes ahead without the notification.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.latte.contract.dto.account.AccountInputDto;
import com.midedex.latte.contract.dto.account.UpdateAccountPasswordInputDto;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.AccountService;
import com.midedex.latte.service.exception.account.AccountWrongPasswordException;
import com.midedex.latte.service.exception.account.EmailAlreadyInUseException;
import com.midedex.latte.service.scheduler.ScheduleJob;
import com.midedex.latte.service.scheduler.SchedulerJob;
import com.midedex.latte.service.scheduler.job.data.SupervisorEmailChangeJobData;
import com.midedex.latte.service.scheduler.job.data.SupervisorPasswordChangeJobData;
import com.midedex.latte.service.ui.BaseAccountService;

import java.text.ParseException;

import javax.validation.Valid;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SupervisorAccountService extends BaseAccountService {

    private static final Logger log = LoggerFactory.getLogger(SupervisorAccountService.class);

    private final UserProfileRepository userProfileRepository;
    private final PasswordEncoder passwordEncoder;
    private final ModelMapper modelMapper;
    private final ScheduleJob scheduler;

    public SupervisorAccountService(UserProfileRepository userProfileRepository, PasswordEncoder passwordEncoder,
                                    ModelMapper modelMapper, ScheduleJob scheduler) {
        super(userProfileRepository, modelMapper);
        this.userProfileRepository = userProfileRepository;
        this.passwordEncoder = passwordEncoder;
        this.modelMapper = modelMapper;
        this.scheduler = scheduler;
    }

    @Transactional
    public void updateSupervisorInformation(@Valid AccountInputDto input) {
        UserProfile user = getCurrentUserProfile();
        String oldEmail = null;
        // Uniqueness is checked only when the email actually changes, so resubmitting the same
        // address doesn't clash with the user's own row. Otherwise oldEmail stays null, and that
        // later skips the notification.
        if (!user.getEmail().equals(input.getEmail())) {
            oldEmail = user.getEmail();
            if (this.userProfileRepository.findByEmail(input.getEmail()).isPresent()) {
                throw new EmailAlreadyInUseException();
            }
        }
        // Copies the input fields onto the profile, then forces the username to the new email so
        // the login name always follows the address.
        modelMapper.map(input, user);
        user.setUsername(user.getEmail());
        if (oldEmail != null) {
            try {
                // The job carries the old address, so the notice goes to the mailbox that was
                // replaced.
                this.scheduler.scheduleJobExecution(SchedulerJob.SUPERVISOR_EMAIL_CHANGE,
                        AccountService.getNotificationJobDate(), new SupervisorEmailChangeJobData(oldEmail));
            } catch (ParseException e) {
                log.error("Error parsing email notification date", e);
            }
        }
    }

    @Transactional
    public void updateSupervisorPassword(@Valid UpdateAccountPasswordInputDto input) {
        UserProfile user = getCurrentUserProfile();
        // The old password must match the stored hash. The encoder checks the plain text against
        // the hash rather than comparing two encodings.
        if (!this.passwordEncoder.matches(input.getOldPassword(), user.getPassword())) {
            throw new AccountWrongPasswordException();
        }
        user.setPassword(this.passwordEncoder.encode(input.getNewPassword()));
        // The new hash is stored even when the old and new passwords are equal. The notification
        // job, addressed to the current email, is scheduled only when they differ.
        if (!input.getOldPassword().equals(input.getNewPassword())) {
            try {
                this.scheduler.scheduleJobExecution(SchedulerJob.SUPERVISOR_PASSWORD_CHANGE,
                        AccountService.getNotificationJobDate(), new SupervisorPasswordChangeJobData(user.getEmail()));
            } catch (ParseException e) {
                log.error("Error parsing email notification date", e);
            }
        }
    }

}
