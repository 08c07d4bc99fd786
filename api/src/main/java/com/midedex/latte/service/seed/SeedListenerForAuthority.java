package com.midedex.latte.service.seed;

import com.dorvonor.orm.entity.user.Authority;
import com.dorvonor.orm.repository.BaseAuthorityRepository;
import com.midedex.common.security.UserRole;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Accounts point at authority rows by name, so one row per UserRole is stored on every start,
 * before the account seeding (order 1). Saving a row that exists changes nothing.
 */
@Order(0)
@Component
public class SeedListenerForAuthority implements ApplicationListener<ServletWebServerInitializedEvent> {

  private final BaseAuthorityRepository authorityRepository;

  public SeedListenerForAuthority(BaseAuthorityRepository authorityRepository) {
    this.authorityRepository = authorityRepository;
  }

  @Override
  public void onApplicationEvent(ServletWebServerInitializedEvent event) {
    authorityRepository.saveAll(Stream.of(UserRole.values())
                                    .map(role -> new Authority(role.getValue()))
                                    .collect(Collectors.toList()));
  }
}
