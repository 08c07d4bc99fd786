// Stand-in for the maker's accounts ORM library (com.dorvonor.orm).
package com.dorvonor.orm.entity.user;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A role an account holds, identified by its name. Two authorities with the same name are equal,
 * so a loaded authority equals a reference to the same row.
 */
@Entity
public class Authority {

    @Id
    private String name;

    protected Authority() {
    }

    public Authority(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the other side through getName(), so a lazy reference compares by its name too.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof Authority && name.equals(((Authority) o).getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
