package com.renlebex.util;

import java.io.Serializable;

/**
 * Something the user can review or read reviews of: an organization, instructor, venue or
 * reservation.
 */
public interface Reviewable extends Serializable {
    Long getId();

    String getName();
}
