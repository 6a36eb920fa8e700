/*
 * Stand-in for the scissors2 crop view (not served by any registry): an ImageView that loads a photo through
 * Picasso, lets the caller pick one from the gallery, and crops the centred square of the shown bitmap to a JPEG file.
 */
package com.lyft.android.scissors2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CropView extends ImageView {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Extensions extensions() {
        return new Extensions(this);
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public static class Extensions {

        private final CropView cropView;

        Extensions(CropView cropView) {
            this.cropView = cropView;
        }

        public void load(Object model) {
            if (model instanceof Uri) {
                Picasso.get().load((Uri) model).into(cropView);
            } else if (model instanceof File) {
                Picasso.get().load((File) model).into(cropView);
            } else {
                Picasso.get().load(String.valueOf(model)).into(cropView);
            }
        }

        public CropRequest crop() {
            return new CropRequest(cropView);
        }

        public void pickUsing(Activity activity, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static class CropRequest {

        private final CropView cropView;

        CropRequest(CropView cropView) {
            this.cropView = cropView;
        }

        /**
         * The bitmap's centred square is cropped at fixed JPEG quality 90, ignoring any pan or
         * zoom. The scissors2 CropView instead crops the area shown in its viewport, with a format
         * and quality set on the request.
         */
        public Future<Void> into(final File file) {
            final Bitmap source = cropView.getImageBitmap();
            return EXECUTOR.submit(() -> {
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                try (OutputStream out = new FileOutputStream(file)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return null;
            });
        }
    }
}
