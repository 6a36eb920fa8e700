package com.renlebex.ui.fragments;

import androidx.fragment.app.Fragment;

import com.renlebex.util.WillNeverHappenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's fragments. A started fragment is registered on the default EventBus, like a
 * started BaseActivity.
 */
public class BaseGaloreFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Never posted. Declaring it makes every fragment a valid subscriber even without handlers of
     * its own.
     */
    @Subscribe
    public void willNeverHappen(WillNeverHappenEvent event) {
    }
}
