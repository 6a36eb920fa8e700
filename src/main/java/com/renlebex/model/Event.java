package com.renlebex.model;

import java.util.Date;
import java.util.List;

/**
 * Something the user can reserve: an Activity (one dated class or session) or a Series (a
 * multi-session package). Events are equal when their unique ids ("activity-12", "series-12") are.
 * Prices are in cents, ages in months.
 */
public interface Event extends GaloreObjectInterface {
    String getUniqueId();

    String getTitle();

    String getAbout();

    Date getStartTime();

    Date getEndTime();

    Provider getProvider();

    List<Organization> getOrganizations();

    void setOrganizations(List<Organization> organizations);

    String getOrganizationOrProviderName();

    List<Instructor> getInstructors();

    /**
     * The user's waitlist entry for this event; null when the user is not on its waitlist.
     */
    Waitlist getWaitlist();

    /**
     * The user's reservation for this event; null when the user holds none.
     */
    Reservation getReservation();

    List<Discount> getDiscounts();

    KidOrTicketType getType();

    List<Extra> getExtras();

    String getCaregiverInstructions();

    String getInstructions();

    EventLocation getEventLocation();

    Venue getVenue();

    boolean isIndoor();

    boolean isOutdoor();

    boolean isCanceled();

    boolean isCamp();

    /**
     * True when entry is allowed even though the event is sold out (e.g. a waitlist spot opened).
     */
    boolean isAllowedEntry();

    boolean isLocationHidden();

    boolean isWaitlistEnabled();

    Integer getMinAgeInMonths();

    Integer getMaxAgeInMonths();

    Integer getSpotsAvailable();

    Integer getMaxSpotsPerReservation();

    Integer getTotalRatings();

    Integer getPositiveRatings();

    List<Review> getReviews();

    List<String> getTags();

    String getYelpBusinessId();

    Date getPurchasableStartTime();

    Date getPurchasableEndTime();

    String getCoverPhotoUrl();

    List<Photo> getAllPhotos();

    Link getAnyLink();

    Phone getPhone();

    Integer getPerKidFinalPrice();

    Integer getPerKidToplinePrice();

    Integer getPerKidBasePrice();

    Integer getPerKidFinalPriceWithSiblingDiscount();

    Integer getPerTicketFinalPrice();

    Integer getPerTicketToplinePrice();

    Integer getPerTicketBasePrice();

    Integer getPerTicketFinalPriceWithAdditionalAttendeeDiscount();
}
