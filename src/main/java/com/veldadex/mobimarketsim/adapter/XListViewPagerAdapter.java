/*
 * Builds one XListView page per title, each with its own GoodsListAdapter2 keyed by the title
 * view's "keyvalue" tag. It also sets up the separately supplied listView with an adapter using an
 * empty key. The constructor must run readTitles before createPages, since page creation iterates
 * the titles. Page views are made once and kept in pageViews, so instantiateItem and destroyItem
 * only add and remove those same instances. onPageChanged empties the page being left and
 * refreshes the page being entered.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * xlistview+viewpager
 */
public class XListViewPagerAdapter extends PagerAdapter {
    private List<String> titles = new ArrayList<>(0);
    private List<View> pageViews = new ArrayList<>(0);
    private String fromPage;
    private String reportSource;
    private Context context;
    private XListView listView;
    private String reportTag;
    public XListViewPagerAdapter(Context context, List<TextView> titleView, String fromPage, String tab, XListView listView,
                                 String reportTag) {
        this.context = context;
        // Each title view's tag must be a Map holding "keyvalue", otherwise the cast or the lookup
        // fails.
        readTitles(titleView);
        this.fromPage = fromPage;
        this.reportSource = tab;
        this.listView = listView;
        this.reportTag = reportTag;
        createPages();
    }

    private void readTitles(List<TextView> titleViews) {
        this.titles = new ArrayList<>(titleViews.size());
        for (TextView v : titleViews) {
            Map<String, String> tag = (Map<String, String>) v.getTag();
            titles.add(tag.get("keyvalue"));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached view is removed rather than the object argument. Because it stays in
        // pageViews, re-instantiating the page adds the same instance back.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    private void createPages() {
        pageViews = new ArrayList<>(titles.size());
        for (String key : titles) {
            XListView lView = new XListView(context);
            lView.setPullLoadEnable(true);
            lView.setVerticalScrollBarEnabled(false);
            lView.setCacheColorHint(context.getResources().getColor(
                    R.color.transparent));
            lView.setDividerHeight(0);
            lView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            lView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            GoodsListAdapter2 adapter = new GoodsListAdapter2(lView, context, key, fromPage,reportSource,reportTag);
            // Auto-load is off, so a page loads only through an explicit refresh.
            adapter.setAutoLoad(false);
            lView.setAdapter(adapter);
            pageViews.add(lView);
        }
        if (!pageViews.isEmpty()) {
            ((GoodsListAdapter2) ((XListView) pageViews.get(0)).getUnwrappedAdapter()).refresh();
        }
        // Only the first page is refreshed above. An empty title list refreshes no page.
        notifyDataSetChanged();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The external listView gets its own adapter with an empty key, which is refreshed before
        // it is attached.
        GoodsListAdapter2 adapter = new GoodsListAdapter2(listView, context, "", fromPage,reportSource,reportTag);
        adapter.refresh();
        listView.setAdapter(adapter);
    }

    public void onPageChanged(int current, int old) {
        // Indices of -1 or out of range are ignored. With 3 pages, onPageChanged(1, 0) empties
        // page 0 and refreshes page 1, and onPageChanged(0, -1) only refreshes page 0.
        if (old != -1 && pageViews.size() > old) {
            ((GoodsListAdapter2) ((XListView) pageViews.get(old)).getUnwrappedAdapter()).onEmpty();
        }
        if (current != -1 && pageViews.size() > current) {
            GoodsListAdapter2 adapter = (GoodsListAdapter2) ((XListView) pageViews.get(current)).getUnwrappedAdapter();
            adapter.refresh();
        }
    }
}
