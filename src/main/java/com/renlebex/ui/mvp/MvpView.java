package com.renlebex.ui.mvp;

/**
 * Marker for the view side of a presenter contract.
 */
public interface MvpView {
}
