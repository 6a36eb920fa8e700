/*
 * Keeps one User in mUser and draws everything from it: a ProfileRequest fills it, and each later
 * change edits or replaces it, then calls showUser, which rebuilds the whole list through
 * ProfileAdapter.recreateItems. Every request this screen starts is kept in a field: the profile
 * load, the avatar removal, a handed-over photo upload, kid and caregiver removals, and one
 * request per switch. Answers and ApiErrors arriving on the shared EventBus are matched against
 * these fields with of(...), contains or containsValue. The request fields other than mRequest are
 * saved with mUser and mAvatarRemoved. onApiError is the single failure path: it clears the
 * matching request, tells the user, then goes to sign-in or redraws.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Caregiver;
import com.renlebex.model.Kid;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.CaregiverApiRequest;
import com.renlebex.network.requests.EmailNewslettersPreferenceRequest;
import com.renlebex.network.requests.PreferenceRequest;
import com.renlebex.network.requests.ProfileRequest;
import com.renlebex.network.requests.PromotionalEmailsPreferenceRequest;
import com.renlebex.network.requests.PushPreferenceRequest;
import com.renlebex.network.requests.RemoveCaregiverRequest;
import com.renlebex.network.requests.RemoveCurrentAvatarRequest;
import com.renlebex.network.requests.RemoveKidRequest;
import com.renlebex.network.requests.ReservationReminderEmailsPreferenceRequest;
import com.renlebex.network.requests.TextNotificationsPreferenceRequest;
import com.renlebex.network.responses.CreateCaregiverResponse;
import com.renlebex.network.responses.CreateKidResponse;
import com.renlebex.network.responses.EditBasicUserInfoResponse;
import com.renlebex.network.responses.EmailNewslettersPreferenceResponse;
import com.renlebex.network.responses.ProfilePhotoUploadResponse;
import com.renlebex.network.responses.ProfileResponse;
import com.renlebex.network.responses.PromotionalEmailsPreferenceResponse;
import com.renlebex.network.responses.PushPreferenceResponse;
import com.renlebex.network.responses.RemoveCaregiverResponse;
import com.renlebex.network.responses.RemoveKidResponse;
import com.renlebex.network.responses.ReservationReminderEmailsPreferenceResponse;
import com.renlebex.network.responses.TextNotificationsPreferenceResponse;
import com.renlebex.network.responses.UpdateCaregiverResponse;
import com.renlebex.network.responses.UpdateKidResponse;
import com.renlebex.network.responses.UserApiResponse;
import com.renlebex.ui.views.AvatarView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.AvatarHelper;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.LoginRequired;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in user's own profile and settings (GET /v1/settings): name and contact details, photo,
 * kids, caregivers, payment methods and notification switches.
 * <p>
 * The kid, caregiver, photo and basic-info screens report through sticky responses, which reach
 * this screen when it starts again; each is applied to mUser (idempotently) and then removed, so an
 * old one is never applied twice. Preference switches send their request at once and show the
 * server's answer; a failure puts the switch back.
 */
