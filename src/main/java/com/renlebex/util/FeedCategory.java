package com.renlebex.util;

/**
 * The kind of events a feed or map shows.
 */
public enum FeedCategory {
    ACTIVITIES, SERIES
}
