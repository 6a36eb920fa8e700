/*
 * Looks up the title, value field, option group and checkbox group of one form-field row by id and
 * assigns them to the holder's fields; each lookup fails at once if its view is missing or has
 * another type, and unbind sets all four back to null.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class FormActivity$FormFieldItemHolder_ViewBinding implements Unbinder {
  private FormActivity.FormFieldItemHolder target;

  public FormActivity$FormFieldItemHolder_ViewBinding(FormActivity.FormFieldItemHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.valueEditText, "field 'valueEditText'", EditText.class);
    target.optionsRadioGroup = Utils.findRequiredViewAsType(source, R.id.optionsRadioGroup, "field 'optionsRadioGroup'", RadioGroup.class);
    target.checkBoxesViewGroup = Utils.findRequiredViewAsType(source, R.id.checkBoxesViewGroup, "field 'checkBoxesViewGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FormActivity.FormFieldItemHolder target = this.target;
    // Unbinding twice throws; the target is cleared before its fields so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.valueEditText = null;
    target.optionsRadioGroup = null;
    target.checkBoxesViewGroup = null;
  }
}
