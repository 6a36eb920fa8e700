/*
 * Turns a JSON date into a Date. Numbers go straight to epoch milliseconds. Text is matched whole
 * against DATE_TIME, its offset picks a TimeZone, and its fields are set on a strict Calendar of
 * that zone. JSON null and blank text give null. Other shapes, text that does not match and
 * impossible dates throw JsonParseException.
 */
package com.renlebex.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server's dates:
 * <ul>
 * <li>ISO-8601 date-times, "2026-12-17T10:00:00Z", "2026-12-17T10:00:00.250+02:00" or "+0200";
 * seconds and fraction are optional, and a space may replace the T;</li>
 * <li>the same without an offset, "2026-12-17T10:00:00", read as a wall-clock time of the
 * device's time zone;</li>
 * <li>plain dates, "2026-12-17", read as midnight of the device's time zone;</li>
 * <li>numbers, read as milliseconds since the epoch.</li>
 * </ul>
 */
public class DateJsonDeserializer implements JsonDeserializer<Date> {
    /**
     * The groups are: 1 to 3 year, month and day; 4 and 5 hour and minute; 6 seconds; 7 fraction
     * digits; 8 the offset, which is Z, ±hh, ±hhmm or ±hh:mm.
     */
    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Not a date: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        String text = primitive.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }

        Matcher matcher = DATE_TIME.matcher(text);
        if (!matcher.matches()) {
            throw new JsonParseException("Unparseable date: " + text);
        }

        String zone = matcher.group(8);
        TimeZone timeZone;
        if (zone == null) {
            timeZone = TimeZone.getDefault();
        } else if ("Z".equals(zone)) {
            timeZone = TimeZone.getTimeZone("UTC");
        } else {
            // "+05:30" gives digits "0530", hours "05", minutes "30" and zone GMT+05:30, while
            // "-03" gives GMT-03:00.
            String digits = zone.substring(1).replace(":", "");
            String hours = digits.substring(0, 2);
            String minutes = digits.length() > 2 ? digits.substring(2) : "00";
            timeZone = TimeZone.getTimeZone("GMT" + zone.charAt(0) + hours + ":" + minutes);
        }

        Calendar calendar = Calendar.getInstance(timeZone);
        // clear() drops the current time, so any field the text lacks stays at zero and a plain
        // date becomes midnight.
        calendar.clear();
        // Non-lenient, so 2026-02-30 fails in getTime() instead of rolling into March.
        calendar.setLenient(false);
        calendar.set(Calendar.YEAR, Integer.parseInt(matcher.group(1)));
        calendar.set(Calendar.MONTH, Integer.parseInt(matcher.group(2)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(3)));
        if (matcher.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matcher.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(matcher.group(5)));
        }
        if (matcher.group(6) != null) {
            calendar.set(Calendar.SECOND, Integer.parseInt(matcher.group(6)));
        }
        if (matcher.group(7) != null) {
            // The fraction is padded and cut to three digits of milliseconds: ".5" gives 500,
            // ".250" gives 250 and ".123456" gives 123.
            String fraction = (matcher.group(7) + "00").substring(0, 3);
            calendar.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
        }
        try {
            // A field out of range, such as month 13 or hour 25, surfaces here as an
            // IllegalArgumentException.
            return calendar.getTime();
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("Invalid date: " + text, e);
        }
    }
}
