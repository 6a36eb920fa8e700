package com.renlebex.model;

/**
 * A provider the user is active with (User.getActiveProviders()). "franchise" is true for
 * providers of the chain this app serves.
 */
public class ActiveProvider extends Provider {
    boolean franchise;

    public boolean isGymboreeProvider() {
        return franchise;
    }
}
