/*
 * Holds the JSON-mapped state shared by Activity and Series and implements every Event method
 * except getUniqueId, mostly with getters that return the stored values as they are, nulls
 * included. Gson fills each field from the key in its @SerializedName or, without one, from the
 * field name, so renaming a field breaks mapping unless the annotation keeps the wire key.
 * Identity rests on getUniqueId, which this abstract class leaves to its subclasses; equals and
 * hashCode both use it and override the id-based versions from GaloreObject.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Fields and behaviour shared by Activity and Series. The reservation-time fields (prices, price
 * adjustments, emergency contacts, form fields) are filled on the full variants; their setters
 * serve FullEvent.
 */
public abstract class BaseEvent extends GaloreObject implements Event {
    String title;
    String about;
    /**
     * Kept as sent under start_time; Activity carries a separate wall-clock start for the event's
     * place.
     */
    @SerializedName("start_time")
    Date startTime;
    @SerializedName("end_time")
    Date endTime;
    Provider provider;
    List<Organization> organizations;
    List<Instructor> instructors;
    Waitlist waitlist;
    Reservation reservation;
    List<Discount> discounts;
    KidOrTicketType type;
    List<Extra> extras;
    @SerializedName("caregiver_instructions")
    String caregiverInstructions;
    String instructions;
    @SerializedName("event_location")
    EventLocation eventLocation;
    /**
     * Indoor and outdoor are independent flags; both or neither may be set.
     */
    boolean indoor;
    boolean outdoor;
    boolean canceled;
    boolean camp;
    @SerializedName("allowed_entry")
    boolean allowedEntry;
    @SerializedName("location_hidden")
    boolean locationHidden;
    @SerializedName("waitlist_enabled")
    boolean waitlistEnabled;
    /**
     * Age bounds are boxed, so a missing key stays null and can be told apart from 0 months.
     */
    @SerializedName("min_age_in_months")
    Integer minAgeInMonths;
    @SerializedName("max_age_in_months")
    Integer maxAgeInMonths;
    /**
     * Null when the server omits the count, which is different from 0 spots.
     */
    @SerializedName("spots_available")
    Integer spotsAvailable;
    @SerializedName("max_spots_per_reservation")
    Integer maxSpotsPerReservation;
    /**
     * Rating counts are boxed; a missing key gives null, not 0.
     */
    @SerializedName("total_ratings")
    Integer totalRatings;
    @SerializedName("positive_ratings")
    Integer positiveRatings;
    List<Review> reviews;
    List<String> tags;
    @SerializedName("yelp_business_id")
    String yelpBusinessId;
    /**
     * The purchase window; either end may be null when its key is absent.
     */
    @SerializedName("purchasable_start_time")
    Date purchasableStartTime;
    @SerializedName("purchasable_end_time")
    Date purchasableEndTime;
    @SerializedName("cover_photo_url")
    String coverPhotoUrl;
    List<Photo> photos;
    List<Link> links;
    Phone phone;
    /**
     * Per-kid price set in cents; boxed so an absent price is null rather than a free 0. Gson
     * fills these, and the setters below may overwrite them.
     */
    @SerializedName("per_kid_final_price")
    Integer perKidFinalPrice;
    @SerializedName("per_kid_topline_price")
    Integer perKidToplinePrice;
    @SerializedName("per_kid_base_price")
    Integer perKidBasePrice;
    @SerializedName("per_kid_final_price_with_sibling_discount")
    Integer perKidFinalPriceWithSiblingDiscount;
    /**
     * Per-ticket price set in cents, parallel to the per-kid set and nullable in the same way.
     */
    @SerializedName("per_ticket_final_price")
    Integer perTicketFinalPrice;
    @SerializedName("per_ticket_topline_price")
    Integer perTicketToplinePrice;
    @SerializedName("per_ticket_base_price")
    Integer perTicketBasePrice;
    @SerializedName("per_ticket_final_price_with_additional_attendee_discount")
    Integer perTicketFinalPriceWithAdditionalAttendeeDiscount;
    /**
     * Adjustment lists come in per-kid and per-ticket pairs like the prices; each may be null when
     * its key is absent.
     */
    @SerializedName("price_deductions")
    List<PriceAdjustment> priceDeductions;
    @SerializedName("ticket_price_deductions")
    List<PriceAdjustment> ticketPriceDeductions;
    @SerializedName("price_modifications")
    List<PriceAdjustment> priceModifications;
    @SerializedName("ticket_price_modifications")
    List<PriceAdjustment> ticketPriceModifications;
    /**
     * A primitive, so a missing key reads as 0 required emergency contacts.
     */
    @SerializedName("required_number_of_emergency_contacts")
    int requiredNumberOfEmergencyContacts;
    /**
     * Null when the key is absent; callers must handle that as well as an empty list.
     */
    @SerializedName("assigned_form_fields")
    List<FormField> assignedFormFields;

    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this event.
     */
    public List<Organization> getOrganizations() {
        return organizations;
    }

