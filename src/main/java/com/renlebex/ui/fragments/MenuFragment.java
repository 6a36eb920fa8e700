/*
 * Wires every row of the drawer layout to one click handler that opens a screen through its
 * ScreenBuilder, starts an email through Utils.email, or signs out. After every choice except
 * sign-out the drawer is closed; sign-out instead clears the current task and starts the sign-in
 * screen in a new one.
 */
package com.renlebex.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renlebex.R;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LogoutRequest;
import com.renlebex.ui.AboutActivity;
import com.renlebex.ui.CreditsActivity;
import com.renlebex.ui.ProfileActivity;
import com.renlebex.ui.PurchasesActivity;
import com.renlebex.ui.ReservationsActivity;
import com.renlebex.ui.SignInActivity;
import com.renlebex.ui.StoreActivity;
import com.renlebex.ui.UserPhotosActivity;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;

/**
 * Start drawer of the feed: the user's screens, an email to the franchise and sign out.
 */
public class MenuFragment extends BaseGaloreFragment implements View.OnClickListener {

    /**
     * All rows share this fragment as their listener, so a new row needs both a registration here
     * and a matching branch in onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        view.findViewById(R.id.reservationsMenuItem).setOnClickListener(this);
        view.findViewById(R.id.storeMenuItem).setOnClickListener(this);
        view.findViewById(R.id.profileMenuItem).setOnClickListener(this);
        view.findViewById(R.id.creditsMenuItem).setOnClickListener(this);
        view.findViewById(R.id.purchasesMenuItem).setOnClickListener(this);
        view.findViewById(R.id.photosMenuItem).setOnClickListener(this);
        view.findViewById(R.id.aboutMenuItem).setOnClickListener(this);
        view.findViewById(R.id.contactMenuItem).setOnClickListener(this);
        view.findViewById(R.id.signOutMenuItem).setOnClickListener(this);

        return view;
    }

    /**
     * Dispatches on the clicked view's id; an id that matches no branch still reaches closeDrawer.
     * Sign-out returns early because its new task clears the activity that holds this drawer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reservationsMenuItem) {
            new ReservationsActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.storeMenuItem) {
            new StoreActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.profileMenuItem) {
            new ProfileActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.creditsMenuItem) {
            new CreditsActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.purchasesMenuItem) {
            new PurchasesActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.photosMenuItem) {
            new UserPhotosActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.aboutMenuItem) {
            new AboutActivity.ScreenBuilder(getActivity()).start();
        } else if (id == R.id.contactMenuItem) {
            // Contact opens no screen of the app, but the drawer still closes after the email
            // call.
            Utils.email(getActivity(), PrefsUtils.getString(305), getString(R.string.app_name));
        } else if (id == R.id.signOutMenuItem) {
            signOut();
            return;
        }

        closeDrawer();
    }

    /**
     * The token is taken before the local user is cleared. Sign-in then starts a new task, so
     * back does not return to a screen of the signed-out user.
     */
    private void signOut() {
        GaloreAPI.execute(new LogoutRequest(UserLocalData.getAuthenticationToken()));
        UserLocalData.logoutUser();

        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Requires the fragment's view to be a direct child of a DrawerLayout; getView() is non-null
     * here because the only caller is a click handler on that view's rows.
     */
    private void closeDrawer() {
        // The fragment's view is the drawer itself.
        ((DrawerLayout) getView().getParent()).closeDrawer(getView());
    }
}
