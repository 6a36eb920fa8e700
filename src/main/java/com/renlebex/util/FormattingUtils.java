package com.renlebex.util;

import com.renlebex.R;
import com.renlebex.model.Discount;
import com.renlebex.model.Event;
import com.renlebex.model.Extra;
import com.renlebex.model.Kid;
import com.renlebex.model.Series;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Texts shown for events, prices, packs, credits and filters. Prices are in cents and shown in
 * dollars: 2500 gives "$25", 1250 gives "$12.50".
 */
public class FormattingUtils extends BaseFormattingUtils {

    /**
     * Labels of the Gymboree age ranges, in the order of the AgeFilter constants.
     */
    private static final int[] AGE_LABELS = {
            R.string.filter_age_0_6_months,
            R.string.filter_age_6_16_months,
            R.string.filter_age_12_28_months,
            R.string.filter_age_2_5_years
    };

    /**
     * Labels of the activity type flags, in the button order of FilterTypesViewWithCategories.
     */
    private static final int[] ACTIVITY_TYPE_LABELS = {
            R.string.filter_type_series,
            R.string.filter_type_date_night,
            R.string.filter_type_camp,
            R.string.filter_type_drop_in,
            R.string.filter_type_day_pass,
            R.string.filter_type_paid,
            R.string.free,
            R.string.indoor,
            R.string.outdoor,
            R.string.filter_type_drop_off,
            R.string.discounts,
            R.string.filter_type_for_grown_ups,
            R.string.sold_out,
            R.string.filter_type_waitlisted
    };

    /**
     * The alert text of a promo credit, e.g. "<prefix> $10 in credit at <provider> for
     * reservations and class passes!". A percent wins over the amount.
     */
    public static String autoredeemPromoMessage(String prefix, int amount, Integer percent, String providerName, List<String> eligibleTypes) {
        String credit;
        if (percent != null && percent > 0) {
            credit = StringUtils.get(R.string.x_percent_off, percent);
        } else {
            credit = StringUtils.get(R.string.x_in_credit, formatPrice(amount));
        }

        StringBuilder message = new StringBuilder();
        message.append(prefix).append(" ").append(credit);

        if (StringUtils.notEmpty(providerName)) {
            message.append(" ").append(StringUtils.get(R.string.at_x, providerName));
        }

        if (BaseUtils.notEmpty(eligibleTypes)) {
            List<String> typeNames = new ArrayList<>();
            for (String type : eligibleTypes) {
                String typeName = creditTypeName(type);
                if (!typeNames.contains(typeName)) {
                    typeNames.add(typeName);
                }
            }
            message.append(" ").append(StringUtils.get(R.string.for_x, concatenate(typeNames)));
        }

        message.append("!");
        return message.toString();
    }

    /**
     * "Emma", "Emma and Liam", "Emma, Liam and Noah". Empty entries are skipped.
     */
    public static String concatenate(List<String> parts) {
        List<String> texts = new ArrayList<>();
        if (parts != null) {
            for (String part : parts) {
                if (StringUtils.notEmpty(part)) {
                    texts.add(part);
                }
            }
        }

        if (texts.isEmpty()) {
            return "";
        }
        if (texts.size() == 1) {
            return texts.get(0);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < texts.size() - 1; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(texts.get(i));
        }
        builder.append(" ").append(StringUtils.get(R.string.and)).append(" ").append(texts.get(texts.size() - 1));
        return builder.toString();
    }

    /**
     * "10% off" or "$5 off"; "" when the discount has neither a percent nor an amount.
     */
    public static String discountLabel(Discount discount) {
        if (discount.getPercent() != null) {
            return StringUtils.get(R.string.x_off, discount.getPercent() + "%");
        }
        if (discount.getAmount() != null) {
            return StringUtils.get(R.string.x_off, formatPrice(discount.getAmount()));
        }
        return "";
    }

    /**
     * The start date: "Sat, Jun 3" when abbreviated, else "Saturday, June 3"; the year is added
     * when it is not this year. "" without a start time.
     */
    public static String formatEventDate(Event event, boolean abbreviated) {
        Date start = event.getStartTime();
        if (start == null) {
            return "";
        }

        String pattern = abbreviated ? "EEE, MMM d" : "EEEE, MMMM d";
        if (!DateTimeUtils.isThisYear(start)) {
            pattern += ", yyyy";
        }
        return DateTimeUtils.format(pattern, start);
    }

    /**
     * "10:00 AM - 10:45 AM", or only the start when there is no end time. "" without a start
     * time.
     */
    public static String formatEventTime(Event event) {
        Date start = event.getStartTime();
        if (start == null) {
            return "";
        }

        String time = DateTimeUtils.format("h:mm a", start);
        if (event.getEndTime() != null) {
            time += " - " + DateTimeUtils.format("h:mm a", event.getEndTime());
        }
        return time;
    }

    /**
     * The kid's first name, or the full name when the kid's last name differs from the user's.
     */
    public static String formatKidsName(Kid kid, String userLastName) {
        if (StringUtils.empty(kid.getFirstName())) {
            return kid.getName();
        }
        if (StringUtils.notEmpty(kid.getLastName()) && !kid.getLastName().equalsIgnoreCase(userLastName)) {
            return kid.getName();
        }
        return kid.getFirstName();
    }

    /**
     * "$25" or "$12.50" for a price in cents; "" for null.
     */
    public static String formatPrice(Integer cents) {
        if (cents == null) {
            return "";
        }
        if (cents % 100 == 0) {
            return String.format(Locale.US, "$%,d", cents / 100);
        }
        return String.format(Locale.US, "$%,.2f", cents / 100.0);
    }

