package com.renlebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renlebex.BaseApp;

import java.io.File;
import java.util.Collection;

import butterknife.Setter;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * App-independent helpers; Utils adds the app's own on top.
 */
public class BaseUtils {
    private static final String GMAIL_PACKAGE = "com.google.android.gm";

    /**
     * For ViewCollections.set: enables or disables every view.
     */
    public static final Setter<View, Boolean> ENABLED = (view, value, index) -> view.setEnabled(value);

    /**
     * For ViewCollections.set: shows (VISIBLE) or hides (GONE) every view.
     */
    public static final Setter<View, Boolean> VISIBLE = (view, value, index) -> view.setVisibility(value ? View.VISIBLE : View.GONE);

    public static boolean notEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean empty(Collection<?> collection) {
        return !notEmpty(collection);
    }

    /**
     * The shared HTTP client setup: every call of a signed-in user carries the user's
     * Authentication-Token header.
     */
    public static OkHttpClient.Builder okHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            String token = UserLocalData.isUserPresent() ? UserLocalData.getAuthenticationToken() : null;
            // A header the call sets itself (logout) is kept.
            if (token == null || original.header("Authentication-Token") != null) {
                return chain.proceed(original);
            }
            return chain.proceed(original.newBuilder().header("Authentication-Token", token).build());
        });
        return builder;
    }

    public static boolean osAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean osAtMost(int version) {
        return Build.VERSION.SDK_INT <= version;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * With no view (nothing focused) the window's decor view is used.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = view != null ? view : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApp.CONTEXT, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A content Uri for a file at the given path under the cache dir, served by the app's
     * FileProvider (authority: package name + ".fileprovider", root: the cache dir). Missing
     * folders are created.
     */
    public static Uri buildUriForFileViaFileProvider(String path) {
        File file = new File(BaseApp.CONTEXT.getCacheDir(), path);
        file.getParentFile().mkdirs();
        return FileProvider.getUriForFile(BaseApp.CONTEXT, BaseApp.CONTEXT.getPackageName() + ".fileprovider", file);
    }

    public static void launchDialer(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }

    public static boolean isGmailAppInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(GMAIL_PACKAGE) != null;
    }

    public static void openGmailApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GMAIL_PACKAGE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
