/*
 * Shows drawable resources as pages of square ImageViews whose side equals the screen width. All
 * views are built up front in one list, indexed by position. destroyItem removes a page's view and
 * clears its slot, and getImageView rebuilds a missing one on demand, so a page that comes back
 * gets a new view. The constructor casts the context to Activity to read the screen width.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {

    Context context;

    List<ImageView> imageViews;

    /**
     * Side length of each square page in pixels; with a 1080 px wide screen every view is 1080 by
     * 1080.
     */
    int imageSize;

    /**
     * Resource id per page; the same index addresses imageViews.
     */
    int[] imageResIds;

    public ProductImagePagerAdapter(Context context, int[] imageResIds) {
        super();
        this.context = context;
        this.imageResIds = imageResIds;
        this.imageSize = DisplayUtils.getScreenWidth((Activity) context);
        // Runs after imageResIds and imageSize are set, because each view is sized and tagged from
        // them.
        initImageViews();
    }

    private void initImageViews() {
        imageViews = new ArrayList<ImageView>(imageResIds.length);
        for (int i = 0; i < imageResIds.length; i++) {
            if (i >= imageResIds.length) {
                imageViews.add(null);
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        imageSize, imageSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each view is tagged with its resource id.
                imageView.setTag(imageResIds[i]);
                imageViews.add(imageView);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
        // Nulling the slot drops the view so getImageView creates a fresh one when the page is
        // needed again.
        imageViews.set(position, null);
    }

    @Override
    public int getCount() {

        return imageResIds.length == 0 ? 0 : imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position past the view list returns null instead of adding a view.
        if (getImageView(position) == null) {
            return null;
        }
        ((ImageView) getImageView(position)).setImageResource(imageResIds[position]);
        container.addView(getImageView(position));

        return getImageView(position);
    }

    /**
     * Returns the cached view for the position, creating and storing a sized, fit-center one if
     * the slot was cleared.
     */
    public View getImageView(int position) {
        if (imageViews.size() <= position) {
            return null;
        }
        ImageView view = null;
        if (imageViews.get(position) == null) {
            view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setTag(imageResIds[position]);
            imageViews.set(position, view);
        } else {
            view = imageViews.get(position);
        }

        return view;
    }

}
