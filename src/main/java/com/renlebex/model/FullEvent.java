/*
 * Declares setters for the pricing, discount and type fields so callers can rewrite them on an
 * event they already hold. It also declares the reservation details. BaseEvent supplies every
 * method declared here, so FullActivity and FullSeries satisfy it by inheritance.
 */
package com.renlebex.model;

import java.util.List;

/**
 * The full-detail variant of an event, with reservation-time pricing and the booking details
 * (emergency contacts, form questions).
 */
public interface FullEvent extends Event {
    /**
     * Prices are in cents, as on Event; the setters take boxed values, so passing null clears a
     * price.
     */
    void setPerKidFinalPrice(Integer perKidFinalPrice);

    void setPerKidToplinePrice(Integer perKidToplinePrice);

    void setPerKidBasePrice(Integer perKidBasePrice);

    void setPerKidFinalPriceWithSiblingDiscount(Integer perKidFinalPriceWithSiblingDiscount);

    void setPerTicketFinalPrice(Integer perTicketFinalPrice);

    void setPerTicketToplinePrice(Integer perTicketToplinePrice);

    void setPerTicketBasePrice(Integer perTicketBasePrice);

    void setPerTicketFinalPriceWithAdditionalAttendeeDiscount(Integer perTicketFinalPriceWithAdditionalAttendeeDiscount);

    void setDiscounts(List<Discount> discounts);

    void setType(KidOrTicketType type);

    List<PriceAdjustment> getPriceDeductions();

    void setPriceDeductions(List<PriceAdjustment> priceDeductions);

    List<PriceAdjustment> getTicketPriceDeductions();

    void setTicketPriceDeductions(List<PriceAdjustment> ticketPriceDeductions);

    List<PriceAdjustment> getPriceModifications();

    void setPriceModifications(List<PriceAdjustment> priceModifications);

    List<PriceAdjustment> getTicketPriceModifications();

    void setTicketPriceModifications(List<PriceAdjustment> ticketPriceModifications);

    /**
     * Read without a get prefix; BaseEvent stores it as a primitive, so an absent value is 0.
     */
    int requiredNumberOfEmergencyContacts();

    void setRequiredNumberOfEmergencyContacts(int requiredNumberOfEmergencyContacts);

    List<FormField> getAssignedFormFields();
}
