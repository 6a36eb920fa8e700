/*
 * Butter Knife binding for the profile photo screen. It assigns the toolbar, fab layout, crop view
 * and both rotate buttons to the activity's fields, wires the save and rotate click handlers, and
 * fills the string field from resources. unbind clears the fields, removes the three click
 * listeners and drops its references; a second call throws.
 */
package com.renlebex.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.ui.views.FabLayout;
import com.gymboreeclasses.consumer.R;
import com.lyft.android.scissors2.CropView;

public class ProfilePhotoActivity_ViewBinding implements Unbinder {

    private ProfilePhotoActivity target;

    /**
     * Kept so that unbind can remove the click listeners set on these views.
     */
    private View floatingActionButtonView;
    private View leftRotateButtonView;
    private View rightRotateButtonView;

    @UiThread
    public ProfilePhotoActivity_ViewBinding(ProfilePhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfilePhotoActivity_ViewBinding(final ProfilePhotoActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Each required lookup throws if the id is missing or the view has another type.
        target.mFabLayout = Utils.findRequiredViewAsType(source, com.renlebex.R.id.fabLayout, "field 'mFabLayout'", FabLayout.class);
        target.mCropView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.cropView, "field 'mCropView'", CropView.class);
        target.mLeftRotateButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.leftRotateButton, "field 'mLeftRotateButton'", ImageView.class);
        target.mRightRotateButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.rightRotateButton, "field 'mRightRotateButton'", ImageView.class);
        view = Utils.findRequiredView(source, com.renlebex.R.id.floatingActionButton, "method 'floatingActionButton_OnClick'");
        floatingActionButtonView = view;
        // The debouncing listener drops a repeat click until the main thread re-enables clicks, so
        // a double tap does not start two uploads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.floatingActionButton_OnClick();
            }
        });
        // The left rotate view is looked up again here for its click handler; it is the same view
        // already stored in mLeftRotateButton.
        view = Utils.findRequiredView(source, com.renlebex.R.id.leftRotateButton, "method 'leftRotateButton_OnClick'");
        leftRotateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftRotateButton_OnClick();
            }
        });
        view = Utils.findRequiredView(source, com.renlebex.R.id.rightRotateButton, "method 'rightRotateButton_OnClick'");
        rightRotateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightRotateButton_OnClick();
            }
        });

        // Resolved through the source view's context at bind time, which is how the @BindString
        // field gets its value.
        Resources res = source.getContext().getResources();
        target.FILE_PROVIDER_PROFILE_PHOTO_DIR = res.getString(com.renlebex.R.string.file_provider_profile_photo_dir);
    }

    @Override
    public void unbind() {
        ProfilePhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFabLayout = null;
        target.mCropView = null;
        target.mLeftRotateButton = null;
        target.mRightRotateButton = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        floatingActionButtonView.setOnClickListener(null);
        floatingActionButtonView = null;
        leftRotateButtonView.setOnClickListener(null);
        leftRotateButtonView = null;
        rightRotateButtonView.setOnClickListener(null);
        rightRotateButtonView = null;
    }
}
