/*
 * Lets the user take or pick a photo, crop and rotate it, and upload it as the profile photo, then
 * returns the outcome to the caller. The launch mode picks the camera or the chooser on the first
 * onResume, each behind a runtime permission request whose grant calls the same start method
 * again. The captured or picked URI is loaded into the crop view in onActivityResult. The save
 * button crops into a new internal file and runs an upload request, whose response or error comes
 * back through sticky event bus subscribers matched by request equality.
 */
package com.renlebex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.ProfilePhotoUploadRequest;
import com.renlebex.network.responses.ProfilePhotoUploadResponse;
import com.renlebex.ui.views.FabLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;
import com.renlebex.util.error.ErrorUtils;
import com.lyft.android.scissors2.CropView;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePhotoActivity extends BaseActivity {

    /**
     * Every capture writes to this same name in the provider directory, so a new photo replaces
     * the previous one.
     */
    public static final String CAMERA_RESULT_FILE_NAME = "camera.jpeg";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_FIRST_RUN = "KEY_FIRST_RUN";
    private static final String KEY_RESULT_PHOTO_URI = "KEY_RESULT_PHOTO_URI";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fabLayout)
    FabLayout mFabLayout;

    @BindView(R.id.cropView)
    CropView mCropView;

    @BindView(R.id.leftRotateButton)
    ImageView mLeftRotateButton;

    @BindView(R.id.rightRotateButton)
    ImageView mRightRotateButton;

    /**
     * Filled from a string resource by the binding class and used as the directory of the camera
     * output file.
     */
    @BindString(R.string.file_provider_profile_photo_dir)
    String FILE_PROVIDER_PROFILE_PHOTO_DIR;

    /**
     * Set to the camera's output file before the camera starts, or taken from the chooser's
     * result; on a later onResume the screen finishes while it is still null.
     */
    Uri mResultPhotoUri;

    /**
     * The upload in flight, or null; responses and errors are handled only when their request
     * equals this one.
     */
    ProfilePhotoUploadRequest mRequest;

    int mMode;

    /**
     * Saved in instance state so a recreated screen does not launch the camera or chooser again.
     */
    private boolean mFirstRun;

    // Set once the photo chooser is opened; its result, not the next onResume, then decides.
    private boolean mChooserOpened;

    /**
     * The most recently started rotation, handed to the next one so that unfinished turns are
     * merged.
     */
    AsyncRotatePhotoTask mAsyncRotatePhotoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photo);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        setTitle(R.string.profile_photo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An intent without a mode opens the chooser.
        mMode = getIntent().getIntExtra(KEY_MODE, Mode.EXISTING_PHOTO);

        mFirstRun = true;

        // Restores the in-flight request, the first-run flag and the photo URI when the system
        // recreates this screen, for example while the camera is open.
        if (savedInstanceState != null) {
            mRequest = (ProfilePhotoUploadRequest) savedInstanceState.getSerializable("KEY_REQUEST");
            mFirstRun = savedInstanceState.getBoolean(KEY_FIRST_RUN, true);
            mResultPhotoUri = savedInstanceState.getParcelable(KEY_RESULT_PHOTO_URI);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so on a later resume mResultPhotoUri is already
        // set when a photo arrived. If the camera or permission prompt was cancelled, it is still
        // null and the screen closes, unless a granted prompt has just opened the chooser.
        if (mFirstRun) {
            mFirstRun = false;

            // A mode other than the two constants opens nothing, and the next resume then finishes
            // the screen.
            if (mMode == Mode.NEW_PHOTO) {
                startCameraActivityForResult();
            } else if (mMode == Mode.EXISTING_PHOTO){
                startPhotoChooserForResult();
            }
        } else {
            // If we aren't firing the camera intent or the gallery photo picker
            // then we need to finish the activity
            if (mResultPhotoUri == null && !mChooserOpened) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 14: camera capture, 15: photo library
            if (requestCode == 14) {
                // The camera wrote into the URI set before launch, so data is not read here.
                mCropView.extensions().load(mResultPhotoUri);
            } else if (requestCode == 15) {
                // The chooser returns the picked image's URI in data.
                mResultPhotoUri = data.getData();
                mCropView.extensions().load(mResultPhotoUri.toString());
            }
        } else {
            // Any non-OK result, including a cancelled camera or chooser, closes the screen with
            // the default cancelled result.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 7: camera permission, 9: photo read permission
        if (requestCode == 7) {
            // An empty grantResults array, as from an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivityForResult();
            } else {
                // A denial only shows a toast; closing the screen is left to the following
                // onResume.
                AlertUtils.showShortToast(R.string.camera_permission_rationale);
            }

        } else if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPhotoChooserForResult();
            } else {
                AlertUtils.showShortToast(R.string.existing_photos_permission_rationale);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it returns the in-flight request, asks before discarding a
        // loaded photo, or cancels.
        alertOrFinishWithResult();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_REQUEST", mRequest);
        outState.putBoolean(KEY_FIRST_RUN, mFirstRun);
        outState.putParcelable(KEY_RESULT_PHOTO_URI, mResultPhotoUri);
    }

    @OnClick(R.id.floatingActionButton)
    public void floatingActionButton_OnClick() {
        // An empty crop view offers a new photo or an existing one instead of uploading.
        if (mCropView.getImageBitmap() == null) {
            showNoPhotoAlert();
        } else {

            // Get a unique name
            String fileName = String.valueOf(System.currentTimeMillis());
            // Create the file to save to
            File file = new File(getFilesDir(), fileName);
            // Tell the crop view to begin saving the file
            Future<Void> future = mCropView.extensions().crop().into(file);
            // Pass the future to the upload request
            mRequest = new ProfilePhotoUploadRequest(UserLocalData.getId(), future, file);
            // The request holds the pending crop future and its file instead of waiting for the
            // crop here; the outcome arrives in onApiResponse or onApiError.
            GaloreAPI.execute(mRequest);
            // Shows loading and hides rotation during the upload; an error other than an
            // authentication error reverses both.
            mFabLayout.setLoading(true);

            mLeftRotateButton.setVisibility(View.INVISIBLE);
            mRightRotateButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoPhotoAlert() {
        // Each button starts a new camera or chooser flow; dismissing the dialog leaves the screen
        // as it is.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        dialogBuilder.setMessage(R.string.looks_like_this_photo_is_not_going_to_work);
        dialogBuilder.setPositiveButton(R.string.take_a_new_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startCameraActivityForResult();
            }
        });
        dialogBuilder.setNegativeButton(R.string.select_an_existing_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPhotoChooserForResult();
            }
        });
        dialogBuilder.show();
    }

    @OnClick(R.id.leftRotateButton)
    public void leftRotateButton_OnClick() {
        final Bitmap currentBitmap = mCropView.getImageBitmap();
        // There is nothing to rotate before a photo is loaded.
        if (currentBitmap == null) return;

        // Negative degrees turn counterclockwise; passing in the last task lets a turn that is
        // still running be folded into this one.
        mAsyncRotatePhotoTask = new AsyncRotatePhotoTask(mCropView, -90, mAsyncRotatePhotoTask);
        mAsyncRotatePhotoTask.execute();
    }

    @OnClick(R.id.rightRotateButton)
    public void rightRotateButton_OnClick() {
        final Bitmap currentBitmap = mCropView.getImageBitmap();
        if (currentBitmap == null) return;

        // Positive degrees turn clockwise; two quick taps give one task that turns the unrotated
        // bitmap 180 degrees.
        mAsyncRotatePhotoTask = new AsyncRotatePhotoTask(mCropView, 90, mAsyncRotatePhotoTask);
        mAsyncRotatePhotoTask.execute();
    }

    /**
     * Because the subscription is sticky, the most recent response is delivered when this
     * subscriber registers, even if it was posted while the screen was being recreated; it runs on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ProfilePhotoUploadResponse response) {
        // Matching on the stored request ignores responses to other uploads.
        if (response.getRequest().equals(mRequest)) {
            // Cleared so that a later back press no longer reports the request as in flight.
            mRequest = null;

            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_RESPONSE", response);
            // The caller receives the response under KEY_RESPONSE with RESULT_OK.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (error.getRequest().equals(mRequest)) {
            mRequest = null;

            // An authentication error goes back to the caller with RESULT_CANCELED; any other
            // error keeps the screen open so the user can save again.
            if (ErrorUtils.isAuthenticationError(error)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("KEY_ERROR", error);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            } else {
                AlertUtils.showLongToast(R.string.photo_upload_fail);
                mFabLayout.setLoading(false);

                mLeftRotateButton.setVisibility(View.VISIBLE);
                mRightRotateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startCameraActivityForResult() {
        // Without camera permission, request code 7 asks for it, and a granted result calls this
        // method again.
        if (!Utils.checkPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    7);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Set before launch so that onActivityResult can load the capture and onResume does
            // not close the screen while the camera is open.
            mResultPhotoUri = Utils.buildUriForFileViaFileProvider(new File(FILE_PROVIDER_PROFILE_PHOTO_DIR,
                    CAMERA_RESULT_FILE_NAME).getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mResultPhotoUri);
            // From Lollipop on, the system copies EXTRA_OUTPUT into ClipData for
            // ACTION_IMAGE_CAPTURE, so the flag alone grants the camera write access; on earlier
            // versions the URI must be added as ClipData by hand for the flag to apply.
            if (Utils.osAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                ClipData clip =
                        ClipData.newUri(getContentResolver(), "A photo", mResultPhotoUri);
                intent.setClipData(clip);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intent, 14);
        }
    }

    private void startPhotoChooserForResult() {
        String permission;
        // From Android 13, image access uses READ_MEDIA_IMAGES instead of the storage read
        // permission.
        if (Utils.osAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (!Utils.checkPermission(permission)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    9);
        } else {
            // Opens the image picker with request code 15, which onActivityResult handles.
            mCropView.extensions().pickUsing(this, 15);
            mChooserOpened = true;
        }
    }

    private void alertOrFinishWithResult() {
        // If the request is in progress then return the result and finish
        if (mRequest != null) {
            // Returns the unfinished request under KEY_REQUEST with RESULT_OK.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_REQUEST", mRequest);
            setResult(RESULT_OK, resultIntent);
            finish();

        } else {
            // If we got a photo from camera, library, etc.
            if (mResultPhotoUri != null) {

                // If the photo was cleared from the crop view
                if (mCropView.getImageBitmap() == null) {
                    setResult(RESULT_CANCELED);
                    finish();

                } else {
                    // A loaded photo is discarded only after confirmation; the cancel button just
                    // closes the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                    dialogBuilder.setMessage(R.string.leave_without_saving_the_selected_photo);
                    dialogBuilder.setPositiveButton(R.string.yes_leave, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
            } else {
                // No photo was ever received, so the screen closes as cancelled without asking.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Integer mode values for the launch intent; the source-retained IntDef lets lint check the
     * builder's mode argument.
     */
    public static class Mode {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({NEW_PHOTO, EXISTING_PHOTO})
        public @interface ModeInt {
        }

        public static final int NEW_PHOTO = 1;
        public static final int EXISTING_PHOTO = 2;
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity startingActivity, @Mode.ModeInt int mode) {
            super(startingActivity, ProfilePhotoActivity.class);
            intent.putExtra(KEY_MODE, mode);
        }
    }

    /**
     * Rotates a bitmap off the main thread and shows the result in the crop view; the weak
     * reference keeps the task from holding on to the view of a finished screen.
     */
    public static class AsyncRotatePhotoTask extends AsyncTask<Void, Void, Bitmap> {

        WeakReference<CropView> cropViewWR;
        Bitmap bitmap;
        int degrees;

        public AsyncRotatePhotoTask(CropView cropView, int degrees, AsyncRotatePhotoTask previous) {
            this.cropViewWR = new WeakReference<>(cropView);
            // Captured on the main thread at construction, so a merged task starts from the bitmap
            // that is still shown.
            this.bitmap = cropView.getImageBitmap();
            this.degrees = degrees;
            // A rotation whose bitmap is not shown yet started from this same bitmap: it is
            // dropped, and this task turns its angle too.
            if (previous != null && previous.getStatus() != Status.FINISHED) {
                // cancel(false) lets the earlier work run on, but a cancelled AsyncTask skips
                // onPostExecute, so its bitmap is never shown.
                previous.cancel(false);
                // Example: a left turn while a right turn is pending gives -90 + 90 = 0, which
                // redraws the unrotated bitmap.
                this.degrees += previous.degrees;
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering is on; a 90-degree turn of a 4000x3000 bitmap yields a 3000x4000 bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            CropView cropView = cropViewWR.get();
            if (cropView != null) {
                cropView.setImageBitmap(bitmap);
            }
        }
    }
}
