/*
 * Defines the row types of the app's screen lists and how each one fills its views. Each Item
 * pairs a layout resource, named in its ItemConfig annotation, with an ItemViewHolder whose fields
 * Butter Knife binds by id. An item's bind copies its model data into those views and often sets a
 * click listener that opens another screen through a ScreenBuilder. Items declared without static,
 * such as HeaderItem, EventCardItem, ListingSubheaderItem and ReviewsItem, need an enclosing
 * ScreenAdapter instance to be created, while FeedEventItem is static and is handed its adapter so
 * it can ask about its neighbour; shouldDrawDivider and isInsetDivider let each row choose its
 * divider.
 */
package com.renlebex.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renlebex.R;
import com.renlebex.model.ConnectedUser;
import com.renlebex.model.Event;
import com.renlebex.model.Instructor;
import com.renlebex.model.Review;
import com.renlebex.ui.EventListingActivity;
import com.renlebex.ui.InstructorListingActivity;
import com.renlebex.ui.ReviewsActivity;
import com.renlebex.ui.views.AvatarView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

/**
 * Abstract, so it is only instantiated through a subclass; FeedEventItem asks this instance about
 * neighbouring rows through isNextItemOfType.
 */
public abstract class ScreenAdapter extends BaseScreenAdapter {

    /**
     * Inner class, so it is created as adapter.new EventCardItem(card); it keeps the card and
     * hands all view work to EventCardItemHolder.bind, ignoring the position.
     */
    @ItemConfig(layoutResId = R.layout.card_event)
    public class EventCardItem extends Item<EventCardItemHolder> {

        FeedEventCard eventCard;

        public EventCardItem(FeedEventCard eventCard) {
            this.eventCard = eventCard;
        }

        public FeedEventCard getEventCard() {
            return eventCard;
        }

        @Override
        public void bind(int position, EventCardItemHolder h) {
            h.bind(eventCard);
        }
    }

    /**
     * Holds the views of a full event card; most setters below handle both branches of their
     * condition, so a recycled row drops the previous card's text, visibility and listener.
     */
    public static class EventCardItemHolder extends ItemViewHolder {
        @BindView(R.id.imageView)
        public ImageView imageView;

        @BindView(R.id.dateTextView)
        public TextView dateTextView;

        @BindView(R.id.timeTextView)
        public TextView timeTextView;

        @BindView(R.id.providerTextView)
        public TextView providerTextView;

        @BindView(R.id.titleTextView)
        public TextView titleTextView;

        @BindView(R.id.locationTextView)
        public TextView locationTextView;

        @BindView(R.id.notesTextView)
        public TextView notesTextView;

        @BindView(R.id.attendanceFrameLayout)
        public FrameLayout attendanceFrameLayout;

        @BindView(R.id.attendanceImageView)
        public ImageView attendanceImageView;

        @BindView(R.id.priceTextView)
        public TextView priceTextView;

