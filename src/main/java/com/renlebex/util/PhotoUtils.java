/*
 * Prepares photos for display and upload. One method decodes an image file into a square 828-pixel
 * bitmap, using a power-of-two sample size so that a large image is not decoded at full
 * resolution. The other method reads the EXIF orientation of a content URI and turns it into a
 * rotation angle in degrees. The orientation reader records every exception to Crashlytics and
 * returns 0. The scaler only records non-square input and still produces a square.
 */
package com.renlebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.renlebex.GymboreeApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class PhotoUtils extends BasePhotoUtils {
    /**
     * Side length in pixels of the uploaded profile photo. It is both the threshold for choosing
     * the sample size and the final width and height.
     */
    private static final int PROFILE_PHOTO_UPLOAD_LIMIT_IN_PIXELS = 828;

    /**
     * Decodes only the bounds, picks a sample size, decodes again at that size, then stretches the
     * result to 828 by 828 without filtering.
     */
    public static Bitmap scaleProfilePhotoForUpload(File photoFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only the header and fills outWidth
        // and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Non-square input is only reported. The final scale still forces a square, so the aspect
        // ratio changes.
        if (width != height) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(String.format(Locale.US, "Profile photo is not a square. width=%1$d height=%2$d", width, height)));
        }

        // Doubles the rate until either dimension divided by it falls to 828 or below, then steps
        // back one power of two so both decoded dimensions stay above the target. For a 3000 by
        // 2000 photo, rate 4 gives 750 and stops, so rate 2 is used and about 1500 by 1000 is
        // decoded. A photo already at or below 828 on one side keeps rate 1 and is scaled up.
        int sampleRate = 1;
        while ((width / sampleRate) > PROFILE_PHOTO_UPLOAD_LIMIT_IN_PIXELS && (height / sampleRate) > PROFILE_PHOTO_UPLOAD_LIMIT_IN_PIXELS) {
            sampleRate *= 2;
        }
        if (sampleRate > 1) {
            sampleRate = sampleRate / 2;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleRate;
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bitmapOptions), PROFILE_PHOTO_UPLOAD_LIMIT_IN_PIXELS, PROFILE_PHOTO_UPLOAD_LIMIT_IN_PIXELS, false);
    }

    /**
     * Returns 0, 90, 180 or 270. Any other orientation value, including the mirrored ones, gives
     * 0, as do a null URI and any read failure.
     */
    public static int calculateRotateAngleForPhotoUri(Uri photoUri) {
        int rotatedDegrees = 0;

        if (photoUri == null) {
            return rotatedDegrees;
        }

        ExifInterface exifInterface = null;
        InputStream inputStream = null;
        try {
            inputStream = GymboreeApp.CONTEXT.getContentResolver().openInputStream(photoUri);
            exifInterface = new ExifInterface(inputStream);

            // A missing orientation tag falls back to ORIENTATION_NORMAL and therefore to 0.
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedDegrees = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // The stream is closed whether or not parsing succeeded. A failure while closing is
            // ignored and does not change the returned angle.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {

                }
            }
        }

        return rotatedDegrees;
    }
}
