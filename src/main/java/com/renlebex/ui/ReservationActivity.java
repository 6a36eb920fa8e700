/*
 * Runs the screen for making, updating or canceling a reservation to one event, on top of the
 * purchase base class. The event arrives in the launch intent; the screen loads the user's current
 * reservation for it over the API, then lists the user's kids and caregivers as switches plus
 * optional recurring-enrollment, message, form and cancel rows. Switch changes build up as pending
 * additions and removals against the loaded reservation instead of editing it, and the bottom
 * panel slides in only once something differs. One field tracks the single request in flight, and
 * sticky event-bus responses are ignored unless they belong to it.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.model.Caregiver;
import com.renlebex.model.CompletedFormField;
import com.renlebex.model.Event;
import com.renlebex.model.FormField;
import com.renlebex.model.Kid;
import com.renlebex.model.MembershipCredit;
import com.renlebex.model.Series;
import com.renlebex.model.Trial;
import com.renlebex.model.User;
import com.renlebex.model.Venue;
import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.CancelReservationRequest;
import com.renlebex.network.requests.CreateOrUpdateReservationRequest;
import com.renlebex.network.requests.LoadReservationRequest;
import com.renlebex.network.responses.CancelReservationResponse;
import com.renlebex.network.responses.ReservationResponse;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.AppRater;
import com.renlebex.util.BaseEventUtils;
import com.renlebex.util.BaseFormattingUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.EventUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.LoginRequired;
import com.renlebex.util.ResUtils;
import com.renlebex.util.SpannableUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The loaded server response is kept as the baseline and the user's edits live in separate lists,
 * so toggling rows never changes the reservation part of that response.
 */
