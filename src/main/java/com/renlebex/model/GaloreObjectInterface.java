package com.renlebex.model;

import java.io.Serializable;

/**
 * Anything the server identifies by an id. Serializable, so every model can travel in an Intent or
 * a Bundle.
 */
public interface GaloreObjectInterface extends Serializable {
    Long getId();
}
