/*
 * Shows a set of URLs as full-screen, zoomable pages. Each page is a ZoomImageView sized to the
 * screen, and tapping any page finishes the hosting Activity. Views are built up front, one per
 * URL. destroyItem drops a page's view and clears its slot, and getOrCreateView builds a fresh one
 * the next time that page is instantiated. The context must be an Activity because of the
 * screen-size lookups and the finish call.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.selfview.ZoomImageView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ZoomImageView> views;
    /**
     * Looked up with get(position), so keys are expected to run from 0 to size - 1.
     */
    private Map<Integer, String> imageUrls;
    private int itemWidth;
    private int itemHeight;
    Context context;

    public ImagePagerAdapter(Context context, Map<Integer, String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // The cast throws ClassCastException if the adapter is given a non-Activity context.
        this.itemWidth = DisplayUtils.getScreenWidth((Activity) context);
        this.itemHeight = DisplayUtils.getScreenHeight((Activity) context);
        createViews();
    }

    private void createViews() {
        views = new ArrayList<>(imageUrls.size());

        for (int i = 0; i < imageUrls.size(); i++) {
            if (i >= imageUrls.size()) {
                views.add(null);
            } else {
                ZoomImageView view = new ZoomImageView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                views.add(view);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot makes getOrCreateView build a new view the next time this page is
        // instantiated.
        container.removeView(views.get(position));
        views.set(position, null);
    }

    @Override
    public int getCount() {
        return imageUrls.size() == 0 ? 0 : imageUrls.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null for a position beyond the views list; otherwise the repeated
        // getOrCreateView calls below all return the same instance, because the first call stores
        // it in its slot.
        if (getOrCreateView(position) == null) {
            return null;
        }
        FrescoImageHelper.loadImage(imageUrls.get(position), (SimpleDraweeView) getOrCreateView(position), -1);
        container.addView(getOrCreateView(position));
        return getOrCreateView(position);
    }

    private View getOrCreateView(int position) {
        if (views.size() <= position) {
            return null;
        }
        ZoomImageView view;
        if (views.get(position) == null) {
            view = new ZoomImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            views.set(position, view);
        } else {
            view = views.get(position);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned from instantiateItem, so identity comparison is
        // enough.
        return view == object;
    }


}
