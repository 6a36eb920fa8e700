/*
 * Finds the spinner in a view tree, stores it in the activity's mProgressBar and clears it again
 * on unbind.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

/**
 * Binds BaseAuthenticationActivity's spinner; subclass bindings extend this one.
 */
public class BaseAuthenticationActivity_ViewBinding implements Unbinder {
  private BaseAuthenticationActivity target;

  @UiThread
  public BaseAuthenticationActivity_ViewBinding(BaseAuthenticationActivity target) {
    // Without a source view, the activity's whole window decor is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseAuthenticationActivity_ViewBinding(BaseAuthenticationActivity target, View source) {
    this.target = target;

    // Throws, naming the field, when the tree has no buttonProgressBar or it is not a ProgressBar.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.buttonProgressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAuthenticationActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
