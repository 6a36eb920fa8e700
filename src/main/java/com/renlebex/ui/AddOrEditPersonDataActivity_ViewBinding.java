/*
 * Connects AddOrEditPersonDataActivity to its layout. It looks up each view by id, stores it in
 * the matching activity field, and wires the submit button, the email editor action and the name
 * and email text changes to the activity's handlers. Lookups go through required-view helpers,
 * which fail when an id is absent or the view has the wrong type. The wired views and listeners
 * are kept so unbind() can detach the listeners added here and null the activity's fields. After
 * that the binding cannot be unbound again.
 */
package com.renlebex.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.ui.views.FabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gymboreeclasses.consumer.R;

public class AddOrEditPersonDataActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), so a second unbind() finds null and throws.
   */
  private AddOrEditPersonDataActivity target;

  /**
   * These views and watchers are kept only so unbind() can remove exactly the listeners added
   * here.
   */
  private View floatingActionButtonView;

  private View emailTextInputEditTextView;

  private TextWatcher emailTextInputEditTextWatcher;

  private View firstNameTextInputEditTextView;

  private TextWatcher firstNameTextInputEditTextWatcher;

  private View lastNameTextInputEditTextView;

  private TextWatcher lastNameTextInputEditTextWatcher;

  public AddOrEditPersonDataActivity_ViewBinding(AddOrEditPersonDataActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole view tree of the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public AddOrEditPersonDataActivity_ViewBinding(final AddOrEditPersonDataActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFabLayout = Utils.findRequiredViewAsType(source, com.renlebex.R.id.fabLayout, "field 'mFabLayout'", FabLayout.class);
    target.mFirstNameTextInputEditText = Utils.findRequiredViewAsType(source, R.id.firstNameTextInputEditText, "field 'mFirstNameTextInputEditText'", TextInputEditText.class);
    target.mFirstNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.firstNameTextInputLayout, "field 'mFirstNameTextInputLayout'", TextInputLayout.class);
    target.mLastNameTextInputEditText = Utils.findRequiredViewAsType(source, R.id.lastNameTextInputEditText, "field 'mLastNameTextInputEditText'", TextInputEditText.class);
    target.mLastNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.lastNameTextInputLayout, "field 'mLastNameTextInputLayout'", TextInputLayout.class);
    target.mEmailTextInputEditText = Utils.findRequiredViewAsType(source, R.id.emailTextInputEditText, "field 'mEmailTextInputEditText'", TextInputEditText.class);
    target.mEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
    target.mPhoneNoTextInputEditText = Utils.findRequiredViewAsType(source, com.renlebex.R.id.phoneNoTextInputEditText, "field 'mPhoneNoTextInputEditText'", TextInputEditText.class);
    target.mPhoneNoTextInputLayout = Utils.findRequiredViewAsType(source, com.renlebex.R.id.phoneNoTextInputLayout, "field 'mPhoneNoTextInputLayout'", TextInputLayout.class);
    // For handler bindings, the quoted text names the method or methods instead of a field.
    view = Utils.findRequiredView(source, com.renlebex.R.id.floatingActionButton, "method 'floatingActionButton_OnClick'");
    floatingActionButtonView = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a quick
    // double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.floatingActionButton_OnClick();
      }
    });
    // One lookup serves both the editor-action binding and the text-change binding of the email
    // field.
    view = Utils.findRequiredView(source, R.id.emailTextInputEditText, "method 'emailTextInputEditText_OnEditorAction' and method 'emailTextInputEditText_OnTextChanged'");
    emailTextInputEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The handler's return value is passed straight back, so the activity decides whether the
        // action counts as consumed.
        return target.emailTextInputEditText_OnEditorAction(actionId);
      }
    });
    // The handler runs from onTextChanged, before afterTextChanged, and the other two callbacks do
    // nothing.
    emailTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam casts the CharSequence to Editable and fails with a message naming the handler
        // if the cast is impossible.
        target.emailTextInputEditText_OnTextChanged(Utils.castParam(s, "onTextChanged", 0, "emailTextInputEditText_OnTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextInputEditTextWatcher);
    // The first and last name fields follow the same watcher pattern as email, without an editor
    // action.
    view = Utils.findRequiredView(source, R.id.firstNameTextInputEditText, "method 'firstNameTextInputEditText_OnTextChanged'");
    firstNameTextInputEditTextView = view;
    firstNameTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.firstNameTextInputEditText_OnTextChanged(Utils.castParam(s, "onTextChanged", 0, "firstNameTextInputEditText_OnTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextInputEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.lastNameTextInputEditText, "method 'lastNameTextInputEditText_OnTextChanged'");
    lastNameTextInputEditTextView = view;
    lastNameTextInputEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.lastNameTextInputEditText_OnTextChanged(Utils.castParam(s, "onTextChanged", 0, "lastNameTextInputEditText_OnTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextInputEditTextWatcher);
    // The four views are looked up again in the order first name, last name, phone, email;
    // required lookups throw rather than return null, so the filter keeps all four.
    target.mInputViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.firstNameTextInputEditText, "field 'mInputViews'"),
        Utils.findRequiredView(source, R.id.lastNameTextInputEditText, "field 'mInputViews'"),
        Utils.findRequiredView(source, com.renlebex.R.id.phoneNoTextInputEditText, "field 'mInputViews'"),
        Utils.findRequiredView(source, R.id.emailTextInputEditText, "field 'mInputViews'"));
  }

  @Override
  public void unbind() {
    AddOrEditPersonDataActivity target = this.target;
    // Clearing target before anything else makes any second call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references, so handlers that touch these fields after unbind see
    // null.
    target.mBackground = null;
    target.mToolbar = null;
    target.mFabLayout = null;
    target.mFirstNameTextInputEditText = null;
    target.mFirstNameTextInputLayout = null;
    target.mLastNameTextInputEditText = null;
    target.mLastNameTextInputLayout = null;
    target.mEmailTextInputEditText = null;
    target.mEmailTextInputLayout = null;
    target.mPhoneNoTextInputEditText = null;
    target.mPhoneNoTextInputLayout = null;
    target.mInputViews = null;

    // Listeners come off the saved views so those views no longer call into the activity.
    floatingActionButtonView.setOnClickListener(null);
    floatingActionButtonView = null;
    ((TextView) emailTextInputEditTextView).setOnEditorActionListener(null);
    ((TextView) emailTextInputEditTextView).removeTextChangedListener(emailTextInputEditTextWatcher);
    emailTextInputEditTextWatcher = null;
    emailTextInputEditTextView = null;
    ((TextView) firstNameTextInputEditTextView).removeTextChangedListener(firstNameTextInputEditTextWatcher);
    firstNameTextInputEditTextWatcher = null;
    firstNameTextInputEditTextView = null;
    ((TextView) lastNameTextInputEditTextView).removeTextChangedListener(lastNameTextInputEditTextWatcher);
    lastNameTextInputEditTextWatcher = null;
    lastNameTextInputEditTextView = null;
  }
}
