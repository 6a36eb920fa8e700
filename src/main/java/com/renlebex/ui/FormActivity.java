/*
 * Shows a provider's form questions, seeds them with earlier answers and hands the answers back.
 * ScreenBuilder packs the questions, kids, earlier answers, provider name and more into the
 * intent; onCreate gives them to FormAdapter, which makes a FormFieldItem per question, or per kid
 * where the question asks for it. Each item keeps its own answer in value, updated by listeners
 * attached on every bind, so answers live in the items rather than in reused views.
 * onSaveInstanceState and the floating button both read the answers back through
 * getCompletedFormFields.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.model.CompletedFormField;
import com.renlebex.model.FormField;
import com.renlebex.model.Kid;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the provider's form questions before a purchase: each question once, a per-kid question
 * once for every kid. The FAB returns all answers ("KEY_COMPLETED_FORM_FIELDS", RESULT_OK) once
 * the required ones are given; back returns nothing.
 */
public class FormActivity extends BaseActivity {
    /**
     * Intent extra keys; the completed-answers key also names the saved state and the result
     * extra.
     */
    private static final String KEY_FORM_FIELDS = "KEY_FORM_FIELDS";
    private static final String KEY_KIDS = "KEY_KIDS";
    private static final String KEY_SPOTS = "KEY_SPOTS";
    private static final String KEY_COMPLETED_FORM_FIELDS = "KEY_COMPLETED_FORM_FIELDS";
    private static final String KEY_ORGANIZATION_OR_PROVIDER_NAME = "KEY_ORGANIZATION_OR_PROVIDER_NAME";
    private static final String KEY_PURCHASABLE_TYPE = "KEY_PURCHASABLE_TYPE";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Filled by ButterKnife.bind in onCreate, which must run before FormAdapter reads it for the
     * footer.
     */
    @BindDimen(R.dimen.fabActionFrameSize)
    float mFabActionFrameSize;

    FormAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.questions);

        // Answers given on this screen win over those it was started with.
        ArrayList<CompletedFormField> answers = (ArrayList<CompletedFormField>) (savedInstanceState != null
                ? savedInstanceState.getSerializable(KEY_COMPLETED_FORM_FIELDS)
                : getIntent().getSerializableExtra(KEY_COMPLETED_FORM_FIELDS));

        // Null questions are allowed and leave only the intro line and footer.
        mScreenAdapter = new FormAdapter(
                (ArrayList<FormField>) getIntent().getSerializableExtra(KEY_FORM_FIELDS),
                (ArrayList<Kid>) getIntent().getSerializableExtra(KEY_KIDS),
                answers);
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only answered questions are saved, so unanswered ones come back empty after recreation.
        outState.putSerializable(KEY_COMPLETED_FORM_FIELDS, mScreenAdapter.getCompletedFormFields());
    }

    @OnClick(R.id.floatingActionButton)
    public void floatingActionButton_OnClick() {
        // The position counts the intro line and every item, so it can be scrolled to directly;
        // with an intro and the first question required and empty, it is 1.
        int position = mScreenAdapter.getFirstUnansweredRequiredQuestionPosition();
        if (position != -1) {
            AlertUtils.showShortToast(R.string.please_answer_the_required_questions);
            mRecyclerView.smoothScrollToPosition(position);
            return;
        }

        Intent data = new Intent();
        // The result holds every answered question, required or not.
        data.putExtra(KEY_COMPLETED_FORM_FIELDS, mScreenAdapter.getCompletedFormFields());
        setResult(RESULT_OK, data);
        finish();
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity activity, ArrayList<FormField> formFields, ArrayList<Kid> kids, int spots,
                             ArrayList<CompletedFormField> completedFormFields, String organizationOrProviderName,
                             String purchasableType) {
            super(activity, FormActivity.class);
            intent.putExtra(KEY_FORM_FIELDS, formFields);
            intent.putExtra(KEY_KIDS, kids);
            // Spots and purchasable type go into the intent with the rest.
            intent.putExtra(KEY_SPOTS, spots);
            intent.putExtra(KEY_COMPLETED_FORM_FIELDS, completedFormFields);
            intent.putExtra(KEY_ORGANIZATION_OR_PROVIDER_NAME, organizationOrProviderName);
            intent.putExtra(KEY_PURCHASABLE_TYPE, purchasableType);
        }
    }

    /**
     * An intro line naming the provider, one item per question and a footer that keeps the last
     * question clear of the FAB.
     */
    class FormAdapter extends ScreenAdapter {
        FormAdapter(List<FormField> formFields, List<Kid> kids, List<CompletedFormField> answers) {
            String organizationOrProviderName = getIntent().getStringExtra(KEY_ORGANIZATION_OR_PROVIDER_NAME);
            // Without a provider name there is no intro line, and the first question sits at
            // position 0.
            if (StringUtils.notEmpty(organizationOrProviderName)) {
                items.add(new SimpleSubheaderItem(getString(R.string.x_has_some_questions_for_you, organizationOrProviderName)));
            }

            if (formFields != null) {
                for (FormField formField : formFields) {
                    // With two kids a per-kid question gives two items, each titled with a kid's
                    // name; with null or no kids it gives one item without a kid.
                    if (formField.isPerKid() && Utils.notEmpty(kids)) {
                        for (Kid kid : kids) {
                            items.add(new FormFieldItem(formField, kid, answers));
                        }
                    } else {
                        items.add(new FormFieldItem(formField, null, answers));
                    }
                }
            }

            items.add(new FooterItem(mFabActionFrameSize));
        }

        /**
         * Every question with an answer.
         */
        ArrayList<CompletedFormField> getCompletedFormFields() {
            ArrayList<CompletedFormField> completedFormFields = new ArrayList<>();
            // Answers come out in list order, a per-kid question's kids in the order they were
            // passed.
            for (Item item : items) {
                if (item instanceof FormFieldItem && ((FormFieldItem) item).isAnswered()) {
                    completedFormFields.add(((FormFieldItem) item).toCompletedFormField());
                }
            }
            return completedFormFields;
        }

        int getFirstUnansweredRequiredQuestionPosition() {
            // Scans in list order, so the first required empty question on screen is found; -1
            // means all required ones are answered.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof FormFieldItem) {
                    FormFieldItem item = (FormFieldItem) items.get(i);
                    if (item.formField.isRequired() && !item.isAnswered()) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * "text" is typed, "select" picks one option, "checkbox" ticks any of the options (joined by
     * ", "), or, without options, is a single tick ("true").
     */
    @ItemConfig(layoutResId = R.layout.item_form_field)
    public class FormFieldItem extends BaseScreenAdapter.Item<FormFieldItemHolder> {
        FormField formField;
        Kid kid;
        /**
         * The answer text; null or empty counts as unanswered, and its format depends on the
         * question type.
         */
        String value;

        public FormFieldItem(FormField formField, Kid kid, List<CompletedFormField> answers) {
            this.formField = formField;
            this.kid = kid;

            if (answers != null) {
                for (CompletedFormField answer : answers) {
                    // An answer matches on both question id and kid; if several match, the last
                    // one in the list wins.
                    if (formField.getId().equals(answer.getFormFieldId()) && sameKid(answer.getKidId())) {
                        value = answer.getValue();
                    }
                }
            }
        }

        @Override
        public void bind(int position, FormFieldItemHolder holder) {
            String title = formField.getTitle();
            if (kid != null) {
                title = getString(R.string.x_for_y, title, kid.getFirstName());
            }
            if (formField.isRequired()) {
                // A trailing star marks a required question.
                title = title + " *";
            }
            holder.titleTextView.setText(title);

            // The holder may have shown another item; dropping its old watcher before setText
            // keeps that item's value from being overwritten with this one's text, and the groups
            // are emptied of the old item's buttons.
            holder.valueEditText.removeTextChangedListener(holder.textWatcher);
            holder.optionsRadioGroup.removeAllViews();
            holder.checkBoxesViewGroup.removeAllViews();
            holder.valueEditText.setVisibility(View.GONE);
            holder.optionsRadioGroup.setVisibility(View.GONE);
            holder.checkBoxesViewGroup.setVisibility(View.GONE);

            // Any other type, null included, is shown as free text.
            if ("select".equals(formField.getType())) {
                bindSelect(holder);
            } else if ("checkbox".equals(formField.getType())) {
                bindCheckboxes(holder);
            } else {
                bindText(holder);
            }
        }

        private void bindText(FormFieldItemHolder holder) {
            holder.valueEditText.setVisibility(View.VISIBLE);
            holder.valueEditText.setText(value);
            holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so text of spaces only is stored as an empty string and stays
                    // unanswered.
                    value = s.toString().trim();
                }
            };
            holder.valueEditText.addTextChangedListener(holder.textWatcher);
        }

        private void bindSelect(FormFieldItemHolder holder) {
            holder.optionsRadioGroup.setVisibility(View.VISIBLE);
            for (final String option : options()) {
                RadioButton radioButton = new RadioButton(holder.itemView.getContext());
                radioButton.setId(View.generateViewId());
                radioButton.setText(option);
                // A value that matches no option leaves every button unchecked.
                radioButton.setChecked(option.equals(value));
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only clicks set the value; the group unchecks the other buttons.
                        value = option;
                    }
                });
                holder.optionsRadioGroup.addView(radioButton);
            }
        }

        private void bindCheckboxes(FormFieldItemHolder holder) {
            holder.checkBoxesViewGroup.setVisibility(View.VISIBLE);

            if (options().isEmpty()) {
                CheckBox checkBox = new CheckBox(holder.itemView.getContext());
                checkBox.setText(R.string.form_checkbox_yes);
                checkBox.setChecked("true".equals(value));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // Unticking stores null, so a required single tick counts as answered only
                        // while ticked.
                        value = checked ? "true" : null;
                    }
                });
                holder.checkBoxesViewGroup.addView(checkBox);
                return;
            }

            final List<String> checkedOptions = new ArrayList<>();
            // The ticked set is rebuilt from value on each bind by splitting on the same separator
            // used to join it.
            if (StringUtils.notEmpty(value)) {
                checkedOptions.addAll(Arrays.asList(value.split(", ")));
            }

            for (final String option : options()) {
                CheckBox checkBox = new CheckBox(holder.itemView.getContext());
                checkBox.setText(option);
                checkBox.setChecked(checkedOptions.contains(option));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if (checked) {
                            checkedOptions.add(option);
                        } else {
                            checkedOptions.remove(option);
                        }

                        // Kept in the order of the options.
                        List<String> ordered = new ArrayList<>(options());
                        // With options A, B, C, ticking C and then A leaves checkedOptions as C,
                        // A; retainAll over the options list gives A, C, stored as "A, C".
                        ordered.retainAll(checkedOptions);
                        value = ordered.isEmpty() ? null : StringUtils.concatenate(", ", ordered.toArray(new String[0]));
                    }
                });
                holder.checkBoxesViewGroup.addView(checkBox);
            }
        }

        private List<String> options() {
            // Null options are treated as none, which turns a checkbox question into a single
            // tick.
            return formField.getOptions() != null ? formField.getOptions() : new ArrayList<String>();
        }

        private boolean sameKid(Long kidId) {
            // An item without a kid matches only answers with no kid id; a kid item matches only
            // its own kid's id.
            if (kid == null) {
                return kidId == null;
            }
            return kid.getId().equals(kidId);
        }

        boolean isAnswered() {
            return StringUtils.notEmpty(value);
        }

        CompletedFormField toCompletedFormField() {
            // Questions not asked per kid are returned with a null kid id.
            return new CompletedFormField(formField.getId(), kid != null ? kid.getId() : null, value);
        }
    }

    public static class FormFieldItemHolder extends BaseScreenAdapter.ItemViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.valueEditText)
        EditText valueEditText;
        @BindView(R.id.optionsRadioGroup)
        RadioGroup optionsRadioGroup;
        @BindView(R.id.checkBoxesViewGroup)
        LinearLayout checkBoxesViewGroup;
        /**
         * Kept so the next bind of this holder can remove the watcher before showing another item.
         */
        TextWatcher textWatcher;

        public FormFieldItemHolder(View itemView) {
            super(itemView);
        }
    }
}
