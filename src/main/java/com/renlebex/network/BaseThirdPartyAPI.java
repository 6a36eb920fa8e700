/*
 * Runs photo jobs posted on the EventBus on background threads. Each handler downloads the large
 * photo with OkHttp, then either inserts it into the MediaStore images collection or writes it to
 * a cache file and opens a share chooser on a FileProvider URI. postDone and postFailure post with
 * plain post(), not sticky, and subscribers match the result by its request. Before posting, a
 * failure is logged as a non-fatal and its error is marked reported.
 */
package com.renlebex.network;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.renlebex.BaseApp;
import com.renlebex.network.requests.SavePhotoRequest;
import com.renlebex.network.requests.SharePhotoRequest;
import com.renlebex.util.Utils;
import com.renlebex.util.error.ErrorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus subscriber for photo jobs that need no backend call: saving a photo to the gallery and
 * sharing it. Both download the photo first. A finished job posts a plain ApiResponse carrying
 * its request; a failed one posts an ApiError.
 */
public class BaseThirdPartyAPI extends BaseGaloreAPI {
    /**
     * Folder under the cache dir (the FileProvider root) that holds photos being shared.
     */
    protected static final String SHARED_PHOTOS_DIR = "shared_photos";

    /**
     * ASYNC mode runs this on the EventBus background pool, which keeps the blocking download and
     * the stream writes off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundDownloadAndSavePhoto(SavePhotoRequest request) {
        try {
            byte[] photo = download(request.getPhoto().getLargeUrl());

            ContentResolver resolver = BaseApp.CONTEXT.getContentResolver();
            ContentValues values = new ContentValues();
            // The millisecond timestamp keeps display names distinct between saves made at
            // different times.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH exists only from Android 10 (Q); older versions save to the
            // collection's default location.
            if (Utils.osAtLeast(Build.VERSION_CODES.Q)) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // insert returns null when the provider refuses the row; that case becomes an
            // IOException so it ends in postFailure like any other failure.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("The gallery did not accept the photo");
            }
            // try-with-resources closes the gallery stream even when the write throws.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(photo);
            }
            postDone(request);
        } catch (Exception e) {
            // Every exception, including a NullPointerException from a request with no photo, is
            // turned into a posted error and none is rethrown.
            postFailure(request, e);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundDownloadAndSharePhoto(SharePhotoRequest request) {
        try {
            byte[] photo = download(request.getPhoto().getLargeUrl());

            // The path is relative to the cache dir because buildUriForFileViaFileProvider
            // receives it, so it must stay under SHARED_PHOTOS_DIR.
            String path = new File(SHARED_PHOTOS_DIR, "photo_" + System.currentTimeMillis() + ".jpg").getPath();
            File file = new File(BaseApp.CONTEXT.getCacheDir(), path);
            // Creates the shared folder on first use; FileOutputStream cannot create a file in a
            // folder that does not exist.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(photo);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Utils.buildUriForFileViaFileProvider(path));
            // Lets the app the user picks read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, null);
            // NEW_TASK is required because the application context, not an Activity, starts the
            // chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.CONTEXT.startActivity(chooser);
            // Done is posted as soon as the chooser starts, not after the user picks a target.
            postDone(request);
        } catch (Exception e) {
            postFailure(request, e);
        }
    }

    private static byte[] download(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = Utils.okHttpClient().newCall(request).execute()) {
            // A non-2xx answer such as 404, or a missing body, becomes an IOException whose
            // message names the status and the URL.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Download failed with HTTP " + response.code() + ": " + url);
            }
            // The whole photo is read into a single in-memory array.
            return response.body().bytes();
        }
    }

    protected static void postDone(ApiRequest request) {
        ApiResponse response = new ApiResponse();
        response.setRequest(request);
        EventBus.getDefault().post(response);
    }

    protected static void postFailure(ApiRequest request, Exception e) {
        ErrorUtils.logNonFatalToCrashlytics(request, e);
        ApiError error = new ApiError(request);
        error.setErrorMessage(e.getMessage());
        // Marked reported because the line above has already logged it.
        error.setReported(true);
        EventBus.getDefault().post(error);
    }
}
