package com.renlebex.util;

/**
 * Never posted. Screens subscribe to it so that each of them is a valid EventBus subscriber.
 */
public class WillNeverHappenEvent {
}
