/*
 * Switches one area between a loading spinner, a message with an optional button and the layout's
 * own XML children, using the integer state 1, 2 or 3. Every constructor calls init, which adds
 * the spinner and message views first. updateVisibility tells those two apart from the content by
 * identity, so every other child counts as content, however many there are. setState updates
 * visibility before it notifies the listener, if one is set.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.util.StringUtils;

/**
 * Shows one of three states over the same area: 1 loading (a spinner), 2 content (the children
 * given in the layout) and 3 message (a text with an optional action button). It starts loading.
 */
public class StateLayout extends FrameLayout {

    public interface Listener {
        void onStateChanged(int state, StateLayout stateLayout);
    }

    private View mLoadingView;
    private View mMessageView;
    private TextView mMessageTextView;
    private Button mActionButton;

    /**
     * Starts at 1, loading; no other value is checked, so a state outside 1 to 3 hides every
     * child.
     */
    private int mState = 1;
    private Listener mListener;

    public StateLayout(Context context) {
        super(context);
        init();
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without attaching so the layout params come from this parent, then added by
        // hand; the loading view becomes child 0.
        mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_loading, this, false);
        addView(mLoadingView);

        mMessageView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_message, this, false);
        mMessageTextView = mMessageView.findViewById(R.id.messageTextView);
        mActionButton = mMessageView.findViewById(R.id.actionButton);
        // The button stays hidden until setActionButtonText receives non-empty text.
        mActionButton.setVisibility(GONE);
        addView(mMessageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own children are added after the state views; show them for the current
        // state.
        updateVisibility();
    }

    /**
     * The listener is called even when the new state equals the old one.
     */
    public void setState(int state) {
        mState = state;
        updateVisibility();

        if (mListener != null) {
            mListener.onStateChanged(state, this);
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isState(int state) {
        return mState == state;
    }

    public void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    /**
     * A null or empty text hides the button.
     */
    public void setActionButtonText(String text) {
        mActionButton.setText(text);
        mActionButton.setVisibility(StringUtils.empty(text) ? GONE : VISIBLE);
    }

    public void setActionButtonOnClickListener(View.OnClickListener onClickListener) {
        mActionButton.setOnClickListener(onClickListener);
    }

    /**
     * Sets the message and the button, then switches to the message state.
     */
    public void showMessageState(String message, String actionButtonText, View.OnClickListener onClickListener) {
        setMessage(message);
        setActionButtonText(actionButtonText);
        setActionButtonOnClickListener(onClickListener);
        // The text, button and click listener are set before switching, so the message view
        // appears already filled in.
        setState(3);
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void updateVisibility() {
        // Walks every current child, so views added at runtime are included, but only when this
        // method runs.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mLoadingView) {
                child.setVisibility(mState == 1 ? VISIBLE : GONE);
            } else if (child == mMessageView) {
                child.setVisibility(mState == 3 ? VISIBLE : GONE);
            } else {
                // Any child that is neither the loading view nor the message view is content.
                child.setVisibility(mState == 2 ? VISIBLE : GONE);
            }
        }
    }
}
