package com.renlebex.util;

import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.model.Activity;
import com.renlebex.model.Event;
import com.renlebex.model.EventLocation;
import com.renlebex.model.KidOrTicketType;
import com.renlebex.model.Series;

/**
 * Display data of an event row or card in a feed or listing: date, time, provider, notes (age,
 * camp, session, drop-in, waitlist, spots left), image, location and price. Built once by parse
 * so that a list can be bundled without its events being formatted again.
 */
public class FeedEventCard extends EventCard {
    String date;
    String time;
    String provider;
    String ageNote;
    String campNote;
    String classNote;
    String dropInAvailableNote;
    String waitlistNote;
    String spotsLeftNote;
    String seriesPackageLine;
    String imageUrl;
    boolean locationHidden;
    String hiddenLocationLabel;
    String fullLocationLabel;
    Integer price;
    boolean soldOut;

    /**
     * Fills the card from the event. series is the series of a session when the session itself
     * does not carry it (null otherwise); hideProvider leaves the provider line out, e.g. on the
     * provider's own screen.
     */
    public void parse(Event event, Series series, boolean hideProvider) {
        parseEvent(event);

        if (series == null && BaseEventUtils.isSession(event)) {
            series = BaseEventUtils.asActivity(event).getSeries();
        }

        date = FormattingUtils.formatEventDate(event, true);
        time = FormattingUtils.formatEventTime(event);
        provider = hideProvider ? null : event.getOrganizationOrProviderName();

        ageNote = BaseFormattingUtils.formattedAgeRange(event);
        campNote = event.isCamp() ? StringUtils.get(R.string.event_type_camp) : null;

        classNote = null;
        dropInAvailableNote = null;
        if (BaseEventUtils.isActivity(event) && series != null) {
            Activity session = BaseEventUtils.asActivity(event);
            if (BaseUtils.notEmpty(series.getSessions()) && session.getSessionIndex() > 0) {
                classNote = StringUtils.get(R.string.session_x_of_y, session.getSessionIndex(), series.getSessions().size());
            }
            if (!session.isOnlyPurchasableAsTrial()) {
                dropInAvailableNote = StringUtils.get(R.string.drop_in_available);
            }
        }

        soldOut = EventUtils.isSoldOut(event);
        waitlistNote = EventUtils.isWaitlistAvailable(event) ? StringUtils.get(R.string.waitlist_available) : null;
        if (soldOut) {
            spotsLeftNote = waitlistNote == null ? StringUtils.get(R.string.sold_out) : null;
        } else {
            spotsLeftNote = EventUtils.getAvailableSpots(event) < 3 ? FormattingUtils.formattedSpotsLeft(event) : null;
        }

        seriesPackageLine = BaseEventUtils.isSeries(event) ? FormattingUtils.seriesPackageLine(BaseEventUtils.asSeries(event)) : null;

        imageUrl = event.getCoverPhotoUrl();
        if (StringUtils.empty(imageUrl) && BaseUtils.notEmpty(event.getAllPhotos())) {
            imageUrl = PhotoUtils.url(event.getAllPhotos().get(0));
        }

        locationHidden = event.isLocationHidden();
        EventLocation eventLocation = event.getEventLocation();
        if (eventLocation != null) {
            hiddenLocationLabel = BaseFormattingUtils.createHiddenLocationMessage(eventLocation.getVagueAddress());
            String venueName = eventLocation.getVenue() != null ? eventLocation.getVenue().getName() : null;
            fullLocationLabel = StringUtils.concatenate(", ", venueName, eventLocation.getExactAddress());
        } else {
            hiddenLocationLabel = BaseFormattingUtils.createHiddenLocationMessage(null);
            fullLocationLabel = null;
        }

        price = event.getType() == KidOrTicketType.TICKET ? event.getPerTicketToplinePrice() : event.getPerKidToplinePrice();
        if (price == null) {
            price = event.getType() == KidOrTicketType.TICKET ? event.getPerKidToplinePrice() : event.getPerTicketToplinePrice();
        }
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getProvider() {
        return provider;
    }

    public String getAgeNote() {
        return ageNote;
    }

    public String getCampNote() {
        return campNote;
    }

    public String getClassNote() {
        return classNote;
    }

    public String getDropInAvailableNote() {
        return dropInAvailableNote;
    }

    public String getWaitlistNote() {
        return waitlistNote;
    }

    public String getSpotsLeftNote() {
        return spotsLeftNote;
    }

    public String getSeriesPackageLine() {
        return seriesPackageLine;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLocationHidden() {
        return locationHidden;
    }

    public String getHiddenLocationLabel() {
        return hiddenLocationLabel;
    }

    public String getFullLocationLabel() {
        return fullLocationLabel;
    }

    /**
     * Shows the price ("$25", or "Free" for 0) in the primary colour, or in the hint colour when
     * the event is sold out. Without a price the text is cleared.
     */
    public void setPriceOnTextView(TextView textView, int primaryColor, int hintColor) {
        if (price == null) {
            textView.setText(null);
            return;
        }

        textView.setText(price == 0 ? StringUtils.get(R.string.free) : FormattingUtils.formatPrice(price));
        textView.setTextColor(soldOut ? hintColor : primaryColor);
    }
}
