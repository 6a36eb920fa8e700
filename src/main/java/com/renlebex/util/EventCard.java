package com.renlebex.util;

import com.renlebex.model.Event;

import java.io.Serializable;

/**
 * Display data of one event in a list. Subclasses fill their own extra lines in parseEvent.
 */
public class EventCard implements Serializable {
    Event event;
    String eventTitle;

    /**
     * Keeps the event and its title; a null event leaves both null.
     */
    protected void parseEvent(Event event) {
        this.event = event;
        eventTitle = event != null ? event.getTitle() : null;
    }

    public Event getEvent() {
        return event;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
