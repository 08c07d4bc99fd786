// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth;

import java.util.TreeSet;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.AuthenticationKeyGenerator;

/**
 * Keys stored tokens by user, client, scope and authorities: a new login gets the user's stored
 * token back, unless the roles changed since, then it gets a new token with the new roles.
 */
public class UniqueAuthenticationKeyGenerator implements AuthenticationKeyGenerator {

    @Override
    public String extractKey(final OAuth2Authentication authentication) {
        return String.join("|", authentication.getName(), authentication.getOAuth2Request().getClientId(),
                new TreeSet<>(authentication.getOAuth2Request().getScope()).toString(),
                new TreeSet<>(AuthorityUtils.authorityListToSet(authentication.getAuthorities())).toString());
    }
}
