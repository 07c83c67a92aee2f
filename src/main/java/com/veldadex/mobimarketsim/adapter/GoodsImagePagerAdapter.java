/*
 * Shows one square, screen-width page per entry of a goods JSON array in a ViewPager. Construction
 * copies each entry's "levelC" string into a position-keyed map, then builds every page up front
 * through populatePages and bindItemView. bindItemView applies the sale overlay, the first-page
 * activity label, the video tag and click handling. instantiateItem takes the cached page from
 * getPageView, loads its image from the levelC string left in the view's tag, and attaches the
 * page. destroyItem detaches the page and clears its slot, so getPageView inflates and binds it
 * again on the next visit.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.GoodsInfoImg;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GoodsImagePagerAdapter extends PagerAdapter {
    /**
     * Each entry must be a JSON object; a non-object entry makes optJSONObject return null, and
     * the constructor loop and bindItemView then throw NullPointerException.
     */
    private JSONArray goodsList = null;
    /**
     * Slot i holds the view for page i; a null slot marks a page destroyed by destroyItem, which
     * getPageView rebuilds on demand.
     */
    private List<View> pageViews = null;
    private Context context = null;
    // 0: on sale, 1: off the shelf, other: sold out
    private int saleStatus;
    private String labelPosition = null;//活动标签位置(0：不展示、1、2、3、4、5、6，其值对应固定位置)
    private String labelEnabled = null;//是否启用活动标签(1：启用、0：停用)
    private String labelImageUrl = null;//活动标签图片
    /**
     * Screen width in pixels, used as both width and height of every page and as the base for the
     * full-width label sizes.
     */
    private int itemSize;
    /**
     * Keyed by page position; the whole map travels to GoodsInfoImg as the "imgUrl" extra, which
     * works because HashMap is Serializable.
     */
    private Map<Integer, String> levelCodes = null;
    /**
     * Leaves saleStatus at its default 0, so pages built through this constructor show no overlay.
     */
    public GoodsImagePagerAdapter(Context context, JSONArray goodsList, String labelPosition, String labelEnabled, String labelImageUrl) {
        this.context = context;
        this.goodsList = goodsList;
        this.labelPosition = labelPosition;
        this.labelEnabled = labelEnabled;
        this.labelImageUrl = labelImageUrl;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        itemSize = DisplayUtils.getScreenWidth((Activity) context);
        levelCodes = new HashMap();
        for (int i = 0; i < goodsList.length(); i++) {
            levelCodes.put(i, goodsList.optJSONObject(i).optString("levelC"));
        }
        // Must run last, because bindItemView reads itemSize, the label fields and saleStatus
        // while building each page.
        populatePages();
    }
    public GoodsImagePagerAdapter(Context context, JSONArray goodsList, String labelPosition, String labelEnabled, String labelImageUrl, int saleStatus) {
        this.context = context;
        this.goodsList = goodsList;
        this.labelPosition = labelPosition;
        this.labelEnabled = labelEnabled;
        this.labelImageUrl = labelImageUrl;
        // Assigned before populatePages, because bindItemView chooses the overlay from it while
        // building each page.
        this.saleStatus = saleStatus;
        itemSize = DisplayUtils.getScreenWidth((Activity) context);
        levelCodes = new HashMap();
        for (int i = 0; i < goodsList.length(); i++) {
            levelCodes.put(i, goodsList.optJSONObject(i).optString("levelC"));
        }
        populatePages();
    }

    @Override
    public int getCount() {
        // Both branches yield the array length, so an empty array gives zero pages.
        if (goodsList.length()==0)
            return 0;
        else
            return goodsList.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null only when position is past the cached list; the pager then receives null as its
        // key.
        View view = getPageView(position);

        if (view == null) {
            return null;
        } else {
            SimpleDraweeView app_icon = view.findViewById(R.id.iv_goods_pic);

            app_icon.getHierarchy().setActualImageScaleType (ScalingUtils.ScaleType.FIT_CENTER);

            // The plain tag holds this page's "levelC" string, assigned last in bindItemView, and
            // serves here as the image address.
            FrescoImageHelper.loadImage(app_icon.getTag().toString(), app_icon, -1);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            // The list keeps its size, so positions stay aligned; clearing the slot makes
            // getPageView inflate a fresh view when the page comes back.
            container.removeView(pageViews.get(position));
            pageViews.set(position, null);
    }

    private void bindItemView(View view, int position)
    {
        // Width equals height, for example 1080 by 1080 pixels on a 1080-pixel-wide screen.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));

        SimpleDraweeView imageView = view.findViewById(R.id.iv_goods_pic);
        SimpleDraweeView labelView = view.findViewById(R.id.label);
        View viewOver = view.findViewById(R.id.view_over);
        TextView tvOver = view.findViewById(R.id.tv_grab_over);
        // Any non-zero status shows the overlay and its text; 1 picks the off_shelve string, and
        // every other value, such as 2 or -1, picks buy_over.
        if (saleStatus == 0) {
            viewOver.setVisibility(View.GONE);
            tvOver.setVisibility(View.GONE);
        } else {
            viewOver.setVisibility(View.VISIBLE);
            tvOver.setVisibility(View.VISIBLE);
            if (saleStatus == 1) {
                tvOver.setText(context.getResources().getString(R.string.off_shelve));
            } else {
                tvOver.setText(context.getResources().getString(R.string.buy_over));
            }
        }


        // The label exists only on page 0 and only when labelEnabled is anything but "0";
        // labelEnabled and labelPosition must be non-null here, or equals and the switch throw
        // NullPointerException.
        if (position == 0) {
            if (!labelEnabled.equals("0")) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With itemSize 1080, "1" gives a 1080 by 270 band at the bottom, "2" a 1080 by
                // 233 band at the top (8640/37 truncated), and "3" covers the whole square. "4",
                // "5" and "6" give fixed dp boxes at the top-right, bottom-left and top-left
                // corners. Any other value, "0" included, hides the label.
                switch (labelPosition) {
                    case "1":
                        layoutParams.width = itemSize;
                        layoutParams.height = itemSize / 4;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, imageView.getId());
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        layoutParams.width = itemSize;
                        layoutParams.height = itemSize * 8 / 37;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, imageView.getId());
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        layoutParams.width = itemSize;
                        layoutParams.height = itemSize;
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        layoutParams.width = DisplayUtils.dp2px(context, 65);
                        layoutParams.height = DisplayUtils.dp2px(context, 31);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        layoutParams.width = DisplayUtils.dp2px(context, 94);
                        layoutParams.height = DisplayUtils.dp2px(context, 52);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        layoutParams.width = DisplayUtils.dp2px(context, 55);
                        layoutParams.height = DisplayUtils.dp2px(context, 30);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                        labelView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        labelView.setVisibility(View.GONE);
                        break;
                }
                // Only a visible label receives the new layout params and its image, so a hidden
                // label loads nothing.
                if (labelView.getVisibility() == View.VISIBLE) {
                    labelView.setLayoutParams(layoutParams);
                    FrescoImageHelper.loadUri(labelImageUrl, labelView);
                }
            }
        }


        imageView.getHierarchy().setActualImageScaleType (ScalingUtils.ScaleType.FIT_CENTER);
        // optString returns "null" both for a missing key and for a JSON null, so those cases and
        // the literal text "null" all count as no video. A page with a video stores its URL on the
        // fl_ijk container and marks the image as not clickable through tag_second. Here position
        // is always below the array length, so the modulo leaves it unchanged.
        if (!goodsList.optJSONObject(position%goodsList.length()).optString("video_url", "null").equals("null")) {
            view.findViewById(R.id.fl_ijk).setTag(goodsList.optJSONObject(position%goodsList.length()).optString("video_url", ""));
            imageView.setTag(R.id.tag_second,Boolean.valueOf(false));
        } else {
            imageView.setTag(R.id.tag_second,Boolean.valueOf(true));
        }
        imageView.setTag(goodsList.optJSONObject(position%goodsList.length()).optString("levelC", ""));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag_second holds a Boolean, and string concatenation turns it into "true" or
                // "false" for parseBoolean, so only pages without a video open GoodsInfoImg.
                if(Boolean.parseBoolean(""+v.getTag(R.id.tag_second))) {
                    Intent intent=new Intent();
                    intent.setClass(context, GoodsInfoImg.class);
                    // tag_first is the Integer position set just after the listener is attached;
                    // it goes out as the "pos" extra alongside the levelCodes map.
                    intent.putExtra("pos",Integer.parseInt(v.getTag(R.id.tag_first).toString()));
                    intent.putExtra("imgUrl", (Serializable) levelCodes);
                    context.startActivity(intent);
                }
            }
        });

        // Set before any click can run, so onClick always finds a position here.
        imageView.setTag(R.id.tag_first, position);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // instantiateItem reads this plain tag as the image address, so it must end up holding the
        // "levelC" string.
        imageView.setTag(goodsList.optJSONObject(position%goodsList.length()).optString("levelC", ""));
    }

    /**
     * create pages
     */
    private void populatePages() {
        // Fills one slot per entry, building every page before the pager asks for any, then
        // notifies the pager.
        pageViews = new ArrayList<>(goodsList.length());
        for (int i = 0; i < goodsList.length(); i++) {
            if (i >= goodsList.length()) {
                pageViews.add(null);
            } else {
                View view = View.inflate(context, R.layout.item_goods_info_view_pager, null);
                bindItemView(view, i);
                pageViews.add(view);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Read and cache date, Returning a View is equivalent to returning a
     * pagerView
     *
     * @param position is pagerView position
     * @return pagerView
     */
    public View getPageView(int position) {

        View view = null;
        // Positions at or beyond the list size return null instead of throwing.
        if (pageViews.size() <= position) {
            return null;
        }
        // A slot cleared by destroyItem is refilled here with a freshly inflated and bound view.
        if (pageViews.get(position) == null) { // If not, new one
            view = View.inflate(context, R.layout.item_goods_info_view_pager, null);
            bindItemView(view, position);
            pageViews.set(position, view);
        } else {
            view = pageViews.get(position);
        }

        return view;
    }
}
