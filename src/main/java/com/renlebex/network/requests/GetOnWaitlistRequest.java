package com.renlebex.network.requests;

import com.renlebex.model.Activity;
import com.renlebex.model.Event;
import com.renlebex.model.Kid;
import com.renlebex.network.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts kids (or ticket spots) on an event's waitlist. With a previous waitlist entry the call
 * changes that entry (PATCH by its id). Body: {"waitlist":{…}}.
 */
public class GetOnWaitlistRequest extends ApiRequest {
    /**
     * Transient: kept in memory to match the response to its event and entry, never sent.
     */
    private transient Event event;
    private transient com.renlebex.model.Waitlist previousWaitlist;

    Waitlist waitlist;

    public GetOnWaitlistRequest(Event event, List<Kid> kids, Integer spots, com.renlebex.model.Waitlist previousWaitlist) {
        this.event = event;
        this.previousWaitlist = previousWaitlist;

        waitlist = new Waitlist();
        if (event instanceof Activity) {
            waitlist.activity_id = event.getId();
        } else {
            waitlist.series_id = event.getId();
        }
        waitlist.kid_ids = new ArrayList<>();
        if (kids != null) {
            for (Kid kid : kids) {
                waitlist.kid_ids.add(kid.getId());
            }
        }
        waitlist.spots = spots;
    }

    public Event getEvent() {
        return event;
    }

    public com.renlebex.model.Waitlist getPreviousWaitlist() {
        return previousWaitlist;
    }

    public static class Waitlist implements Serializable {
        Long activity_id;
        Long series_id;
        List<Long> kid_ids;
        Integer spots;
    }
}
