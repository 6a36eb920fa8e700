/*
 * Shows a Yelp rating in a horizontal row inflated from view_yelp; init fills the row from a
 * business response. The rating bar gets the rating, and the text gets a plural string chosen by
 * the review count. A click opens the business URL in WebViewActivity.
 */
package com.renlebex.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.model.GaloreObjectInterface;
import com.renlebex.network.responses.YelpBusinessResponse;
import com.renlebex.ui.WebViewActivity;

import java.util.Locale;

/**
 * Yelp rating of the business behind an event, instructor or venue: stars, the rating and the
 * review count. A tap opens the business's Yelp page.
 */
public class YelpView extends LinearLayout {

    RatingBar mRatingBar;
    TextView mTextView;

    public YelpView(Context context) {
        super(context);
        create();
    }

    public YelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this LinearLayout puts the inflated views inside it, so findViewById finds
        // them straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_yelp, this, true);
        mRatingBar = findViewById(R.id.ratingBar);
        mTextView = findViewById(R.id.yelpTextView);
    }

    public void init(final YelpBusinessResponse response, GaloreObjectInterface object) {
        mRatingBar.setRating((float) response.getRating());
        // The review count picks the plural form and fills the second placeholder; the rating has
        // one decimal in Locale.US, so 3.96 shows as 4.0 with a dot whatever the device locale.
        mTextView.setText(getResources().getQuantityString(R.plurals.yelp_rating_x_from_y_reviews,
                response.getReviewCount(),
                String.format(Locale.US, "%.1f", response.getRating()),
                response.getReviewCount()));

        // Each call to init replaces the click listener, so the latest response decides which page
        // opens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context must be an Activity, as in AboutView.
                new WebViewActivity.ScreenBuilder((Activity) getContext(), response.getName(), response.getUrl()).start();
            }
        });
    }
}