@LoginRequired(messageStringResId = R.string.account_profile_login_required)
public class ProfileActivity extends BaseActivity {
    /**
     * Request codes for starting child screens for a result; onActivityResult only checks
     * REQUEST_PROFILE_PHOTO, while an authentication error passed back leads to sign-in whatever
     * the code.
     */
    private static final int REQUEST_EDIT_BASIC_USER_INFO = 1;
    private static final int REQUEST_PROFILE_PHOTO = 2;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.stateLayout) StateLayout mStateLayout;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    /**
     * Null until the first ProfileResponse or a restored state; userChanged, kidChanged,
     * caregiverChanged and the removal handlers return early while it is null. The kid and
     * caregiver lists inside it are edited in place.
     */
    User mUser;
    /**
     * The profile load in flight; onStart checks it to avoid starting a second load, and
     * onApiResponse accepts only the answer that is of this request. It is not part of the saved
     * state.
     */
    ProfileRequest mRequest;
    /**
     * A photo upload the photo screen handed over while it was still running.
     */
    ApiRequest mPhotoUploadRequest;
    /**
     * Kept so a failed removal can be recognised in onApiError and the flag below undone.
     */
    RemoveCurrentAvatarRequest mRemoveAvatarRequest;
    /**
     * The avatar was removed on the server side; mUser still carries its old urls until reloaded.
     */
    boolean mAvatarRemoved;
    /**
     * At most one pending request per switch; a new change for the same switch replaces the entry,
     * so only the latest request's answer or error is acted on.
     */
    HashMap<Preference, PreferenceRequest> mPreferenceRequests = new HashMap<>();
    /**
     * Kid and caregiver removals waiting for an answer; an entry leaves on success or error, and
     * onApiError uses membership here to claim a removal failure as its own.
     */
    ArrayList<ApiRequest> mRemoveRequests = new ArrayList<>();

    /**
     * Created by the first showUser and reused afterwards, so the RecyclerView and its dividers
     * are set up only once.
     */
    ProfileAdapter mScreenAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When suspended no layout is set or bound, and onStart checks the same flag, so no bound
        // view is touched.
        if (isSuspended()) return;

        setContentView(R.layout.activity_profile);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.account_profile);

        // Restores what onSaveInstanceState wrote under the same keys, so the pending requests and
        // the avatar flag outlive recreation.
        if (savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable("KEY_USER");
            mPhotoUploadRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_PHOTO_UPLOAD_REQUEST");
            mRemoveAvatarRequest = (RemoveCurrentAvatarRequest) savedInstanceState.getSerializable("KEY_REMOVE_AVATAR_REQUEST");
            mAvatarRemoved = savedInstanceState.getBoolean("KEY_AVATAR_REMOVED");
            // The unchecked casts rely on these keys holding the same collection types that were
            // saved.
            mPreferenceRequests = (HashMap<Preference, PreferenceRequest>) savedInstanceState.getSerializable("KEY_PREFERENCE_REQUESTS");
            mRemoveRequests = (ArrayList<ApiRequest>) savedInstanceState.getSerializable("KEY_REMOVE_REQUESTS");
        }

        // With a restored user the list is drawn at once, and onStart then skips the load because
        // mUser is set.
        if (mUser != null) {
            showUser();
        }
    }

    /**
     * The profile is requested only once this screen is registered for its (non-sticky) answer; an
     * answer missed while stopped is asked for again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Loads only when no user is held and no load is running, so coming back from a child
        // screen keeps the current user and takes updates from sticky answers instead.
        if (!isSuspended() && mUser == null && !GaloreAPI.isRequestOngoing(mRequest)) {
            loadProfile();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key written here has to match the read in onCreate.
        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_PHOTO_UPLOAD_REQUEST", mPhotoUploadRequest);
        outState.putSerializable("KEY_REMOVE_AVATAR_REQUEST", mRemoveAvatarRequest);
        outState.putBoolean("KEY_AVATAR_REMOVED", mAvatarRemoved);
        outState.putSerializable("KEY_PREFERENCE_REQUESTS", mPreferenceRequests);
        outState.putSerializable("KEY_REMOVE_REQUESTS", mRemoveRequests);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, whatever the request or result code.
        if (data == null) return;

        // An authentication error passed back by a child screen takes priority over the result
        // code.
        if (data.getSerializableExtra("KEY_ERROR") != null
                && ErrorUtils.isAuthenticationError((ApiError) data.getSerializableExtra("KEY_ERROR"))) {
            loginRequired();
        } else if (requestCode == REQUEST_PROFILE_PHOTO && resultCode == RESULT_OK
                && data.getSerializableExtra("KEY_REQUEST") != null) {
            // The upload goes on without the photo screen; its response arrives here.
            mPhotoUploadRequest = (ApiRequest) data.getSerializableExtra("KEY_REQUEST");
            // Only the header is redrawn, so its progress bar appears; the adapter is null until a
            // user has been shown.
            if (mScreenAdapter != null) mScreenAdapter.notifyItemChanged(ProfileHeaderItem.class);
        }
    }

    private void loadProfile() {
        mStateLayout.setState(1);
        mRequest = new ProfileRequest();
        // The request object was stored first, so its answer or error can be matched when it
        // arrives.
        GaloreAPI.execute(mRequest);
    }

    private void showUser() {
        if (mScreenAdapter == null) {
            mScreenAdapter = new ProfileAdapter();
            ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        }
        // Rows are rebuilt from mUser on every call; the header refresh in onActivityResult is the
        // only partial update.
        mScreenAdapter.recreateItems();
        mStateLayout.setState(2);
    }

    /**
     * The server no longer accepts the user, who is logged out by now.
     */
    private void loginRequired() {
        AlertUtils.showLongToast(R.string.account_profile_login_required);
        // Sign-in is opened and this screen finished, so it is not left in the back stack behind
        // sign-in.
        new SignInActivity.ScreenBuilder(this).start();
        finish();
    }

    //<editor-fold desc="Actions">
    private void showPhotoOptions() {
        final List<String> options = new ArrayList<>();
        options.add(getString(R.string.take_a_new_photo));
        options.add(getString(R.string.select_an_existing_photo));
        // The remove entry is added last and only when there is a photo, so it can only appear at
        // index 2, and the click handler treats any index other than 0 or 1 as removal.
        if (hasAvatar()) {
            options.add(getString(R.string.account_remove_photo));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.profile_photo);
        builder.setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    new ProfilePhotoActivity.ScreenBuilder(ProfileActivity.this, ProfilePhotoActivity.Mode.NEW_PHOTO).start(REQUEST_PROFILE_PHOTO);
                } else if (which == 1) {
                    new ProfilePhotoActivity.ScreenBuilder(ProfileActivity.this, ProfilePhotoActivity.Mode.EXISTING_PHOTO).start(REQUEST_PROFILE_PHOTO);
                } else {
                    removeAvatar();
                }
            }
        });
        builder.show();
    }

    private boolean hasAvatar() {
        // A thumb or a small url counts as a photo, unless a local removal has set mAvatarRemoved.
        return !mAvatarRemoved && (StringUtils.notEmpty(mUser.getAvatarThumb()) || StringUtils.notEmpty(mUser.getAvatarSmall()));
    }

    /**
     * The server answers a removal with a bare success, so the avatar is dropped here at once; only
     * an error brings it back.
     */
    private void removeAvatar() {
        // The flag, the local user data and the redraw all change before the server answers. On
        // failure onApiError resets the flag and redraws, which brings back mUser's old urls.
        mRemoveAvatarRequest = new RemoveCurrentAvatarRequest(mUser.getId());
        GaloreAPI.execute(mRemoveAvatarRequest);
        mAvatarRemoved = true;
        UserLocalData.removeCurrentAvatar();
        showUser();
    }

    private void showKidOptions(final Kid kid) {
        String[] options = new String[]{getString(R.string.account_edit), getString(R.string.account_remove)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(kid.getName());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    new AddOrEditKidActivity.ScreenBuilder(ProfileActivity.this).kid(kid).start();
                } else {
                    // Nothing is sent until the confirmation dialog's positive button is pressed.
                    confirmRemoval(kid.getName(), new RemoveKidRequest(kid));
                }
            }
        });
        builder.show();
    }

    private void showCaregiverOptions(final Caregiver caregiver) {
        String[] options = new String[]{getString(R.string.account_edit), getString(R.string.account_remove)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(caregiver.getName());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    new AddOrEditCaregiverActivity.ScreenBuilder(ProfileActivity.this).caregiver(caregiver).start();
                } else {
                    confirmRemoval(caregiver.getName(), new RemoveCaregiverRequest(caregiver));
                }
            }
        });
        builder.show();
    }

    private void confirmRemoval(String name, final ApiRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.account_remove_x, name));
        builder.setPositiveButton(R.string.account_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recorded before sending, so the answer handlers and onApiError can find it in
                // the list.
                mRemoveRequests.add(request);
                GaloreAPI.execute(request);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void changePreference(Preference preference, boolean enabled) {
        // The request carries the current user and the value the switch now shows.
        PreferenceRequest request = preference.createRequest(mUser, enabled);
        mPreferenceRequests.put(preference, request);
        // The switch was already disabled by its listener; it stays locked on later redraws while
        // this entry is in the map.
        GaloreAPI.execute(request);
    }
    //</editor-fold>

    //<editor-fold desc="Subscriptions">
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ProfileResponse response) {
        // Answers to any other ProfileRequest are dropped.
        if (!response.of(mRequest)) return;

        mRequest = null;
        mUser = response.getUser();
        // A freshly loaded user replaces the one whose urls the flag was hiding, so the flag is
        // reset.
        mAvatarRemoved = false;
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(ProfilePhotoUploadResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        // Any upload answer updates the user, but the spinner flag is cleared only when the answer
        // belongs to the upload handed over to this screen.
        if (response.of(mPhotoUploadRequest)) {
            mPhotoUploadRequest = null;
        }
        userChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(EditBasicUserInfoResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        userChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(RemoveKidResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        // The request leaves the pending list even when there is no user to update.
        mRemoveRequests.remove(response.getRequest());
        if (mUser == null || mUser.getKids() == null) return;

        // Removal relies on Kid.equals matching the kid object carried by the request.
        mUser.getKids().remove(((RemoveKidRequest) response.getRequest()).getKid());
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(RemoveCaregiverResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        mRemoveRequests.remove(response.getRequest());
        if (mUser == null || mUser.getCaregivers() == null) return;

        // The same CaregiverApiRequest cast that onApiError uses for caregiver removals.
        mUser.getCaregivers().remove(((CaregiverApiRequest) response.getRequest()).getCaregiver());
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(CreateKidResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        // Create and update answers both go through kidChanged, which inserts or replaces.
        kidChanged(response.getKid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(CreateCaregiverResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        // Caregivers take the same insert-or-replace path through caregiverChanged.
        caregiverChanged(response.getCaregiver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(UpdateKidResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        kidChanged(response.getKid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(UpdateCaregiverResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        caregiverChanged(response.getCaregiver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(TextNotificationsPreferenceResponse response) {
        // Every preference answer type takes the same path through preferenceChanged, which also
        // drops its sticky copy.
        preferenceChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(ReservationReminderEmailsPreferenceResponse response) {
        preferenceChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(EmailNewslettersPreferenceResponse response) {
        preferenceChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(PromotionalEmailsPreferenceResponse response) {
        preferenceChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(PushPreferenceResponse response) {
        preferenceChanged(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        ApiRequest request = error.getRequest();
        // The branches are tried in order and at most one runs; handled stays false for errors
        // this screen did not start, and those are then left alone.
        boolean handled = false;

        if (error.of(mRequest)) {
            mRequest = null;
            handled = true;
            // On an authentication error no retry message is set up, because loginRequired below
            // leaves the screen.
            if (!ErrorUtils.isAuthenticationError(error)) {
                mStateLayout.showMessageState(
                        getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 128546)),
                        getString(R.string.try_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadProfile();
                            }
                        });
            }
        } else if (error.of(mPhotoUploadRequest)) {
            // Clearing the field hides the header spinner on the redraw below.
            mPhotoUploadRequest = null;
            handled = true;
            AlertUtils.showLongToast(R.string.photo_upload_fail);
        } else if (error.of(mRemoveAvatarRequest)) {
            mRemoveAvatarRequest = null;
            // Resetting the flag lets the header draw mUser's stored photo urls again.
            mAvatarRemoved = false;
            handled = true;
            AlertUtils.showLongToast(R.string.account_could_not_remove_photo);
        } else if (request instanceof PreferenceRequest && mPreferenceRequests.containsValue(request)) {
            // values().remove deletes the entry whose value equals the request, which frees that
            // switch; the redraw then shows the stored user value, which puts the switch back.
            mPreferenceRequests.values().remove(request);
            handled = true;
            AlertUtils.showLongToast(R.string.account_could_not_update_setting);
        } else if (request != null && mRemoveRequests.contains(request)) {
            mRemoveRequests.remove(request);
            handled = true;
            // confirmRemoval only ever queues a kid or a caregiver removal, so anything that is
            // not a kid removal is read as a caregiver request.
            String name = request instanceof RemoveKidRequest
                    ? ((RemoveKidRequest) request).getKid().getName()
                    : ((CaregiverApiRequest) request).getCaregiver().getName();
            AlertUtils.showLongToast(getString(R.string.account_could_not_remove_x, name));
        }

        if (!handled) return;

        // Authentication errors from any of this screen's requests end in sign-in; any other
        // handled error redraws to drop spinners and locks, but only when there is a user to draw.
        if (ErrorUtils.isAuthenticationError(error)) {
            loginRequired();
        } else if (mUser != null) {
            showUser();
        }
    }

    private void userChanged(UserApiResponse response) {
        // With no loaded user there is nothing to merge into. The response's user replaces mUser
        // whole, and the avatar flag is reset.
        if (mUser == null || response.getUser() == null) return;

        mUser = response.getUser();
        mAvatarRemoved = false;
        showUser();
    }

    private void kidChanged(Kid kid) {
        if (mUser == null || kid == null) return;

        // A missing list is created so that the first kid can be added.
        if (mUser.getKids() == null) {
            mUser.setKids(new ArrayList<Kid>());
        }
        // indexOf relies on Kid.equals. For example, an update for a kid already at index 1
        // replaces that entry, while a kid not found (-1) is appended at the end.
        int index = mUser.getKids().indexOf(kid);
        if (index == -1) {
            mUser.getKids().add(kid);
        } else {
            mUser.getKids().set(index, kid);
        }
        showUser();
    }

    private void caregiverChanged(Caregiver caregiver) {
        if (mUser == null || caregiver == null) return;

        if (mUser.getCaregivers() == null) {
            mUser.setCaregivers(new ArrayList<Caregiver>());
        }
        // The same insert-or-replace as kidChanged, matched through Caregiver.equals.
        int index = mUser.getCaregivers().indexOf(caregiver);
        if (index == -1) {
            mUser.getCaregivers().add(caregiver);
        } else {
            mUser.getCaregivers().set(index, caregiver);
        }
        showUser();
    }

    /**
     * Only answers to this screen's own requests are applied: an older answer would undo a later
     * switch.
     */
    private void preferenceChanged(UserApiResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        // containsValue compares against every pending request with equals. For example, with PUSH
        // and TEXT both pending, a TEXT answer matches and only the TEXT entry is removed.
        if (!mPreferenceRequests.containsValue(response.getRequest())) return;

        mPreferenceRequests.values().remove(response.getRequest());
        userChanged(response);
    }
    //</editor-fold>

    //<editor-fold desc="List">
    class ProfileAdapter extends ScreenAdapter {

        void recreateItems() {
            // The item order is fixed: the header, then kids, caregivers, payment methods and
            // notifications. Each section has its rows, and there is one switch per Preference
            // constant.
            items.clear();

            items.add(new ProfileHeaderItem());

            items.add(new SectionItem(getString(R.string.kids), getString(R.string.account_add), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AddOrEditKidActivity.ScreenBuilder(ProfileActivity.this).start();
                }
            }));
            if (mUser.getKids() != null) {
                for (final Kid kid : mUser.getKids()) {
                    String birthday = kid.getBirthday() == null ? null
                            : getString(R.string.account_born_x, DateTimeUtils.format("MMM d, yyyy", kid.getBirthday()));
                    items.add(new RowItem(kid.getName(), birthday, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showKidOptions(kid);
                        }
                    }));
                }
            }

            items.add(new SectionItem(getString(R.string.caregivers), getString(R.string.account_add), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AddOrEditCaregiverActivity.ScreenBuilder(ProfileActivity.this).start();
                }
            }));
            if (mUser.getCaregivers() != null) {
                for (final Caregiver caregiver : mUser.getCaregivers()) {
                    // The subtitle joins phone and email with a middle dot.
                    items.add(new RowItem(caregiver.getName(), StringUtils.concatenate(" · ", caregiver.getPhone(), caregiver.getEmail()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCaregiverOptions(caregiver);
                        }
                    }));
                }
            }

            items.add(new SectionItem(getString(R.string.account_payment_methods), null, null));
            items.add(new RowItem(getString(R.string.account_manage_payment_methods), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PaymentMethodsActivity.ScreenBuilder(ProfileActivity.this).start();
                }
            }));

            items.add(new SectionItem(getString(R.string.account_notifications), null, null));
            for (Preference preference : Preference.values()) {
                items.add(new PreferenceItem(preference));
            }

            // A full refresh, since item positions shift whenever a kid or caregiver is added or
            // removed.
            notifyDataSetChanged();
        }
    }

    @ItemConfig(layoutResId = R.layout.item_profile_header)
    class ProfileHeaderItem extends BaseScreenAdapter.Item<ProfileHeaderHolder> {
        @Override
        public void bind(int position, ProfileHeaderHolder holder) {
            holder.nameTextView.setText(mUser.getName());
            holder.detailsTextView.setText(StringUtils.concatenate("\n", mUser.getEmail(), mUser.getPhone()));

            // After a local removal the stale urls in mUser are not used: the avatar is cleared
            // and initials are drawn in colours picked from the user id.
            if (mAvatarRemoved) {
                AvatarHelper.ColorManager colorManager = new AvatarHelper.ColorManager();
                int colorIndex = colorManager.getColorIndex(mUser.getId());
                holder.avatarView.clear();
                holder.avatarView.setInitials(StringUtils.initials(mUser.getFirstName(), mUser.getLastName()),
                        colorManager.getTextColor(colorIndex), colorManager.getBackgroundTextColor(colorIndex));
            } else {
                new AvatarHelper.Builder().set(mUser).show(holder.avatarView);
            }
            ViewUtils.tint(holder.avatarProgressBar);
            // The spinner shows only while a handed-over photo upload is pending.
            holder.avatarProgressBar.setVisibility(mPhotoUploadRequest != null ? View.VISIBLE : View.GONE);

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoOptions();
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new EditBasicUserInfoActivity.ScreenBuilder(ProfileActivity.this, mUser).start(REQUEST_EDIT_BASIC_USER_INFO);
                }
            });
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    /**
     * A section title with an optional action button.
     */
    class SectionItem extends BaseScreenAdapter.SubheaderItem {
        String text;
        String buttonText;
        View.OnClickListener onClickListener;

        SectionItem(String text, String buttonText, View.OnClickListener onClickListener) {
            this.text = text;
            this.buttonText = buttonText;
            this.onClickListener = onClickListener;
        }

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.subHeaderTextView.setText(text);
            holder.hintTextView.setVisibility(View.GONE);
            holder.buttonProgressBar.setVisibility(View.GONE);
            // A null button text hides the button; the payment and notification sections pass null
            // for both the text and the listener.
            if (buttonText == null) {
                holder.button.setVisibility(View.GONE);
            } else {
                holder.button.setText(buttonText);
                holder.button.setOnClickListener(onClickListener);
            }
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    @ItemConfig(layoutResId = R.layout.item_account_row)
    class RowItem extends BaseScreenAdapter.Item<RowHolder> {
        String title;
        String subtitle;
        View.OnClickListener onClickListener;

        RowItem(String title, String subtitle, View.OnClickListener onClickListener) {
            this.title = title;
            this.subtitle = subtitle;
            this.onClickListener = onClickListener;
        }

        @Override
        public void bind(int position, RowHolder holder) {
            holder.titleTextView.setText(title);
            holder.subtitleTextView.setText(subtitle);
            // An empty or null subtitle collapses, so the title stands alone.
            holder.subtitleTextView.setVisibility(StringUtils.notEmpty(subtitle) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(onClickListener);
        }
    }

    @ItemConfig(layoutResId = R.layout.item_account_switch)
    class PreferenceItem extends BaseScreenAdapter.Item<PreferenceHolder> {
        Preference preference;

        PreferenceItem(Preference preference) {
            this.preference = preference;
        }

        @Override
        public void bind(int position, PreferenceHolder holder) {
            holder.titleTextView.setText(preference.titleResId);

            // While a change is on its way the switch shows the wanted state and waits.
            PreferenceRequest ongoingRequest = mPreferenceRequests.get(preference);
            // The listener is removed before setChecked, so binding a recycled holder never sends
            // a preference change; it is attached again afterwards.
            holder.preferenceSwitch.setOnCheckedChangeListener(null);
            // For example, PUSH stored as off with a request pending shows as checked and
            // disabled; once its entry leaves the map, a redraw shows the user's stored value.
            holder.preferenceSwitch.setChecked(ongoingRequest != null ? !preference.isEnabled(mUser) : preference.isEnabled(mUser));
            holder.preferenceSwitch.setEnabled(ongoingRequest == null);
            holder.preferenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Disabled at once, before any redraw, so a second tap cannot send another
                    // request for the same switch.
                    buttonView.setEnabled(false);
                    changePreference(preference, isChecked);
                }
            });
        }
    }

    public static class ProfileHeaderHolder extends BaseScreenAdapter.ItemViewHolder {
        public AvatarView avatarView;
        public ProgressBar avatarProgressBar;
        public TextView nameTextView;
        public TextView detailsTextView;
        public Button editButton;

        public ProfileHeaderHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarView);
            avatarProgressBar = view.findViewById(R.id.avatarProgressBar);
            nameTextView = view.findViewById(R.id.nameTextView);
            detailsTextView = view.findViewById(R.id.detailsTextView);
            editButton = view.findViewById(R.id.editButton);
        }
    }

    public static class RowHolder extends BaseScreenAdapter.ItemViewHolder {
        public TextView titleTextView;
        public TextView subtitleTextView;

        public RowHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            subtitleTextView = view.findViewById(R.id.subtitleTextView);
        }
    }

    public static class PreferenceHolder extends BaseScreenAdapter.ItemViewHolder {
        public TextView titleTextView;
        public SwitchCompat preferenceSwitch;

        public PreferenceHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            preferenceSwitch = view.findViewById(R.id.preferenceSwitch);
        }
    }
    //</editor-fold>

    /**
     * The notification switches, in the order shown. A flag the server left out counts as off.
     */
    enum Preference {
        PUSH(R.string.account_pref_push),
        TEXT(R.string.account_pref_text),
        REMINDER_EMAIL(R.string.account_pref_reminder_email),
        AUTOMATED_EMAIL(R.string.account_pref_automated_email),
        NEWSLETTER(R.string.account_pref_newsletter);

        final int titleResId;

        Preference(int titleResId) {
            this.titleResId = titleResId;
        }

        /**
         * Each constant reads its own Permission getter; createRequest below keeps the same
         * pairing, for example AUTOMATED_EMAIL reads getAutomatedEmail and sends a
         * PromotionalEmailsPreferenceRequest.
         */
        boolean isEnabled(User user) {
            User.Permission permission = user.getPermission();
            if (permission == null) return false;

            Boolean enabled = null;
            switch (this) {
                case PUSH:
                    enabled = permission.getPush();
                    break;
                case TEXT:
                    enabled = permission.getText();
                    break;
                case REMINDER_EMAIL:
                    enabled = permission.getReminderEmail();
                    break;
                case AUTOMATED_EMAIL:
                    enabled = permission.getAutomatedEmail();
                    break;
                case NEWSLETTER:
                    enabled = permission.getNewsletter();
                    break;
            }
            return Boolean.TRUE.equals(enabled);
        }

        PreferenceRequest createRequest(User user, boolean enabled) {
            switch (this) {
                case PUSH:
                    return new PushPreferenceRequest(user, enabled);
                case TEXT:
                    return new TextNotificationsPreferenceRequest(user, enabled);
                case REMINDER_EMAIL:
                    return new ReservationReminderEmailsPreferenceRequest(user, enabled);
                case AUTOMATED_EMAIL:
                    return new PromotionalEmailsPreferenceRequest(user, enabled);
                // The default branch serves NEWSLETTER and any constant without a case of its own.
                default:
                    return new EmailNewslettersPreferenceRequest(user, enabled);
            }
        }
    }

    /**
     * Starts the screen with no extras; the screen loads its own user.
     */
    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity startingActivity) {
            super(startingActivity, ProfileActivity.class);
        }
    }
}
