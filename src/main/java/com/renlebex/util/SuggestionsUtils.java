package com.renlebex.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history, most recent first, cached in memory and persisted as JSON under preference key
 * 306.
 */
public class SuggestionsUtils {
    private static final int MAX_SUGGESTIONS_KEPT = 100;

    private static List<String> sSuggestions;

    /**
     * Adds the keyword to the list of suggestions, then persists the list
     *
     * @param keyword keyword to store
     */
    public static void searchPerformed(String keyword) {
        try {
            // A repeated keyword is moved to the front instead of being stored twice.
            if (getSuggestions().contains(keyword)) {
                getSuggestions().remove(keyword);
            }

            // Trims the oldest entry once the list is full, so after the add it holds at most 100.
            if (getSuggestions().size() >= MAX_SUGGESTIONS_KEPT) {
                getSuggestions().remove(getSuggestions().size() - 1);
            }

            getSuggestions().add(0, keyword);
            PrefsUtils.setString(306, new Gson().toJson(getSuggestions()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Retrieves the stored list of search suggestions
     *
     * @return the stored suggestions
     */
    public static List<String> getSuggestions() {
        try {
            // Loaded once. Later calls return this same list, which searchPerformed edits in
            // place.
            if (sSuggestions == null) {
                sSuggestions = new ArrayList<>();
                String suggestions = PrefsUtils.getString(306);
                if (StringUtils.notEmpty(suggestions)) {
                    // With the raw ArrayList type, Gson returns the elements of a JSON string
                    // array as Strings.
                    sSuggestions = new Gson().fromJson(suggestions, ArrayList.class);
                }
            }

            return sSuggestions;
        } catch (JsonSyntaxException e) {
            // sSuggestions keeps the empty list assigned above, so later calls return that list
            // and do not parse again.
            FirebaseCrashlytics.getInstance().recordException(e);
            return new ArrayList<>();
        }
    }
}
