package com.renlebex.model;

/**
 * Base of the models that carry a server id (JSON key "id"). Two objects are equal when they are
 * of the same class and have the same non-null id.
 */
public class GaloreObject implements GaloreObjectInterface {
    Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || id == null) {
            return false;
        }
        return id.equals(((GaloreObject) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    /**
     * First and last name joined by a space; either may be missing.
     */
    static String fullName(String firstName, String lastName) {
        if (firstName == null) {
            return lastName;
        }
        if (lastName == null) {
            return firstName;
        }
        return firstName + " " + lastName;
    }
}
