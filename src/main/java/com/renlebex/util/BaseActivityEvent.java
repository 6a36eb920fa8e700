package com.renlebex.util;

/**
 * An event that BaseActivity hands to the app (BaseApp.onBaseActivityEvent) together with the
 * screen that received it.
 */
public interface BaseActivityEvent {
}
