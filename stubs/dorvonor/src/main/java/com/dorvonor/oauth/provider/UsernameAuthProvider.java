// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.provider;

import com.dorvonor.oauth.service.DomainUserDetailsService;

import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Checks username and password against the stored account with the application's PasswordEncoder.
 * An unknown username and a wrong password both fail as bad credentials; the authenticated
 * principal is the User that DomainUserDetailsService loads.
 */
public class UsernameAuthProvider extends DaoAuthenticationProvider {

    public UsernameAuthProvider(final DomainUserDetailsService userDetailsService,
            final PasswordEncoder passwordEncoder) {
        setUserDetailsService(userDetailsService);
        setPasswordEncoder(passwordEncoder);
    }
}
