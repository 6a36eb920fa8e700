/*
 * Connects a FormActivity to its layout. The constructor fills the activity's toolbar and recycler
 * view fields and sends the floating action button's clicks through a debouncing listener to
 * floatingActionButton_OnClick. It also reads the fabActionFrameSize dimension into the activity.
 * unbind releases the activity, both view fields and the button listener, while the dimension
 * value stays where it was.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gymboreeclasses.consumer.R;

public class FormActivity_ViewBinding implements Unbinder {
  private FormActivity target;

  private View floatingActionButtonView;

  public FormActivity_ViewBinding(FormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FormActivity_ViewBinding(final FormActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or the view has another type, so the
    // activity never receives a null here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.renlebex.R.id.floatingActionButton, "method 'floatingActionButton_OnClick'");
    floatingActionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.floatingActionButton_OnClick();
      }
    });
    // getDimension gives the size in pixels for the current display as a float, taken from the
    // resources of the context that owns the source view.
    target.mFabActionFrameSize = source.getContext().getResources().getDimension(com.renlebex.R.dimen.fabActionFrameSize);
  }

  @Override
  public void unbind() {
    FormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;

    floatingActionButtonView.setOnClickListener(null);
    floatingActionButtonView = null;
  }
}
