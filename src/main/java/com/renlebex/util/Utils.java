/*
 * Shared Android helpers used across the app: a Play Services check, a software navigation bar
 * guess, a mail intent, push token upload, and the HTTP setup. The OkHttp client built from the
 * base builder gets an interceptor that stamps provider and user headers onto every request. The
 * Gson converter adds custom adapters for dates and completed form fields. The push token upload
 * depends on Play Services and a signed-in user, checked in that order before any Firebase call.
 */
package com.renlebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.renlebex.GymboreeApp;
import com.renlebex.model.CompletedFormField;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.PushTokenRequest;
import com.renlebex.ui.BaseActivity;
import com.renlebex.ui.ReservationsActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class Utils extends BaseUtils {

  public static boolean isGooglePlayServicesAvailable(Context context) {
    return GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
  }

  public static void markReservationsScreenDataAsStale(BaseActivity activity) {
    ReservationsActivity.markDataStale();
  }

  public static boolean isDeviceWithSoftwareNavigationBar() {
    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    // A device counts as having a software bar when it lacks either the hardware back key or the
    // hardware home key.
    return !hasBackKey || !hasHomeKey;
  }

  public static okhttp3.OkHttpClient okHttpClient() {
    okhttp3.OkHttpClient.Builder builder = BaseUtils.okHttpClientBuilder();
    builder.addInterceptor(new GymboreeInterceptor());
    return builder.build();
  }

  public static void email(Activity activity, String to, String subject) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The recipient goes into a mailto URI, and the subject travels as an extra for the mail app
    // to read.
    intent.setData(Uri.fromParts("mailto", to, null));
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    activity.startActivity(intent);
  }

  public static void tryToUpdatePushToken() {

    if (!isGooglePlayServicesAvailable(GymboreeApp.CONTEXT)) {
      return;
    }

    if (!UserLocalData.isUserPresent()) {
      return;
    }

    // Fetching the token is asynchronous, so the upload happens later in the callback, and a
    // failed task is silently dropped.
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        if (task.getResult() != null) {
          String token = task.getResult();
          // 302: stored push token
          if (StringUtils.notEmpty(token) && !token.equals(PrefsUtils.getString(302))) {
            GaloreAPI.execute(new PushTokenRequest(token));
          }
        }
      }
    });
  }

  public static Converter.Factory gsonConverter() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Date.class, new DateJsonDeserializer());
    gsonBuilder.registerTypeAdapter(CompletedFormField.class, new CompletedFormFieldJsonDeserializer());
    gsonBuilder.registerTypeAdapter(CompletedFormField.class, new CompletedFormFieldJsonSerializer());
    return GsonConverterFactory.create(gsonBuilder.create());
  }


  /**
   * Request headers are rebuilt on every call, so pref and user changes take effect on the next
   * request.
   */
  final private static class GymboreeInterceptor implements okhttp3.Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

      okhttp3.Request original = chain.request();
      okhttp3.Request.Builder requestBuilder = original.newBuilder();

      // Provider-ID header (pref 201)

      if (PrefsUtils.getLong(201, -1) != -1) {
        requestBuilder.header("Provider-ID", String.valueOf(PrefsUtils.getLong(201, -1)));
      }

      // DISTINCT_USER_TOKEN header

      if (UserLocalData.isUserPresent() && UserLocalData.getId() != null) {
        requestBuilder.header("DISTINCT_USER_TOKEN", String.valueOf(UserLocalData.getId()));
      }

      return chain.proceed(requestBuilder.build());
    }
  }
}
