/*
 * Turns the reservation screen's choices into the flat, id-based body the reservation endpoint
 * takes. The constructor copies the server reservation's id, which makes the call an update, and
 * picks activity_id or series_id by the event's type. It also maps kids and caregivers to id lists
 * and routes the payment method to card_id or bank_account_id by its subclass. isUpdate and
 * getReservationId read that id back, while the transient server reservation and payment method
 * stay available in memory only.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Activity;
import com.renlebex.model.BankAccount;
import com.renlebex.model.Caregiver;
import com.renlebex.model.CompletedFormField;
import com.renlebex.model.Event;
import com.renlebex.model.Kid;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.responses.ReservationResponse;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Creates a reservation, or changes the one the server already holds (then reservation.id is set
 * and the call is a PATCH). Kids and caregivers are sent as the changes made on top of the server
 * reservation. Body: {"reservation":{…}}; null values are left out.
 */
public class CreateOrUpdateReservationRequest extends ApiRequest {

    /**
     * Transient: both stay with the request in memory only. The ids below carry them.
     */
    private transient ReservationResponse serverReservation;
    private transient PaymentMethod paymentMethod;

    /**
     * The only field that is serialized; everything the server needs is copied into it by the
     * constructor.
     */
    Reservation reservation;

    public CreateOrUpdateReservationRequest(ReservationResponse serverReservation, ArrayList<Kid> kidsToAdd, int ticketsToAdd,
                                            ArrayList<Long> ticketTypeIds, ArrayList<Caregiver> caregiversToAdd,
                                            ArrayList<Caregiver> caregiversToRemove, PaymentMethod selected, String notes,
                                            String message, ArrayList<CompletedFormField> completedFormFields,
                                            Date endDateForRecurringEnrollment) {
        this.serverReservation = serverReservation;
        this.paymentMethod = selected;

        reservation = new Reservation();
        // When no reservation exists on the server yet, the id stays null and isUpdate reports a
        // create.
        if (serverReservation.getReservation() != null) {
            reservation.id = serverReservation.getReservation().getId();
        }
        Event event = serverReservation.getEvent();
        // An Activity sends activity_id, any other event sends series_id, and a null event sets
        // neither.
        if (event instanceof Activity) {
            reservation.activity_id = event.getId();
        } else if (event != null) {
            reservation.series_id = event.getId();
        }
        // Always a list, empty when nothing was chosen, so the key is sent as an empty array
        // rather than left out.
        reservation.kid_ids = ids(kidsToAdd);
        // The int parameter boxes to a non-null Integer, so ticket_spots is always sent, even when
        // it is 0.
        reservation.ticket_spots = ticketsToAdd;
        reservation.ticket_type_ids = ticketTypeIds;
        reservation.caregiver_ids = caregiverIds(caregiversToAdd);
        reservation.removed_caregiver_ids = caregiverIds(caregiversToRemove);
        // A payment method of any other type, or null, sets neither card_id nor bank_account_id.
        if (selected instanceof PaymentCard) {
            reservation.card_id = selected.getId();
        } else if (selected instanceof BankAccount) {
            reservation.bank_account_id = selected.getId();
        }
        reservation.notes = notes;
        reservation.message = message;
        reservation.completed_form_fields = completedFormFields;
        if (endDateForRecurringEnrollment != null) {
            // Formatted as yyyy-MM-dd in the device's default time zone; without an end date the
            // field is left out.
            reservation.recurring_end_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDateForRecurringEnrollment);
        }
    }

    public boolean isUpdate() {
        return reservation.id != null;
    }

    public long getReservationId() {
        // Unboxes reservation.id, so call it only when isUpdate is true; a create throws
        // NullPointerException here.
        return reservation.id;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    private static List<Long> ids(List<Kid> kids) {
        // A null list gives an empty list. Ids are copied in order, with duplicates kept, and an
        // element with a null id adds a null entry.
        List<Long> ids = new ArrayList<>();
        if (kids != null) {
            for (Kid kid : kids) {
                ids.add(kid.getId());
            }
        }
        return ids;
    }

    private static List<Long> caregiverIds(List<Caregiver> caregivers) {
        // Same mapping as ids: a null list gives an empty list, and order and duplicates are kept.
        List<Long> ids = new ArrayList<>();
        if (caregivers != null) {
            for (Caregiver caregiver : caregivers) {
                ids.add(caregiver.getId());
            }
        }
        return ids;
    }

    /**
     * The field names are the JSON keys, and null fields, such as id on a create, are left out of
     * the body.
     */
    public static class Reservation implements Serializable {
        Long id;
        Long activity_id;
        Long series_id;
        List<Long> kid_ids;
        Integer ticket_spots;
        List<Long> ticket_type_ids;
        List<Long> caregiver_ids;
        List<Long> removed_caregiver_ids;
        Long card_id;
        Long bank_account_id;
        String notes;
        String message;
        ArrayList<CompletedFormField> completed_form_fields;
        String recurring_end_date;
    }
}
