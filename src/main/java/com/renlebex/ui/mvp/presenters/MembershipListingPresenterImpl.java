/*
 * Shows the membership passed in the launching intent at once, then loads its full version by id
 * and shows that instead. create checks the intent, init shows the supplied membership and fires a
 * LoadMembershipRequest, and the event bus handlers take the answer on the main thread only when
 * it belongs to mRequest. The full membership, the pending request and the login state survive
 * recreation through save and restore. restore and reattach start the load again when nothing was
 * loaded or the user logged in or out since.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.Membership;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadMembershipRequest;
import com.renlebex.network.responses.LoadMembershipResponse;
import com.renlebex.ui.mvp.contracts.MembershipListingMvpContract;
import com.renlebex.util.UserLocalData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembershipListingPresenterImpl extends MembershipListingMvpContract.Presenter {

    /**
     * Set once in create and used both for the first display and for its id on each load; save
     * never stores it.
     */
    Membership mSuppliedMembership;
    Membership mFullMembership;
    /**
     * Login state at the last init; restore and reattach compare it with the current state to
     * decide whether mFullMembership is stale.
     */
    boolean mUserPresent;

    @Override
    protected void create(Intent intent) {
        mSuppliedMembership = (Membership) intent.getSerializableExtra("KEY_MEMBERSHIP");
        if (mSuppliedMembership == null || mSuppliedMembership.getId() == null) {
            // Every load needs the id, so a missing membership or id throws here.
            throw new RuntimeException("Membership object with id must be supplied!");
        }
    }

    @Override
    protected void init() {
        // show supplied membership
        mView.showSuppliedMembership(mSuppliedMembership);
        // load the membership
        mRequest = new LoadMembershipRequest(mSuppliedMembership.getId());
        GaloreAPI.execute(mRequest);
        // remember user state
        mUserPresent = UserLocalData.isUserPresent();
    }

    @Override
    public void save(Bundle bundle) {
        // Null here if the load has not finished, which makes restore start it again.
        bundle.putSerializable("KEY_MEMBERSHIP", mFullMembership);
        bundle.putSerializable("KEY_REQUEST", mRequest);
        bundle.putBoolean("KEY_USER_PRESENT", mUserPresent);
    }

    @Override
    protected void restore(Bundle bundle) {
        mFullMembership = (Membership) bundle.getSerializable("KEY_MEMBERSHIP");
        mRequest = (ApiRequest) bundle.getSerializable("KEY_REQUEST");
        mUserPresent = bundle.getBoolean("KEY_USER_PRESENT");
        // For example, a membership loaded while logged out saves false; if isUserPresent now
        // returns true the flags differ, so the stale copy is dropped and loaded again.
        if (mFullMembership == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullMembership = null;
            init();
        } else {
            mView.showFullMembership(mFullMembership);
        }
    }

    @Override
    protected void reattach() {
        super.reattach();
        if (mFullMembership == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullMembership = null;
            init();
        }
    }

    @Override
    public void retryToLoadMembership() {
        // show supplied membership
        mView.showSuppliedMembership(mSuppliedMembership);
        // load the membership
        mRequest = new LoadMembershipRequest(mSuppliedMembership.getId());
        GaloreAPI.execute(mRequest);
    }

    @Override
    public Membership getFullMembership() {
        return mFullMembership;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadMembershipResponse response) {
        // Only the response to the current request counts; clearing mRequest marks that nothing is
        // pending.
        if (response.of(mRequest)) {
            mRequest = null;
            mFullMembership = response.getMembership();
            mView.showFullMembership(mFullMembership);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError e) {
        // A failure for the current request clears it, so a later retry starts a fresh request.
        if (e.of(mRequest)) {
            mRequest = null;
            mView.showMembershipFailedToLoad();
        }
    }
}
