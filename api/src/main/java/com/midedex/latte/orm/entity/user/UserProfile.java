package com.midedex.latte.orm.entity.user;

import com.dorvonor.orm.entity.user.BaseUser;

import javax.persistence.Entity;

/**
 * An account of latte. Sign-in reads the inherited username, password and authorities; an account
 * that is not active cannot log in.
 */
@Entity
public class UserProfile extends BaseUser {

    private String email;

    private String firstName;

    private String lastName;

    private boolean active;

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
