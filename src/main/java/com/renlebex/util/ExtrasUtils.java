package com.renlebex.util;

import com.renlebex.model.Event;
import com.renlebex.model.Extra;

import java.util.ArrayList;
import java.util.List;

/**
 * Extras offered with an event: its own, plus those of the series when the event is one of its
 * sessions. Never null; the same extra may appear twice (callers drop repeated lines).
 */
public class ExtrasUtils {

    public static List<Extra> getExtras(Event event) {
        List<Extra> extras = new ArrayList<>();
        if (event == null) {
            return extras;
        }
        if (BaseUtils.notEmpty(event.getExtras())) {
            extras.addAll(event.getExtras());
        }
        if (BaseEventUtils.isSession(event) && BaseUtils.notEmpty(BaseEventUtils.asActivity(event).getSeries().getExtras())) {
            extras.addAll(BaseEventUtils.asActivity(event).getSeries().getExtras());
        }
        return extras;
    }
}
