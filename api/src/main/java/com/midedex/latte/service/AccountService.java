/*
 * Manages supervisor and storage accounts: it invites users, sends password-reset links, and sets
 * a password from a reset token. Invites and resets both ask PasswordToken for a token for the
 * profile. They then hand the token and the email to the scheduler as a role-specific notification
 * job, dated to the current second. setPassword completes that flow: it consumes a stored
 * PasswordResetToken, stores the encoded password, activates the profile and deletes the token.
 * The public entry points are transactional, so each call's lookups and profile changes run inside
 * one transaction.
 */
package com.midedex.latte.service;

import com.dorvonor.orm.entity.user.Authority;
import com.dorvonor.orm.repository.BaseAuthorityRepository;
import com.midedex.common.security.UserRole;
import com.midedex.latte.contract.dto.account.AccountInputDto;
import com.midedex.latte.contract.dto.account.AccountResetPasswordInputDto;
import com.midedex.latte.contract.dto.account.AccountSetPasswordInputDto;
import com.midedex.latte.orm.entity.user.PasswordResetToken;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.PasswordResetTokenRepository;
import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.exception.account.AccountNotFoundException;
import com.midedex.latte.service.exception.account.InvalidTokenException;
import com.midedex.latte.service.exception.account.TokenExpiredException;
import com.midedex.latte.service.scheduler.ScheduleJob;
import com.midedex.latte.service.scheduler.SchedulerJob;
import com.midedex.latte.service.scheduler.job.data.StorageInviteJobData;
import com.midedex.latte.service.scheduler.job.data.StorageResetPasswordJobData;
import com.midedex.latte.service.scheduler.job.data.SupervisorInviteJobData;
import com.midedex.latte.service.scheduler.job.data.SupervisorResetPasswordJobData;
import com.midedex.latte.service.util.PasswordToken;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.Set;

