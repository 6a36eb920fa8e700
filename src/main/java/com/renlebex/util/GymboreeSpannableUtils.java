/*
 * Adds one colour resource id for SpannableUtils callers; the constructor just passes the context
 * up.
 */
package com.renlebex.util;

import android.content.Context;

import com.renlebex.R;

/**
 * The Gymboree colours for SpannableUtils.
 */
public class GymboreeSpannableUtils extends SpannableUtils {

    /**
     * A resource id, not a resolved colour value.
     */
    public static final int GYMBOREE_ORANGE_COLOR = R.color.gymboree_orange;

    protected GymboreeSpannableUtils(Context context) {
        super(context);
    }
}