        public EventCardItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the plain text fields first, then delegates notes, venue, attendance badge, price
         * and image to the private helpers; an empty provider is hidden with GONE so it takes no
         * space.
         */
        public void bind(FeedEventCard eventCard) {
            titleTextView.setText(eventCard.getEventTitle());
            dateTextView.setText(eventCard.getDate());
            timeTextView.setText(eventCard.getTime());

            setEventNotes(eventCard);

            if (StringUtils.notEmpty(eventCard.getProvider())) {
                providerTextView.setText(eventCard.getProvider());
                providerTextView.setVisibility(View.VISIBLE);
            } else {
                providerTextView.setVisibility(View.GONE);
            }

            setVenue(eventCard);
            setAttendanceIndicator(eventCard);
            setPrice(eventCard);
            setImage(eventCard);

            // A new listener replaces the one from the row's previous binding. The cast requires
            // the row to have been inflated with an Activity context; any other context makes the
            // click throw ClassCastException.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event event = eventCard.getEvent();
                    new EventListingActivity
                            .ScreenBuilder((Activity) itemView.getContext(), event)
                            .start();
                }
            });
        }

        /**
         * Builds one styled line from up to six notes in a fixed order: age, camp, class, drop-in,
         * waitlist, spots left. The age note is appended first, with no emptiness check here and
         * no color. Each later note is added only when non-empty, preceded by a " | " separator
         * through appendIfNotEmpty, and tinted by kind: camp and class blue, drop-in teal,
         * waitlist yellow, spots left red.
         */
        private void setEventNotes(FeedEventCard eventCard) {
            String ageNote = eventCard.getAgeNote();
            String campNote = eventCard.getCampNote();
            String classNote = eventCard.getClassNote();
            String dropInAvailableNote = eventCard.getDropInAvailableNote();
            String waitlistNote = eventCard.getWaitlistNote();
            String spotsLeftNote = eventCard.getSpotsLeftNote();

            SpannableUtils spannableUtils = SpannableUtils.create(itemView.getContext());
            spannableUtils.append(ageNote);

            if (StringUtils.notEmpty(campNote)) {
                spannableUtils.appendIfNotEmpty(" | ");
                spannableUtils.append(campNote, SpannableUtils.BLUE_COLOR);
            }

            if (StringUtils.notEmpty(classNote)) {
                spannableUtils.appendIfNotEmpty(" | ");
                spannableUtils.append(classNote, SpannableUtils.BLUE_COLOR);
            }

            if (StringUtils.notEmpty(dropInAvailableNote)) {
                spannableUtils.appendIfNotEmpty(" | ");
                spannableUtils.append(dropInAvailableNote, SpannableUtils.CARE_TEAL_TEXT_LINK_COLOR);
            }

            if (StringUtils.notEmpty(waitlistNote)) {
                spannableUtils.appendIfNotEmpty(" | ");
                spannableUtils.append(waitlistNote, SpannableUtils.YELLOW_COLOR);
            }

            if (StringUtils.notEmpty(spotsLeftNote)) {
                spannableUtils.appendIfNotEmpty(" | ");
                spannableUtils.append(spotsLeftNote, SpannableUtils.RED_COLOR);
            }

            // The text view is set once, after all parts are appended, so it receives the whole
            // line in one call.
            spannableUtils.set(notesTextView);
        }


        /**
         * Passes the theme's primary and hint text colors, resolved from the row's context, to the
         * card, which writes the price into priceTextView using them.
         */
        private void setPrice(FeedEventCard eventCard) {
            eventCard.setPriceOnTextView(priceTextView,
                    ResUtils.resolveColor(android.R.attr.textColorPrimary, itemView.getContext()),
                    ResUtils.resolveColor(android.R.attr.textColorHint, itemView.getContext()));
        }

        /**
         * A reservation wins over a waitlist place, so a user with both sees the green check. The
         * check icon is sized 16dp and the hourglass 12dp, both passed through Utils.dpToPx. The
         * badge is hidden with GONE when neither applies.
         */
        private void setAttendanceIndicator(FeedEventCard eventCard) {
            if (UserLocalData.userHoldsReservationFor(eventCard.getEvent())) {
                attendanceFrameLayout.setVisibility(View.VISIBLE);
                attendanceFrameLayout.setBackgroundResource(R.drawable.background_circle_attendance_green);
                attendanceImageView.setImageResource(R.drawable.ic_check_24dp);
                attendanceImageView.getLayoutParams().width = Utils.dpToPx(itemView.getContext(), 16);
                attendanceImageView.getLayoutParams().height = Utils.dpToPx(itemView.getContext(), 16);
            } else if (UserLocalData.isUserOnWaitlist(eventCard.getEvent())) {
                attendanceFrameLayout.setVisibility(View.VISIBLE);
                attendanceFrameLayout.setBackgroundResource(R.drawable.background_circle_attendance_yellow);
                attendanceImageView.setImageResource(R.drawable.ic_hourglass_full_24dp);
                attendanceImageView.getLayoutParams().width = Utils.dpToPx(itemView.getContext(), 12);
                attendanceImageView.getLayoutParams().height = Utils.dpToPx(itemView.getContext(), 12);
            } else {
                attendanceFrameLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the hidden-location label only when the card hides its location and the user is
         * not attending; an attending user always sees the full location.
         */
        private void setVenue(FeedEventCard eventCard) {
            if (eventCard.isLocationHidden() && !UserLocalData.isUserAttending(eventCard.getEvent())) {
                locationTextView.setText(eventCard.getHiddenLocationLabel());
            } else {
                locationTextView.setText(eventCard.getFullLocationLabel());
            }
        }

        private void setImage(FeedEventCard eventCard) {
            // The old drawable is cleared and its pending load cancelled first so a recycled card
            // never shows the previous card's image, either while Picasso loads or when the new URL
            // is empty.
            imageView.setImageDrawable(null);
            Picasso.get().cancelRequest(imageView);

            String imageUrl = eventCard.getImageUrl();
            if (StringUtils.notEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUrl).into(imageView);
            }
        }
    }

    /**
     * Inner class; a plain section title that ignores the position and draws no divider.
     */
    @ItemConfig(layoutResId = R.layout.item_reusable_header)
    public class HeaderItem extends Item<HeaderItemHolder> {

        String text;

        public HeaderItem(String text) {
            this.text = text;
        }

        @Override
        public void bind(int position, ScreenAdapter.HeaderItemHolder h) {
            h.textView.setText(text);
        }

        @Override
        public boolean shouldDrawDivider() {
            // No divider for this Item.
            return false;
        }
    }

    /**
     * The field is package-private so the binding class in this package can set it.
     */
    public static class HeaderItemHolder extends ItemViewHolder {
        @BindView(R.id.textView) TextView textView;
        public HeaderItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class like HeaderItem but with the listing subheader layout; its holder's name ends in
     * ItemItemHolder, and the binding class uses the same name.
     */
    @ItemConfig(layoutResId = R.layout.item_listing_subheader)
    public class ListingSubheaderItem extends Item<ListingSubheaderItemItemHolder> {

        String text;

        public ListingSubheaderItem(String text) {
            this.text = text;
        }

        @Override
        public void bind(int position, ListingSubheaderItemItemHolder h) {
            h.subHeaderTextView.setText(text);
        }

        @Override
        public boolean shouldDrawDivider() {
            // No divider for this Item.
            return false;
        }
    }

    public static class ListingSubheaderItemItemHolder extends ItemViewHolder {
        @BindView(R.id.subHeaderTextView) TextView subHeaderTextView;
        public ListingSubheaderItemItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static and abstract: it fixes the layout and turns off the divider but declares no bind, so
     * each concrete subclass decides how subheaderTextView and textView are filled.
     */
    @ItemConfig(layoutResId = R.layout.item_listing_reusable_simple_section)
    public static abstract class ListingSimpleSectionItem extends Item<ListingSimpleSectionItemHolder> {
        @Override
        public boolean shouldDrawDivider() {
            // No divider for this Item.
            return false;
        }
    }

    /**
     * These fields are public, unlike the other holders' fields, so code in any package can fill
     * them.
     */
    public static class ListingSimpleSectionItemHolder extends ItemViewHolder {
        @BindView(R.id.subHeaderTextView) public TextView subheaderTextView;
        @BindView(R.id.textView) public TextView textView;
        public ListingSimpleSectionItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, so the Activity used to open the instructor screen is passed in and kept rather than
     * taken from the row view.
     */
    @ItemConfig(layoutResId = R.layout.item_reusable_instructor)
    public static class InstructorItem extends Item<InstructorItemHolder> {

        Instructor instructor;
        Activity uiActivity;

        public InstructorItem(Instructor instructor, Activity uiActivity) {
            this.instructor = instructor;
            this.uiActivity = uiActivity;
        }

        @Override
        public void bind(int position, InstructorItemHolder h) {
            h.instructorNameTextView.setText(instructor.getName());

            // Uses a Builder without a color manager, unlike the review and connected-user rows,
            // which pass one in.
            new AvatarHelper.Builder()
                    .set(instructor)
                    .show(h.instructorAvatarView);

            // Overwrites any listener left from the row's previous binding; the click opens the
            // instructor listing for this item's instructor.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new InstructorListingActivity.ScreenBuilder(uiActivity, instructor).start();
                }
            });
        }

        @Override
        public boolean shouldDrawDivider() {
            // No divider for this Item.
            return false;
        }
    }

    public static class InstructorItemHolder extends ItemViewHolder {
        @BindView(R.id.instructorAvatarView) AvatarView instructorAvatarView;
        @BindView(R.id.instructorNameTextView) TextView instructorNameTextView;
        public InstructorItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static compact event row; it keeps the adapter so shouldDrawDivider can look at the next
     * item.
     */
    @ItemConfig(layoutResId = R.layout.item_reusable_event)
    public static class FeedEventItem extends Item<FeedEventItemHolder> {

        FeedEventCard feedEventCard;
        Activity uiActivity;
        ScreenAdapter screenAdapter;

        public FeedEventItem(FeedEventCard feedEventCard, Activity uiActivity, ScreenAdapter screenAdapter) {
            this.feedEventCard = feedEventCard;
            this.uiActivity = uiActivity;
            this.screenAdapter = screenAdapter;
        }

        @Override
        public void bind(int position, FeedEventItemHolder h) {
            h.titleTextView.setText(feedEventCard.getEventTitle());

            // A series-package line, when present, replaces the date and time; otherwise date and
            // time are joined with " | " through StringUtils.concatenate.
            if (StringUtils.notEmpty(feedEventCard.getSeriesPackageLine())) {
                h.dateTimeTextView.setText(feedEventCard.getSeriesPackageLine());
            } else {
                h.dateTimeTextView.setText(StringUtils.concatenate(" | ",
                        feedEventCard.getDate(),
                        feedEventCard.getTime()));
            }

            // Attendance is not consulted here, unlike EventCardItemHolder.setVenue, so a hidden
            // location shows the hidden label even to a user who is attending.
            if (feedEventCard.isLocationHidden()) {
                h.locationTextView.setText(feedEventCard.getHiddenLocationLabel());
            } else {
                h.locationTextView.setText(feedEventCard.getFullLocationLabel());
            }

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new EventListingActivity.ScreenBuilder(uiActivity, feedEventCard.getEvent()).start();
                }
            });
        }

        /**
         * Returns true only when isNextItemOfType reports that the next row is a FeedEventItem, so
         * dividers appear only within runs of consecutive event rows.
         */
        @Override
        public boolean shouldDrawDivider() {
            if (screenAdapter.isNextItemOfType(this, FeedEventItem.class)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Always true for this row type, whatever the neighbouring rows.
         */
        @Override
        public boolean isInsetDivider() {
            return true;
        }
    }

    public static class FeedEventItemHolder extends ItemViewHolder {
        @BindView(R.id.titleTextView) TextView titleTextView;
        @BindView(R.id.dateTimeTextView) TextView dateTimeTextView;
        @BindView(R.id.locationTextView) TextView locationTextView;
        public FeedEventItemHolder(View itemView) {
            super(itemView);
        }
    }

    // Reviews

    @ItemConfig(layoutResId = R.layout.item_reusable_review)
    public class ReviewsItem extends Item<ReviewsItemHolder> {
        /**
         * A per-instance field, not a constant; showMoreButton compares the total rating count
         * against it, not the number of reviews in the list.
         */
        int NUMBER_OF_REVIEWS_SHOWN_ON_LISTING = 2;
        Reviewable reviewable;
        int totalRatings;
        int positiveRatings;
        List<Review> reviews;
        Activity uiActivity;
        /**
         * One color manager per ReviewsItem, shared by both review slots, so their avatars are
         * colored through the same instance.
         */
        AvatarHelper.ColorManager avatarColorManager = new AvatarHelper.ColorManager();

        public ReviewsItem(Activity uiActivity,
                           Reviewable reviewable,
                           int totalRatings,
                           int positiveRatings,
                           List<Review> reviews) {
            this.uiActivity = uiActivity;
            this.reviewable = reviewable;
            this.totalRatings = totalRatings;
            this.positiveRatings = positiveRatings;
            this.reviews = reviews;
        }

        @Override
        public void bind(int position, ReviewsItemHolder h) {
            showOveralRating(h);
            showReviews(h);
            showMoreButton(h);
        }

        private void showOveralRating(ReviewsItemHolder h) {
            String reviewName = reviewable.getName();
            // Truncates rather than rounds: 2 positive ratings out of 3 gives 200.0 / 3 = 66.67,
            // which is cast to 66 and shown as "66%".
            int percentage = (int) ((positiveRatings * 100.0) / totalRatings);
            String text;
            // A total of exactly one picks the singular string, which takes only the percentage
            // and the name; any other total also passes the count.
            if (totalRatings == 1) {
                text = StringUtils.get(R.string.x_positive_out_of_one_review_for_events_with_z,
                        percentage + "%",
                        reviewName);
            } else {
                text = StringUtils.get(R.string.x_positive_out_of_y_reviews_for_events_with_z,
                        percentage + "%",
                        totalRatings,
                        reviewName);
            }
            h.overalRatingTextView.setText(text);
        }

        /**
         * The holder is recycled, so each slot is explicitly shown or hidden on every bind. When
         * Utils.notEmpty rejects the list, both slots are hidden and size() is never read. One
         * review fills only the first slot, and reviews past the second are not shown here.
         */
        private void showReviews(ReviewsItemHolder h) {
            if (!Utils.notEmpty(reviews)) {
                h.review1ViewGroup.setVisibility(View.GONE);
                h.review2ViewGroup.setVisibility(View.GONE);
                return;
            }

            if (reviews.size() >= 1) {
                showReview(reviews.get(0), h.review1ViewGroup);
                h.review1ViewGroup.setVisibility(View.VISIBLE);
            } else {
                h.review1ViewGroup.setVisibility(View.GONE);
            }

            if (reviews.size() >= 2) {
                showReview(reviews.get(1), h.review2ViewGroup);
                h.review2ViewGroup.setVisibility(View.VISIBLE);
            } else {
                h.review2ViewGroup.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up each child by id inside the given slot, so both slots must contain the same
         * child ids. Optional parts use INVISIBLE rather than GONE, which keeps their space so the
         * slot's layout does not shift.
         */
        private void showReview(Review review, View itemView) {
            AvatarView avatarView = itemView.findViewById(R.id.reviewerAvatarView);
            new AvatarHelper.Builder(avatarColorManager)
                    .set(review.getUser())
                    .show(avatarView);

            TextView revieweeNameTextView = itemView.findViewById(R.id.revieweeNameTextView);
            if (review.getUser() != null) {
                revieweeNameTextView.setText(review.getUser().getName());
                revieweeNameTextView.setVisibility(View.VISIBLE);
            } else {
                revieweeNameTextView.setVisibility(View.INVISIBLE);
            }

            TextView subtitleTextView = itemView.findViewById(R.id.reviewSubtitleTextView);
            if (StringUtils.notEmpty(review.getSubtitle())) {
                subtitleTextView.setText(review.getSubtitle());
                subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                subtitleTextView.setVisibility(View.INVISIBLE);
            }

            TextView quoteTextView = itemView.findViewById(R.id.quoteTextView);
            if (StringUtils.notEmpty(review.getBody())) {
                // The body is wrapped in straight double quotes; an empty body hides the quote
                // view instead of showing an empty pair of quotes.
                quoteTextView.setText("\"" + review.getBody() + "\"");
                quoteTextView.setVisibility(View.VISIBLE);
            } else {
                quoteTextView.setVisibility(View.INVISIBLE);
            }

            TextView reviewDateTextView = itemView.findViewById(R.id.reviewDateTextView);
            Date date = review.getCreated();
            if (date != null) {
                // Omits the year for dates that DateTimeUtils.isThisYear accepts; any other date
                // adds ", yyyy".
                String dateText = DateTimeUtils.isThisYear(date)
                        ? DateTimeUtils.format("MMMM d", date)
                        : DateTimeUtils.format("MMMM d, yyyy", date);
                reviewDateTextView.setText(dateText);
                reviewDateTextView.setVisibility(View.VISIBLE);
            } else {
                reviewDateTextView.setVisibility(View.INVISIBLE);
            }

            ImageView ratingImageView = itemView.findViewById(R.id.ratingImageView);
            // Only a rating of exactly 0 counts as negative and shows a red thumb-down; any other
            // value, including numbers above 1, shows a green thumb-up.
            if (review.getRating() == 0) {
                ratingImageView.setImageDrawable(
                        ResUtils.tintedDrawable(R.drawable.ic_thumb_down_48dp, R.color.styleguide_red));
            } else {
                ratingImageView.setImageDrawable(
                        ResUtils.tintedDrawable(R.drawable.ic_thumb_up_48dp, R.color.styleguide_green_shiso));
            }
        }

        private void showMoreButton(ReviewsItemHolder h) {
            // With the limit at 2, a total of 3 shows the button and a total of 2 hides it. A
            // fresh listener is set each time the button is shown, opening the full review screen
            // for the same reviewable.
            if (totalRatings > NUMBER_OF_REVIEWS_SHOWN_ON_LISTING) {
                h.showAllReviewsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ReviewsActivity.ScreenBuilder(uiActivity, reviewable).start();
                    }
                });
                h.showAllReviewsButton.setVisibility(View.VISIBLE);
            } else {
                h.showAllReviewsButton.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldDrawDivider() {
            // No divider for this Item.
            return false;
        }
    }

    public static class ReviewsItemHolder extends ItemViewHolder {
        @BindView(R.id.overalRatingTextView) TextView overalRatingTextView;
        @BindView(R.id.review1ViewGroup) ViewGroup review1ViewGroup;
        @BindView(R.id.review2ViewGroup) ViewGroup review2ViewGroup;
        @BindView(R.id.showAllReviewsButton) Button showAllReviewsButton;
        public ReviewsItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A connected user's avatar and name, shown in the instructor row layout.
     */
    @ItemConfig(layoutResId = R.layout.item_reusable_instructor)
    public static class ConnectedUserItem extends Item<InstructorItemHolder> {

        ConnectedUser connectedUser;
        /**
         * Supplied by the caller, so several connected-user rows can share one manager; unlike
         * InstructorItem, no click listener is set in bind.
         */
        AvatarHelper.ColorManager avatarColorManager;

        public ConnectedUserItem(ConnectedUser connectedUser, AvatarHelper.ColorManager avatarColorManager, Activity uiActivity) {
            this.connectedUser = connectedUser;
            this.avatarColorManager = avatarColorManager;
        }

        @Override
        public void bind(int position, InstructorItemHolder h) {
            h.instructorNameTextView.setText(connectedUser.getName());

            new AvatarHelper.Builder(avatarColorManager)
                    .set(connectedUser)
                    .show(h.instructorAvatarView);
        }
    }
}
