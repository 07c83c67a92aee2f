/*
 * Supplies a fixed list of image views as the pages of a circular view pager and makes each page
 * clickable. Pages are attached to and detached from the container by position, and each view is
 * its own page key. A click reads the JSON item at the pager's current position minus one. Its
 * type, data, seat_id and type_name drive routing through JumpRouter, click reporting and, when
 * Main is the current activity, MyApplication.pendingToken. setPrimaryItem keeps the shown view
 * for getPrimaryView.
 */
package com.veldadex.mobimarketsim.selfview.circleviewpager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CircleViewPagerAdapter extends PagerAdapter {
	/**
	 * One view per pager position; getCount and instantiateItem index it directly, so its size
	 * sets the page count.
	 */
	private List<SimpleDraweeView> pages;

	private CircleViewPager viewPager;

	/**
	 * Entries are read at the pager's current position minus one, so current position 1 reads
	 * entry 0.
	 */
	private JSONArray items;

	/**
	 * Null until the pager first calls setPrimaryItem.
	 */
	private View primaryView;


	public CircleViewPagerAdapter(List<SimpleDraweeView> pages, CircleViewPager viewPager, JSONArray items) {
		this.pages = pages;
		this.viewPager = viewPager;
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, final int pos, Object object) {
		// The views live on in pages, so destroying only detaches one, and instantiateItem can add
		// the same view again later.
		container.removeView(pages.get(pos));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int pos) {
		final ImageView im_circle_viewpager_item = pages.get(pos);
		container.addView(pages.get(pos));
		if (pos == 0) {
			items.length();
		} else {
			int lastIndex = pages.size() - 1;
		}
		pages.size();
		// The handler reads viewPager's current position at click time rather than pos.
		im_circle_viewpager_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// On the user_center page, any item whose type is neither helpcenter nor url
					// opens the login screen for a logged-out user and stops before routing or
					// reporting.
					if(TextUtils.equals("user_center", ""+ ReportHelper.pageId)&&
							!TextUtils.equals("helpcenter",items.optJSONObject(viewPager.getCurrentPosition()-1).optString("type"))
					&&!TextUtils.equals("url",items.optJSONObject(viewPager.getCurrentPosition()-1).optString("type"))&&!AppPrefs.getInstance(container.getContext()).isLoggedIn()){
						LoginDefaultActivity.Companion.start(container.getContext());
						return;
					}
					PageInfo pageInfo = PageResolver.resolve(1);
					JumpRouter.jumpActivity(container.getContext(),
							new JumpConfig(
									items.optJSONObject(viewPager.getCurrentPosition()-1).optString("type"),
									items.optJSONObject(viewPager.getCurrentPosition()-1).optString("data"),
									null,
									new FromPageInfo(pageInfo.getPageId(), pageInfo.getPageValue(),
									items.optJSONObject(viewPager.getCurrentPosition()-1).optString("seat_id"))));
					// On category pages the item's data, or an empty string, is added to the
					// reported params under traget_link_id.
					Map paramMap = ReportHelper.getCurrentPageParams();
					if(TextUtils.equals("category", ""+ ReportHelper.pageId)){
						paramMap.put("traget_link_id",""+items.optJSONObject(viewPager.getCurrentPosition()-1).optString("data", ""));
					}
					ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.getPageId(), "click", "",
							items.optJSONObject(viewPager.getCurrentPosition()-1).optString("seat_id", ""),
							""+items.optJSONObject(viewPager.getCurrentPosition()-1).optString("type_name", ""),
							"", paramMap));
					// seat_id is stored only while Main is the current activity.
					if(MyApplication.getCurrentActivity().getClass().equals(Main.class)) {
						MyApplication.pendingToken = ""+items.optJSONObject(viewPager.getCurrentPosition()-1).optString("seat_id", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return pages.get(pos);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity comparison finds the page.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primaryView = (View) object;
	}

	public View getPrimaryView() {
		return primaryView;
	}
}
