/*
 * Adds the caller's account summary under the user key of an OAuth2 access token's extra
 * information, but only when the principal is a Spring Security User. For accounts holding the
 * robot role, it also pushes the token's expiry to the largest possible date. The profile is
 * loaded by username from the repository and mapped with ModelMapper, and its roles are filled in
 * separately from the stored authorities.
 */
package com.midedex.latte.service.token;

import com.dorvonor.orm.entity.user.Authority;
import com.midedex.common.security.UserRole;
import com.midedex.latte.contract.dto.account.AccountSummaryOutputDto;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.exception.account.AccountNotFoundException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.stereotype.Component;

@Component
public class UserInfoTokenEnhancer implements TokenEnhancer {
  private static final String USER = "user";

  private final UserProfileRepository userProfileRepository;
  private final ModelMapper modelMapper;

  public UserInfoTokenEnhancer(UserProfileRepository userProfileRepository, ModelMapper modelMapper) {
    this.userProfileRepository = userProfileRepository;
    this.modelMapper = modelMapper;
  }

  @Override
  public OAuth2AccessToken enhance(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {
    Object principal = authentication.getPrincipal();

    // Any other principal type gets the token back unchanged.
    if (principal instanceof User) {
      User user = (User) principal;
      AccountSummaryOutputDto userDto = getUserDto(user.getUsername());

      // Copies the existing extra information so earlier entries are kept. The casts that follow
      // require the token to be a DefaultOAuth2AccessToken, or they throw ClassCastException.
      Map<String, Object> additionalInfo = new HashMap<>(accessToken.getAdditionalInformation());
      additionalInfo.put(USER, userDto);
      extendExpirationDate(accessToken, authentication);
      ((DefaultOAuth2AccessToken) accessToken).setAdditionalInformation(additionalInfo);
    }

    return accessToken;
  }

  private void extendExpirationDate(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {
    // Each authority must be a SimpleGrantedAuthority for the cast to succeed. A single match with
    // the robot role's name sets the expiry to Long.MAX_VALUE milliseconds after the epoch, so the
    // token in practice never expires.
    if (authentication.getUserAuthentication().getAuthorities()
                      .stream()
                      .map(SimpleGrantedAuthority.class::cast)
                      .anyMatch(auth -> auth.getAuthority().equals(UserRole.ROBOT.getRole()))) {
      ((DefaultOAuth2AccessToken) accessToken).setExpiration(new Date(Long.MAX_VALUE));
    }
  }

  private AccountSummaryOutputDto getUserDto(String username) {
    // Throws AccountNotFoundException when no profile has this username, which aborts the whole
    // enhancement.
    UserProfile user = userProfileRepository.findByUsername(username).orElseThrow(AccountNotFoundException::new);
    AccountSummaryOutputDto userDto = modelMapper.map(user, AccountSummaryOutputDto.class);
    // Roles are set from the authority names after mapping, replacing whatever the mapper put
    // there.
    userDto.setRoles(user.getAuthorities().stream().map(Authority::getName).collect(Collectors.toSet()));
    return userDto;
  }
}
