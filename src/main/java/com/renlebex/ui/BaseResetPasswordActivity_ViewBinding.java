/*
 * Binds the reset-password activity's two input fields and their layouts. It wires the submit
 * button's debounced click, the repeat field's editor action, and a text watcher on each field to
 * the activity's handlers. It also builds the action-view and secondary-view lists. The parent
 * binding runs first. The views and watchers are kept in fields so that unbind can detach exactly
 * those listeners before handing off to the parent's unbind.
 */
package com.renlebex.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gymboreeclasses.consumer.R;

public class BaseResetPasswordActivity_ViewBinding extends BaseAuthenticationActivity_ViewBinding {
  private BaseResetPasswordActivity target;

  private View buttonView;

  private View repeatPasswordTextInputEditTextView;
  /**
   * Held so that removeTextChangedListener can be given the same instance that was added.
   */
  private TextWatcher repeatPasswordTextWatcher;

  private View passwordTextInputEditTextView;
  private TextWatcher passwordTextWatcher;

  public BaseResetPasswordActivity_ViewBinding(BaseResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseResetPasswordActivity_ViewBinding(final BaseResetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mPasswordTextInputEditText = Utils.findRequiredViewAsType(source, R.id.passwordTextInputEditText, "field 'mPasswordTextInputEditText'", TextInputEditText.class);
    target.mPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.passwordTextInputLayout, "field 'mPasswordTextInputLayout'", TextInputLayout.class);
    target.mRepeatPasswordTextInputEditText = Utils.findRequiredViewAsType(source, R.id.repeatPasswordTextInputEditText, "field 'mRepeatPasswordTextInputEditText'", TextInputEditText.class);
    target.mRepeatPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.repeatPasswordTextInputLayout, "field 'mRepeatPasswordTextInputLayout'", TextInputLayout.class);
    // This button id comes from a different R class than the other ids in this binding.
    view = Utils.findRequiredView(source, com.facebook.R.id.button, "method 'button_OnClick'");
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button_OnClick();
      }
    });
    // One lookup serves both the editor action listener and the text watcher on the repeat field.
    view = Utils.findRequiredView(source, R.id.repeatPasswordTextInputEditText, "method 'repeatPasswordTextInputEditText_OnEditorAction' and method 'repeatPasswordTextInputEditText_OnTextChanged'");
    repeatPasswordTextInputEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on; the handler's return value decides whether the event is
        // consumed.
        return target.repeatPasswordTextInputEditText_OnEditorAction(p1);
      }
    });
    repeatPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the changed text to Editable and throws if the text is of some other
        // type.
        target.repeatPasswordTextInputEditText_OnTextChanged(Utils.castParam(p0, "onTextChanged", 0, "repeatPasswordTextInputEditText_OnTextChanged", 0, Editable.class));
      }

      // This callback and afterTextChanged are empty because only onTextChanged is bound.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(repeatPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.passwordTextInputEditText, "method 'passwordTextInputEditText_OnTextChanged'");
    passwordTextInputEditTextView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.passwordTextInputEditText_OnTextChanged(Utils.castParam(p0, "onTextChanged", 0, "passwordTextInputEditText_OnTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // listFilteringNull drops null entries, but findRequiredView never returns null, so the list
    // always holds these 3 views in this order.
    target.mActionViews = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.passwordTextInputEditText, "field 'mActionViews'"), 
      Utils.findRequiredView(source, R.id.repeatPasswordTextInputEditText, "field 'mActionViews'"), 
      Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mActionViews'"));
    // Built the same way, a list holding just the one view.
    target.mSecondaryViews = Utils.listFilteringNull(
      Utils.findRequiredView(source, com.renlebex.R.id.shieldImageView, "field 'mSecondaryViews'"));
  }

  @Override
  public void unbind() {
    BaseResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a repeated unbind fails at the check above.
    this.target = null;

    target.mPasswordTextInputEditText = null;
    target.mPasswordTextInputLayout = null;
    target.mRepeatPasswordTextInputEditText = null;
    target.mRepeatPasswordTextInputLayout = null;
    target.mActionViews = null;
    target.mSecondaryViews = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
    ((TextView) repeatPasswordTextInputEditTextView).setOnEditorActionListener(null);
    ((TextView) repeatPasswordTextInputEditTextView).removeTextChangedListener(repeatPasswordTextWatcher);
    repeatPasswordTextWatcher = null;
    repeatPasswordTextInputEditTextView = null;
    ((TextView) passwordTextInputEditTextView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordTextInputEditTextView = null;

    // The parent clears its own bindings last, after this class's listeners are removed.
    super.unbind();
  }
}
