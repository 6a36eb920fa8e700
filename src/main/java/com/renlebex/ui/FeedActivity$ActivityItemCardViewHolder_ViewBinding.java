/*
 * Attaches the card layout's views to an ActivityItemCardViewHolder and later detaches them. The
 * constructor finds each of the eight views by resource id inside the given root view, checks its
 * widget type, and stores it in the matching holder field. unbind sets those fields back to null
 * and drops its own reference to the holder, so it can run once per binding.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public final class FeedActivity$ActivityItemCardViewHolder_ViewBinding implements Unbinder {
    private FeedActivity.ActivityItemCardViewHolder target;

    public FeedActivity$ActivityItemCardViewHolder_ViewBinding(FeedActivity.ActivityItemCardViewHolder target,
            View view) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type. The quoted field name appears in that error message.
        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
        target.dateTextView = Utils.findRequiredViewAsType(view, R.id.dateTextView, "field 'dateTextView'",
                TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(view, R.id.timeTextView, "field 'timeTextView'",
                TextView.class);
        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'",
                TextView.class);
        target.locationTextView = Utils.findRequiredViewAsType(view, R.id.locationTextView, "field 'locationTextView'",
                TextView.class);
        target.notesTextView = Utils.findRequiredViewAsType(view, R.id.notesTextView, "field 'notesTextView'",
                TextView.class);
        target.attendanceFrameLayout = Utils.findRequiredViewAsType(view, R.id.attendanceFrameLayout,
                "field 'attendanceFrameLayout'", FrameLayout.class);
        target.attendanceImageView = Utils.findRequiredViewAsType(view, R.id.attendanceImageView,
                "field 'attendanceImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedActivity.ActivityItemCardViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageView = null;
        target.dateTextView = null;
        target.timeTextView = null;
        target.titleTextView = null;
        target.locationTextView = null;
        target.notesTextView = null;
        target.attendanceFrameLayout = null;
        target.attendanceImageView = null;
    }
}
