/*
 * Looks up titleTextView in a ProviderItemHolder's item view on construction, and clears it again
 * on unbind. findRequiredViewAsType throws if that view is missing or has another type. Because
 * unbind nulls both the target and the field, a second unbind throws IllegalStateException.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public final class FranchisesActivity$ProviderItemHolder_ViewBinding implements Unbinder {
    private FranchisesActivity.ProviderItemHolder target;

    public FranchisesActivity$ProviderItemHolder_ViewBinding(FranchisesActivity.ProviderItemHolder target, View view) {
        this.target = target;
        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FranchisesActivity.ProviderItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleTextView = null;
    }
}
