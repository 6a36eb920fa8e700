/*
 * Drives a purchase screen whose subclasses supply the buyer, the list adapter and the amounts.
 * This class works out credits, the amount due and the payment method, and keeps the bottom panel
 * in step with them. Results from the form and add-card screens are held in mResultRunnable and
 * replayed in onPostResume, once the subclass has shown its data.
 * checkHasUserAnsweredFormQuestions and checkHasPaymentMethod return false after asking for what
 * is missing, and a form opened by the first resumes proceedWithPurchase on a successful return. A
 * declined charge marks the method unusable and picks another.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.model.BankAccount;
import com.renlebex.model.CompletedFormField;
import com.renlebex.model.Event;
import com.renlebex.model.FormField;
import com.renlebex.model.Kid;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.model.Salable;
import com.renlebex.model.User;
import com.renlebex.model.UserCredit;
import com.renlebex.network.ApiError;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.error.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared purchase screen: a list of sections above a bottom panel with the total, the payment
 * method and the action button. Holds what every purchase has: the selected payment method, a
 * message or notes for the provider, the answers to the provider's form and the user's credits.
 */
public abstract class BasePurchaseActivity extends BaseActivity {

    /**
     * Form opened from the questions row; its result only refreshes that row and the panel.
     */
    private static final int REQUEST_CODE_FORM = 6;
    /**
     * Form opened because a purchase was held up by unanswered questions; its result continues the
     * purchase.
     */
    private static final int REQUEST_CODE_FORM_BEFORE_PURCHASE = 8;
    /**
     * Request code under which a returned card is added to the buyer and selected.
     */
    static final int REQUEST_CODE_ADD_A_PAYMENT_CARD = 12;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.panel)
    ViewGroup mPanel;
    @BindView(R.id.panelTitleTextView)
    TextView mPanelTotalTextView;
    @BindView(R.id.panelSubtitleTextView)
    TextView mPanelPaymentMethodTextView;
    @BindView(R.id.panelButton)
    Button mPanelButton;
    @BindView(R.id.panelProgressBar)
    ProgressBar mPanelProgressBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Distance that moves the panel down out of the way, and the start point of its slide-in.
     */
    @BindDimen(R.dimen.purchase_panel_height)
    int mPanelHeight;

    /**
     * Set from onActivityResult, before the screen shows its data again; run after onResume.
     */
    Runnable mResultRunnable;

    /**
     * Answers from the form screen, each naming its form field and, for per-kid questions, its
     * kid; null until the form first returns.
     */
    ArrayList<CompletedFormField> mCompletedFormFields;
    /**
     * True once the form was shown. A form without required questions is then not shown again.
     */
    boolean mAskedToCompleteTheForm;
    String mMessage;
    String mNotes;
    /**
     * Null when none is chosen; updatePanel then prompts to add one unless nothing is due.
     */
    PaymentMethod mSelectedPaymentMethod;
    /**
     * The credits the server says apply to this purchase; null when none were loaded.
     */
    List<UserCredit> mUserCredits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString("KEY_MESSAGE");
            mNotes = savedInstanceState.getString("KEY_NOTES");
            mSelectedPaymentMethod = (PaymentMethod) savedInstanceState.getSerializable("KEY_SELECTED_PAYMENT_METHOD");
            mUserCredits = (List<UserCredit>) savedInstanceState.getSerializable("KEY_USER_CREDITS");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The subclass's onResume has shown its data by now.
        if (mResultRunnable != null && getAdapter() != null) {
            mResultRunnable.run();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("KEY_COMPLETED_FORM_FIELDS", mCompletedFormFields);
        outState.putBoolean("KEY_ASKED_TO_COMPLETE_THE_FORM", mAskedToCompleteTheForm);
        outState.putString("KEY_MESSAGE", mMessage);
        outState.putString("KEY_NOTES", mNotes);
        outState.putSerializable("KEY_SELECTED_PAYMENT_METHOD", mSelectedPaymentMethod);
        // Copied into an ArrayList, so a serializable list is stored whatever List type
        // mUserCredits holds; null stays null.
        outState.putSerializable("KEY_USER_CREDITS", mUserCredits == null ? null : new ArrayList<>(mUserCredits));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_FORM || requestCode == REQUEST_CODE_FORM_BEFORE_PURCHASE) {
            // The whole answer list is replaced by the form's result.
            mCompletedFormFields = (ArrayList<CompletedFormField>) data.getSerializableExtra("KEY_COMPLETED_FORM_FIELDS");
            final boolean proceed = requestCode == REQUEST_CODE_FORM_BEFORE_PURCHASE;
            // Deferred because the adapter and the buyer may not be ready when a result arrives;
            // onPostResume runs it.
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so the result is applied only once.
                    mResultRunnable = null;
                    getAdapter().notifyItemChanged(FormSubheaderItem.class);
                    updatePanel();
                    // The form was asked for by the purchase button, so the purchase goes on.
                    if (proceed) {
                        proceedWithPurchase();
                    }
                }
            };
        } else if (requestCode == REQUEST_CODE_ADD_A_PAYMENT_CARD) {
            PaymentCard paymentCard = (PaymentCard) data.getSerializableExtra("KEY_PAYMENT_CARD");
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    mResultRunnable = null;
                    // Needs the buyer loaded by then, since getPurchasingUser() is dereferenced;
                    // the new card is added and selected at once.
                    getPurchasingUser().getCards().add(paymentCard);
                    mSelectedPaymentMethod = paymentCard;
                    updatePanel();
                }
            };
        }
    }

    @OnClick({R.id.panelTitleTextView, R.id.panelSubtitleTextView})
    public void totalTextView_paymentMethodTextView_OnClick() {
        // There is nothing to choose from before the buyer is loaded.
        if (getPurchasingUser() == null) {
            return;
        }

        final List<PaymentMethod> paymentMethods = getPurchasingUser().getPaymentMethods();
        // One slot more than there are methods, for the add-a-card entry: with 2 methods, indexes
        // 0 and 1 are methods and 2 adds a card.
        String[] labels = new String[paymentMethods.size() + 1];
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethod paymentMethod = paymentMethods.get(i);
            // Declined methods stay listed with a declined label, so the user sees why they can't
            // be used.
            labels[i] = paymentMethod.isChargeable() ? paymentMethodLabel(this, paymentMethod) : getString(R.string.x_declined, paymentMethodLabel(this, paymentMethod));
        }
        labels[paymentMethods.size()] = getString(R.string.add_a_card);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.choose_a_payment_method);
        builder.setItems(labels, (dialog, which) -> {
            // which equals the method count only for the last, add-a-card entry.
            if (which == paymentMethods.size()) {
                new AddAPaymentCardActivity.ScreenBuilder(BasePurchaseActivity.this).start();
            } else if (!paymentMethods.get(which).isChargeable()) {
                // Picking a declined method only explains why; the selection is kept.
                AlertUtils.showLongToast(R.string.this_payment_method_was_declined);
            } else {
                mSelectedPaymentMethod = paymentMethods.get(which);
                updatePanel();
            }
        });
        builder.show();
    }

    /**
     * Default panel of a store purchase: the amount due after credits, the payment method and the
     * buy button. The panel slides in once the purchase is on screen.
     */
    protected void updatePanel() {
        // Until the buyer is loaded the panel is left as it is.
        if (getPurchasingUser() == null) {
            return;
        }

        int amountDue = amountDue();
        mPanelTotalTextView.setText(getString(R.string.total_x, FormattingUtils.formatPrice(amountDue)));
        // Nothing due shows no payment needed, even without a method; otherwise the chosen method
        // or a prompt to add one.
        if (amountDue == 0) {
            mPanelPaymentMethodTextView.setText(R.string.no_payment_needed);
        } else if (mSelectedPaymentMethod != null) {
            mPanelPaymentMethodTextView.setText(paymentMethodLabel(this, mSelectedPaymentMethod));
        } else {
            mPanelPaymentMethodTextView.setText(R.string.add_a_payment_method);
        }
        mPanelButton.setText(R.string.buy);

        // In state 2 the panel slides up from mPanelHeight to 0 over 500 ms, unless it is already
        // at 0. In any other state it is moved down by its own height.
        if (mStateLayout.isState(2)) {
            if (mPanel.getTranslationY() != 0) {
                ObjectAnimator.ofFloat(mPanel, "translationY", mPanelHeight, 0).setDuration(500).start();
            }
        } else {
            mPanel.setTranslationY(mPanelHeight);
        }
    }

    /**
     * The buyer with the payment methods; null until loaded. (Context.getUser() of API 34+ takes
     * the plain name.)
     */
    protected abstract User getPurchasingUser();

    protected abstract PurchaseAdapter getAdapter();

    /**
     * These defaults return null, empty or zero for screens without a server copy, a form, a
     * provider name, an event or a customer id; subclasses override what applies.
     */
    protected String getNotesOrMessageCurrentlyOnServer() {
        return null;
    }

    protected List<FormField> getAssignedFormFields() {
        return null;
    }

    protected List<CompletedFormField> getCompletedFormFields() {
        return null;
    }

    protected String getOrganizationOrProviderName() {
        return null;
    }

    protected String getPurchasableType() {
        return null;
    }

    protected ArrayList<Kid> getKidsForQuestions() {
        return new ArrayList<>();
    }

    protected Event getEvent() {
        return null;
    }

    /**
     * The price of everything chosen, in cents, before credits.
     */
    protected abstract int purchaseTotal();

    /**
     * Runs the checks and sends the purchase; false when a check stopped it.
     */
    protected abstract boolean proceedWithPurchase();

    /**
     * Starting balances for creditsAppliedToPurchase, in cents.
     */
    protected abstract int amountDueDollarCreditAppliesTo();

    protected abstract int amountDuePercentCreditAppliesTo();

    protected int getSpotsForQuestions() {
        return 0;
    }

    abstract String getFirstAddSomethingToPurchaseMessage();

    protected Long getCustomerId() {
        return null;
    }

    /**
     * Credits in the order the server applies them: a percent credit takes its share of what is
     * still due, an amount credit covers what is left of it.
     */
    protected int creditsAppliedToPurchase() {
        // No credits, or none loaded, take nothing off.
        if (BaseUtils.empty(mUserCredits)) {
            return 0;
        }
        // Two running balances, one for amount credits and one for percent credits; each credit's
        // share comes off both, so later credits only act on what is left.
        int dollarCreditAppliesTo = amountDueDollarCreditAppliesTo();
        int percentCreditAppliesTo = amountDuePercentCreditAppliesTo();
        int credit = 0;
        for (UserCredit userCredit : mUserCredits) {
            int part = 0;
            // A credit with a positive percent counts as a percent credit even if it also has an
            // amount.
            if (userCredit.getPercent() != null && userCredit.getPercent() > 0) {
                // Integer cents, rounded down: with 10000 due, 10% gives 1000 and both balances
                // drop to 9000; a 5000 amount credit then gives min(5000, 9000) = 5000, for 6000
                // in all. On 999, 10% gives 99.
                part = Math.max(percentCreditAppliesTo, 0) * userCredit.getPercent() / 100;
            } else if (userCredit.getAmount() != null && userCredit.getAmount() > 0) {
                part = Math.min(userCredit.getAmount(), Math.max(dollarCreditAppliesTo, 0));
            }
            credit += part;
            dollarCreditAppliesTo -= part;
            percentCreditAppliesTo -= part;
        }
        // Capped at the total, so amountDue never goes below 0.
        return Math.min(credit, purchaseTotal());
    }

    /**
     * The credits that name the kind of item bought (e.g. "Product") among their eligible types;
     * a credit without types applies to anything.
     */
    protected List<UserCredit> eligibleCredits(List<UserCredit> userCredits, Salable salable) {
        // Null credits give an empty list, not null.
        List<UserCredit> eligibleCredits = new ArrayList<>();
        if (userCredits != null) {
            for (UserCredit userCredit : userCredits) {
                // Matched on the salable's own simple class name, so an instance of a subclass is
                // compared under that subclass's name.
                if (userCredit.getEligibleTypes() == null || userCredit.getEligibleTypes().contains(salable.getClass().getSimpleName())) {
                    eligibleCredits.add(userCredit);
                }
            }
        }
        return eligibleCredits;
    }

    protected int amountDue() {
        // Because the credits are capped at the total and each share is at least 0, this lies
        // between 0 and a non-negative total.
        return purchaseTotal() - creditsAppliedToPurchase();
    }

    /**
     * Keeps a chargeable selection; otherwise picks the primary chargeable method, else the first
     * chargeable one, else none.
     */
    protected void preSelectPaymentMethod() {
        // Needs the buyer loaded, since getPurchasingUser() is dereferenced.
        List<PaymentMethod> paymentMethods = getPurchasingUser().getPaymentMethods();
        if (mSelectedPaymentMethod != null) {
            // indexOf compares with equals, so a restored copy of the selection still finds its
            // entry, and the list's own object then replaces it.
            int index = paymentMethods.indexOf(mSelectedPaymentMethod);
            if (index != -1 && paymentMethods.get(index).isChargeable()) {
                mSelectedPaymentMethod = paymentMethods.get(index);
                return;
            }
        }
        mSelectedPaymentMethod = null;
        // The first chargeable method is kept as a fallback, and a chargeable primary one replaces
        // it and ends the loop. For A chargeable, B primary but declined, C primary and
        // chargeable, this takes A, skips B, then settles on C.
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.isChargeable() && (paymentMethod.isPrimary() || mSelectedPaymentMethod == null)) {
                mSelectedPaymentMethod = paymentMethod;
                if (paymentMethod.isPrimary()) {
                    break;
                }
            }
        }
    }

    /**
     * True when nothing is due or a payment method is selected; otherwise asks for one.
     */
    protected boolean checkHasPaymentMethod() {
        // Credits covering the whole total count as needing no method.
        if (amountDue() == 0 || mSelectedPaymentMethod != null) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(R.string.please_add_a_payment_method_first);
        // OK opens the payment method chooser, where a card can also be added.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> totalTextView_paymentMethodTextView_OnClick());
        builder.show();
        return false;
    }

    /**
     * An authentication error sends the user to sign in (the stored user is already logged out);
     * any other error is left to the runnable.
     */
    protected void handleApiError(ApiError apiError, Runnable otherErrorRunnable) {
        // For an authentication error the other-error runnable is not run.
        if (ErrorUtils.isAuthenticationError(apiError)) {
            AlertUtils.showLongToast(R.string.please_log_in_again);
            new SignInActivity.ScreenBuilder(this).start();
            return;
        }
        if (otherErrorRunnable != null) {
            otherErrorRunnable.run();
        }
    }

    /**
     * Error of a store purchase: a declined charge marks the method, anything else is shown.
     */
    protected void handlePurchaseError(ApiError apiError) {
        handleApiError(apiError, new Runnable() {
            @Override
            public void run() {
                // charge_failed marks the selected method declined before the alert offers
                // another.
                if ("charge_failed".equals(apiError.getErrorCode())) {
                    markPaymentMethodAsNonChargeable(apiError);
                    showChargeFailedAlert(apiError.getErrorMessage());
                } else {
                    // Falls back to the general purchase error text when the server sent none.
                    String message = StringUtils.notEmpty(apiError.getErrorMessage()) ? apiError.getErrorMessage() : getString(R.string.general_purchase_error);
                    AlertUtils.showOkAlert(BasePurchaseActivity.this, message);
                }
            }
        });
    }

    /**
     * The selected method was declined: it is kept in the list but can't be picked again, and
     * another chargeable one is selected.
     */
    protected void markPaymentMethodAsNonChargeable(ApiError apiError) {
        // There is nothing to mark without a selection, so the case is only logged.
        if (mSelectedPaymentMethod == null) {
            ErrorUtils.logUnexpectedScenario("Charge failed without a selected payment method: %s", apiError);
            return;
        }
        // Every entry equal to the selection is marked, and the selection itself too, in case it
        // is a different object from the list entry.
        for (PaymentMethod paymentMethod : getPurchasingUser().getPaymentMethods()) {
            if (paymentMethod.equals(mSelectedPaymentMethod)) {
                paymentMethod.setChargeable(false);
            }
        }
        mSelectedPaymentMethod.setChargeable(false);
        // The selection is no longer chargeable, so preSelectPaymentMethod drops it and picks
        // another or none.
        preSelectPaymentMethod();
        updatePanel();
    }

    protected void showChargeFailedAlert(String message) {
        // Without a server message the generic declined text is used.
        String chargeFailedMessage = StringUtils.notEmpty(message) ? message : getString(R.string.your_payment_method_was_declined);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.x_please_choose_another_payment_method, chargeFailedMessage));
        builder.setPositiveButton(R.string.change_payment_method, (dialog, which) -> totalTextView_paymentMethodTextView_OnClick());
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The panel button turns into a spinner while the purchase is sent.
     */
    protected void purchasePanelLoading(boolean loading) {
        // INVISIBLE keeps the button's space so the panel keeps its size; the disabled panel texts
        // stop the chooser from opening mid-purchase.
        mPanelButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        mPanelProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mPanelTotalTextView.setEnabled(!loading);
        mPanelPaymentMethodTextView.setEnabled(!loading);
    }

    protected void scrollToMakeVisible(int position) {
        // NO_POSITION is ignored instead of being passed to the list.
        if (position != RecyclerView.NO_POSITION) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Providers get a message; an event offered by organizations alone gets notes.
     */
    protected boolean isMessage() {
        // True with no event or with an event that has a provider; only an event without a
        // provider uses notes.
        return getEvent() == null || getEvent().getProvider() != null;
    }

    protected boolean notesOrMessageChanged() {
        String current = isMessage() ? mMessage : mNotes;
        String onServer = getNotesOrMessageCurrentlyOnServer();
        // Empty and null count as the same, so an empty local value differs only from a non-empty
        // server one. Hi against Hi is unchanged; Hi against null is changed.
        if (StringUtils.empty(current)) {
            return StringUtils.notEmpty(onServer);
        }
        return !current.equals(onServer);
    }

    protected boolean answersToFormChanged() {
        List<CompletedFormField> onServer = getCompletedFormFields();
        int currentCount = mCompletedFormFields == null ? 0 : mCompletedFormFields.size();
        int onServerCount = onServer == null ? 0 : onServer.size();
        // Different counts mean a change without comparing values.
        if (currentCount != onServerCount) {
            return true;
        }
        for (int i = 0; i < currentCount; i++) {
            CompletedFormField completedFormField = mCompletedFormFields.get(i);
            // Each local answer needs a server answer for the same field and kid with an equal
            // value; TextUtils.equals treats two null values as equal.
            CompletedFormField answer = findAnswer(onServer, completedFormField.getFormFieldId(), completedFormField.getKidId());
            if (answer == null || !TextUtils.equals(completedFormField.getValue(), answer.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the form until every required question is answered; a form with optional questions
     * only is shown once.
     */
    protected boolean checkHasUserAnsweredFormQuestions() {
        // With no questions assigned there is nothing to ask.
        if (BaseUtils.empty(getAssignedFormFields())) {
            return true;
        }
        // The form must have been shown once; after that only the required answers matter, so a
        // first purchase opens the form even when the answers are complete.
        if (mAskedToCompleteTheForm && areRequiredQuestionsAnswered()) {
            return true;
        }
        // Opened with the before-purchase code, so a successful return continues the purchase
        // through mResultRunnable.
        openForm(REQUEST_CODE_FORM_BEFORE_PURCHASE);
        return false;
    }

    protected void removeCompletedFormField(Long kidId) {
        if (mCompletedFormFields == null || kidId == null) {
            return;
        }
        // Walks backwards so that removing an entry does not skip the one after it.
        for (int i = mCompletedFormFields.size() - 1; i >= 0; i--) {
            if (kidId.equals(mCompletedFormFields.get(i).getKidId())) {
                mCompletedFormFields.remove(i);
            }
        }
    }

    private boolean areRequiredQuestionsAnswered() {
        // Needs a non-null list of assigned fields.
        for (FormField formField : getAssignedFormFields()) {
            if (!formField.isRequired()) {
                continue;
            }
            // A per-kid question needs an answer for every kid from getKidsForQuestions, and with
            // no kids it passes; a shared question needs an answer without a kid id.
            if (formField.isPerKid()) {
                for (Kid kid : getKidsForQuestions()) {
                    if (!isAnswered(findAnswer(mCompletedFormFields, formField.getId(), kid.getId()))) {
                        return false;
                    }
                }
            } else if (!isAnswered(findAnswer(mCompletedFormFields, formField.getId(), null))) {
                return false;
            }
        }
        return true;
    }

    private boolean isAnswered(CompletedFormField completedFormField) {
        // An answer with an empty value counts as unanswered.
        return completedFormField != null && StringUtils.notEmpty(completedFormField.getValue());
    }

    private static CompletedFormField findAnswer(List<CompletedFormField> completedFormFields, Long formFieldId, Long kidId) {
        if (completedFormFields == null) {
            return null;
        }
        for (CompletedFormField completedFormField : completedFormFields) {
            // A null field id never matches, and a null kid id matches only answers without a kid,
            // so shared and per-kid answers to one field stay apart.
            boolean sameField = formFieldId != null && formFieldId.equals(completedFormField.getFormFieldId());
            boolean sameKid = kidId == null ? completedFormField.getKidId() == null : kidId.equals(completedFormField.getKidId());
            if (sameField && sameKid) {
                return completedFormField;
            }
        }
        return null;
    }

    /**
     * Per-kid questions need someone to ask them for first.
     */
    private void openForm(int requestCode) {
        // Set when any assigned question is per-kid.
        boolean perKid = false;
        for (FormField formField : getAssignedFormFields()) {
            perKid |= formField.isPerKid();
        }
        // With per-kid questions, no kids and no spots, the user is told to add something first,
        // and mAskedToCompleteTheForm stays false.
        if (perKid && BaseUtils.empty(getKidsForQuestions()) && getSpotsForQuestions() == 0) {
            AlertUtils.showOkAlert(this, getFirstAddSomethingToPurchaseMessage());
            return;
        }

        // Set before starting, so later checks let a form with only optional questions through.
        mAskedToCompleteTheForm = true;
        // The assigned fields are copied into a new ArrayList, and the current answers are passed
        // along.
        new FormActivity.ScreenBuilder(this, new ArrayList<>(getAssignedFormFields()), getKidsForQuestions(), getSpotsForQuestions(),
                mCompletedFormFields, getOrganizationOrProviderName(), getPurchasableType()).start(requestCode);
    }

    /**
     * "Visa ending in 4242"; also used by the payment methods screen.
     */
    static String paymentMethodLabel(Context context, PaymentMethod paymentMethod) {
        // Bank accounts are named by their bank and any other method by its card brand; an empty
        // name falls back to the card text.
        String name = paymentMethod instanceof BankAccount ? ((BankAccount) paymentMethod).getBankName() : ((PaymentCard) paymentMethod).getBrand();
        return context.getString(R.string.x_ending_in_y, StringUtils.notEmpty(name) ? name : context.getString(R.string.card), paymentMethod.getLast4());
    }

    /**
     * Base of every purchase list.
     */
    public class PurchaseAdapter extends ScreenAdapter {
    }

    /**
     * A message to the provider, or notes when the event is offered by organizations alone. It is
     * edited in a dialog.
     */
    public class MessageOrNotesItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            // isMessage is read at bind time, so the row follows the event between message and
            // notes.
            final boolean message = isMessage();
            String text = message ? mMessage : mNotes;
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(message ? R.string.message : R.string.notes);
            if (StringUtils.notEmpty(text)) {
                holder.hintTextView.setText(text);
                holder.button.setText(R.string.edit);
            } else {
                String name = getOrganizationOrProviderName();
                // With no text, a message prompt names the provider when a name is known;
                // otherwise a plain message or notes prompt is shown.
                holder.hintTextView.setText(message && StringUtils.notEmpty(name) ? getString(R.string.add_a_message_for_x, name) : getString(message ? R.string.add_a_message : R.string.add_notes));
                holder.button.setText(R.string.add);
            }
            // The item itself goes to the dialog, so exactly this row is refreshed after saving.
            holder.button.setOnClickListener(v -> showMessageOrNotesDialog(this));
        }
    }

    private void showMessageOrNotesDialog(final MessageOrNotesItem item) {
        // Whether the text is saved as a message or as notes is fixed when the dialog opens.
        final boolean message = isMessage();
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_text_alert_dialog_message, null);
        final EditText editText = view.findViewById(R.id.messageTextInputEditText);
        editText.setText(message ? mMessage : mNotes);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(message ? R.string.message : R.string.notes);
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            // Saved trimmed: an entry of only spaces becomes an empty string, which
            // notesOrMessageChanged treats like none.
            String text = editText.getText().toString().trim();
            if (message) {
                mMessage = text;
            } else {
                mNotes = text;
            }
            getAdapter().notifyItemChanged(item);
            updatePanel();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The provider's questions: how far they are answered, and a button that opens the form.
     */
    public class FormSubheaderItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.questions);
            // The thank-you text needs answers to exist and every required one to be filled;
            // otherwise the row invites answering.
            if (mCompletedFormFields != null && !mCompletedFormFields.isEmpty() && areRequiredQuestionsAnswered()) {
                holder.hintTextView.setText(R.string.thanks_for_answering_the_questions);
                holder.button.setText(R.string.change);
            } else {
                String name = getOrganizationOrProviderName();
                holder.hintTextView.setText(StringUtils.notEmpty(name) ? getString(R.string.x_has_some_questions_for_you, name) : getString(R.string.there_are_some_questions_for_you));
                holder.button.setText(R.string.answer);
            }
            // Opened with the plain form code, so returning only refreshes this row and the panel.
            holder.button.setOnClickListener(v -> openForm(REQUEST_CODE_FORM));
        }
    }

    /**
     * How many of a store item are bought; changed in a dialog.
     */
    public class QuantityItem extends BaseScreenAdapter.SubheaderItem {

        /**
         * Unit price in cents shown beside the quantity; may be null.
         */
        Integer price;

        public QuantityItem(Integer price) {
            this.price = price;
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.quantity);
            // Shows the current quantity from getQuantity against the unit price.
            holder.hintTextView.setText(getString(R.string.x_times_y, getQuantity(), FormattingUtils.formatPrice(price)));
            holder.button.setText(R.string.change);
            holder.button.setOnClickListener(v -> {
                // Choices are 1 to 10, and index i stands for quantity i + 1.
                String[] quantities = new String[10];
                for (int i = 0; i < quantities.length; i++) {
                    quantities[i] = String.valueOf(i + 1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(BasePurchaseActivity.this, R.style.AlertDialogStyle);
                builder.setTitle(R.string.choose_a_quantity);
                // The current quantity is pre-checked at index quantity - 1; a quantity of 0 gives
                // -1, which checks nothing.
                builder.setSingleChoiceItems(quantities, getQuantity() - 1, (dialog, which) -> {
                    dialog.dismiss();
                    quantityChosen(which + 1);
                    getAdapter().notifyItemChanged(this);
                    // Credits depend on the total, so their row is refreshed along with this one
                    // and the panel.
                    getAdapter().notifyItemChanged(CreditsItem.class);
                    updatePanel();
                });
                builder.show();
            });
        }
    }

    /**
     * Quantity hooks of the store purchases.
     */
    protected int getQuantity() {
        // Stays 1 for purchases without a count, such as the membership screen; the product and
        // package screens return their own counts.
        return 1;
    }

    /**
     * Receives 1 to 10 from the quantity dialog; it has no effect unless a subclass keeps the
     * count.
     */
    protected void quantityChosen(int quantity) {
    }

    /**
     * What the user's credits take off this purchase.
     */
    public class CreditsItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.credits);
            // Uses the same capped amount as amountDue, so the row and the panel agree.
            int credits = creditsAppliedToPurchase();
            holder.hintTextView.setText(credits > 0 ? getString(R.string.x_of_your_credits_will_be_applied, FormattingUtils.formatPrice(credits)) : getString(R.string.no_credits_apply_to_this_purchase));
        }
    }
}
