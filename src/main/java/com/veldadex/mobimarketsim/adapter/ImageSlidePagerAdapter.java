/*
 * Full-screen image pager built from an index-to-URL map. initViews creates one screen-sized,
 * FIT_CENTER SimpleDraweeView per map entry and keeps them in imageViews by position. destroyItem
 * detaches a page and nulls its slot, and getImageView rebuilds a view for an empty slot the next
 * time instantiateItem asks for it. Tapping any image finishes the hosting activity.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSlidePagerAdapter extends PagerAdapter {
    /**
     * Pages look up keys 0 to size minus one. A map such as {0: a, 2: c} gives two pages, and page
     * 1 gets a null URL.
     */
    private Map<Integer, String> imageUrls;
    private List<SimpleDraweeView> imageViews = null;
    /**
     * Must be an Activity, because each image's click handler casts it in order to call finish.
     */
    Context context;
    private int imageWidth;
    private int imageHeight;

    public ImageSlidePagerAdapter(Context context, Map<Integer, String> imageUrls){
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageWidth = DisplayUtils.getScreenWidth(context);
        this.imageHeight = DisplayUtils.getScreenHeight(this.context);

        initViews();
    }

    private void initViews(){
        // One slot per map entry is added so that later set calls by position have an existing
        // index to write to.
        imageViews = new ArrayList<SimpleDraweeView>(imageUrls.size());

        for(int i = 0; i < imageUrls.size(); i++){
            if(i >= imageUrls.size()){
                imageViews.add(null);
            } else{
                ImageView imgItem = new SimpleDraweeView(context);
                imgItem.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
                imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                imageViews.add((SimpleDraweeView) imgItem);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
        // Nulling the slot makes getImageView create a new view when this page is instantiated
        // again.
        imageViews.set(position, null);
    }

    @Override
    public int getCount() {
        // Both branches return the map size, so an empty map gives 0 pages.
        if(imageUrls.size() == 0) return 0;
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions at or past the size of imageViews produce no page.
        if(getImageView(position) == null) return null;
        // The image is loaded every time the page is instantiated, including for a reused view.
        FrescoImageHelper.loadImage(imageUrls.get(position), (SimpleDraweeView) getImageView(position), -1);
        container.addView(getImageView(position));
        return getImageView(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    private View getImageView(int position){
        // Guards against positions past the slots created in initViews.
        if(imageViews.size() <= position) return null;

        SimpleDraweeView imgItem;
        if(imageViews.get(position) == null){
            imgItem = new SimpleDraweeView(context);
            imgItem.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
            imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            imageViews.set(position, imgItem);
        } else{
            imgItem = imageViews.get(position);
        }

        return imgItem;
    }
}
