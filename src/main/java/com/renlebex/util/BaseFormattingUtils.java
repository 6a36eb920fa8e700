package com.renlebex.util;

import com.renlebex.R;
import com.renlebex.model.Event;

/**
 * Texts shared by every flavour: the hidden-location message and the age range of an event.
 */
public class BaseFormattingUtils {

    /**
     * "Near <vague address>. …" when a vague address is known, else the plain hidden-location text.
     */
    public static String createHiddenLocationMessage(String vagueAddress) {
        if (StringUtils.notEmpty(vagueAddress)) {
            return StringUtils.get(R.string.near_x_location_shown_after_purchase, vagueAddress);
        }
        return StringUtils.get(R.string.location_hidden_until_purchase);
    }

    /**
     * The event's age bounds (in months) as text: "Ages 6-16 mos", "Ages 2-5 yrs",
     * "Ages 18 mos-3 yrs", "Ages 3 yrs and up", "Ages up to 12 mos" or "All ages".
     */
    public static String formattedAgeRange(Event event) {
        Integer min = event.getMinAgeInMonths();
        Integer max = event.getMaxAgeInMonths();

        if (min == null && max == null) {
            return StringUtils.get(R.string.all_ages);
        }
        if (max == null) {
            return StringUtils.get(R.string.ages_x_and_up, formatAge(min));
        }
        if (min == null) {
            return StringUtils.get(R.string.ages_up_to_x, formatAge(max));
        }

        String range;
        if (inYears(min) && inYears(max)) {
            range = StringUtils.get(R.string.x_to_y_years, min / 12, max / 12);
        } else if (!inYears(min) && !inYears(max)) {
            range = StringUtils.get(R.string.x_to_y_months, min, max);
        } else {
            range = formatAge(min) + "-" + formatAge(max);
        }
        return StringUtils.get(R.string.ages_x, range);
    }

    /**
     * Whole years from 2 years on; months below that or when not a whole number of years.
     */
    private static boolean inYears(int months) {
        return months >= 24 && months % 12 == 0;
    }

    private static String formatAge(int months) {
        if (inYears(months)) {
            return StringUtils.get(R.string.x_years_short, months / 12);
        }
        return StringUtils.get(R.string.x_months_short, months);
    }
}