    /**
     * Replaces the list wholesale; getOrganizationOrProviderName reads element 0, so the order
     * given here decides the displayed name.
     */
    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }

    public List<Instructor> getInstructors() {
        return instructors;
    }

    public Waitlist getWaitlist() {
        return waitlist;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public KidOrTicketType getType() {
        return type;
    }

    public void setType(KidOrTicketType type) {
        this.type = type;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public String getCaregiverInstructions() {
        return caregiverInstructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public EventLocation getEventLocation() {
        return eventLocation;
    }

    public boolean isIndoor() {
        return indoor;
    }

    public boolean isOutdoor() {
        return outdoor;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCamp() {
        return camp;
    }

    public boolean isAllowedEntry() {
        return allowedEntry;
    }

    public boolean isLocationHidden() {
        return locationHidden;
    }

    public boolean isWaitlistEnabled() {
        return waitlistEnabled;
    }

    public Integer getMinAgeInMonths() {
        return minAgeInMonths;
    }

    public Integer getMaxAgeInMonths() {
        return maxAgeInMonths;
    }

    public Integer getSpotsAvailable() {
        return spotsAvailable;
    }

    public Integer getMaxSpotsPerReservation() {
        return maxSpotsPerReservation;
    }

    public Integer getTotalRatings() {
        return totalRatings;
    }

    public Integer getPositiveRatings() {
        return positiveRatings;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getYelpBusinessId() {
        return yelpBusinessId;
    }

    public Date getPurchasableStartTime() {
        return purchasableStartTime;
    }

    public Date getPurchasableEndTime() {
        return purchasableEndTime;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public Phone getPhone() {
        return phone;
    }

    public Integer getPerKidFinalPrice() {
        return perKidFinalPrice;
    }

    /**
     * Each price setter stores its value as given, with no check against the other price fields;
     * keeping final, topline and base prices consistent is up to the caller.
     */
    public void setPerKidFinalPrice(Integer perKidFinalPrice) {
        this.perKidFinalPrice = perKidFinalPrice;
    }

    public Integer getPerKidToplinePrice() {
        return perKidToplinePrice;
    }

    public void setPerKidToplinePrice(Integer perKidToplinePrice) {
        this.perKidToplinePrice = perKidToplinePrice;
    }

    public Integer getPerKidBasePrice() {
        return perKidBasePrice;
    }

    public void setPerKidBasePrice(Integer perKidBasePrice) {
        this.perKidBasePrice = perKidBasePrice;
    }

    public Integer getPerKidFinalPriceWithSiblingDiscount() {
        return perKidFinalPriceWithSiblingDiscount;
    }

    public void setPerKidFinalPriceWithSiblingDiscount(Integer perKidFinalPriceWithSiblingDiscount) {
        this.perKidFinalPriceWithSiblingDiscount = perKidFinalPriceWithSiblingDiscount;
    }

    public Integer getPerTicketFinalPrice() {
        return perTicketFinalPrice;
    }

    public void setPerTicketFinalPrice(Integer perTicketFinalPrice) {
        this.perTicketFinalPrice = perTicketFinalPrice;
    }

    public Integer getPerTicketToplinePrice() {
        return perTicketToplinePrice;
    }

    public void setPerTicketToplinePrice(Integer perTicketToplinePrice) {
        this.perTicketToplinePrice = perTicketToplinePrice;
    }

    public Integer getPerTicketBasePrice() {
        return perTicketBasePrice;
    }

    public void setPerTicketBasePrice(Integer perTicketBasePrice) {
        this.perTicketBasePrice = perTicketBasePrice;
    }

    public Integer getPerTicketFinalPriceWithAdditionalAttendeeDiscount() {
        return perTicketFinalPriceWithAdditionalAttendeeDiscount;
    }

    public void setPerTicketFinalPriceWithAdditionalAttendeeDiscount(Integer perTicketFinalPriceWithAdditionalAttendeeDiscount) {
        this.perTicketFinalPriceWithAdditionalAttendeeDiscount = perTicketFinalPriceWithAdditionalAttendeeDiscount;
    }

    public List<PriceAdjustment> getPriceDeductions() {
        return priceDeductions;
    }

    public void setPriceDeductions(List<PriceAdjustment> priceDeductions) {
        this.priceDeductions = priceDeductions;
    }

    public List<PriceAdjustment> getTicketPriceDeductions() {
        return ticketPriceDeductions;
    }

    public void setTicketPriceDeductions(List<PriceAdjustment> ticketPriceDeductions) {
        this.ticketPriceDeductions = ticketPriceDeductions;
    }

    public List<PriceAdjustment> getPriceModifications() {
        return priceModifications;
    }

    public void setPriceModifications(List<PriceAdjustment> priceModifications) {
        this.priceModifications = priceModifications;
    }

    public List<PriceAdjustment> getTicketPriceModifications() {
        return ticketPriceModifications;
    }

    public void setTicketPriceModifications(List<PriceAdjustment> ticketPriceModifications) {
        this.ticketPriceModifications = ticketPriceModifications;
    }

    /**
     * Paired with requiredNumberOfEmergencyContacts() below, which reads the field without a get
     * prefix, as FullEvent declares it.
     */
    public void setRequiredNumberOfEmergencyContacts(int requiredNumberOfEmergencyContacts) {
        this.requiredNumberOfEmergencyContacts = requiredNumberOfEmergencyContacts;
    }

    public List<FormField> getAssignedFormFields() {
        return assignedFormFields;
    }

    public int requiredNumberOfEmergencyContacts() {
        return requiredNumberOfEmergencyContacts;
    }

    /**
     * The first organization's name, or the provider's name when there is no organization.
     */
    @Override
    public String getOrganizationOrProviderName() {
        // Only the first organization is considered, and only if its name is non-null and
        // non-empty; later entries are never checked. Example: organizations ["", "Arts Club"]
        // with a provider named "Studio" yields "Studio".
        if (organizations != null && !organizations.isEmpty() && organizations.get(0).getName() != null
                && !organizations.get(0).getName().isEmpty()) {
            return organizations.get(0).getName();
        }
        // Null when no organization name qualifies and there is no provider; a provider with a
        // null name also gives null.
        return provider != null ? provider.getName() : null;
    }

    @Override
    public Venue getVenue() {
        // The venue is reached only through eventLocation, so an event without a location has no
        // venue.
        return eventLocation != null ? eventLocation.getVenue() : null;
    }

    @Override
    public List<Photo> getAllPhotos() {
        // Returns the stored list as is; null when photos were not sent.
        return photos;
    }

    @Override
    public Link getAnyLink() {
        // First link only; both a null and an empty list give null.
        return links != null && !links.isEmpty() ? links.get(0) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Accepts any Event, not only a BaseEvent; a null argument fails this instanceof test and
        // returns false.
        if (!(o instanceof Event)) {
            return false;
        }
        // Compares unique ids, so the numeric id alone does not decide equality; with Activity's
        // concatenation, two activities lacking an id both give "activity-null" and compare equal.
        return getUniqueId().equals(((Event) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        // Hashes the same unique id that equals compares, keeping the two consistent in sets and
        // maps; unlike GaloreObject, it has no identity-hash fallback.
        return getUniqueId().hashCode();
    }
}
