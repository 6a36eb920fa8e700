package com.renlebex.model;

import java.io.Serializable;

/**
 * The user's class-pass credits that apply to an event; any remaining credit covers every kid.
 */
public class PackageCredits implements Serializable {
    int remaining;

    public int getRemaining() {
        return remaining;
    }
}
