/*
 * Loads the full details of an event package whose id comes in the launching intent, and shows
 * them. create checks the intent, and init shows a loading state titled with the package and fires
 * a LoadPackageRequest. The answer arrives on the main thread through the event bus handlers,
 * which act only on the response or error for the request held in mRequest. save and restore carry
 * the loaded package, the pending request and the login state across recreation; restore and
 * reattach reload when nothing was loaded or the user has logged in or out since.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.EventPackage;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadPackageRequest;
import com.renlebex.network.responses.LoadPackageResponse;
import com.renlebex.ui.mvp.contracts.EventPackageListingMvpContract;
import com.renlebex.util.UserLocalData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventPackageListingPresenterImpl extends EventPackageListingMvpContract.Presenter {

    EventPackage mSuppliedEventPackage;
    /**
     * Null until a matching response arrives; restore and reattach set it back to null before they
     * reload.
     */
    EventPackage mFullEventPackage;
    /**
     * Login state recorded at the last init, compared with the current state to tell whether the
     * loaded package is stale.
     */
    boolean mUserPresent;

    @Override
    protected void create(Intent intent) {
        mSuppliedEventPackage = (EventPackage) intent.getSerializableExtra("KEY_EVENT_PACKAGE");
        if (mSuppliedEventPackage == null || mSuppliedEventPackage.getId() == null) {
            // Every later load needs the supplied id, so a missing package or id throws here.
            throw new RuntimeException("Event package object with id must be supplied!");
        }
    }

    @Override
    protected void init() {
        // indicate loading
        mView.showLoading(mSuppliedEventPackage.getTitle());
        // load the event
        mRequest = new LoadPackageRequest(mSuppliedEventPackage.getId());
        GaloreAPI.execute(mRequest);
        // remember user state
        mUserPresent = UserLocalData.isUserPresent();
    }

    @Override
    public void save(Bundle bundle) {
        // Stores null if the load has not finished, which makes restore start it again.
        bundle.putSerializable("KEY_EVENT_PACKAGE", mFullEventPackage);
        bundle.putSerializable("KEY_REQUEST", mRequest);
        bundle.putBoolean("KEY_USER_PRESENT", mUserPresent);
    }

    @Override
    protected void restore(Bundle bundle) {
        mFullEventPackage = (EventPackage) bundle.getSerializable("KEY_EVENT_PACKAGE");
        mRequest = (ApiRequest) bundle.getSerializable("KEY_REQUEST");
        mUserPresent = bundle.getBoolean("KEY_USER_PRESENT");
        // Reload when nothing was loaded or login state changed: a package loaded while logged out
        // is saved with the flag false, so once isUserPresent returns true it is fetched again.
        if (mFullEventPackage == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullEventPackage = null;
            init();
        } else {
            mView.showEventPackage(mFullEventPackage);
        }
    }

    @Override
    protected void reattach() {
        super.reattach();
        if (mFullEventPackage == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullEventPackage = null;
            init();
        }
    }

    @Override
    public void retryToLoadEventPackage() {
        // indicate loading
        mView.showLoading(mSuppliedEventPackage.getTitle());
        // load the event
        mRequest = new LoadPackageRequest(mSuppliedEventPackage.getId());
        GaloreAPI.execute(mRequest);
    }

    @Override
    public EventPackage getFullEventPackage() {
        return mFullEventPackage;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadPackageResponse response) {
        // of(mRequest) skips responses to other requests; clearing mRequest then records that
        // nothing is pending, which is also what save stores.
        if (response.of(mRequest)) {
            mRequest = null;
            mFullEventPackage = response.getEventPackage();
            mView.showEventPackage(mFullEventPackage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError e) {
        if (e.of(mRequest)) {
            mRequest = null;
            mView.showEventPackageFailedToLoad();
        }
    }
}
