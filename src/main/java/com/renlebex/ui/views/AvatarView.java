/*
 * Shows a round avatar as either a remote image or coloured initials, with an optional accent
 * background behind it and an attendance dot. The text size comes from the code constructor or the
 * avatarTextSize XML attribute, and init applies it once after the layout is inflated. setImage
 * and setInitials each make their own child visible and hide the other, and clear resets the view
 * for reuse.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.util.CircleTransform;
import com.renlebex.util.ResUtils;
import com.squareup.picasso.Picasso;

public class AvatarView extends FrameLayout {
    int mTextSize;
    ImageView mImageView;
    TextView mTextView;
    View mAttendanceDotView;

    /**
     * For use from code; mTextSize is set before init, so init's null attrs path keeps it.
     */
    public AvatarView(Context context, int textSize) {
        super(context);
        mTextSize = textSize;
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_avatar, this, true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AvatarView);
            // Read in pixels; when the attribute is absent the size is 0.
            mTextSize = (int) typedArray.getDimension(R.styleable.AvatarView_avatarTextSize, 0);
            typedArray.recycle();
        }

        mImageView = findViewById(R.id.imageView);
        mTextView = findViewById(R.id.initialsTextView);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mAttendanceDotView = findViewById(R.id.attendanceDotView);
    }

    public void setImage(String url) {
        mImageView.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);

        // A tinted account icon shows while the image loads, and the loaded result passes through
        // CircleTransform before it is displayed.
        Picasso.get()
            .load(url)
            .placeholder(ResUtils.tintedDrawable(R.drawable.ic_account_circle_24dp, R.color.avatar_soft_gray))
            .transform(new CircleTransform())
            .into(mImageView);
    }

    public void setInitials(String initials, int textColorResourceId,
                            int backgroundColorResourceId) {
        mTextView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);
        mTextView.setText(initials);
        mTextView.setTextColor(ResUtils.getColor(textColorResourceId, getContext()));
        // A new oval drawable is made on each call, so the colours set here never affect another
        // avatar.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(ResUtils.getColor(backgroundColorResourceId, getContext()));
        mTextView.setBackground(gradientDrawable);
    }

    /**
     * The oval is set on this frame itself and drawn behind the children; passing false removes it
     * by setting a null background.
     */
    public void setConnected(boolean connected) {
        if (connected) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(ResUtils.resolveColor(R.attr.colorAccent, getContext()));
            setBackground(gradientDrawable);
        } else {
            setBackground(null);
        }
    }

    public void setAttending(boolean attending) {
        mAttendanceDotView.setVisibility(attending ? VISIBLE : GONE);
    }

    public void clear() {
        mImageView.setImageDrawable(null);
        // Cancelling the pending load keeps an image requested for earlier content from arriving
        // after the view is reused.
        Picasso.get().cancelRequest(mImageView);
        // The text is made INVISIBLE rather than GONE, so it still holds its layout space; the
        // image view's visibility is left unchanged.
        mTextView.setVisibility(INVISIBLE);
        setBackground(null);
        mAttendanceDotView.setVisibility(GONE);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
