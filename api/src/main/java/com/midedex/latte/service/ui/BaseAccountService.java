/*
 * Resolves the signed-in user's profile and turns it into an account summary that subclasses
 * share. getCurrentUser reads the username from the security context, loads the matching
 * UserProfile through the repository, maps it with ModelMapper and then fills in the roles
 * separately from the profile's authorities.
 */
package com.midedex.latte.service.ui;

import com.dorvonor.orm.entity.user.Authority;
import com.midedex.common.security.SecurityUtils;
import com.midedex.latte.contract.dto.account.AccountSummaryOutputDto;
import com.midedex.latte.orm.entity.user.UserProfile;
import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.exception.account.AccountNotFoundException;
import com.midedex.latte.service.exception.account.TokenExpiredException;

import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;

/** Shared service functionality for different account operations. */
public abstract class BaseAccountService {

    private final UserProfileRepository userProfileRepository;

    private final ModelMapper modelMapper;

    public BaseAccountService(final UserProfileRepository userProfileRepository,
            final ModelMapper modelMapper) {
        this.userProfileRepository = userProfileRepository;
        this.modelMapper = modelMapper;
    }

    /**
     * Gets the current user.
     *
     * @return the account
     */
    public AccountSummaryOutputDto getCurrentUser() {
        final UserProfile user = getCurrentUserProfile();
        final AccountSummaryOutputDto userDto =
                modelMapper.map(user, AccountSummaryOutputDto.class);
        // Roles are set after mapping, from each authority's name; collecting into a set drops
        // duplicate names, so two authorities both named ADMIN yield one role.
        userDto.setRoles(user.getAuthorities().stream().map(Authority::getName).collect(Collectors.toSet()));
        return userDto;
    }

    protected UserProfile getCurrentUserProfile() {
        // An absent username is reported as an expired token, while a username with no stored
        // profile raises AccountNotFoundException instead.
        final String username = SecurityUtils.getCurrentUsername().orElseThrow(TokenExpiredException::new);
        return userProfileRepository.findByUsername(username).orElseThrow(AccountNotFoundException::new);
    }


}
