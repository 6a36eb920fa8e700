/*
 * Connects SignInActivity to its layout. Seven input and text views get click, editor-action,
 * text-change or focus listeners that forward straight to methods on the activity. Each such view,
 * and each text watcher, is also kept in a field of this binder so unbind can detach exactly what
 * was attached. Six arrays of views are built and stored on the activity. Each array groups the
 * input layouts, the button and the links shown together in one sign-in state. unbind clears the
 * arrays, then detaches and drops every listener, and throws if called twice.
 */
package com.renlebex.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gymboreeclasses.consumer.R;

public final class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SignInActivity target;

  /**
   * The listened-to views are stored here rather than read back from the activity, so unbind can
   * reach them even though the activity has no fields for them.
   */
  private View termsAndWaiverTextView;

  private View forgotPasswordTextView;

  private View emailTextInputEditText;
  /**
   * The watcher instance is kept because removeTextChangedListener only removes the exact object
   * that was added.
   */
  private TextWatcher emailTextInputEditTextWatcher;

  private View passwordTextInputEditText;
  private TextWatcher passwordTextInputEditTextWatcher;

  private View repeatPasswordTextInputEditText;
  private TextWatcher repeatPasswordTextInputEditTextWatcher;

  private View backgroundView;

  private View firstNameTextInputEditText;
  private TextWatcher firstNameTextInputEditTextWatcher;

  private View lastNameTextInputEditText;
  private TextWatcher lastNameTextInputEditTextWatcher;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Most ids resolve through the imported R. forgotPasswordTextView uses com.renlebex.R and the
    // button uses com.facebook.R, so all three must resolve in the merged resources.
    view = Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "method 'termsAndWaiverTextView_OnClick'");
    termsAndWaiverTextView = view;
    // The debouncing listener passes the view to doClick, but the activity's handler takes no
    // arguments, so the clicked view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndWaiverTextView_OnClick();
      }
    });
    view = Utils.findRequiredView(source, com.renlebex.R.id.forgotPasswordTextView, "method 'forgotPasswordTextView_OnClick'");
    forgotPasswordTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordTextView_OnClick();
      }
    });
    // This view gets two listeners, and the description names both target methods so a missing id
    // points at both.
    view = Utils.findRequiredView(source, R.id.emailTextInputEditText, "method 'onDoneEditorAction' and method 'emailTextInputEditText_OnTextChanged'");
    emailTextInputEditText = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the TextView and KeyEvent are dropped. The returned
        // boolean tells the TextView whether the action was consumed, and true suppresses its
        // default handling.
        return target.onDoneEditorAction(p1);
      }
    });
    // Only onTextChanged forwards, and it fires on every change, including text set from code. The
    // handler gets no arguments, so it must read the field's text itself.
    emailTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.emailTextInputEditText_OnTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(emailTextInputEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.passwordTextInputEditText, "method 'onDoneEditorAction' and method 'passwordTextInputEditText_OnTextChanged'");
    passwordTextInputEditText = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onDoneEditorAction(p1);
      }
    });
    passwordTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.passwordTextInputEditText_OnTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextInputEditTextWatcher);
    // The email, password and repeat-password fields all call the same onDoneEditorAction with
    // only the action id. That method therefore cannot tell which field fired.
    view = Utils.findRequiredView(source, R.id.repeatPasswordTextInputEditText, "method 'onDoneEditorAction' and method 'repeatPasswordTextInputEditText_OnTextChanged'");
    repeatPasswordTextInputEditText = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onDoneEditorAction(p1);
      }
    });
    repeatPasswordTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.repeatPasswordTextInputEditText_OnTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(repeatPasswordTextInputEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.background, "method 'background_OnFocusChange'");
    backgroundView = view;
    // The focused view and its has-focus flag are both forwarded unchanged.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.background_OnFocusChange(p0, p1);
      }
    });
    // The name fields get a text watcher only and no editor-action listener, so the keyboard
    // action on them keeps its default behaviour.
    view = Utils.findRequiredView(source, R.id.firstNameTextInputEditText, "method 'firstNameTextInputEditText_OnTextChanged'");
    firstNameTextInputEditText = view;
    firstNameTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.firstNameTextInputEditText_OnTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextInputEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.lastNameTextInputEditText, "method 'lastNameTextInputEditText_OnTextChanged'");
    lastNameTextInputEditText = view;
    lastNameTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.lastNameTextInputEditText_OnTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextInputEditTextWatcher);
    // findRequiredView throws rather than returning null, so arrayFilteringNull keeps all nine
    // views here. The input layouts are grouped, not the edit texts inside them. The button and
    // the terms view appear in all six arrays, but the forgot-password view appears only here and
    // in mLoginViews.
    target.mAllViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.firstNameTextInputLayout, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.lastNameTextInputLayout, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.emailTextInputLayout, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.passwordTextInputLayout, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.repeatPasswordTextInputLayout, "field 'mAllViews'"), Utils.findRequiredView(source, com.renlebex.R.id.forgotPasswordTextView, "field 'mAllViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.buttonProgressBar, "field 'mAllViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mAllViews'"));
    // Email-check state: the email layout, the button and the terms view.
    target.mCheckEmailViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.emailTextInputLayout, "field 'mCheckEmailViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mCheckEmailViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mCheckEmailViews'"));
    // Login state: the password layout, the button, the terms view and the forgot-password view,
    // with no email layout.
    target.mLoginViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.passwordTextInputLayout, "field 'mLoginViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mLoginViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mLoginViews'"), Utils.findRequiredView(source, com.renlebex.R.id.forgotPasswordTextView, "field 'mLoginViews'"));
    // Sign-up state: the name and password layouts plus the button and the terms view, with no
    // email layout.
    target.mSignupViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.firstNameTextInputLayout, "field 'mSignupViews'"), Utils.findRequiredView(source, R.id.lastNameTextInputLayout, "field 'mSignupViews'"), Utils.findRequiredView(source, R.id.passwordTextInputLayout, "field 'mSignupViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mSignupViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mSignupViews'"));
    // Confirm-account state: the same as sign-up with the email layout added, six views in all.
    target.mConfirmAccountViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.firstNameTextInputLayout, "field 'mConfirmAccountViews'"), Utils.findRequiredView(source, R.id.lastNameTextInputLayout, "field 'mConfirmAccountViews'"), Utils.findRequiredView(source, R.id.emailTextInputLayout, "field 'mConfirmAccountViews'"), Utils.findRequiredView(source, R.id.passwordTextInputLayout, "field 'mConfirmAccountViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mConfirmAccountViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mConfirmAccountViews'"));
    // Reset-password state: both password layouts, the button and the terms view.
    target.mResetPasswordViews = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.passwordTextInputLayout, "field 'mResetPasswordViews'"), Utils.findRequiredView(source, R.id.repeatPasswordTextInputLayout, "field 'mResetPasswordViews'"), Utils.findRequiredView(source, com.facebook.R.id.button, "field 'mResetPasswordViews'"), Utils.findRequiredView(source, R.id.termsAndWaiverTextView, "field 'mResetPasswordViews'"));
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Arrays are cleared on the activity first. The listener fields belong to this binder and are
    // handled next.
    target.mAllViews = null;
    target.mCheckEmailViews = null;
    target.mLoginViews = null;
    target.mSignupViews = null;
    target.mConfirmAccountViews = null;
    target.mResetPasswordViews = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the activity.
    termsAndWaiverTextView.setOnClickListener(null);
    termsAndWaiverTextView = null;
    forgotPasswordTextView.setOnClickListener(null);
    forgotPasswordTextView = null;
    ((TextView) emailTextInputEditText).setOnEditorActionListener(null);
    ((TextView) emailTextInputEditText).removeTextChangedListener(emailTextInputEditTextWatcher);
    // The watcher is removed before its field is nulled. Nulling first would pass null to
    // removeTextChangedListener and leave the original watcher attached.
    emailTextInputEditTextWatcher = null;
    emailTextInputEditText = null;
    ((TextView) passwordTextInputEditText).setOnEditorActionListener(null);
    ((TextView) passwordTextInputEditText).removeTextChangedListener(passwordTextInputEditTextWatcher);
    passwordTextInputEditTextWatcher = null;
    passwordTextInputEditText = null;
    ((TextView) repeatPasswordTextInputEditText).setOnEditorActionListener(null);
    ((TextView) repeatPasswordTextInputEditText).removeTextChangedListener(repeatPasswordTextInputEditTextWatcher);
    repeatPasswordTextInputEditTextWatcher = null;
    repeatPasswordTextInputEditText = null;
    backgroundView.setOnFocusChangeListener(null);
    backgroundView = null;
    ((TextView) firstNameTextInputEditText).removeTextChangedListener(firstNameTextInputEditTextWatcher);
    // The name fields never had an editor-action listener, so only their watchers need removing.
    firstNameTextInputEditTextWatcher = null;
    firstNameTextInputEditText = null;
    ((TextView) lastNameTextInputEditText).removeTextChangedListener(lastNameTextInputEditTextWatcher);
    lastNameTextInputEditTextWatcher = null;
    lastNameTextInputEditText = null;
  }
}
