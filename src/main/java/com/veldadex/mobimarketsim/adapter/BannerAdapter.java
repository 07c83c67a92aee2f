/*
 * Supplies a ViewPager with a looping banner carousel built from a list of maps; each map gives an
 * image URI, a link type and a link value. The pager is told there are 1000 pages whenever any
 * data exists, and each page index maps back to an entry by modulo. Views are cached in a
 * 1000-slot list. initViews fills the first data.size() slots, getOrCreateView fills the others on
 * demand, and destroyItem empties a slot again. The Context must be an Activity, because screen
 * width is read through a cast.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.ui.ClassificationListAc;
import com.veldadex.mobimarketsim.ui.GoodsPackageInfo;
import com.veldadex.mobimarketsim.ui.GoodsPackageList;
import com.veldadex.mobimarketsim.ui.SearchResult;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {
	Context context;
	private static final int MAX_COUNT = 1000; // 页数固定为1000，用于循环轮播
	private List<Map<String, Object>> data;
	/**
	 * One slot per page index; null means no view is cached for that page.
	 */
	private List<SimpleDraweeView> views;
	/**
	 * Screen width and half of it, so each banner is 2:1; a 1080 px wide screen gives 1080 x 540.
	 */
	private int itemWidth;
	private int itemHeight;
	private boolean rounded = false;

	public BannerAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		// A null list becomes empty, so getCount returns 0 and no page is ever built.
		this.data = data == null ? new ArrayList<Map<String, Object>>() : data;
		initViews();
	}
	public BannerAdapter(Context context, List<Map<String, Object>> data,boolean rounded) {
		this.context = context;
		this.data = data == null ? new ArrayList<Map<String, Object>>() : data;
		this.rounded = rounded;
		initViews();
	}

	/**
	 * Only indexes below data.size() get a view here, and at most 1000 of them; their clicks go
	 * through IntentRouter, while pages built later by getOrCreateView use the inline switch
	 * instead.
	 */
	private void initViews() {
		itemWidth = DisplayUtils.getScreenWidth((Activity) context);
		itemHeight = DisplayUtils.getScreenWidth((Activity) context)/2;
		views = new ArrayList<>(MAX_COUNT);
		for (int i = 0; i < MAX_COUNT; i++) {
			if (i < data.size()) {
				SimpleDraweeView sdv = new SimpleDraweeView(context);
				GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
				hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
				if (rounded){
					RoundingParams roundingParams = new RoundingParams();
					roundingParams.setCornersRadius(DisplayUtils.dip2px(context, 6.0F));
					hierarchy.setRoundingParams(roundingParams);
				}
				int screenWidth = DisplayUtils.getScreenWidth((Activity) context);
				sdv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth / 2));
				sdv.setTag(data.get(i));
				sdv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Map<String,Object> map = (Map<String, Object>) view.getTag();
						// Both the "data" and "type" keys must be present, since toString is
						// called on each.
						String param=map.get("data").toString();
						IntentRouter.openLinkWithParam(context,map.get("type").toString(),param);
					}
				});
				views.add(sdv);
			} else {
				views.add(null);
			}
		}
		// Makes the pager re-read getCount once the cache is filled.
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
		// Clearing the slot means the next instantiateItem for this index builds a fresh view with
		// the switch-based click handler, even for indexes that initViews filled.
		views.set(position, null);
	}

	@Override
	public int getCount() {
		// No data gives zero pages; otherwise the count is fixed at 1000, whatever the list size.
		if (data.size() == 0) return data.size();
		return MAX_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view== object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		getOrCreateView(position);
		// The image is requested again on every instantiation, using the "img_uri" entry of the
		// map stored in the view's tag.
		FrescoImageHelper.loadImage((String) ((Map<String, Object>) (views.get(position).getTag())).get("img_uri"), views.get(position), -1);
		container.addView(views.get(position));
		return views.get(position);
	}

	private View getOrCreateView(int position) {
		SimpleDraweeView simpleDraweeView;
		if (views.get(position) == null) {
			simpleDraweeView = new SimpleDraweeView(context);
			GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
			if (rounded){
				RoundingParams roundingParams = new RoundingParams();
				roundingParams.setCornersRadius(DisplayUtils.dip2px(context, 6.0F));
				hierarchy.setRoundingParams(roundingParams);
			}
			simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
			// Modulo wraps the page index onto the data; with 3 banners, position 7 gives 7 % 3 =
			// 1, the second entry.
			simpleDraweeView.setTag(data.get(position % data.size()));
			simpleDraweeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Map<String,Object> map = (Map<String, Object>) view.getTag();
					String param=map.get("data").toString();
					// An empty link value ends the click without navigating.
					if (param==null || param.equals(""))return;
					// Any type not listed below does nothing.
					switch (map.get("type").toString()){
						case "url":
							intent.putExtra("url",param);
							intent.putExtra("groupbuy_id","");
							intent.setClass(context,JsWebviewActivity.class);
							context.startActivity(intent);
							break;
						case "goods":
							GoodsDetailActivity.Companion.start(context,param,null,null);
							break;
						case "bl_id":
							intent.putExtra("bl_id",param);
							intent.setClass(context, GoodsPackageInfo.class);
							context.startActivity(intent);
							break;
						case "bl_goods_id":
							intent.putExtra("goods_id",param);
							intent.setClass(context,GoodsPackageList.class);
							context.startActivity(intent);
							break;
						case "keyword":
							intent.putExtra("words",param);
							// The keyword is saved to the local database before the search screen
							// opens.
							DatabaseHelper.getInstance().insertKeyword(param);
							intent.setClass(context,SearchResult.class);
							context.startActivity(intent);
							break;
						case "special":
							// PageResolver.resolve(1) supplies the page id, page value and seat id
							// that are passed on as the source page.
							SeatPageInfo seatPageInfo = PageResolver.resolve(1);
							SpecialActivity.start(context,param,new FromPageInfo(seatPageInfo.getPageId(), seatPageInfo.getPageValue(),seatPageInfo.getSeatId()));
							break;
						case "gc_id":
							intent.putExtra("gc_id",param);
							intent.setClass(context, ClassificationListAc.class);
							context.startActivity(intent);
							break;
					}
				}
			});
			views.set(position, simpleDraweeView);
		} else {
			simpleDraweeView = views.get(position);
		}
		return simpleDraweeView;
	}
}
