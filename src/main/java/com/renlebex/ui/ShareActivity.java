/*
 * Runs a share screen that shows a layout and rains confetti over it each time it comes to the
 * front. onCreate binds the views and restores four ApiRequest objects from saved state. It then
 * registers a one-shot layout listener that hides the love message group when the content is
 * taller than the scroll view. onResume calls setupView and queues the confetti.
 * onSaveInstanceState writes the four requests back under the same keys, so they survive the
 * activity being recreated.
 */
package com.renlebex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.network.ApiRequest;
import com.renlebex.util.ResUtils;
import com.github.jinatonic.confetti.CommonConfetti;

public class ShareActivity extends BaseActivity {
    /**
     * Bundle keys, one per ApiRequest field. onCreate and onSaveInstanceState must use the same
     * key for the same field, or a restored request lands in the wrong field or comes back null.
     */
    private static final String KEY_FACEBOOK_SHARE_REQUEST = "KEY_FACEBOOK_SHARE_REQUEST";
    private static final String KEY_SMS_SHARE_REQUEST = "KEY_SMS_SHARE_REQUEST";
    private static final String KEY_EMAIL_SHARE_REQUEST = "KEY_EMAIL_SHARE_REQUEST";
    private static final String KEY_GENERAL_SHARE_REQUEST = "KEY_GENERAL_SHARE_REQUEST";

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.scrollViewChildFrameLayout)
    FrameLayout mScrollViewChildFrameLayout;

    @BindView(R.id.confettiFrameLayout)
    FrameLayout mConfettiFrameLayout;

    @BindView(R.id.titleTextView)
    TextView mTitleTextView;

    @BindView(R.id.paragraph1TextView)
    TextView mParagraph1TextView;

    @BindView(R.id.loveMessageViewGroup)
    ViewGroup mLoveMessageViewGroup;

    @BindView(R.id.paragraph2TextView)
    TextView mParagraph2TextView;

    @BindView(R.id.facebookShimmerFrameLayout)
    ShimmerFrameLayout mFacebookShimmerFrameLayout;

    @BindView(R.id.smsShimmerFrameLayout)
    ShimmerFrameLayout mSmsShimmerFrameLayout;

    @BindView(R.id.emailShimmerFrameLayout)
    ShimmerFrameLayout mEmailShimmerFrameLayout;

    @BindView(R.id.shareShimmerFrameLayout)
    ShimmerFrameLayout mGeneralShareShimmerFrameLayout;

    @BindView(R.id.giftImageView)
    ImageView mGiftImageView;

    @BindView(R.id.actionButton)
    Button mActionButton;

    /**
     * Null on a first launch. On recreation each field is restored from the bundle, so ApiRequest
     * must stay Serializable for putSerializable to accept it.
     */
    ApiRequest mBranchFacebookShareRequest;

    ApiRequest mBranchSmsShareRequest;

    ApiRequest mBranchEmailShareRequest;

    ApiRequest mBranchGeneralShareRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Binding must follow setContentView because it looks the ids up in the inflated layout.
        // Until it runs, mScrollView and the other view fields are null, so the listener
        // registration below would fail.
        ButterKnife.bind(this);

        // A null bundle means a fresh start, so the request fields keep their null defaults. A key
        // missing from a non-null bundle also gives null.
        if (savedInstanceState != null) {
            mBranchFacebookShareRequest =
                    (ApiRequest) savedInstanceState.getSerializable(KEY_FACEBOOK_SHARE_REQUEST);

            mBranchSmsShareRequest =
                    (ApiRequest) savedInstanceState.getSerializable(KEY_SMS_SHARE_REQUEST);

            mBranchEmailShareRequest =
                    (ApiRequest) savedInstanceState.getSerializable(KEY_EMAIL_SHARE_REQUEST);

            mBranchGeneralShareRequest =
                    (ApiRequest) savedInstanceState.getSerializable(KEY_GENERAL_SHARE_REQUEST);
        }

        // The listener stays registered until it sees both heights non-zero, and then it removes
        // itself.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setupView();

        // post queues rainConfetti on the UI thread instead of running it inside onResume, so it
        // runs after the pending layout work. Because this is in onResume, every return to the
        // screen starts another three-second stream.
        mConfettiFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                rainConfetti();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_FACEBOOK_SHARE_REQUEST, mBranchFacebookShareRequest);
        outState.putSerializable(KEY_SMS_SHARE_REQUEST, mBranchSmsShareRequest);
        outState.putSerializable(KEY_EMAIL_SHARE_REQUEST, mBranchEmailShareRequest);
        outState.putSerializable(KEY_GENERAL_SHARE_REQUEST, mBranchGeneralShareRequest);
    }

    // Once laid out, hides the love message if the content doesn't fit in the scroll view.
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A height of 0 means the view has not been measured yet. In that case the
                    // listener does nothing and stays attached for the next layout pass.
                    int scrollViewHeight = mScrollView.getHeight();
                    int scrollViewChildHeight = mScrollViewChildFrameLayout.getHeight();

                    if ((scrollViewHeight != 0) && (scrollViewChildHeight != 0)) {
                        // For example, a 1200 px scroll view with a 1500 px child hides the
                        // message, while a 1000 px child keeps it. Either way the listener is
                        // removed once both heights are known, so the check runs only once.
                        if (scrollViewChildHeight > scrollViewHeight) {
                            mLoveMessageViewGroup.setVisibility(View.GONE);
                        }

                        mScrollView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                    }
                }
            };

    Event getEvent() {
        return null;
    }

    ApiRequest getBranchRequest() {
        return null;
    }

    void setupView() {
    }

    void startShimmer(ShimmerFrameLayout shimmerFrameLayout) {
        // The highlight settings are built fresh on each call and applied to whichever shimmer
        // frame is passed in.
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(0.95f)
                .setDropoff(0.1f)
                .setIntensity(0.35f)
                .build();

        // setShimmer comes before startShimmer so the animation starts with this configuration.
        shimmerFrameLayout.setShimmer(shimmer);
        shimmerFrameLayout.startShimmer();
    }

    void rainConfetti() {
        // Confetti in three orange shades from the app's colour resources falls inside the
        // confetti frame and streams for 3000 ms.
        CommonConfetti.rainingConfetti(
                mConfettiFrameLayout,
                new int[]{
                        ResUtils.getColor(R.color.gymboree_orange, this),
                        ResUtils.getColor(R.color.gymboree_orange_dark, this),
                        ResUtils.getColor(R.color.gymboree_orange_light, this)
                }).stream(3000);
    }
}