import javax.validation.Valid;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountService {

    private static final Logger log = LoggerFactory.getLogger(AccountService.class);

    private final UserProfileRepository userProfileRepository;

    private final BaseAuthorityRepository authorityRepository;

    private final PasswordResetTokenRepository passwordResetTokenRepository;

    private final PasswordEncoder passwordEncoder;

    private final PasswordToken passwordToken;

    private final ScheduleJob scheduler;

    /**
     * Second-precision pattern with no zone or fraction; getNotificationJobDate round-trips the
     * current time through it.
     */
    private static final String SCHEDULE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public AccountService(UserProfileRepository userProfileRepository, BaseAuthorityRepository authorityRepository,
                          PasswordResetTokenRepository passwordResetTokenRepository,
                          PasswordEncoder passwordEncoder, PasswordToken passwordToken, ScheduleJob scheduler) {
        this.userProfileRepository = userProfileRepository;
        this.authorityRepository = authorityRepository;
        this.passwordResetTokenRepository = passwordResetTokenRepository;
        this.passwordEncoder = passwordEncoder;
        this.passwordToken = passwordToken;
        this.scheduler = scheduler;
    }

    @Transactional
    public void inviteSupervisor(AccountInputDto input) {
        invite(input, UserRole.SUPERVISOR);
    }

    @Transactional
    public void inviteStorage(@Valid AccountInputDto input) {
        invite(input, UserRole.STORAGE);
    }

    @Transactional
    public void resetSupervisorPassword(AccountResetPasswordInputDto input) {
        resetPassword(input, UserRole.SUPERVISOR);
    }

    @Transactional
    public void resetStoragePassword(AccountResetPasswordInputDto input) {
        resetPassword(input, UserRole.STORAGE);
    }

    private void resetPassword(AccountResetPasswordInputDto input, UserRole role) {
        UserProfile existingUserProfile = userProfileRepository.findByEmail(input.getEmail())
                .orElseThrow(AccountNotFoundException::new);

        // Authorities are matched by name against the role value, so a storage user asking for a
        // supervisor reset gets AccountNotFoundException, the same exception as an unknown email;
        // the caller can't tell the two apart.
        if (existingUserProfile.getAuthorities().stream()
                .noneMatch(authority -> authority.getName().equals(role.getValue()))) {
            throw new AccountNotFoundException();
        }

        sendResetToken(input.getEmail(), generateResetToken(existingUserProfile), role);
    }

    @Transactional
    public void setPassword(AccountSetPasswordInputDto input) {
        // Unknown tokens give InvalidTokenException and expired ones give TokenExpiredException,
        // checked in that order before any profile is touched.
        PasswordResetToken tokenEntity = passwordResetTokenRepository.findByToken(input.getToken())
                .orElseThrow(InvalidTokenException::new);

        if (tokenEntity.isExpired()) {
            throw new TokenExpiredException();
        }

        // The profile is reloaded by the id the token points to, so a token whose user no longer
        // exists gives AccountNotFoundException.
        UserProfile userProfile = userProfileRepository.findById(tokenEntity.getUser().getId())
                .orElseThrow(AccountNotFoundException::new);
        userProfile.setPassword(passwordEncoder.encode(input.getPassword()));
        // Setting a password through a token also activates the account, which is what makes an
        // invited profile count as active in invite.
        userProfile.setActive(Boolean.TRUE);

        // Deleting the token after use makes each token good for one password change; a second
        // call with it gets InvalidTokenException.
        passwordResetTokenRepository.delete(tokenEntity);
    }

    private void createUserAndInvite(AccountInputDto input, UserRole role) {
        // Builds a new profile whose username is its email and which holds only the given role.
        UserProfile userProfile = new UserProfile();
        userProfile.setEmail(input.getEmail());
        userProfile.setFirstName(input.getFirstName());
        userProfile.setLastName(input.getLastName());
        userProfile.setUsername(input.getEmail());
        // The authority is fetched with the role value used as its id.
        userProfile.setAuthorities(Set.of(authorityRepository.getOne(role.getValue())));
        // The placeholder password is 10 random letters and digits from SecureRandom, encoded and
        // never returned, so the user can only log in after setting a password with the invite
        // token.
        userProfile.setPassword(
                passwordEncoder.encode(RandomStringUtils.random(10, 0, 0, true, true, null, new SecureRandom())));
        // The saved instance is used afterwards, so the token is generated for the persisted
        // profile.
        userProfile = userProfileRepository.save(userProfile);
        inviteUser(input.getEmail(), generateResetToken(userProfile), role);
    }

    private String generateResetToken(UserProfile userProfile) {
        return passwordToken.emitResetToken(userProfile);
    }

    private void sendResetToken(String email, String resetToken, UserRole role) {
        // Only SUPERVISOR and STORAGE schedule a job; any other role reaches default and sends
        // nothing. A ParseException from the job date is logged and swallowed, so the caller
        // returns normally with no email scheduled.
        try {
            switch (role) {
                case SUPERVISOR:
                    scheduler.scheduleJobExecution(SchedulerJob.SUPERVISOR_RESET_PASSWORD,
                            getNotificationJobDate(), new SupervisorResetPasswordJobData(email, resetToken));
                    break;
                case STORAGE:
                    scheduler.scheduleJobExecution(SchedulerJob.STORAGE_RESET_PASSWORD,
                            getNotificationJobDate(), new StorageResetPasswordJobData(email, resetToken));
                    break;
                default: break;
            }
        } catch (ParseException e) {
            log.error("Error parsing email notification date", e);
        }

    }

    /**
     * Mirrors sendResetToken with the invite job types: other roles send nothing, and a date
     * ParseException is only logged.
     */
    private void inviteUser(String email, String resetToken, UserRole role) {
        try {
            switch (role) {
                case SUPERVISOR:
                    scheduler.scheduleJobExecution(SchedulerJob.SUPERVISOR_INVITE,
                            getNotificationJobDate(), new SupervisorInviteJobData(email, resetToken));
                    break;
                case STORAGE:
                    scheduler.scheduleJobExecution(SchedulerJob.STORAGE_INVITE,
                            getNotificationJobDate(), new StorageInviteJobData(email, resetToken));
                    break;
                default: break;
            }
        } catch (ParseException e) {
            log.error("Error parsing email notification date", e);
        }
    }

    private void invite(AccountInputDto input, UserRole role) {
        // Four outcomes follow. No profile: one is created and invited. An active profile that
        // already holds the role: no email is sent. An active profile without the role: the role
        // is added and an invite sent. An inactive profile: a fresh invite is sent with its
        // authorities unchanged.
        Optional<UserProfile> existingUserProfile = userProfileRepository.findByEmail(input.getEmail());

        if (existingUserProfile.isPresent()) {
            if (existingUserProfile.get().isActive()) {
                // Role membership is tested with contains on the authority fetched by role value,
                // so it relies on Authority's equality.
                Authority roleAuthority = authorityRepository.getOne(role.getValue());
                if (existingUserProfile.get().getAuthorities().contains(roleAuthority)) {
                    log.info("User {} already exists as {}", existingUserProfile.get().getEmail(), role.getValue().toLowerCase());
                    return;
                } else {
                    log.info("User {} already exists -> adding role {}", existingUserProfile.get().getEmail(), role.getValue().toLowerCase());
                    // The role goes into the loaded profile's own authority set before the invite
                    // is scheduled.
                    existingUserProfile.get().getAuthorities().add(roleAuthority);
                }
            }

            inviteUser(existingUserProfile.get().getEmail(),
                    generateResetToken(existingUserProfile.get()), role);
        } else {
            createUserAndInvite(input, role);
        }
    }

    /**
     * Formatting to seconds and parsing back drops the milliseconds, so 10:15:30.742 becomes
     * 10:15:30.000 on the same day, using the JVM default zone both ways.
     */
    public static Date getNotificationJobDate() throws ParseException {
        DateFormat format = new SimpleDateFormat(AccountService.SCHEDULE_FORMAT);
        return format.parse(format.format(new Date()));
    }

}
