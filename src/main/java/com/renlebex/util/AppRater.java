/*
 * Tracks whether to show the app-review prompt through a single long preference that moves between
 * the FLAG_ states, and shows the prompt itself. A reservation moves a waiting state to an asking
 * state, and shouldAsk reports an asking state. The user's answer to the dialog in ask moves the
 * state on, and appRestarted opens a second chance after a first decline. When the preference is
 * absent, every read treats it as FLAG_WAIT_TO_ASK.
 */
package com.renlebex.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.renlebex.R;

public class AppRater {

    public static final int FLAG_WAIT_TO_ASK = 1;
    public static final int FLAG_ASK = 2;
    public static final int FLAG_DO_NOT_ASK_THIS_SESSION = 3;
    public static final int FLAG_WAIT_TO_ASK_AGAIN = 4;
    public static final int FLAG_ASK_AGAIN = 5;
    public static final int FLAG_DO_NOT_ASK_ANYMORE = 6;

    // Pref 203 holds the rating prompt state (one of the FLAG_ values)
    public static void userMadeReservation(){
        // Only the two waiting states change; in any other state a reservation leaves the flag
        // alone.
        if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_WAIT_TO_ASK ){
            PrefsUtils.setLong(203, FLAG_ASK);
        }else if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_WAIT_TO_ASK_AGAIN ){
            PrefsUtils.setLong(203, FLAG_ASK_AGAIN);
        }
    }

    public static void appRestarted(){
        // A first decline is held until the next app start, so a second prompt needs a restart and
        // then another reservation.
        if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_DO_NOT_ASK_THIS_SESSION ){
            PrefsUtils.setLong(203, FLAG_WAIT_TO_ASK_AGAIN);
        }
    }

    public static boolean shouldAsk(){
        if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK ){
            return true;
        }else if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK_AGAIN ){
            return true;
        }
        return false;
    }

    public static void ask(final Activity activity){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setMessage(R.string.can_you_review_app);
        builder.setPositiveButton(R.string.sure_thing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                userAccepted();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                activity.startActivity(intent);
            }
        });
        // The button text follows the current state: the maybe-later string in FLAG_ASK, the
        // no-thanks string in FLAG_ASK_AGAIN, and null in any other state.
        builder.setNegativeButton(declineCopy(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                userDeclined();

            }
        });
        // Dismissing by any means counts as a decline. After a button press this listener runs as
        // well, but by then the flag has left both asking states, so the second call changes
        // nothing.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                userDeclined();
            }
        });
        builder.show();

    }

    private static void userAccepted() {
        PrefsUtils.setLong(203, FLAG_DO_NOT_ASK_ANYMORE);
    }

    /**
     * A first decline postpones the prompt to the next session; a decline in FLAG_ASK_AGAIN stops
     * it for good.
     */
    private static void userDeclined(){
        if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK ){
            PrefsUtils.setLong(203, FLAG_DO_NOT_ASK_THIS_SESSION);
        }else if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK_AGAIN ){
            PrefsUtils.setLong(203, FLAG_DO_NOT_ASK_ANYMORE);
        }
    }

    private static String declineCopy(){
        if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK ){
            return StringUtils.get(R.string.maybe_later);
        }else if( PrefsUtils.getLong(203, FLAG_WAIT_TO_ASK) == FLAG_ASK_AGAIN ){
            return StringUtils.get(R.string.no_thanks);
        }
        return null;
    }
}