    /**
     * "1 spot left" or "2 spots left".
     */
    public static String formattedSpotsLeft(Event event) {
        int spots = EventUtils.getAvailableSpots(event);
        if (spots == 1) {
            return StringUtils.get(R.string.one_spot_left);
        }
        return StringUtils.get(R.string.x_spots_left, spots);
    }

    /**
     * The tags joined with ", "; "" when there are none.
     */
    public static String formattedTags(Event event) {
        List<String> tags = event.getTags();
        if (!BaseUtils.notEmpty(tags)) {
            return "";
        }
        return StringUtils.concatenate(", ", tags.toArray(new String[0]));
    }

    /**
     * "Expires on June 3, 2025" for a fixed date, "Expires 3 months after purchase" for a period,
     * else "Never expires".
     */
    public static String getEventPackageExpirationLine(Date expirationDate, TimeUnit expirationPeriodUnit, int expirationPeriodInterval) {
        if (expirationDate != null) {
            return StringUtils.get(R.string.expires_on_x, DateTimeUtils.format("MMMM d, yyyy", expirationDate));
        }
        if (expirationPeriodUnit != null && expirationPeriodInterval > 0) {
            return StringUtils.get(R.string.expires_x_after_purchase, formatPeriod(expirationPeriodUnit, expirationPeriodInterval));
        }
        return StringUtils.get(R.string.never_expires);
    }

    /**
     * "Camp", "Series" or "Class".
     */
    public static String getEventType(Event event) {
        if (event.isCamp()) {
            return StringUtils.get(R.string.event_type_camp);
        }
        if (BaseEventUtils.isSeries(event)) {
            return StringUtils.get(R.string.event_type_series);
        }
        return StringUtils.get(R.string.event_type_class);
    }

    /**
     * What an extra is charged per: "per kid", "per ticket", "per reservation"; "" otherwise.
     */
    public static String getExtraType(Extra extra) {
        if ("per_kid".equals(extra.getType())) {
            return StringUtils.get(R.string.per_kid);
        }
        if ("per_ticket".equals(extra.getType())) {
            return StringUtils.get(R.string.per_ticket);
        }
        if ("per_reservation".equals(extra.getType())) {
            return StringUtils.get(R.string.per_reservation);
        }
        return "";
    }

    /**
     * "Filters: 2-5 yrs, Sat, Camp" listing the selected ages, days and types; "" when nothing is
     * selected.
     */
    public static String getFiltersLabel(Filter filter) {
        if (filter == null || !filter.isNotEmpty()) {
            return "";
        }

        List<String> parts = new ArrayList<>();
        for (int i = 0; i < AGE_LABELS.length; i++) {
            if (filter.getAgeFlag(i)) {
                parts.add(StringUtils.get(AGE_LABELS[i]));
            }
        }

        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < Filter.DAYS_OF_WEEK_COUNT; i++) {
            if (filter.getDayOfWeekFlag(i)) {
                // Position 0 is Saturday; positions 1..6 are Sunday..Friday, as in Calendar.
                parts.add(weekdays[i == 0 ? Calendar.SATURDAY : i]);
            }
        }

        for (int i = 0; i < ACTIVITY_TYPE_LABELS.length; i++) {
            if (filter.getActivityTypeFlag(i)) {
                parts.add(StringUtils.get(ACTIVITY_TYPE_LABELS[i]));
            }
        }

        if (parts.isEmpty()) {
            return "";
        }
        return StringUtils.get(R.string.filters_x, StringUtils.concatenate(", ", parts.toArray(new String[0])));
    }

    /**
     * "8 dates in series | Sat, Jun 3" (or "5 days camp | …"); only the date when the sessions are
     * not known.
     */
    public static String seriesPackageLine(Series series) {
        String date = formatEventDate(series, true);
        if (!BaseUtils.notEmpty(series.getSessions())) {
            return date;
        }

        int count = series.getSessions().size();
        String dates = series.isCamp()
                ? StringUtils.get(R.string.x_days_camp, count)
                : StringUtils.get(R.string.x_dates_in_series, count);
        return StringUtils.concatenate(" | ", dates, date);
    }

    private static String formatPeriod(TimeUnit unit, int interval) {
        switch (unit) {
            case DAY:
                return interval == 1 ? StringUtils.get(R.string.one_day) : StringUtils.get(R.string.x_days, interval);
            case WEEK:
                return interval == 1 ? StringUtils.get(R.string.one_week) : StringUtils.get(R.string.x_weeks, interval);
            case MONTH:
                return interval == 1 ? StringUtils.get(R.string.one_month) : StringUtils.get(R.string.x_months, interval);
            default:
                return interval == 1 ? StringUtils.get(R.string.one_year) : StringUtils.get(R.string.x_years, interval);
        }
    }

    /**
     * Readable name of a credit's purchase type; an unknown type is shown with spaces for "_".
     */
    private static String creditTypeName(String type) {
        if ("Activity".equals(type) || "Series".equals(type)) {
            return StringUtils.get(R.string.credit_type_reservations);
        }
        if ("EventPackage".equals(type)) {
            return StringUtils.get(R.string.credit_type_class_passes);
        }
        if ("Membership".equals(type)) {
            return StringUtils.get(R.string.credit_type_memberships);
        }
        if ("Product".equals(type)) {
            return StringUtils.get(R.string.credit_type_products);
        }
        return type == null ? "" : type.replace('_', ' ');
    }
}
