/*
 * Creates a first administrator when the web server starts, but only if no user profile exists
 * yet. The account gets every role defined in UserRole and a random password that is stored only
 * in encoded form. The same address serves as email, username, first name and last name. The raw
 * password is written to the log once, since no other copy of it remains.
 */
package com.midedex.latte.service.seed;

import com.dorvonor.orm.entity.user.Authority;
import com.midedex.common.security.UserRole;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;

import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Uses the same order value as the other seed listeners, so this annotation alone does not fix
 * which of them runs first.
 */
@Order(1)
@Component
public class SeedListenerForAccount implements ApplicationListener<ServletWebServerInitializedEvent> {
  private static final Logger log = LoggerFactory.getLogger(SeedListenerForAccount.class);

  private final UserProfileRepository userProfileRepository;
  private final PasswordEncoder passwordEncoder;

  public SeedListenerForAccount(UserProfileRepository userProfileRepository, PasswordEncoder passwordEncoder) {
    this.userProfileRepository = userProfileRepository;
    this.passwordEncoder = passwordEncoder;
  }

  @Override
  public void onApplicationEvent(ServletWebServerInitializedEvent event) {
    seedAdmin();
  }

  private void seedAdmin() {
    // The empty-table check makes seeding run at most once. Any existing profile, admin or not,
    // skips it, and so does a repeated event.
    if (userProfileRepository.count() < 1L) {
      log.info("[SEEDING] - ADMIN ACCOUNT");
      String username = "admin@domain.local";
      // A random UUID string is 36 characters with four dashes, so removing the dashes yields 32
      // hex characters.
      String password = UUID.randomUUID().toString().replace("-", "");

      UserProfile userProfile = new UserProfile();
      userProfile.setEmail(username);
      userProfile.setPassword(passwordEncoder.encode(password));
      userProfile.setActive(Boolean.TRUE);
      userProfile.setAuthorities(Stream.of(UserRole.values())
                                     .map(role -> new Authority(role.getValue()))
                                     .collect(Collectors.toSet()));
      userProfile.setFirstName(username);
      userProfile.setLastName(username);
      userProfile.setUsername(username);

      UserProfile newUserProfile = userProfileRepository.save(userProfile);

      log.info("\nAdmin account id: {}\nAdmin account login: {}\nAdmin account password: {}", newUserProfile.getId(), username, password);
    }
  }
}
