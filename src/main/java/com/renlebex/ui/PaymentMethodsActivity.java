/*
 * Loads the signed-in user's payment methods and lists them, letting the user add a card, make one
 * primary or remove one. At most one request is tracked in mRequest, and responses and errors are
 * acted on only when they belong to it. Both that request and the loaded user go into the saved
 * state, so a recreated screen waits for the same answer instead of sending a new request. An
 * authentication error sends the user to sign-in and closes this screen.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.PaymentMethodsRequest;
import com.renlebex.network.requests.RemovePaymentMethodRequest;
import com.renlebex.network.requests.SetAsPrimaryPaymentMethodRequest;
import com.renlebex.network.responses.PaymentMethodsResponse;
import com.renlebex.network.responses.RemovePaymentMethodResponse;
import com.renlebex.network.responses.SetAsPrimaryPaymentMethodResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's saved cards and bank accounts: add a card, make one primary, remove one. Every
 * change reloads the list from the server.
 */
public class PaymentMethodsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * The one request in flight; null when none.
     */
    ApiRequest mRequest;
    /**
     * The user with the payment methods; null until loaded, and cleared to reload.
     */
    User mUser;
    /**
     * Built anew from mUser on every display, never changed in place.
     */
    PaymentMethodsAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_methods);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.payment_methods);

        // Restoring the pending request lets onResume see that an answer is still awaited, so no
        // second request goes out.
        if (savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable("KEY_USER");
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While a request is tracked nothing is drawn here; its response or error will do it.
        // Otherwise a known user is shown again and an unknown one is loaded, which also covers
        // returning from adding a card, since onActivityResult runs before onResume and clears
        // mUser.
        if (mRequest == null) {
            if (mUser != null) {
                displayPaymentMethods();
            } else {
                loadPaymentMethods();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both are stored as Serializable, so the user and every request type must be serializable
        // for saving to work.
        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A card was added: the list is loaded again on resume.
        if (requestCode == BasePurchaseActivity.REQUEST_CODE_ADD_A_PAYMENT_CARD && resultCode == RESULT_OK) {
            mUser = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PaymentMethodsResponse apiResponse) {
        // Answers to any other request are ignored; a match clears mRequest before the list is
        // drawn, so onResume will not wait on it.
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mUser = apiResponse.getUser();
            displayPaymentMethods();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(RemovePaymentMethodResponse apiResponse) {
        // The list is fetched again rather than edited locally, so the shown primary flag and set
        // of methods come from the server.
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            loadPaymentMethods();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(SetAsPrimaryPaymentMethodResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            loadPaymentMethods();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        if (!apiError.of(mRequest)) {
            return;
        }

        // Read before mRequest is cleared, since afterwards the kind of the failed request is
        // lost.
        boolean loading = mRequest instanceof PaymentMethodsRequest;
        mRequest = null;
        // An authentication failure on any of the requests ends this screen and opens sign-in.
        if (ErrorUtils.isAuthenticationError(apiError)) {
            AlertUtils.showLongToast(R.string.please_log_in_again);
            new SignInActivity.ScreenBuilder(this).start();
            finish();
            return;
        }
        // A failed load, or any failure while no user is known, leaves nothing to show, so the
        // whole screen becomes a message whose button loads again. A failed change keeps the
        // previous list: a toast shows the server's message, or a generic one when it is empty,
        // and the old user is redrawn.
        if (loading || mUser == null) {
            mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_payment_methods, EmojiUtils.get(" ", 0x1F622)), getString(R.string.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPaymentMethods();
                }
            });
        } else {
            AlertUtils.showLongToast(StringUtils.notEmpty(apiError.getErrorMessage()) ? apiError.getErrorMessage() : getString(R.string.something_went_wrong));
            displayPaymentMethods();
        }
    }

    private void loadPaymentMethods() {
        mStateLayout.setState(1);
        // Replacing mRequest means an answer to any earlier request no longer matches and is
        // dropped.
        mRequest = new PaymentMethodsRequest();
        GaloreAPI.execute(mRequest);
    }

    private void displayPaymentMethods() {
        // Needs a non-null mUser; the adapter replaces the previous one with fresh rows.
        mScreenAdapter = new PaymentMethodsAdapter(mUser.getPaymentMethods());
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
    }

    private void setAsPrimary(PaymentMethod paymentMethod) {
        mStateLayout.setState(1);
        // Like removal, this takes over mRequest, so only one change can be awaited at a time.
        mRequest = new SetAsPrimaryPaymentMethodRequest(paymentMethod);
        GaloreAPI.execute(mRequest);
    }

    private void remove(final PaymentMethod paymentMethod) {
        // Removal asks first; only the positive button sends the request, and the negative one
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_remove_x, BasePurchaseActivity.paymentMethodLabel(this, paymentMethod)));
        builder.setPositiveButton(R.string.yes_i_am_sure, (dialog, which) -> {
            mStateLayout.setState(1);
            mRequest = new RemovePaymentMethodRequest(paymentMethod);
            GaloreAPI.execute(mRequest);
        });
        builder.setNegativeButton(R.string.wait, null);
        builder.show();
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity) {
            super(activity, PaymentMethodsActivity.class);
        }
    }

    /**
     * A subheader with the add button, then one row per payment method.
     */
    class PaymentMethodsAdapter extends ScreenAdapter {

        PaymentMethodsAdapter(List<PaymentMethod> paymentMethods) {
            // The subheader always comes first, so an empty list still gives one row, whose hint
            // shows that there are no methods.
            items.add(new PaymentMethodsSubheaderItem(paymentMethods.isEmpty()));
            for (PaymentMethod paymentMethod : paymentMethods) {
                items.add(new PaymentMethodItem(paymentMethod));
            }
        }
    }

    public class PaymentMethodsSubheaderItem extends BaseScreenAdapter.SubheaderItem {

        boolean empty;

        public PaymentMethodsSubheaderItem(boolean empty) {
            this.empty = empty;
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.subHeaderTextView.setText(R.string.payment_methods);
            // The hint text is set every time but is visible only in the empty case.
            holder.hintTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
            holder.hintTextView.setText(R.string.you_have_no_payment_methods_yet);
            holder.button.setText(R.string.add_a_card);
            holder.button.setOnClickListener(v -> new AddAPaymentCardActivity.ScreenBuilder(PaymentMethodsActivity.this).start());
        }
    }

    /**
     * One card or bank account: primary, declined and expiry are noted under its name; the button
     * offers making it primary and removing it.
     */
    public class PaymentMethodItem extends BaseScreenAdapter.SubheaderItem {

        PaymentMethod paymentMethod;

        public PaymentMethodItem(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        @Override
        public boolean isInsetDivider() {
            return true;
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.subHeaderTextView.setText(BasePurchaseActivity.paymentMethodLabel(PaymentMethodsActivity.this, paymentMethod));
            String expiration = null;
            // An expiry is shown only for a card with both month and year; other payment methods
            // and cards missing either part get none.
            if (paymentMethod instanceof PaymentCard && ((PaymentCard) paymentMethod).getExpMonth() != null && ((PaymentCard) paymentMethod).getExpYear() != null) {
                expiration = getString(R.string.expires_x_y, ((PaymentCard) paymentMethod).getExpMonth(), ((PaymentCard) paymentMethod).getExpYear());
            }
            // For example, a primary card that is chargeable and has an expiry passes the primary
            // label, null and the expiry text, in that order.
            holder.hintTextView.setText(StringUtils.concatenate(" · ",
                    paymentMethod.isPrimary() ? getString(R.string.primary) : null,
                    paymentMethod.isChargeable() ? null : getString(R.string.declined),
                    expiration));
            holder.button.setText(R.string.manage);
            holder.button.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(PaymentMethodsActivity.this, holder.button);
                // A method that is already primary is offered only removal; the order values 0 and
                // 1 keep set-as-primary above remove.
                if (!paymentMethod.isPrimary()) {
                    popup.getMenu().add(0, 1, 0, R.string.set_as_primary);
                }
                popup.getMenu().add(0, 2, 1, R.string.remove);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any item other than id 1 means remove, and returning true marks the
                        // click as handled.
                        if (item.getItemId() == 1) {
                            setAsPrimary(paymentMethod);
                        } else {
                            remove(paymentMethod);
                        }
                        return true;
                    }
                });
                popup.show();
            });
        }
    }
}
