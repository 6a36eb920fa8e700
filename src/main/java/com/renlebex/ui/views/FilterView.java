package com.renlebex.ui.views;

import com.renlebex.util.Filter;

/**
 * A row of filter buttons that edits one set of flags of its holder's Filter.
 */
public interface FilterView {

    void setFilterHolder(FilterHolder filterHolder);

    /**
     * Marks the buttons whose flags are set.
     */
    void show(Filter filter);

    /**
     * Called when the filter drawer opens, so the view can bring its selection into sight.
     */
    void filterOpened(Filter filter);

    /**
     * True when the holder's filter has a flag of this view's set.
     */
    boolean isActive();
}
