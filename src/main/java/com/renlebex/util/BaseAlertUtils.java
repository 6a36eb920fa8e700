/*
 * Shows toasts and simple one-button alert dialogs. Every toast reuses one shared Toast that
 * initialize creates, giving it a freshly inflated custom layout, a duration and a position on
 * each call. For that reason initialize must run before the first toast.
 */
package com.renlebex.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renlebex.BaseApp;
import com.renlebex.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BaseAlertUtils {

    /**
     * Set in initialize; until then it is null, and showToast fails into its catch block.
     */
    private static Toast sToastInstance;

    public static void showLongToast(String message){
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int messageId){
        showLongToast(StringUtils.get(messageId));
    }

    public static void showShortToast(String message){
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int messageId){
        showShortToast(StringUtils.get(messageId));
    }

    public static void showOkAlert(Activity activity, String message){
        showOkAlert(activity, message, StringUtils.get(R.string.ok));
    }

    public static void showReservationNonCancelableAlert(Activity activity, String copy, String ok, Long reservationId){
    }

    public static void showUnexpectedErrorAlert(Activity activity){
        showOkAlert(activity, StringUtils.get(R.string.unexpected_error), StringUtils.get(R.string.ok));
    }

    public static void showOkAlert(
            Activity activity,
            String message,
            String okTitle){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setMessage(message);
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton( okTitle, null);
        builder.show();
    }

    /**
     * Any error while building or showing the toast, including a call before initialize, is
     * recorded to Crashlytics instead of being thrown, so the message is simply not shown.
     */
    private static void showToast( String message, int duration ){
        try {
            View layout = ((LayoutInflater)BaseApp.CONTEXT.getSystemService(BaseApp.CONTEXT.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_toast , null);
            TextView text = layout.findViewById(R.id.messageTextView);
            text.setText(message);
            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Anchored at the bottom centre and lifted 64 dp, converted to pixels for the device's
            // density.
            sToastInstance.setGravity(Gravity.BOTTOM| Gravity.CENTER, 0, Utils.dpToPx(BaseApp.CONTEXT, 64));
            sToastInstance.setDuration(duration);
            sToastInstance.setView(layout);
            sToastInstance.show();
        }catch(Exception exception){
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    public static void initialize() {
        // The empty text is replaced by the custom layout each time a toast is shown.
        sToastInstance = Toast.makeText(BaseApp.CONTEXT, "", Toast.LENGTH_LONG);
    }
}
