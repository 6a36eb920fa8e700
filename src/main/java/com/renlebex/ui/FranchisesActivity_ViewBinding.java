/*
 * Connects a FranchisesActivity to its location search views. The constructor passes the location
 * text field's focus changes to locationAutoCompleteTextView_OnFocusChange. It also gathers five
 * views into the activity's mAllViews array, in the order listed. unbind clears that array and
 * removes the focus listener.
 */
package com.renlebex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gymboreeclasses.consumer.R;

public final class FranchisesActivity_ViewBinding implements Unbinder {
  private FranchisesActivity target;

  private View locationAutoCompleteTextView;

  public FranchisesActivity_ViewBinding(FranchisesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FranchisesActivity_ViewBinding(final FranchisesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.locationAutoCompleteTextView, "method 'locationAutoCompleteTextView_OnFocusChange'");
    locationAutoCompleteTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // Only the flag for gained or lost focus is passed on; the view argument is dropped.
        target.locationAutoCompleteTextView_OnFocusChange(p1);
      }
    });
    // Every lookup here is required and throws when its id is missing. The text field is looked up
    // a second time, so the array holds the same view that carries the focus listener.
    target.mAllViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.locationAutocompleteExplainerTextView, "field 'mAllViews'"), 
        Utils.findRequiredView(source, R.id.locationAutoCompleteTextView, "field 'mAllViews'"), 
        Utils.findRequiredView(source, R.id.autoCompleteProgressBar, "field 'mAllViews'"), 
        Utils.findRequiredView(source, R.id.locationsListExplainerTextView, "field 'mAllViews'"), 
        Utils.findRequiredView(source, R.id.recyclerView, "field 'mAllViews'"));
  }

  @Override
  public void unbind() {
    FranchisesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllViews = null;

    locationAutoCompleteTextView.setOnFocusChangeListener(null);
    locationAutoCompleteTextView = null;
  }
}
