/*
 * Reads the Authentication that Spring Security holds for the current thread and exposes its
 * principal only when that principal is a UserDetails; every other case, including no
 * authentication at all, gives an empty Optional instead of null.
 */
package com.midedex.common.security;

import java.util.Optional;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in user of the current request. An anonymous request has none.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    public static Optional<String> getCurrentUsername() {
        return getCurrentUserDetails().map(UserDetails::getUsername);
    }

    public static Optional<UserDetails> getCurrentUserDetails() {
        return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
                .map(Authentication::getPrincipal)
                .filter(UserDetails.class::isInstance)
                .map(UserDetails.class::cast);
    }
}
