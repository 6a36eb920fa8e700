/*
 * Shows a list of photos as ViewPager pages, one cropped ImageView per page, filled through
 * Picasso. newPhotos copies the list into the adapter and notifies the pager. The pager then calls
 * instantiateItem and destroyItem as pages scroll in and out, and matches each page to its view by
 * identity.
 */
package com.renlebex.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renlebex.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of full-width photos, e.g. the header of the event screen.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final List<Photo> mPhotos = new ArrayList<>();

    public PhotoPagerAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces the pages; null shows none.
     */
    public void newPhotos(List<Photo> photos) {
        // The adapter keeps its own list, so later changes to the caller's list do not reach the
        // pager until newPhotos runs again.
        mPhotos.clear();
        if (photos != null) {
            mPhotos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = PhotoUtils.url(mPhotos.get(position));
        if (StringUtils.notEmpty(url)) {
            // Picasso loads in the background; a photo without a URL leaves its page blank rather
            // than failing.
            Picasso.get().load(url).into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    /**
     * Every page is rebuilt after newPhotos.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
