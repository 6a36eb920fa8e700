/*
 * Fills the inherited title, subtitle and price of a store row from one event package in parse(),
 * and keeps the package so getSalable() can hand it back.
 */
package com.renlebex.util;

import com.renlebex.model.EventPackage;
import com.renlebex.model.Salable;

/**
 * Store row of an event package: its title, its expiration line and its price.
 */
public class EventPackageCard extends StoreItemCard {
    EventPackage eventPackage;

    public void parse(EventPackage eventPackage) {
        this.eventPackage = eventPackage;
        title = eventPackage.getTitle();
        subtitle = FormattingUtils.getEventPackageExpirationLine(eventPackage.getExpirationDate(),
                eventPackage.getExpirationPeriodUnit(), eventPackage.getExpirationPeriodInterval());
        price = FormattingUtils.formatPrice(eventPackage.getTopLinePrice());
    }

    @Override
    public Salable getSalable() {
        // Null until parse() has run.
        return eventPackage;
    }
}
