package com.renlebex.ui.views;

import com.renlebex.util.Filter;

/**
 * Owner of the Filter that the filter views edit. A view toggles a flag on getFilter() and then
 * calls filterUpdated().
 */
public interface FilterHolder {

    Filter getFilter();

    void filterUpdated();
}
