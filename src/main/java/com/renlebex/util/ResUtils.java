package com.renlebex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.renlebex.BaseApp;

public class ResUtils {

    public static int getColor(@ColorRes int colorResId, Context context) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Resolves a colour attribute of the context's theme, e.g. android.R.attr.textColorPrimary.
     * A colour state list gives its default colour.
     */
    public static int resolveColor(@AttrRes int attrResId, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * A mutated copy, so the tint does not change other users of the same drawable.
     */
    public static Drawable tintedDrawable(@DrawableRes int drawableResId, @ColorRes int colorResId) {
        Drawable drawable = ContextCompat.getDrawable(BaseApp.CONTEXT, drawableResId).mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(BaseApp.CONTEXT, colorResId));
        return drawable;
    }

    /**
     * Reads a dimen declared as a plain float (type="dimen" format="float").
     */
    public static float getFloatDimen(@DimenRes int dimenResId, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(dimenResId, typedValue, true);
        return typedValue.getFloat();
    }
}
