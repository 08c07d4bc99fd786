/*
 * Spring service bean that gives the storage side the shared account behaviour of
 * BaseAccountService, built from the user profile repository and mapper.
 */
package com.midedex.latte.service.ui.storage;

import com.midedex.latte.orm.repository.UserProfileRepository;
import com.midedex.latte.service.ui.BaseAccountService;

import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

@Service
public class StorageAccountService extends BaseAccountService {

    public StorageAccountService(UserProfileRepository userProfileRepository, ModelMapper modelMapper) {
        super(userProfileRepository, modelMapper);
    }

}
