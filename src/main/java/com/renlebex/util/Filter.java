package com.renlebex.util;

import java.io.Serializable;

/**
 * Feed filter made of three sets of flags, each addressed by its button position:
 * ages (AgeFilter ranges M0_6..Y2_5 in the Gymboree row, up to 17 in the full row), days of the
 * week (0 Saturday .. 6 Friday) and activity types (the 14 buttons of FilterTypesViewWithCategories:
 * series, date night, camp, drop-in, day pass, paid, free, indoor, outdoor, drop-off, discounts,
 * for grown-ups, sold out, waitlisted). Only the age flags are kept between launches, packed into
 * an int (bit i = age flag i).
 */
public class Filter implements Serializable {

    public static final int AGES_COUNT = 17;
    public static final int DAYS_OF_WEEK_COUNT = 7;
    public static final int ACTIVITY_TYPES_COUNT = 14;

    private boolean[] mAgeFlags = new boolean[AGES_COUNT];
    private boolean[] mDayOfWeekFlags = new boolean[DAYS_OF_WEEK_COUNT];
    private boolean[] mActivityTypeFlags = new boolean[ACTIVITY_TYPES_COUNT];

    public Filter() {
    }

    public Filter(int packedAgeFlags) {
        for (int i = 0; i < AGES_COUNT; i++) {
            mAgeFlags[i] = (packedAgeFlags & (1 << i)) != 0;
        }
    }

    public int packAgeFlags() {
        int packed = 0;
        for (int i = 0; i < AGES_COUNT; i++) {
            if (mAgeFlags[i]) {
                packed |= 1 << i;
            }
        }
        return packed;
    }

    /**
     * True when any flag of any set is on.
     */
    public boolean isNotEmpty() {
        return getActiveAgesCount() > 0 || getActiveDayOfWeekCount() > 0 || getActiveActivityTypesCount() > 0;
    }

    // Ages

    public void toggleAgeFlag(int position) {
        mAgeFlags[position] = !mAgeFlags[position];
    }

    public boolean getAgeFlag(int position) {
        return mAgeFlags[position];
    }

    public int getFirstSelectedAgePosition() {
        return firstSelected(mAgeFlags);
    }

    public int getActiveAgesCount() {
        return count(mAgeFlags);
    }

    // Days of the week

    public void toggleDayOfWeekFlag(int position) {
        mDayOfWeekFlags[position] = !mDayOfWeekFlags[position];
    }

    public boolean getDayOfWeekFlag(int position) {
        return mDayOfWeekFlags[position];
    }

    public int getFirstSelectedDayOfWeekPosition() {
        return firstSelected(mDayOfWeekFlags);
    }

    public int getActiveDayOfWeekCount() {
        return count(mDayOfWeekFlags);
    }

    // Activity types

    public void toggleActivityTypeFlag(int position) {
        mActivityTypeFlags[position] = !mActivityTypeFlags[position];
    }

    public boolean getActivityTypeFlag(int position) {
        return mActivityTypeFlags[position];
    }

    public int getActiveActivityTypesCount() {
        return count(mActivityTypeFlags);
    }

    /**
     * 0 when nothing is selected, so a scroll to it goes to the start.
     */
    private static int firstSelected(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                return i;
            }
        }
        return 0;
    }

    private static int count(boolean[] flags) {
        int count = 0;
        for (boolean flag : flags) {
            if (flag) {
                count++;
            }
        }
        return count;
    }
}
