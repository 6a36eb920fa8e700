package com.renlebex.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.renlebex.R;

/**
 * Builds styled text piece by piece: SpannableUtils.create(context).append(..).apply(..).set(view).
 * A colour is either PRIMARY_TEXT_COLOR or HINT_TEXT_COLOR (theme colours) or a colour resource id
 * (the other constants here and in GymboreeSpannableUtils).
 */
public class SpannableUtils {

    public static final int PRIMARY_TEXT_COLOR = 1;
    public static final int HINT_TEXT_COLOR = 2;
    public static final int RED_COLOR = R.color.styleguide_red;
    public static final int YELLOW_COLOR = R.color.styleguide_waitlist;
    public static final int BLUE_COLOR = R.color.styleguide_blue;
    public static final int CARE_TEAL_TEXT_LINK_COLOR = R.color.care_teal_text_link;

    public static final int SEMIBOLD_TYPEFACE = 1;
    public static final int REGULAR_TYPEFACE = 2;

    protected Context mContext;
    protected SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    protected SpannableUtils(Context context) {
        mContext = context;
    }

    public static SpannableUtils create(Context context) {
        return new SpannableUtils(context);
    }

    /**
     * Null text adds nothing.
     */
    public SpannableUtils append(CharSequence text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public SpannableUtils append(CharSequence text, int color) {
        if (text != null) {
            int start = mBuilder.length();
            mBuilder.append(text);
            mBuilder.setSpan(new ForegroundColorSpan(resolveColor(color)), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableUtils append(CharSequence text, int color, int typeface) {
        if (text != null) {
            int start = mBuilder.length();
            append(text, color);
            mBuilder.setSpan(new TypefaceSpan(typeface == SEMIBOLD_TYPEFACE ? "sans-serif-medium" : "sans-serif"),
                    start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Appends only when some text is already there, e.g. a separator before a second note.
     */
    public SpannableUtils appendIfNotEmpty(String text) {
        if (mBuilder.length() > 0) {
            append(text);
        }
        return this;
    }

    /**
     * Colours the first occurrence of part in the text appended so far. Nothing happens when part
     * is empty or not found.
     */
    public SpannableUtils apply(String part, int color) {
        if (StringUtils.notEmpty(part)) {
            int start = mBuilder.toString().indexOf(part);
            if (start != -1) {
                mBuilder.setSpan(new ForegroundColorSpan(resolveColor(color)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public void set(TextView textView) {
        textView.setText(mBuilder);
    }

    private int resolveColor(int color) {
        if (color == PRIMARY_TEXT_COLOR) {
            return ResUtils.resolveColor(android.R.attr.textColorPrimary, mContext);
        }
        if (color == HINT_TEXT_COLOR) {
            return ResUtils.resolveColor(android.R.attr.textColorHint, mContext);
        }
        return ResUtils.getColor(color, mContext);
    }
}
