package com.renlebex.model;

/**
 * A listing the user can bookmark (instructors and venues).
 */
public interface Bookmarkable extends GaloreObjectInterface {
}
