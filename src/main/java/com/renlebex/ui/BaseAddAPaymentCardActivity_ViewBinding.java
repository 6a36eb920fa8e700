/*
 * Connects BaseAddAPaymentCardActivity to its layout. Each view field is looked up by id and cast
 * to its type, and the fab gets a click listener that calls floatingActionButton_OnClick. unbind
 * undoes this by nulling each field and detaching the listener, and it may run only once.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.FabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the card form's views into BaseAddAPaymentCardActivity and wires the fab click.
 */
public class BaseAddAPaymentCardActivity_ViewBinding implements Unbinder {
  private BaseAddAPaymentCardActivity target;

  /**
   * Kept only so that unbind can remove the fab's listener.
   */
  private View floatingActionButtonView;

  public BaseAddAPaymentCardActivity_ViewBinding(BaseAddAPaymentCardActivity target) {
    // The window's decor view is the search root, so views are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public BaseAddAPaymentCardActivity_ViewBinding(final BaseAddAPaymentCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the field name in its message if the id is missing or the
    // view has another type, so a mismatch between layout and fields shows up at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFabLayout = Utils.findRequiredViewAsType(source, R.id.fabLayout, "field 'mFabLayout'", FabLayout.class);
    target.mCardNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cardNumberTextInputLayout, "field 'mCardNumberTextInputLayout'", TextInputLayout.class);
    target.mCardNumberTextInputEditText = Utils.findRequiredViewAsType(source, R.id.cardNumberTextInputEditText, "field 'mCardNumberTextInputEditText'", TextInputEditText.class);
    target.mExpirationMonthTextInputLayout = Utils.findRequiredViewAsType(source, R.id.expirationMonthTextInputLayout, "field 'mExpirationMonthTextInputLayout'", TextInputLayout.class);
    target.mExpirationMonthTextInputEditText = Utils.findRequiredViewAsType(source, R.id.expirationMonthTextInputEditText, "field 'mExpirationMonthTextInputEditText'", TextInputEditText.class);
    target.mExpirationYearTextInputLayout = Utils.findRequiredViewAsType(source, R.id.expirationYearTextInputLayout, "field 'mExpirationYearTextInputLayout'", TextInputLayout.class);
    target.mExpirationYearTextInputEditText = Utils.findRequiredViewAsType(source, R.id.expirationYearTextInputEditText, "field 'mExpirationYearTextInputEditText'", TextInputEditText.class);
    target.mCvcTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cvcTextInputLayout, "field 'mCvcTextInputLayout'", TextInputLayout.class);
    target.mCvcTextInputEditText = Utils.findRequiredViewAsType(source, R.id.cvcTextInputEditText, "field 'mCvcTextInputEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.floatingActionButton, "method 'floatingActionButton_OnClick'");
    floatingActionButtonView = view;
    // DebouncingOnClickListener ignores taps that follow the previous one too closely, so a quick
    // double tap reaches floatingActionButton_OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.floatingActionButton_OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseAddAPaymentCardActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so the binding stops holding the activity.
    this.target = null;

    target.mToolbar = null;
    target.mFabLayout = null;
    target.mCardNumberTextInputLayout = null;
    target.mCardNumberTextInputEditText = null;
    target.mExpirationMonthTextInputLayout = null;
    target.mExpirationMonthTextInputEditText = null;
    target.mExpirationYearTextInputLayout = null;
    target.mExpirationYearTextInputEditText = null;
    target.mCvcTextInputLayout = null;
    target.mCvcTextInputEditText = null;

    // The listener refers to target, so it is detached before the view reference is let go.
    floatingActionButtonView.setOnClickListener(null);
    floatingActionButtonView = null;
  }
}
