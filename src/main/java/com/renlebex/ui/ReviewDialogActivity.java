/*
 * A dialog-style screen asks for a thumbs-up or thumbs-down review of a reserved event, with an
 * optional note. mRating holds the choice, survives recreation through the saved state, and
 * showRating redraws both thumbs and enables submit from it. Submitting hands the rating and note
 * to submitReview from BaseReviewActivity and closes; "Not now" just closes.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.model.Reservation;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.StringUtils;

/**
 * "How was it?" dialog after a reservation: thumbs up or down, an optional note, then the review
 * is sent and the dialog closes. "Not now" closes it without a review.
 */
public class ReviewDialogActivity extends BaseReviewActivity {
    /**
     * Bundle key for the rating; the key is absent when no thumb has been chosen.
     */
    private static final String KEY_RATING = "KEY_RATING";

    @BindView(R.id.titleTextView)
    TextView mTitleTextView;
    @BindView(R.id.subtitleTextView)
    TextView mSubtitleTextView;
    @BindView(R.id.thumbUpImageView)
    ImageView mThumbUpImageView;
    @BindView(R.id.thumbDownImageView)
    ImageView mThumbDownImageView;
    @BindView(R.id.noteEditText)
    EditText mNoteEditText;
    @BindView(R.id.submitButton)
    Button mSubmitButton;

    /**
     * Null until the user picks a thumb: 1 up, 0 down.
     */
    Integer mRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished the activity, in which case no views are set
        // up.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_review_dialog);
        ButterKnife.bind(this);
        // Touching outside does not dismiss the dialog; only its two buttons close it.
        setFinishOnTouchOutside(false);

        // containsKey is needed because getInt returns 0 for a missing key, and 0 means thumbs
        // down.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RATING)) {
            mRating = savedInstanceState.getInt(KEY_RATING);
        }

        mTitleTextView.setText(getString(R.string.how_was_x, mEvent.getTitle()));
        String date = mEvent.getStartTime() != null ? DateTimeUtils.format("EEEE, MMMM d", mEvent.getStartTime()) : null;
        mSubtitleTextView.setText(StringUtils.concatenate(" | ", date, mEvent.getOrganizationOrProviderName()));

        // Applies the restored rating, or the all-gray unset look.
        showRating();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the rating is null, so it comes back as null.
        if (mRating != null) {
            outState.putInt(KEY_RATING, mRating);
        }
    }

    @OnClick(R.id.thumbUpImageView)
    public void thumbUpImageView_OnClick() {
        mRating = 1;
        showRating();
    }

    @OnClick(R.id.thumbDownImageView)
    public void thumbDownImageView_OnClick() {
        mRating = 0;
        showRating();
    }

    @OnClick(R.id.submitButton)
    public void submitButton_OnClick() {
        // mRating is non-null here because showRating enables submit only after a thumb is picked.
        // The note is sent as typed, even when empty.
        submitReview(mRating, mNoteEditText.getText().toString());
        AlertUtils.showShortToast(R.string.thanks_for_your_feedback);
        finish();
    }

    @OnClick(R.id.notNowButton)
    public void notNowButton_OnClick() {
        finish();
    }

    /**
     * The chosen thumb takes its colour, the other stays gray; submitting needs a choice.
     */
    private void showRating() {
        // Both flags are false while the rating is unset, so both thumbs start gray.
        boolean up = mRating != null && mRating == 1;
        boolean down = mRating != null && mRating == 0;

        mThumbUpImageView.setImageDrawable(ResUtils.tintedDrawable(R.drawable.ic_thumb_up_48dp, up ? R.color.styleguide_green_shiso : R.color.medium_gray));
        mThumbDownImageView.setImageDrawable(ResUtils.tintedDrawable(R.drawable.ic_thumb_down_48dp, down ? R.color.styleguide_red : R.color.medium_gray));

        mSubmitButton.setEnabled(mRating != null);
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity activity, Reservation reservation) {
            super(activity, ReviewDialogActivity.class);
            intent.putExtra("KEY_RESERVATION", reservation);
        }
    }
}
