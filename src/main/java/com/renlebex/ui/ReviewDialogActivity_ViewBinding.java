/*
 * Connects ReviewDialogActivity to its layout by looking up each view by id and storing it in the
 * matching activity field. It also gives each of the four clickable views (both thumbs, submit and
 * "not now") a debouncing listener that calls the activity's handler. unbind reverses this: it
 * nulls the fields, removes the listeners, and may run only once.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class ReviewDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards, which marks the bindings as cleared.
   */
  private ReviewDialogActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; "not now" has no
   * activity field of its own.
   */
  private View thumbUpImageViewView;

  private View thumbDownImageViewView;

  private View submitButtonView;

  private View notNowButtonView;

  @UiThread
  public ReviewDialogActivity_ViewBinding(ReviewDialogActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewDialogActivity_ViewBinding(final ReviewDialogActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing from the layout or is not of the expected
    // type. The description string is used only in that error message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitleTextView, "field 'mSubtitleTextView'", TextView.class);
    // The thumb, submit and "not now" views are found once and used both as the field value and as
    // the listener target.
    view = Utils.findRequiredView(source, R.id.thumbUpImageView, "field 'mThumbUpImageView' and method 'thumbUpImageView_OnClick'");
    target.mThumbUpImageView = Utils.castView(view, R.id.thumbUpImageView, "field 'mThumbUpImageView'", ImageView.class);
    thumbUpImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thumbUpImageView_OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbDownImageView, "field 'mThumbDownImageView' and method 'thumbDownImageView_OnClick'");
    target.mThumbDownImageView = Utils.castView(view, R.id.thumbDownImageView, "field 'mThumbDownImageView'", ImageView.class);
    thumbDownImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thumbDownImageView_OnClick();
      }
    });
    target.mNoteEditText = Utils.findRequiredViewAsType(source, R.id.noteEditText, "field 'mNoteEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'mSubmitButton' and method 'submitButton_OnClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submitButton, "field 'mSubmitButton'", Button.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitButton_OnClick();
      }
    });
    // "Not now" gets only a click handler and no field, so it is bound with findRequiredView
    // alone.
    view = Utils.findRequiredView(source, R.id.notNowButton, "method 'notNowButton_OnClick'");
    notNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notNowButton_OnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for the field clearing below after this.target is
    // set to null.
    ReviewDialogActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields releases the views it held.
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mThumbUpImageView = null;
    target.mThumbDownImageView = null;
    target.mNoteEditText = null;
    target.mSubmitButton = null;

    // Each listener refers to the activity, so it is removed before the view reference is dropped.
    thumbUpImageViewView.setOnClickListener(null);
    thumbUpImageViewView = null;
    thumbDownImageViewView.setOnClickListener(null);
    thumbDownImageViewView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;
  }
}
