/*
 * Gson model of a provider with its contact fields and venues. getVenues() returns the parsed list
 * field, which is null when the JSON omits it.
 */
package com.renlebex.model;

import java.util.List;

/**
 * A franchise that runs events at its venues.
 */
public class Provider extends GaloreObject {
    String name;
    String phone;
    String email;
    List<Venue> venues;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public List<Venue> getVenues() {
        return venues;
    }
}
