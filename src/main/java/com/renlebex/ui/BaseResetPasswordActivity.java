/*
 * Lets the user pick a new password by typing it twice. Both entries must be non-empty and at
 * least 8 characters long before a change-password request is sent with the token from the
 * launching intent. Results arrive as event-bus events on the main thread, and only those whose
 * request equals mRequest are handled. On success the screen closes and greets the user. An
 * invalid-token error offers to send a new reset email to the address that
 * resetPasswordRequestFired saved under preference key 301.
 */
package com.renlebex.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.ChangePasswordRequest;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.StringUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gymboreeclasses.consumer.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseResetPasswordActivity extends BaseAuthenticationActivity {
  @BindView(R.id.passwordTextInputLayout) TextInputLayout mPasswordTextInputLayout;
  @BindView(R.id.passwordTextInputEditText) TextInputEditText mPasswordTextInputEditText;
  @BindView(R.id.repeatPasswordTextInputLayout) TextInputLayout mRepeatPasswordTextInputLayout;
  @BindView(R.id.repeatPasswordTextInputEditText) TextInputEditText mRepeatPasswordTextInputEditText;
  /**
   * Passed to the base class through getActionViews; the list holds both fields and the submit
   * button.
   */
  @BindViews({R.id.passwordTextInputEditText, R.id.repeatPasswordTextInputEditText, com.facebook.R.id.button}) List<View> mActionViews;
  @BindViews(com.renlebex.R.id.shieldImageView) List<View> mSecondaryViews;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.renlebex.R.layout.activity_reset_password);

    // Read before binding, from a float dimension resource.
    mAuthenticationActivityLogoStartScale = ResUtils.getFloatDimen(com.renlebex.R.dimen.authentication_activity_logo_start_scale, this);

    // Binding must follow setContentView, because the views are looked up in the inflated layout.
    ButterKnife.bind(this);

    // Reset the InputType & TransformationMethod so that the password is obscured.
    mPasswordTextInputEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    // The transformation method is set after the input type so that it is the one left in effect.
    mPasswordTextInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    mRepeatPasswordTextInputEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    mRepeatPasswordTextInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

    // Handle common "onCreate()" duties
    commonOnCreateChores();
  }

  // ================
  // BaseAuthenticationActivity overrides
  // ================

  @Override
  protected void resetPasswordRequestFired(String email) {
    // The email is saved under key 301 so that the expired-token dialog can resend a reset to the
    // same address later.
    PrefsUtils.setString(301, email);
  }

  @Override
  public List<View> getActionViews() { return mActionViews; }
  @Override
  public List<View> getSecondaryViews() { return mSecondaryViews; }

  // ================
  // Events
  // ================

  @OnTextChanged(R.id.passwordTextInputEditText)
  public void passwordTextInputEditText_OnTextChanged(Editable editable) {
    // At 8 characters or more, any error is cleared. Below 8, the error is only updated if one is
    // already shown, so no error appears while the user types for the first time. For example,
    // with "too short" shown, deleting every character changes it to "required".
    if (editable.length() >= 8) {
      mPasswordTextInputLayout.setError(null);
      mPasswordTextInputLayout.setErrorEnabled(false);
    } else if (StringUtils.notEmpty(mPasswordTextInputLayout.getError())) {
      if (StringUtils.empty(editable.toString())) {
        mPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
      } else if (editable.toString().length() < 8) {
        mPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.too_short));
      }
    }
  }

  @OnTextChanged(R.id.repeatPasswordTextInputEditText)
  public void repeatPasswordTextInputEditText_OnTextChanged(Editable editable) {
    // Works like the password field: clears at 8 characters or more, and otherwise only refreshes
    // an error already shown.
    if (editable.length() >= 8) {
      mRepeatPasswordTextInputLayout.setError(null);
      mRepeatPasswordTextInputLayout.setErrorEnabled(false);
    } else if (StringUtils.notEmpty(mRepeatPasswordTextInputLayout.getError())) {
      if (StringUtils.empty(editable.toString())) {
        mRepeatPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
      } else if (editable.toString().length() < 8) {
        mRepeatPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.too_short));
      }
    }
  }

  @OnEditorAction(R.id.repeatPasswordTextInputEditText)
  public boolean repeatPasswordTextInputEditText_OnEditorAction(int actionId) {
    // The Done key submits the form; returning false leaves the event unconsumed, so the default
    // IME handling still runs.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      button_OnClick();
    }
    return false;
  }

  @OnClick(R.id.button)
  public void button_OnClick() {
    String password = mPasswordTextInputEditText.getText().toString();
    String repeatPassword = mRepeatPasswordTextInputEditText.getText().toString();
    boolean validated = true;

    // Old errors are cleared before checking again, and both fields are checked before returning,
    // so both messages can show at once.
    mPasswordTextInputLayout.setError(null);
    mPasswordTextInputLayout.setErrorEnabled(false);
    if (StringUtils.empty(password)) {
      mPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
      validated = false;
    } else if (password.length() < 8) {
      mPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.too_short));
      validated = false;
    }

    mRepeatPasswordTextInputLayout.setError(null);
    mRepeatPasswordTextInputLayout.setErrorEnabled(false);
    if (StringUtils.empty(repeatPassword)) {
      mRepeatPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
      validated = false;
    } else if (repeatPassword.length() < 8) {
      mRepeatPasswordTextInputLayout.setError(getResources().getString(com.renlebex.R.string.too_short));
      validated = false;
    }

    if (!validated) return;

    // The loading state stays on until a matching response or error arrives; onApiError turns it
    // off.
    loading(true);
    // The reset token comes from the launching intent's extra; it is null if that extra is absent.
    String token = getIntent().getStringExtra("KEY_RESET_PASSWORD_TOKEN");
    ChangePasswordRequest request = new ChangePasswordRequest(password, repeatPassword, token);
    GaloreAPI.execute(request);
    // Saved so that the response and error handlers can ignore events for other requests.
    mRequest = request;
  }

  // ================
  // Subscriptions
  // ================

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApiResponse(AuthenticationResponse response) {
    // Events for any other request are ignored by equality with mRequest.
    if (!response.getRequest().equals(mRequest)) return;

    User account = response.getUser();
    // A response that carries no user is ignored.
    if (account == null) return;

    finish();
    AlertUtils.showShortToast(getString(com.renlebex.R.string.welcome_x, account.getFirstName()));
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public boolean onApiError(ApiError apiError) {
    // Returns false for errors of other requests so they count as not handled here; the base class
    // gets the first chance at matching ones.
    if (!apiError.getRequest().equals(mRequest)) return false;
    if (super.onApiError(apiError)) return true;

    loading(false);

    if (mRequest instanceof ChangePasswordRequest) {
      // An invalid token triggers a dialog offering to resend the reset email to the address
      // stored under key 301.
      if ("invalid_password_token".equals(apiError.getErrorCode())) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.renlebex.R.style.AlertDialogStyle);
        builder.setMessage(com.renlebex.R.string.expired_reset_password_link);
        builder.setPositiveButton(com.renlebex.R.string.yes_please, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            String email = PrefsUtils.getString(301);
            fireResetPasswordRequestAlert(email);
          }
        });
        builder.setNegativeButton(com.renlebex.R.string.cancel, null);
        builder.show();
      } else {
        // The server's own message is shown when it has one; otherwise a generic error string is
        // used.
        AlertUtils.showLongToast(StringUtils.notEmpty(apiError.getErrorMessage())
            ? apiError.getErrorMessage()
            : getString(com.renlebex.R.string.general_api_error)
        );
      }
    }

    // Reports the error as handled once it matched mRequest, whatever branch ran.
    return true;
  }
}