@LoginRequired(messageStringResId = R.string.reservation_login_required)
public class ReservationActivity extends BasePurchaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Builds a fresh adapter from the current mServerReservation on every call, so each display
     * replaces all rows with ones rebuilt from the loaded data and the pending lists;
     * mServerReservation must be non-null because the adapter constructor reads it.
     */
    private void setupRecyclerView() {
                mScreenAdapter = new ReservationAdapter();
                ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
            }

    /**
     * Keys for the launch intent and saved state; the first carries the Params extra and the rest
     * name the entries written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_PARAMS = "KEY_PARAMS";
    private static final String KEY_SERVER_RESERVATION = "KEY_SERVER_RESERVATION";
    private static final String KEY_KIDS_TO_ADD = "KEY_KIDS_TO_ADD";
    private static final String KEY_CAREGIVERS_TO_ADD = "KEY_CAREGIVERS_TO_ADD";
    private static final String KEY_CAREGIVERS_TO_REMOVE = "KEY_CAREGIVERS_TO_REMOVE";

    Params mParams;
    /**
     * Kids switched on that are not yet part of the server reservation; this list, not the
     * reservation, is what the create-or-update request sends as new attendees.
     */
    ArrayList<Kid> mKidsToAdd;
    /**
     * Pending caregiver edits relative to the loaded reservation: the add list holds caregivers to
     * attach, the remove list holds caregivers already on the reservation to detach.
     */
    ArrayList<Caregiver> mCaregiversToAdd;
    ArrayList<Caregiver> mCaregiversToRemove;
    /**
     * Last day of recurring enrollment chosen in the date picker; stays null until a date is set
     * and is passed as-is to the create request.
     */
    Date mEndDateForRecurringEnrollment;

    /**
     * Latest load response holding the event, the user with their kids and caregivers, the
     * existing reservation if any, the schedule and credits; saved across recreation so the screen
     * can redraw without reloading.
     */
    ReservationResponse mServerReservation;
    /**
     * The one request whose responses and errors this screen acts on; bus events for any other
     * request are dropped, and it is reset to null once its response or error has been handled.
     */
    ApiRequest mRequest;
    ReservationAdapter mScreenAdapter;

    /**
     * Set the first time the out-of-age-range dialog appears, so that warning is shown at most
     * once per activity instance whatever the user answers.
     */
    boolean mAgeRangeAlerted;

    // mStateLayout state 1 - loading reservation
    // mStateLayout state 2 - displaying reservation
    // mStateLayout state 3 - reservation can't be loaded or made
    // "Reserving" spinner on panel button - making reservation

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the Params extra written by ScreenBuilder there is no event to reserve, so the
        // missing extra is reported to Crashlytics and the screen closes before any view is set
        // up.
        mParams = (Params)getIntent().getSerializableExtra(KEY_PARAMS);
        if (mParams == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No supplied params"));
            finish();
            return;
        }

        // After recreation the loaded response, pending edits, form answers and any in-flight
        // create-or-update request come back from the bundle, so onApiResponse can still compare a
        // late reply against mRequest.
        if (savedInstanceState != null) {
            mServerReservation = (ReservationResponse)savedInstanceState.getSerializable(KEY_SERVER_RESERVATION);
            mKidsToAdd = (ArrayList<Kid>)savedInstanceState.getSerializable(KEY_KIDS_TO_ADD);
            mCaregiversToAdd = (ArrayList<Caregiver>)savedInstanceState.getSerializable(KEY_CAREGIVERS_TO_ADD);
            mCaregiversToRemove = (ArrayList<Caregiver>)savedInstanceState.getSerializable(KEY_CAREGIVERS_TO_REMOVE);
            mCompletedFormFields = (ArrayList<CompletedFormField>)savedInstanceState.getSerializable("KEY_COMPLETED_FORM_FIELDS");
            mAskedToCompleteTheForm = savedInstanceState.getBoolean("KEY_ASKED_TO_COMPLETE_THE_FORM");
            mRequest = (CreateOrUpdateReservationRequest)savedInstanceState.getSerializable("KEY_REQUEST");
        }
        // A fresh start, or a bundle lacking these lists, leaves them null; empty lists are
        // created so later add, remove and contains calls need no null checks.
        if (mKidsToAdd == null) {
            mKidsToAdd = new ArrayList<>();
        }
        if (mCaregiversToAdd == null) {
            mCaregiversToAdd = new ArrayList<>();
        }
        if (mCaregiversToRemove == null) {
            mCaregiversToRemove = new ArrayList<>();
        }

        setContentView(R.layout.activity_reservation);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The title relies on locally stored knowledge of the user's reservations, before the
        // server has answered.
        if (UserLocalData.userHoldsReservationFor(mParams.getEvent())) {
            setTitle(R.string.update_reservation);
        } else {
            setTitle(R.string.make_a_reservation);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The panel starts pushed down by its own height, off-screen; updatePanel animates it to
        // zero once there is something to submit.
        mPanel.setTranslationY(mPanelHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns early when the base class reports the screen as suspended, leaving loading and
        // the panel untouched.
        if (isSuspended()) {
            return;
        }

        // A response restored from the bundle is redrawn directly; otherwise a load request is
        // sent and the loading state shows until onApiResponse handles it.
        if (mServerReservation != null) {
            displayReservation();
        } else {
            loadReservation();
        }
        updatePanel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results with one of the request codes started from the subheader buttons
        // are handled; anything else is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 3 comes from the add-a-kid actions, 4 from editing an existing kid and 5
        // from adding a caregiver. Each result is wrapped in a runnable stored in mResultRunnable
        // instead of being applied here, and each runnable clears that field after it runs.
        if (requestCode == 3) {
            Kid kid = (Kid)data.getSerializableExtra("KEY_KID");
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    handleNewlyCreatedKid(kid);
                    mResultRunnable = null;
                }
            };
        } else if (requestCode == 4) {
            Kid kid = (Kid)data.getSerializableExtra("KEY_KID");
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    handleUpdatedKid(kid);
                    mResultRunnable = null;
                }
            };
        } else if (requestCode == 5) {
            Caregiver caregiver = (Caregiver)data.getSerializableExtra("KEY_CAREGIVER");
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    handleNewlyCreatedCaregiver(caregiver);
                    mResultRunnable = null;
                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation may ask for confirmation before finishing instead of closing straight
        // away.
        alertIfReservationUpdateInProgressOrInputHasBeenMade();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a create-or-update request is kept; load and cancel requests are not, and with no
        // saved response onResume simply sends a new load.
        outState.putSerializable(KEY_SERVER_RESERVATION, mServerReservation);
        outState.putSerializable(KEY_KIDS_TO_ADD, mKidsToAdd);
        outState.putSerializable(KEY_CAREGIVERS_TO_ADD, mCaregiversToAdd);
        outState.putSerializable(KEY_CAREGIVERS_TO_REMOVE, mCaregiversToRemove);
        if (mRequest != null && mRequest instanceof CreateOrUpdateReservationRequest) {
            outState.putSerializable("KEY_REQUEST", mRequest);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current moment and overwrites only year, month and day, so the stored
        // end date keeps the current time of day; the picker's zero-based monthOfYear matches
        // Calendar.MONTH and is passed through unchanged.
        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(Calendar.YEAR, year);
        chosenDate.set(Calendar.MONTH, monthOfYear);
        chosenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mEndDateForRecurringEnrollment = new Date(chosenDate.getTimeInMillis());
        // Rebinding the recurring enrollment row replaces its hint with the chosen date; the
        // adapter is absent if no reservation has been displayed yet.
        if (mScreenAdapter != null) {
            mScreenAdapter.notifyItemChanged(RecurringEnrollmentItem.class);
        }
    }

    @OnClick(R.id.panelButton)
    public void panelButton_OnClick() {
                // The panel button runs the same checks and request as the other purchase paths;
                // the boolean result is not needed here.
                proceedWithPurchase();
            }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ReservationResponse apiResponse) {
                // Because the subscription is sticky, a response can be delivered again on
                // re-registration or belong to a different request; anything not matching mRequest
                // is ignored.
                if (!apiResponse.getRequest().equals(mRequest)) {
                    return;
                }

                // A load response becomes the baseline. When a reservation is still possible and
                // none exists yet, kids are pre-selected either from the event's waitlist or by
                // age and coverage, and every caregiver is pre-added; for an existing reservation
                // its stored message seeds mMessage so later edits compare against it.
                if (mRequest instanceof LoadReservationRequest) {
                    mServerReservation = apiResponse;

                    if (checkIfReservationIsPossible(mServerReservation)) {
                        if (mServerReservation.getReservation() == null) {
                            if (isEntryAllowedFromWaitlist()) {
                                preAddKidsFromWaitlist();
                            } else {
                                preAddKidsInAgeRangeToNewReservation();
                            }
                            preAddAllCaregiversToNewReservation();
                        } else {
                            mMessage = mServerReservation.getReservation().getMessage();
                        }
                        preSelectPaymentMethod();
                    }
                    // Existing answers are copied into the editable list so the form starts with
                    // what the server holds; the cast requires the response to hold an ArrayList.
                    if (mServerReservation.getReservation() != null) {
                        mCompletedFormFields = (ArrayList<CompletedFormField>)mServerReservation.getReservation().getCompletedFormFields();
                    }
                    // displayReservation runs the feasibility check again and either shows the
                    // rows or keeps the error state the first check already set.
                    displayReservation();
                } else if (mRequest instanceof CreateOrUpdateReservationRequest) {
                    // A successful create or update hands the event from the loaded response and
                    // the reservation from this reply to the confirmation screen, tells AppRater a
                    // reservation was made, and closes this screen.
                    new ReservationConfirmationActivity.ScreenBuilder(ReservationActivity.this, mServerReservation.getEvent(), apiResponse.getReservation()).start();
                    AppRater.userMadeReservation();
                    finish();
                }

                // Clearing mRequest means a repeated delivery of the same sticky response no
                // longer matches and is ignored.
                mRequest = null;
            }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(CancelReservationResponse apiResponse) {
                // Matching uses the response's own of check instead of equals. Once canceled, the
                // only way forward is the dialog button, which finishes with the data-changed
                // flag.
                if (apiResponse.of(mRequest)) {
                    mRequest = null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReservationActivity.this, R.style.AlertDialogStyle);
                    builder.setMessage(R.string.your_reservation_is_canceled);
                    builder.setPositiveButton(R.string.okay, (dialogInterface, i) -> finishWithDataChangedFlag());
                    builder.show();
                }
            }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
                // Errors are not sticky, so only errors arriving while subscribed and matching the
                // current request are handled.
                if (!apiError.getRequest().equals(mRequest)) {
                    return;
                }

                if (mRequest instanceof LoadReservationRequest) {
                    // An authentication failure on load goes to the shared handler and the screen
                    // closes, since nothing can be shown without the loaded reservation.
                    if (ErrorUtils.isAuthenticationError(apiError)) {
                        handleApiError(apiError, null);
                        finish();
                        return;
                    }

                    // Other load failures show the error state with a retry button that calls
                    // loadReservation, which switches back to the loading state first. The wording
                    // depends on whether the user is known locally to hold a reservation for the
                    // event.
                    String errorMessage;
                    if (UserLocalData.userHoldsReservationFor(mParams.getEvent())) {
                        errorMessage = getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_latest_data, EmojiUtils.get(0x1F622));
                    } else {
                        errorMessage = getString(R.string.sorry_something_went_wrong_when_trying_to_create_reservation, EmojiUtils.get(" ", 0x1F622));
                    }
                    mStateLayout.setMessage(errorMessage);
                    mStateLayout.setActionButtonText(getString(R.string.try_again));
                    mStateLayout.setActionButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadReservation();
                        }
                    });
                    mStateLayout.setState(3);
                } else if (mRequest instanceof CreateOrUpdateReservationRequest) {
                    // A failed create or update stops the panel spinner first. The shared handler
                    // gets a runnable for the screen-specific reaction: a charge_failed code marks
                    // the selected payment method as non-chargeable and shows the charge alert,
                    // any other code shows the server's message or a generic one when that message
                    // is empty.
                    purchasePanelLoading(false);
                    handleApiError(apiError, new Runnable() {
                        @Override
                        public void run() {
                            if ("charge_failed".equals(apiError.getErrorCode())) {
                                markPaymentMethodAsNonChargeable(apiError);
                                showChargeFailedAlert(apiError.getErrorMessage());
                            } else {
                                String message = StringUtils.notEmpty(apiError.getErrorMessage()) ? apiError.getErrorMessage() : getString(R.string.general_reservation_error);
                                AlertUtils.showOkAlert(ReservationActivity.this, message);
                            }
                        }
                    });
                } else if (mRequest instanceof CancelReservationRequest) {
                    // A failed cancel leaves the loading state the cancel button set, returns to
                    // the reservation view and re-evaluates the panel.
                    mStateLayout.setState(2);
                    updatePanel();
                    AlertUtils.showLongToast(R.string.something_went_wrong);
                }

                mRequest = null;
            }

    @Override
    protected void updatePanel() {
                // Nothing can be compared before the first load, so the panel keeps its initial
                // off-screen offset.
                if (mServerReservation == null) {
                    return;
                }

                // The panel shows only while rows are displayed and some pending difference
                // exists; in any other case, including loading, error or no changes, it is moved
                // off-screen at once without animation.
                if (mStateLayout.isState(2) && hasReservationChanged()) {
                    mPanelPaymentMethodTextView.setText(null);

                    // The button reads Update when a reservation already exists and Reserve for a
                    // new one.
                    if (mServerReservation != null && mServerReservation.getReservation() != null) {
                        mPanelButton.setText(R.string.update);
                    } else {
                        mPanelButton.setText(R.string.reserve);
                    }

                    // Slides from the hidden offset to zero over 500 ms only when the panel is not
                    // already at zero, so repeated calls while it is visible do not restart the
                    // slide.
                    if (mPanel.getTranslationY() != 0) {
                        ObjectAnimator.ofFloat(mPanel, "translationY", mPanelHeight, 0).setDuration(500).start();
                    }
                } else {
                    mPanel.setTranslationY(mPanelHeight);
                }
            }

    @Override
    protected User getPurchasingUser() {
                // These accessors read mServerReservation without null checks, so they may be used
                // only after a load response has arrived.
                return mServerReservation.getUser();
            }

    @Override
    protected PurchaseAdapter getAdapter() {
                return mScreenAdapter;
            }

    @Override
    protected String getNotesOrMessageCurrentlyOnServer() {
        // Returns the message stored on the server, or null for a new reservation or before
        // loading.
        return mServerReservation != null && mServerReservation.getReservation() != null ? mServerReservation.getReservation().getMessage() : null;
    }

    @Override
    protected List<FormField> getAssignedFormFields() {
        return mServerReservation.getEvent().getAssignedFormFields();
    }

    @Override
    protected List<CompletedFormField> getCompletedFormFields() {
        // Null when there is no reservation yet, meaning the server holds no answers.
        if (mServerReservation.getReservation() != null) {
            return mServerReservation.getReservation().getCompletedFormFields();
        } else {
            return null;
        }
    }

    @Override
    protected String getOrganizationOrProviderName() {
        return mServerReservation.getEvent().getOrganizationOrProviderName();
    }

    @Override
    protected String getPurchasableType() {
        return FormattingUtils.getEventType(mServerReservation.getEvent());
    }

    @Override
    protected ArrayList<Kid> getKidsForQuestions() {
        // Form questions cover every kid in the request: newly selected ones first, then those
        // already reserved.
        return kidsInReservationAndNewlyAdded();
    }

    @Override
    protected Event getEvent() {
        return mServerReservation.getEvent();
    }

    @Override
    protected int purchaseTotal() {
        // This screen computes no money: the total, both credit-applicable amounts and the spot
        // count for questions are all zero.
        return 0;
    }

    @Override
    protected boolean proceedWithPurchase() {
        // The three checks run in order and each stops at its first failure after showing its own
        // dialog; the age check can later re-enter this method from its dialog.
        if (!checkIfEnoughCaregiversSelected()) {
            return false;
        }

        if (!checkOnceAreKidsInAgeRange()) {
            return false;
        }

        if (!checkHasUserAnsweredFormQuestions()) {
            return false;
        }

        // The spinner starts before the request is built and sent. The request carries the
        // baseline response, the pending kid and caregiver lists, the selected payment method,
        // notes, message, answers and the recurring end date; mRequest is set so onApiResponse
        // recognises the reply.
        purchasePanelLoading(true);
        mRequest = new CreateOrUpdateReservationRequest(mServerReservation, mKidsToAdd, 0, new ArrayList<>(), mCaregiversToAdd, mCaregiversToRemove, mSelectedPaymentMethod, mNotes, mMessage, mCompletedFormFields, mEndDateForRecurringEnrollment);
        GaloreAPI.execute(mRequest);

        // The reservations list is marked stale as soon as the request is sent, before any reply
        // arrives.
        Utils.markReservationsScreenDataAsStale(this);

        return true;
    }

    @Override
    protected int amountDueDollarCreditAppliesTo() {
        return 0;
    }

    @Override
    protected int amountDuePercentCreditAppliesTo() {
        return 0;
    }

    @Override
    protected int getSpotsForQuestions() {
        return 0;
    }

    protected boolean isKidCoveredByMembership(Long kidId) {
        // A kid counts as covered when any credit for that kid id has a null credit value or one
        // above zero; a missing id, a missing response or an empty credit list means not covered.
        // Example: credits of 0 and then null for this kid return true at the second entry.
        if (kidId == null) {
            return false;
        }

        if (mServerReservation == null) {
            return false;
        }
        if (BaseUtils.empty(mServerReservation.getMembershipCredits())) {
            return false;
        }
        for (MembershipCredit membershipCredit : mServerReservation.getMembershipCredits()) {
            if (kidId.equals(membershipCredit.getKidId())) {
                if (membershipCredit.getCredit() == null) {
                    return true;
                }
                if (membershipCredit.getCredit() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean isKidCoveredByClassPass() {
        // Class pass coverage is not tied to a kid: any remaining package credit above zero covers
        // every kid, so two kids with one credit left both report covered.
        if (mServerReservation == null) {
            return false;
        }
        if (mServerReservation.getPackageCredits() == null) {
            return false;
        }
        return mServerReservation.getPackageCredits().getRemaining() > 0;
    }

    @Override
    String getFirstAddSomethingToPurchaseMessage() {
        return getString(R.string.please_add_some_attendees_first);
    }

    private void preAddKidsFromWaitlist() {
        // Pre-selects the user's kids that appear in the event's waitlist, in the user's kid
        // order, using Kid equality for the match. Nothing is added when there is no waitlist or
        // it names no kids.
        Waitlist waitlist = (mServerReservation != null && mServerReservation.getEvent() != null) ? mServerReservation.getEvent().getWaitlist() : null;
        if (waitlist != null && Utils.notEmpty(waitlist.getKids())) {
            List<Kid> kidsCoveredByWaitlist;
            List<Kid> kids = mServerReservation.getUser().getKids();
            kidsCoveredByWaitlist = new ArrayList<>();
            for (Kid userKid : kids) {
                if (waitlist.getKids().contains(userKid)) {
                    kidsCoveredByWaitlist.add(userKid);
                }
            }

            mKidsToAdd.addAll(kidsCoveredByWaitlist);
            priceChanged();
        }
    }

    private ArrayList<Kid> kidsInReservationAndNewlyAdded() {
        // Newly selected kids come first, then kids already on the server reservation; either part
        // may be empty.
        ArrayList<Kid> kids = new ArrayList<>();

        if (Utils.notEmpty(mKidsToAdd)) {
            kids.addAll(mKidsToAdd);
        }

        if (mServerReservation != null && mServerReservation.getReservation() != null && Utils.notEmpty(mServerReservation.getReservation().getKids())) {
            kids.addAll(mServerReservation.getReservation().getKids());
        }

        return kids;
    }

    private boolean isThisKidInReservation(Kid kid) {
        // False for a new reservation or one without a kid list; otherwise uses Kid equality
        // against the reservation's kids.
        return (mServerReservation.getReservation() != null && mServerReservation.getReservation().getKids() != null && mServerReservation.getReservation().getKids().contains(kid));
    }

    private void alertIfReservationUpdateInProgressOrInputHasBeenMade() {
        // While a create or update is in flight, leaving is confirmed with a warning that the
        // existing reservation is not canceled. Without one, selected kids count as input, so a
        // screen whose kids were pre-selected also asks before closing.
        if (mRequest != null && mRequest instanceof CreateOrUpdateReservationRequest) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setMessage(R.string.are_you_sure_reservation_will_not_be_canceled);
            builder.setPositiveButton(R.string.yes_i_am_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.wait, null);
            builder.show();
            return;
        } else if (userInputHasBeenMade()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setMessage(R.string.are_you_sure_changes_made_will_be_lost);
            builder.setPositiveButton(R.string.yes_i_am_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.wait, null);
            builder.show();
            return;
        }

        finish();
    }

    /**
     * Caregiver, message and form changes are not considered here, only the pending kid list.
     */
    private boolean userInputHasBeenMade() {
        if (Utils.notEmpty(mKidsToAdd)) {
            return true;
        }

        return false;
    }

    private boolean checkIfEnoughCaregiversSelected() {
        // Builds the effective caregiver list: those on the server reservation, plus pending
        // additions, minus pending removals, each removal dropping one equal entry. Example: two
        // contacts required, server has A, B added and A removed leaves one, so the alert shows
        // and its OK button scrolls to the caregiver rows.
        int minimumNumberOfCaregiversRequired = mServerReservation.getEvent().requiredNumberOfEmergencyContacts();
        if (minimumNumberOfCaregiversRequired == 0) {
            return true;
        }
        ArrayList<Caregiver> caregiversInReservationAndNewlyAdded = new ArrayList<>();
        // from server response
        if (mServerReservation.getReservation() != null) {
            if (mServerReservation.getReservation().getCaregivers() != null) {
                for (Caregiver caregiver : mServerReservation.getReservation().getCaregivers()) {
                    caregiversInReservationAndNewlyAdded.add(caregiver);
                }
            }
        }
        // newly added
        for (Caregiver caregiver : mCaregiversToAdd) {
            caregiversInReservationAndNewlyAdded.add(caregiver);
        }
        // newly removed
        for (Caregiver newlyRemoved : mCaregiversToRemove) {
            caregiversInReservationAndNewlyAdded.remove(newlyRemoved);
        }

        if (caregiversInReservationAndNewlyAdded.size() < minimumNumberOfCaregiversRequired) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            // A single required contact gets a fixed message; larger counts are inserted into the
            // formatted message.
            if (minimumNumberOfCaregiversRequired == 1) {
                builder.setMessage(R.string.please_ensure_you_have_added_a_caregiver);
            } else {
                builder.setMessage(getString(R.string.provider_of_this_event_requires_at_least_x_emergency_contacts, minimumNumberOfCaregiversRequired));
            }
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int position = mScreenAdapter.getLastPositionOfItem(CaregiverItem.class, CaregiversSubheaderItem.class);
                    if (position != RecyclerView.NO_POSITION) {
                        scrollToMakeVisible(position);
                    }
                }
            });
            builder.show();
            return false;
        }

        return true;
    }

    private boolean checkOnceAreKidsInAgeRange() {
        // Once the warning has been shown the age check always passes, including when the dialog's
        // Yes re-runs proceedWithPurchase. Only newly selected kids are checked, and the first
        // out-of-range kid raises one dialog for the whole selection.
        if (mAgeRangeAlerted) {
            return true;
        }
        for (Kid kid : mKidsToAdd) {
            if (!EventUtils.isKidInEventAgeRange(kid, mServerReservation.getEvent())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                builder.setMessage(
                        getString(
                                R.string.folks_behind_this_x_say_it_is_for_y_age_range,
                                FormattingUtils.getEventType(mServerReservation.getEvent()).toLowerCase(),
                                FormattingUtils.formattedAgeRange(mServerReservation.getEvent()).toLowerCase()
                        )
                );
                builder.setPositiveButton(R.string.yes_go_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proceedWithPurchase();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                mAgeRangeAlerted = true;
                return false;
            }
        }

        return true;
    }

    private int allNewlyAddedTicketsCount() {
        // Only pending kids count as new tickets; caregivers do not.
        return mKidsToAdd.size();
    }

    private boolean hasReservationChanged() {
        // Any pending kid counts as a change. Caregiver edits count only against an existing
        // reservation, so caregivers pre-added to a new one do not on their own show the panel.
        // Message, notes or form answer changes count in both cases.
        if (allNewlyAddedTicketsCount() > 0) {
            return true;
        }

        if (Utils.notEmpty(mCaregiversToAdd) || Utils.notEmpty(mCaregiversToRemove)) {
            if (mServerReservation != null && mServerReservation.getReservation() != null) {
                return true;
            }
        }
        if (notesOrMessageChanged()) {
            return true;
        }
        if (answersToFormChanged()) {
            return true;
        }

        return false;
    }

    private void priceChanged() {
        updatePanel();
    }

    private void handleNewlyCreatedKid(Kid kid) {
        // A kid created from this screen is appended to the user's kid list so the kids menu and
        // later rebinds see it, and is selected straight away; its row goes after the last kid row
        // and is scrolled into view.
        User user = mServerReservation.getUser();
        if (user.getKids() == null) {
            user.setKids(new ArrayList<Kid>());
        }
        user.getKids().add(kid);
        mKidsToAdd.add(kid);
        int position = mScreenAdapter.addKid(kid);
        scrollToMakeVisible(position);
        priceChanged();
    }

    private void handleUpdatedKid(Kid kid) {
        // Replaces the user's copy in place at the index found by Kid equality, so menu item ids
        // that index this list keep pointing at the same kid; the matching row is then rebound.
        int existingKidIndex = mServerReservation.getUser().getKids().indexOf(kid);
        mServerReservation.getUser().getKids().remove(existingKidIndex);
        mServerReservation.getUser().getKids().add(existingKidIndex, kid);
        int position = mScreenAdapter.updateKid(kid);
        scrollToMakeVisible(position);
    }

    private void handleNewlyCreatedCaregiver(Caregiver caregiver) {
        // Like a new kid, a new caregiver joins the user's list and is pre-selected as a pending
        // addition; the panel reflects it only when a reservation already exists.
        User user = mServerReservation.getUser();
        if (user.getCaregivers() == null) {
            user.setCaregivers(new ArrayList<Caregiver>());
        }
        user.getCaregivers().add(caregiver);
        mCaregiversToAdd.add(caregiver);
        int position = mScreenAdapter.addCaregiver(caregiver);
        scrollToMakeVisible(position);
        updatePanel();
    }

    private void preAddKidsInAgeRangeToNewReservation() {
        List<Kid> userKidsInEventAgeRange;
        // A user kid is pre-selected only when covered by a class pass or membership, not already
        // reserved, and within the event's age range. The group is added whole or not at all:
        // beyond the available spots or the per-reservation maximum, no kid is selected. Example:
        // three eligible kids with two spots left adds none; two kids with five spots and a
        // maximum of four adds both.
        List<Kid> kids = mServerReservation.getUser().getKids() != null ? mServerReservation.getUser().getKids() : new ArrayList<Kid>();
        userKidsInEventAgeRange = new ArrayList<>();
        for (Kid kid : kids) {
            if ((!isKidCoveredByClassPass() && !isKidCoveredByMembership(kid.getId())) || isThisKidInReservation(kid)) {
                continue;
            }
            if (EventUtils.isKidInEventAgeRange(kid, mServerReservation.getEvent())) {
                userKidsInEventAgeRange.add(kid);
            }
        }

        if (!Utils.notEmpty(userKidsInEventAgeRange)) {
            return;
        }

        int availableSpots = EventUtils.getAvailableSpots(mServerReservation.getEvent());
        if (userKidsInEventAgeRange.size() > availableSpots) {
            return;
        }
        int maxSpotsPerReservation = EventUtils.getMaxSpotsPerReservation(mServerReservation.getEvent());
        if (userKidsInEventAgeRange.size() > maxSpotsPerReservation) {
            return;
        }

        mKidsToAdd.addAll(userKidsInEventAgeRange);
        priceChanged();
    }

    private void preAddAllCaregiversToNewReservation() {
        // Every caregiver on file is pre-added, but only when the event needs emergency contacts
        // and the user has a caregiver list.
        if (mServerReservation.getEvent().requiredNumberOfEmergencyContacts() == 0 || mServerReservation.getUser().getCaregivers() == null) {
            return;
        }
        // pre-add all caregivers
        for (Caregiver caregiver : mServerReservation.getUser().getCaregivers()) {
            mCaregiversToAdd.add(caregiver);
        }
    }

    private void loadReservation() {
        // Setting the state because "Try again" button is showing on the error StateLayout through which loadReservation() can be called
        mStateLayout.setState(1);

        // Replacing mRequest means a late response to any earlier request is ignored.
        LoadReservationRequest request = new LoadReservationRequest(mParams.getEvent(), getCustomerId());
        GaloreAPI.execute(request);
        mRequest = request;
    }

    private boolean isEntryAllowedFromWaitlist() {
        // Waitlist entry applies only to a new reservation and only when the event reports allowed
        // entry.
        if (mServerReservation == null || mServerReservation.getEvent() == null) {
            return false;
        } else if (mServerReservation.getReservation() != null) {
            return false;
        }

        return mServerReservation.getEvent().isAllowedEntry();
    }

    private boolean checkIfReservationIsPossible(ReservationResponse reservationResponse) {
        // Checks run in order: purchase window closed, event canceled, sold out. A closed window
        // blocks new reservations and blocks changes only after the event has ended, and in that
        // branch the canceled and sold-out checks are skipped. Sold out blocks only users without
        // a local reservation, unless waitlist entry is allowed. Each block shows the error state
        // with no action button and returns false.
        if (reservationResponse == null) {
            return false;
        }
        Event event = reservationResponse.getEvent();
        // The event type is lowercased for insertion into the messages below.
        String eventType = FormattingUtils.getEventType(event).toLowerCase();
        if (DateTimeUtils.isInPast(event.getPurchasableEndTime())) {
            if (mServerReservation.getReservation() == null || EventUtils.hasEventEnded(event)) {
                String message = mServerReservation.getReservation() == null ? getString(R.string.this_x_can_no_longer_be_reserved, eventType, EmojiUtils.get(" ", 0x1F61E)) : getString(R.string.this_reservation_can_no_longer_be_changed, EmojiUtils.get(" ", 0x1F61E));
                mStateLayout.setMessage(message);
                mStateLayout.setActionButtonText(null);
                mStateLayout.setActionButtonOnClickListener(null);
                mStateLayout.setState(3);
                return false;
            }
        } else if (event.isCanceled()) {
            mStateLayout.setMessage(getString(R.string.this_x_was_canceled, eventType, EmojiUtils.get(" ", 0x1F61E)));
            mStateLayout.setActionButtonText(null);
            mStateLayout.setActionButtonOnClickListener(null);
            mStateLayout.setState(3);
            return false;
        } else if (EventUtils.isSoldOut(event)) {
            if (!UserLocalData.userHoldsReservationFor(event)) {
                if (isEntryAllowedFromWaitlist()) {
                    return true;
                }
                mStateLayout.setMessage(getString(R.string.this_x_is_sold_out, eventType, EmojiUtils.get(" ", 0x1F61E)));
                mStateLayout.setActionButtonText(null);
                mStateLayout.setActionButtonOnClickListener(null);
                mStateLayout.setState(3);
                return false;
            }
        }

        return true;

    }

    private void displayReservation() {
        // When the check fails it has already switched to the error state, and updatePanel then
        // hides the panel because state 2 is not showing.
        if (checkIfReservationIsPossible(mServerReservation)) {
            setupRecyclerView();
            mStateLayout.setState(2);
        }
        updatePanel();
    }

    private void showEndDateForRecurringEnrollmentPicker() {
        // Each missing piece is logged and the picker is not shown: no event, a non-activity
        // event, no local start time, no schedule or no schedule end date.
        Event event = getEvent();
        if (event == null) {
            ErrorUtils.logUnexpectedScenario("Event is null");
            return;
        }
        if (!BaseEventUtils.isActivity(event)) {
            ErrorUtils.logUnexpectedScenario("Event is not an activity");
            return;
        }
        if (BaseEventUtils.asActivity(event).getStartTimeInEventLocalTime() == null) {
            ErrorUtils.logUnexpectedScenario("Event start time in event local time is null");
            return;
        }
        if (mServerReservation.getSchedule() == null) {
            ErrorUtils.logUnexpectedScenario("Schedule is null");
            return;
        }
        if (mServerReservation.getSchedule().getLastDate() == null) {
            ErrorUtils.logUnexpectedScenario("Schedule last date is null");
            return;
        }

        // The earliest selectable bound is the event's local start date, and the picker opens on
        // that day.
        Date startTime = BaseEventUtils.asActivity(event).getStartTimeInEventLocalTime();
        Calendar minDate = Calendar.getInstance();
        minDate.setTime(startTime);
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

        Calendar maxDate = Calendar.getInstance();
        Date lastScheduleDate = mServerReservation.getSchedule().getLastDate();
        // Walks back day by day from the schedule's last date until the weekday matches the start,
        // at most six steps. Example: start on a Monday and a schedule ending on a Thursday steps
        // back three days to that Monday.
        Calendar lastSameWeekday = Calendar.getInstance();
        lastSameWeekday.setTime(lastScheduleDate);
        // step back to the last schedule day falling on the event's weekday
        while (minDate.get(Calendar.DAY_OF_WEEK) != lastSameWeekday.get(Calendar.DAY_OF_WEEK)) {
            lastSameWeekday.add(Calendar.DAY_OF_MONTH, -1);
        }
        DateTimeUtils.setNoonTime(lastSameWeekday);
        Date lastSameWeekdayDate = lastSameWeekday.getTime();
        // Both candidate limits are set to noon, and the maximum becomes the earlier of the last
        // matching weekday and 28 days after the start. Example: a ten-week schedule gives start
        // plus 28 days; a two-week one gives start plus 14.
        Calendar fourWeeksLater = Calendar.getInstance();
        fourWeeksLater.setTime(startTime);
        DateTimeUtils.setNoonTime(fourWeeksLater);
        fourWeeksLater.add(Calendar.DAY_OF_MONTH, 28);
        Date fourWeeksLaterDate = fourWeeksLater.getTime();
        // the end date can't go past the earlier of the two
        if (lastSameWeekdayDate.before(fourWeeksLaterDate)) {
            maxDate.setTime(lastSameWeekdayDate);
        } else {
            maxDate.setTime(fourWeeksLaterDate);
        }
        dialog.setMinDate(minDate);
        dialog.setMaxDate(maxDate);

        // only the event's weekday in the following weeks can be picked
        ArrayList<Calendar> selectableDays = new ArrayList<>();
        // Candidates begin one week after the start at noon and advance in 7-day steps while not
        // after the maximum, so the start date itself is never selectable; in the 28-day case they
        // are start plus 7, 14, 21 and 28.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(minDate.getTimeInMillis());
        DateTimeUtils.setNoonTime(day);
        day.add(Calendar.DAY_OF_MONTH, 7);
        while (!day.after(maxDate)) {
            Calendar selectableDay = Calendar.getInstance();
            selectableDay.setTimeInMillis(day.getTimeInMillis());
            selectableDays.add(selectableDay);
            day.add(Calendar.DAY_OF_MONTH, 7);
        }
        dialog.setSelectableDays(selectableDays.toArray(new Calendar[0]));
        // The dialog is dismissed when the activity pauses; a chosen date arrives in onDateSet.
        dialog.dismissOnPause(true);
        dialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Serializable wrapper for the event passed through the launch intent; onCreate reads it back.
     */
    private static class Params implements Serializable {
        Event event;

        public Params(Event event) {
            this.event = event;
        }

        public Event getEvent() {
            return event;
        }
    }

    /**
     * Builds the row list once from mServerReservation in a fixed order, and offers helpers that
     * insert new kid and caregiver rows after their group or rebind an edited kid.
     */
    class ReservationAdapter extends PurchaseAdapter {

        ReservationAdapter() { // constructor
            super();

            // Rows in order: header, kids subheader and kid rows, caregiver rows only when
            // emergency contacts are required, recurring enrollment only for a new reservation
            // with a schedule, message or notes when the event has a provider or organizations,
            // form subheader when fields are assigned, cancel only for an existing reservation,
            // then the footer.
            items.add(new ReservationHeaderItem());

            addKidsItems();

            if (mServerReservation.getEvent().requiredNumberOfEmergencyContacts() > 0) {
                addCaregiverItems();
            }

            if (mServerReservation.getSchedule() != null && mServerReservation.getReservation() == null) {
                items.add(new RecurringEnrollmentItem());
            }

            if (mServerReservation.getEvent().getProvider() != null || Utils.notEmpty(mServerReservation.getEvent().getOrganizations())) {
                items.add(new MessageOrNotesItem());
            }

            if (Utils.notEmpty(mServerReservation.getEvent().getAssignedFormFields())) {
                items.add(new FormSubheaderItem());
            }

            if (mServerReservation.getReservation() != null) {
                items.add(new CancelReservationItem());
            }

            // The footer gets the panel height, the same offset the panel slides by.
            items.add(new BaseScreenAdapter.FooterItem(mPanelHeight));
        }

        public int addKid(Kid kid) {
            // Inserts right after the last position the adapter reports for the kids group and
            // rebinds the subheader so its hint and button follow the new kid list; returns the
            // new position for scrolling.
            int kidItemPosition = getLastPositionOfItem(KidsSubheaderItem.class, KidItem.class) + 1;
            items.add(kidItemPosition, new KidItem(kid));
            notifyItemInserted(kidItemPosition);
            notifyItemChanged(KidsSubheaderItem.class);
            return kidItemPosition;
        }

        public int updateKid(Kid kid) {
            // Linear search by Kid equality; the first matching row takes the new object and is
            // rebound. Returns NO_POSITION when no row matches.
            for (int i = 0; i < items.size(); i++) {
                BaseScreenAdapter.Item item = items.get(i);
                if (item instanceof KidItem) {
                    KidItem kidItem = (KidItem)item;
                    if (kidItem.getKid().equals(kid)) {
                        kidItem.setKid(kid);
                        notifyItemChanged(i);
                        return i;
                    }
                }
            }
            return RecyclerView.NO_POSITION;
        }

        public int addCaregiver(Caregiver caregiver) {
            // Same placement rule as addKid, but the caregiver subheader needs no rebind.
            int caregiverItemPosition = getLastPositionOfItem(CaregiversSubheaderItem.class, CaregiverItem.class) + 1;
            items.add(caregiverItemPosition, new CaregiverItem(caregiver));
            notifyItemInserted(caregiverItemPosition);
            return caregiverItemPosition;
        }

        private void addKidsItems() {
            items.add(new KidsSubheaderItem());

            // Reserved kids are listed first in the reservation's order, then the user's remaining
            // kids; contains uses Kid equality, so a kid in both lists appears once.
            List<Kid> kidsInReservation = new ArrayList<>();
            if (mServerReservation.getReservation() != null && mServerReservation.getReservation().getKids() != null) {
                kidsInReservation = mServerReservation.getReservation().getKids();
            }
            for (Kid kidInReservation : kidsInReservation) {
                items.add(new KidItem(kidInReservation));
            }

            if (mServerReservation.getUser().getKids() != null) {
                for (Kid kid : mServerReservation.getUser().getKids()) {
                    if (kidsInReservation.contains(kid)) {
                        continue;
                    }
                    items.add(new KidItem(kid));
                }
            }
        }

        private void addCaregiverItems() {
            items.add(new CaregiversSubheaderItem());

            // Every caregiver on the account gets a row; whether it is switched on is decided in
            // CaregiverItem.bind.
            if (mServerReservation.getUser().getCaregivers() != null) {
                for (Caregiver caregiver : mServerReservation.getUser().getCaregivers()) {
                    items.add(new CaregiverItem(caregiver));
                }
            }
        }
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity source, Event event) {
            super(source, ReservationActivity.class);
            // The only way to supply Params: the event is wrapped and stored under KEY_PARAMS for
            // onCreate.
            intent.putExtra(KEY_PARAMS, new Params(event));
        }
    }

    @ItemConfig(layoutResId = R.layout.item_reservation_header)
    public class ReservationHeaderItem extends BaseScreenAdapter.Item<ReservationHeaderItemHolder> {

        @Override
        public void bind(int position, ReservationHeaderItemHolder holder) {
            // Binds title, date line, organization and address of the loaded event; tapping the
            // title or organization repeats the full text in a toast.
            Event event = mServerReservation.getEvent();
            holder.eventTitleTextView.setText(event.getTitle());
            holder.eventTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtils.showLongToast(event.getTitle());
                }
            });
            String dateTimeString = null;
            if (EventUtils.isSeries(event)) {
                Series series = EventUtils.asSeries(event);
                // For a pro-rata series past its first session, the line counts dates from the
                // current or next session on: session count minus that session's index plus one.
                // Example: 10 sessions and index 4 give 7. With no current or next session the
                // line stays empty. Otherwise the full session count is shown, worded as camp days
                // or series dates.
                if (series.isProRata() && !series.getSessions().get(0).equals(series.getCurrentOrNextSession())) {
                    if (series.getCurrentOrNextSession() != null) {
                        int datesRemaining = series.getSessions().size() - series.getCurrentOrNextSession().getSessionIndex() + 1;
                        dateTimeString = (datesRemaining == 1) ? ReservationActivity.this.getString(R.string.one_date_remaining) : ReservationActivity.this.getString(R.string.x_dates_remaining, datesRemaining);
                    }
                } else {
                    int datesCount = EventUtils.asSeries(event).getSessions().size();
                    dateTimeString = event.isCamp() ? ReservationActivity.this.getString(R.string.x_days_camp, datesCount) : ReservationActivity.this.getString(R.string.x_dates_in_series, datesCount);
                }
            } else {
                // Any other event shows its date and time joined by a bar.
                dateTimeString = StringUtils.concatenate(" | ", FormattingUtils.formatEventDate(event, false), FormattingUtils.formatEventTime(event));
            }
            holder.eventDateAndTimeTextView.setText(dateTimeString);
            holder.organizationTextView.setText(null);
            String organizationName = event.getOrganizationOrProviderName();
            if (StringUtils.notEmpty(organizationName)) {
                holder.organizationTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertUtils.showLongToast(organizationName);
                    }
                });
            }
            holder.organizationTextView.setText(organizationName);
            // Without a venue the address is hidden. A multi-location series shows a fixed label,
            // an allowed location its exact address, and otherwise a hidden-location message built
            // from the vague address.
            if (event.getVenue() != null) {
                Venue venue = event.getVenue();
                holder.addressTextView.setVisibility(View.VISIBLE);
                if (EventUtils.isSeries(event) && BaseEventUtils.isSeriesMultiLocation(EventUtils.asSeries(event))) {
                    holder.addressTextView.setText(R.string.multiple_locations);
                } else if (EventUtils.allowedToShowLocation(event)) {
                    holder.addressTextView.setText(venue.getExactAddress());
                } else {
                    holder.addressTextView.setText(BaseFormattingUtils.createHiddenLocationMessage(venue.getVagueAddress()));
                }
            } else {
                holder.addressTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder fields are filled by the binding class, which looks up each id in the row view.
     */
    public static class ReservationHeaderItemHolder extends BaseScreenAdapter.ItemViewHolder {
        @BindView(R.id.eventDateAndTimeTextView)
        TextView eventDateAndTimeTextView;
        @BindView(R.id.eventTitleTextView)
        TextView eventTitleTextView;
        @BindView(R.id.organizationTextView)
        TextView organizationTextView;
        @BindView(R.id.addressTextView)
        TextView addressTextView;

        public ReservationHeaderItemHolder(View itemView) {
            super(itemView);
        }
    }

    @ItemConfig(layoutResId = R.layout.item_reservation_kid)
    public class KidItem extends BaseScreenAdapter.Item<KidItemHolder> {

        /**
         * The kid this row shows; updateKid swaps in the edited copy.
         */
        Kid kid;

        public KidItem(Kid kid) {
            this.kid = kid;
        }

        @Override
        public boolean isInsetDivider() {
            // The divider is inset only when another kid row follows.
            if (mScreenAdapter.isNextItemOfType(this, KidItem.class)) {
                return true;
            }
            return false;
        }

        public Kid getKid() {
            return kid;
        }

        public void setKid(Kid kid) {
            this.kid = kid;
        }

        @Override
        public void bind(int position, KidItemHolder holder) {
            // The kid is read from the adapter's item at the given position, not from this item's
            // field.
            final Kid kid = ((KidItem)mScreenAdapter.items.get(position)).getKid();

            // Trial data is gathered only for activity events; other events leave all three null,
            // which rules out the free-trial label.
            com.renlebex.model.Activity activity = null;
            Trial trial = null;
            Integer trialPrice = null;
            if (BaseEventUtils.isActivity(ReservationActivity.this.getEvent())) {
                activity = BaseEventUtils.asActivity(ReservationActivity.this.getEvent());
                trial = activity.getTrial();
                if (trial != null) {
                    trialPrice = trial.getTrialPrice();
                }
            }

            SpannableUtils spannableUtils = SpannableUtils.create(ReservationActivity.this);
            spannableUtils.append(FormattingUtils.formatKidsName(kid, UserLocalData.getLastName()), SpannableUtils.PRIMARY_TEXT_COLOR, SpannableUtils.SEMIBOLD_TYPEFACE);

            // Reserved kids get a confirmation after the name; others get a second line naming
            // what pays for them, checked in order: a free trial the user is eligible for,
            // membership, class pass, otherwise a red not-covered notice.
            if (isThisKidInReservation(kid)) {
                spannableUtils.append(" ");
                spannableUtils.append(getString(R.string.attendance_confirmed), SpannableUtils.HINT_TEXT_COLOR, SpannableUtils.SEMIBOLD_TYPEFACE);
            } else {
                spannableUtils.append("\n");
                if (activity != null && trial != null && trialPrice != null && trialPrice == 0 && activity.isUserEligibleForTrial()) {
                    spannableUtils.append(getString(R.string.covered_by_free_trial), SpannableUtils.HINT_TEXT_COLOR, SpannableUtils.REGULAR_TYPEFACE);
                } else if (isKidCoveredByMembership(kid.getId())) {
                    spannableUtils.append(getString(R.string.covered_by_membership), SpannableUtils.HINT_TEXT_COLOR, SpannableUtils.REGULAR_TYPEFACE);
                } else if (isKidCoveredByClassPass()) {
                    spannableUtils.append(getString(R.string.covered_by_class_pass), SpannableUtils.HINT_TEXT_COLOR, SpannableUtils.REGULAR_TYPEFACE);
                } else {
                    spannableUtils.append(getString(R.string.not_covered_by_membership_or_class_pass), SpannableUtils.RED_COLOR, SpannableUtils.REGULAR_TYPEFACE);
                }
            }
            spannableUtils.set(holder.nameTextView);

            // The price text is always hidden on this screen.
            holder.priceTextView.setVisibility(View.INVISIBLE);

            // The listener is removed before the checked state is set, so rebinding a recycled row
            // does not fire the previous listener and alter the pending list.
            holder.kidSwitch.setOnCheckedChangeListener(null);
            // Already reserved kids cannot be toggled: the switch is removed and the row is not
            // clickable.
            if (isThisKidInReservation(kid)) {
                holder.kidSwitch.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            } else {
                holder.kidSwitch.setVisibility(View.VISIBLE);
                if (mKidsToAdd.contains(kid)) {
                    holder.kidSwitch.setChecked(true);
                } else {
                    holder.kidSwitch.setChecked(false);
                }
                holder.kidSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Unchecking also drops the kid's stored form answers. Every kid row is then
                    // rebound, refreshing all coverage labels.
                    if (isChecked) {
                        mKidsToAdd.add(kid);
                        priceChanged();
                    } else {
                        mKidsToAdd.remove(kid);
                        removeCompletedFormField(kid.getId());
                        priceChanged();
                    }
                    mScreenAdapter.notifyItemChanged(KidItem.class);
                });

                // Tapping the row flips the switch, which runs the listener above.
                holder.itemView.setOnClickListener(view -> {
                    SwitchCompat switchCompat = view.findViewById(R.id.kidSwitch);
                    switchCompat.setChecked(!switchCompat.isChecked());
                });
            }
        }
    }

    public static class KidItemHolder extends BaseScreenAdapter.ItemViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.kidSwitch)
        SwitchCompat kidSwitch;
        @BindView(R.id.priceTextView)
        TextView priceTextView;

        public KidItemHolder(View itemView) {
            super(itemView);
        }
    }

    @ItemConfig(layoutResId = R.layout.item_reservation_caregiver)
    public class CaregiverItem extends BaseScreenAdapter.Item<CaregiverItemHolder> {

        Caregiver caregiver;

        public CaregiverItem(Caregiver caregiver) {
            this.caregiver = caregiver;
        }

        @Override
        public boolean shouldDrawDivider() {
            // Caregiver rows always draw a divider, inset when another caregiver row follows.
            return true;
        }

        @Override
        public boolean isInsetDivider() {
            if (mScreenAdapter.isNextItemOfType(this, CaregiverItem.class)) {
                return true;
            }
            return false;
        }

        public Caregiver getCaregiver() {
            return caregiver;
        }

        @Override
        public void bind(int position, CaregiverItemHolder holder) {
            // As in KidItem, the caregiver is read from the adapter's item at this position.
            final Caregiver caregiver = ((CaregiverItem)mScreenAdapter.items.get(position)).getCaregiver();

            holder.nameTextView.setText(caregiver.getName());

            // The switch shows the resulting state: a caregiver on the reservation is on unless
            // removal is pending; any other caregiver is on only while its addition is pending.
            if (mServerReservation.getReservation() != null && mServerReservation.getReservation().getCaregivers() != null && mServerReservation.getReservation().getCaregivers().contains(caregiver)) {
                if (mCaregiversToRemove.contains(caregiver)) {
                    holder.caregiverSwitch.setChecked(false);
                } else {
                    holder.caregiverSwitch.setChecked(true);
                }
            } else {
                if (mCaregiversToAdd.contains(caregiver)) {
                    holder.caregiverSwitch.setChecked(true);
                } else {
                    holder.caregiverSwitch.setChecked(false);
                }
            }

            // A click listener is used instead of a checked-change listener, so setting the state
            // during bind leaves the pending lists alone; when onClick runs the switch already
            // shows its new state.
            holder.caregiverSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchCompat caregiverSwitch = (SwitchCompat)v;

                    // Turning on cancels a pending removal if there is one, otherwise queues an
                    // addition. Turning off queues a removal for a caregiver on the reservation,
                    // otherwise drops the pending addition.
                    if (caregiverSwitch.isChecked()) {
                        if (mCaregiversToRemove.contains(caregiver)) {
                            mCaregiversToRemove.remove(caregiver);
                        } else {
                            mCaregiversToAdd.add(caregiver);
                        }
                    } else {
                        if (mServerReservation.getReservation() != null && mServerReservation.getReservation().getCaregivers() != null && mServerReservation.getReservation().getCaregivers().contains(caregiver)) {
                            mCaregiversToRemove.add(caregiver);
                        } else {
                            mCaregiversToAdd.remove(caregiver);
                        }
                    }
                    updatePanel();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchCompat caregiverSwitch = v.findViewById(R.id.caregiverSwitch);
                    // The row tap goes through performClick, so it toggles the switch and runs the
                    // same listener.
                    caregiverSwitch.performClick();
                }
            });
        }
    }

    public static class CaregiverItemHolder extends BaseScreenAdapter.ItemViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.caregiverSwitch)
        SwitchCompat caregiverSwitch;

        public CaregiverItemHolder(View itemView) {
            super(itemView);
        }
    }

    public class KidsSubheaderItem extends BaseScreenAdapter.SubheaderItem {
        @Override
        public boolean shouldDrawDivider() {
            // No divider under the subheader when kid rows follow it.
            return !mScreenAdapter.isNextItemOfType(this, KidItem.class);
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.hintTextView.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.VISIBLE);
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.kids);
            holder.hintTextView.setText(R.string.you_ll_need_at_least_one_kid_for_a_reservation);
            // With kids on file the button opens a menu: the add-a-kid entry from the menu
            // resource plus one update entry per kid, whose item id is that kid's index in the
            // user's kid list. With no kids it starts the add screen directly.
            if (Utils.notEmpty(mServerReservation.getUser().getKids())) {
                holder.button.setText(R.string.manage_kids);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(ReservationActivity.this, holder.button);
                        getMenuInflater().inflate(R.menu.add_a_kid, popup.getMenu());
                        for (int i = 0; i < mServerReservation.getUser().getKids().size(); i++) {
                            Kid kid = mServerReservation.getUser().getKids().get(i);
                            popup.getMenu().add(0, i, 0, getString(R.string.update_info_for_x, kid.getName()));
                        }
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                String title = item.getTitle().toString();
                                // The add entry is recognised by comparing titles
                                // case-insensitively with the add-a-kid string and started with
                                // request code 3; any other entry's item id picks the kid to edit,
                                // started with request code 4.
                                if (getString(R.string.add_a_kid).toLowerCase().equals(title.toLowerCase())) {
                                    new AddOrEditKidActivity.ScreenBuilder(ReservationActivity.this).start(3);
                                } else {
                                    new AddOrEditKidActivity.ScreenBuilder(ReservationActivity.this).kid(mServerReservation.getUser().getKids().get(item.getItemId())).start(4);
                                }
                                return true;
                            }
                        });
                    }
                });
            } else {
                holder.button.setText(R.string.add_a_kid);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AddOrEditKidActivity.ScreenBuilder(ReservationActivity.this).start(3);
                    }
                });
            }
            // The hint about needing a kid appears only when no kid row directly follows.
            holder.hintTextView.setVisibility(View.VISIBLE);
            if (mScreenAdapter.isNextItemOfType(this, KidItem.class)) {
                holder.hintTextView.setVisibility(View.GONE); // Do not display the hint
            }
        }
    }

    public class CaregiversSubheaderItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public boolean shouldDrawDivider() {
            return !mScreenAdapter.isNextItemOfType(this, CaregiverItem.class);
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.hintTextView.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.caregivers);
            holder.button.setText(R.string.add_a_caregiver);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 5 brings the new caregiver back through onActivityResult.
                    new AddOrEditCaregiverActivity.ScreenBuilder(ReservationActivity.this).start(5);
                }
            });
        }
    }

    public class RecurringEnrollmentItem extends BaseScreenAdapter.SubheaderItem {
        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.hintTextView.setVisibility(View.VISIBLE);
            holder.subHeaderTextView.setText(R.string.recurring_enrollment);
            // Before a date is chosen the hint names the weekday of the event's local start, only
            // for activity events with a start time; afterwards it shows the chosen end date, with
            // a two-digit year only when that date is not in the current year.
            if (mEndDateForRecurringEnrollment == null) {
                holder.button.setText(R.string.set_up);
                holder.hintTextView.setText(null);
                Event event = getEvent();
                if (event instanceof com.renlebex.model.Activity) {
                    if (BaseEventUtils.asActivity(event).getStartTimeInEventLocalTime() != null) {
                        String dayName = DateTimeUtils.format("EEEE", BaseEventUtils.asActivity(event).getStartTimeInEventLocalTime());
                        holder.hintTextView.setText(getString(R.string.enroll_for_every_x_until_set_date, dayName));
                    }

                }
            } else {
                holder.button.setText(R.string.change);
                holder.hintTextView.setText(null);
                String date = DateTimeUtils.isThisYear(mEndDateForRecurringEnrollment) ? DateTimeUtils.format("EEE M/d", mEndDateForRecurringEnrollment) : DateTimeUtils.format("EEE M/d/yy", mEndDateForRecurringEnrollment);
                holder.hintTextView.setText(getString(R.string.you_will_be_enrolled_until_x, date));
            }
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both states open the same picker, which logs and stays closed when required
                    // event or schedule data is missing.
                    showEndDateForRecurringEnrollmentPicker();
                }
            });
        }
    }

    public class CancelReservationItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public boolean shouldDrawDivider() {
            // No divider when the footer follows directly.
            return !mScreenAdapter.isNextItemOfType(this, BaseScreenAdapter.FooterItem.class);
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.subHeaderTextView.setText(R.string.cancelation);
            holder.button.setText(R.string.cancel);
            holder.button.setTextColor(ResUtils.getColor(R.color.styleguide_red, ReservationActivity.this));
            holder.hintTextView.setVisibility(View.VISIBLE);
            holder.hintTextView.setText(R.string.cancel_this_reservation);
            holder.button.setOnClickListener(v -> {
                // The reservation id is read when the button is tapped; this row is added only
                // when a reservation exists.
                Long reservationId = mServerReservation.getReservation().getId();

                AlertDialog.Builder builder = new AlertDialog.Builder(ReservationActivity.this, R.style.AlertDialogStyle);
                builder.setMessage(StringUtils.get(R.string.are_you_sure_you_want_to_cancel));
                builder.setPositiveButton(R.string.yes_i_am_sure, (dialog, which) -> {
                    // After confirmation the cancel request becomes mRequest, the screen switches
                    // to the loading state, and updatePanel hides the panel because state 2 is
                    // gone; success and failure are handled by the response and error subscribers.
                    mRequest = new CancelReservationRequest(reservationId, mServerReservation.getEvent());
                    GaloreAPI.execute(mRequest);
                    mStateLayout.setState(1);
                    updatePanel();
                });
                builder.setNegativeButton(R.string.wait, null);
                builder.show();
            });
        }
    }
}
