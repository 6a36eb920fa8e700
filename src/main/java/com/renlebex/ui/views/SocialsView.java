/*
 * Lays out one tinted icon per social link in a single row and opens the link when an icon is
 * tapped. init rebuilds the children from the list, skipping entries with an empty link and
 * choosing the icon and tint from the numeric social type. onLayout then sizes each child as a
 * square whose side is the view's height and spreads the spare width as equal gaps; when the
 * squares do not fit, it shrinks them to share the width and centers them vertically.
 */
package com.renlebex.ui.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlebex.R;
import com.renlebex.model.Social;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

import java.util.List;

public class SocialsView extends ViewGroup {

    public SocialsView(Context context) {
        super(context);
    }

    public SocialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewWidth = r - l;
        int viewHeight = b - t;


        // This is the width all icons need if each is a square as tall as the view; it covers
        // every icon, not just one.
        int singleIconSpace = viewHeight * getChildCount();
        int horizontalMargin = 0;
        int viewSize = viewHeight;
        int verticalMargin = 0;

        // Fit case: a width of 600, a height of 100 and 4 children need 400 < 600, so each gap is
        // (600 - 400) / 5 = 40, with a gap before every icon and the last gap left after the final
        // one.
        if (singleIconSpace < viewWidth) {//all icons fit screen
            horizontalMargin = (viewWidth - viewHeight * getChildCount()) / (getChildCount() + 1);
        } else {
            // Overflow case: a width of 300, a height of 100 and 4 children give 75 px squares,
            // offset (100 - 75) / 2 = 12 px from the top so they sit centered.
            viewSize = viewWidth / getChildCount();
            verticalMargin = (viewHeight - viewSize) / 2;
        }

        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {

            left += horizontalMargin;

            View childView = getChildAt(i);
            // Each child is forced to an exact square of viewSize, whatever its own layout params
            // ask for.
            childView.measure(MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY));
            // Padding is a tenth of the side, for example 10 px on a 100 px icon, and it is set
            // again on every layout pass.
            int padding = viewSize / 10;
            childView.setPadding(padding, padding, padding, padding);
            int right = left + viewSize;
            childView.layout(left, verticalMargin, right, verticalMargin + viewSize);
            left = right;
        }
    }

    public void init(List<Social> socials) {
        // Clears earlier icons so repeated calls replace the row rather than append to it.
        removeAllViews();
        for (final Social social : socials) {
            // Entries without a link get no icon, so the child count can be smaller than the list.
            if (StringUtils.notEmpty(social.getLink())) {
                // These defaults stay for a null type and for any type outside 1 to 6.
                int socialImage = R.drawable.ic_social_other;
                int socialColor = R.color.care_pink_red_primary_cta;
                if (social.getSocialType() != null) {
                    switch (social.getSocialType()) {
                        case 1:
                            socialColor = R.color.com_facebook_blue;
                            socialImage = R.drawable.ic_facebook_36dp;
                            break;
                        case 2:
                            socialColor = R.color.twitter_blue;
                            socialImage = R.drawable.ic_twitter_36dp;
                            break;
                        case 3:
                            socialColor = R.color.instagram_pink;
                            socialImage = R.drawable.ic_instagram_36dp;
                            break;
                        case 4:
                            socialColor = R.color.linkedin_blue;
                            socialImage = R.drawable.ic_linkedin_36dp;
                            break;
                        case 5:
                            socialColor = R.color.pinterest_red;
                            socialImage = R.drawable.ic_pinterest_36dp;
                            break;
                        case 6:
                            socialColor = R.color.medium_gray;
                            socialImage = R.drawable.ic_medium_36dp;
                            break;
                    }
                }
                // attachToRoot is false so the parent only supplies layout params; the view is
                // added explicitly below.
                ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.view_socials_image, this, false);
                imageView.setImageResource(socialImage);
                ViewUtils.tint(imageView, socialColor);
                // The listener captures this entry's social, so each icon opens its own link.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the link in whatever app handles ACTION_VIEW for that URI; a link that no
                        // app handles is said to have failed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(social.getLink()));
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AlertUtils.showShortToast(R.string.something_went_wrong);
                        }
                    }
                });
                addView(imageView);
            }
        }
    }

}
