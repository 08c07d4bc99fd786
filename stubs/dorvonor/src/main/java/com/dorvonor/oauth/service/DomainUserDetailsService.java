// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.service;

import com.dorvonor.orm.entity.user.BaseUser;
import com.dorvonor.orm.repository.BaseUserRepository;

import java.util.stream.Collectors;

import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Loads a stored account as a User whose authorities are "ROLE_" + each authority name.
 */
public class DomainUserDetailsService implements UserDetailsService {

    private static final String ROLE_PREFIX = "ROLE_";

    private final BaseUserRepository userRepository;

    public DomainUserDetailsService(final BaseUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public UserDetails loadUserByUsername(final String username) {
        final BaseUser user = userRepository.findByUsername(username)
                .orElseThrow(() -> new UsernameNotFoundException(username));
        return new User(user.getUsername(), user.getPassword(), user.getAuthorities().stream()
                .map(authority -> new SimpleGrantedAuthority(ROLE_PREFIX + authority.getName()))
                .collect(Collectors.toSet()));
    }
}
