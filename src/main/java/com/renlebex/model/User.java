/*
 * Gson model of a user account, read from responses and also filled in through its setters for
 * sign-up and profile bodies. getName() joins the first and last names through fullName.
 * getPaymentMethods() merges cards and bank accounts into one list. Permission nests the
 * notification flags. The list getters return the fields themselves, so a caller that edits a
 * returned list edits this user.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user. It is also sent inside the authentication bodies, so every field is boxed or an object
 * and only the fields that are set go over the wire.
 */
public class User extends GaloreObject {
    String email;
    String password;
    @SerializedName("password_confirmation")
    String passwordConfirmation;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    String phone;
    @SerializedName("avatar_thumb")
    String avatarThumb;
    @SerializedName("avatar_small")
    String avatarSmall;
    @SerializedName("facebook_id")
    String facebookId;
    String uuid;
    @SerializedName("authentication_token")
    String authenticationToken;
    List<Kid> kids;
    List<Caregiver> caregivers;
    @SerializedName("active_providers")
    List<ActiveProvider> activeProviders;
    List<Review> reviews;
    /**
     * Describes the current user's link to this user, so it is meaningful when this object is
     * someone else; null when the JSON omits it.
     */
    @SerializedName("social_connection")
    SocialConnection socialConnection;
    /**
     * Held as the concrete PaymentCard and BankAccount types because Gson cannot instantiate the
     * abstract PaymentMethod without an adapter.
     */
    List<PaymentCard> cards;
    @SerializedName("bank_accounts")
    List<BankAccount> bankAccounts;
    /**
     * Null when the response carries no permission object.
     */
    Permission permission;

    /**
     * The separator and the handling of a null first or last name are decided inside fullName.
     */
    public String getName() {
        return fullName(firstName, lastName);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getAvatarSmall() {
        return avatarSmall;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public List<Kid> getKids() {
        return kids;
    }

    /**
     * Replaces the whole list reference; the previous list is not merged.
     */
    public void setKids(List<Kid> kids) {
        this.kids = kids;
    }

    public List<Caregiver> getCaregivers() {
        return caregivers;
    }

    public void setCaregivers(List<Caregiver> caregivers) {
        this.caregivers = caregivers;
    }

    public List<ActiveProvider> getActiveProviders() {
        return activeProviders;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public SocialConnection getSocialConnection() {
        return socialConnection;
    }

    /**
     * Swaps in a new connection object; code still holding the old object keeps seeing the old
     * dates.
     */
    public void setSocialConnection(SocialConnection socialConnection) {
        this.socialConnection = socialConnection;
    }

    public List<PaymentCard> getCards() {
        return cards;
    }

    public List<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    /**
     * Cards first, then bank accounts, in a new list.
     */
    public List<PaymentMethod> getPaymentMethods() {
        // The result is never null and is freshly built on each call, so adding to it leaves cards
        // and bankAccounts untouched, though the elements are shared. With two cards and one bank
        // account it is [card1, card2, bank1]; with both lists null it is empty.
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        // Gson leaves an absent JSON list null, hence each check.
        if (cards != null) {
            paymentMethods.addAll(cards);
        }
        if (bankAccounts != null) {
            paymentMethods.addAll(bankAccounts);
        }
        return paymentMethods;
    }

    public Permission getPermission() {
        return permission;
    }

    /**
     * Notification settings; null flags are unknown.
     */
    public static class Permission implements Serializable {
        Boolean push;
        Boolean text;
        @SerializedName("reminder_email")
        Boolean reminderEmail;
        @SerializedName("automated_email")
        Boolean automatedEmail;
        Boolean newsletter;

        /**
         * These getters return the boxed value; unboxing a null result to boolean throws
         * NullPointerException, so callers must check for null first.
         */
        public Boolean getPush() {
            return push;
        }

        public Boolean getText() {
            return text;
        }

        public Boolean getReminderEmail() {
            return reminderEmail;
        }

        public Boolean getAutomatedEmail() {
            return automatedEmail;
        }

        public Boolean getNewsletter() {
            return newsletter;
        }
    }
}
