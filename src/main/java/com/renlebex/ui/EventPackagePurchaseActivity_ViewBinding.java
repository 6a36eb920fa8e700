/*
 * Extends the base purchase binding with a debounced click handler on panelButton that calls the
 * activity's panelButton_OnClick. The superclass binds its views first. unbind detaches the
 * listener, which holds the activity, and then lets the superclass clear its own bindings. A
 * second unbind throws IllegalStateException.
 */
package com.renlebex.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class EventPackagePurchaseActivity_ViewBinding extends BasePurchaseActivity_ViewBinding {
    private EventPackagePurchaseActivity target;

    private View panelButtonView;

    public EventPackagePurchaseActivity_ViewBinding(EventPackagePurchaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * super binds the shared purchase views first. target is kept only so unbind can detect a
     * repeated call.
     */
    public EventPackagePurchaseActivity_ViewBinding(final EventPackagePurchaseActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.panelButton, "method 'panelButton_OnClick'");
        panelButtonView = view;
        // ButterKnife's DebouncingOnClickListener collapses rapid repeated taps, so the handler
        // does not run twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.panelButton_OnClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        panelButtonView.setOnClickListener(null);
        panelButtonView = null;

        super.unbind();
    }
}
