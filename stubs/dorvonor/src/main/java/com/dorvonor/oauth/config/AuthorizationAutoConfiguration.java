// Stand-in for the maker's OAuth2 sign-in library (com.dorvonor.oauth).
package com.dorvonor.oauth.config;

import org.springframework.context.annotation.Configuration;

/**
 * The library's own assembly of sign-in, registered as an auto-configuration in
 * META-INF/spring.factories. Latte excludes it and assembles sign-in itself, so it holds nothing.
 */
@Configuration
public class AuthorizationAutoConfiguration {
}
