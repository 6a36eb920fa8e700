/*
 * Converts an array of selected age-range flags into one flat list of month bounds as strings,
 * with a lower and an upper bound for each selected range, in index order.
 */
package com.renlebex.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgeFilter {

    public static final int M0_6 = 0;
    public static final int M6_16 = 1;
    public static final int M12_28 = 2;
    public static final int Y2_5 = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AgeInt {
    }

    /**
     * Indexes past Y2_5 are ignored. Example: {true, false, false, true} gives [0, 6, 24, 60], and
     * an all-false or empty array gives an empty list.
     */
    public static List<String> getMonths(boolean[] booleans) {
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < booleans.length; i++) {
            if (booleans[i]) {
                if(i ==M0_6)
                    chips.addAll( Arrays.asList("0","6"));
                else if(i==M6_16)
                    chips.addAll( Arrays.asList("6","16"));
                else if(i==M12_28)
                    chips.addAll( Arrays.asList("12","28"));
                else if(i==Y2_5)
                    chips.addAll( Arrays.asList("24","60"));
            }
        }
        return chips;
    }
}
