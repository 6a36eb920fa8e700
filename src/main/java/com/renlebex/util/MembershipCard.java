package com.renlebex.util;

import com.renlebex.model.Membership;
import com.renlebex.model.Salable;

/**
 * Store row of a membership: its title, its about text and its price.
 */
public class MembershipCard extends StoreItemCard {
    Membership membership;

    public void parse(Membership membership) {
        this.membership = membership;
        title = membership.getTitle();
        subtitle = membership.getAbout();
        price = FormattingUtils.formatPrice(membership.getPrice());
    }

    @Override
    public Salable getSalable() {
        return membership;
    }
}
