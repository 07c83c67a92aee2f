/*
 * Binds the top banner row of the home list. It reads image entries and a style config from the
 * row's JSON, then hands the image URLs and raw entries to a looping pager. It sizes the pager
 * from the screen width and posts the size change to run on the pager's own message queue. The
 * pager, its data and the URL list are kept in fields that each bind overwrites, so they describe
 * only the row bound last. The fragment dispatcher given at construction is passed to the pager on
 * every bind.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.selfview.circleviewpager.CircleViewPager;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemProviderTag(viewType = 0, layout = R.layout.head_home)
public class HeadHomeProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Used only to read the screen width; padding and size conversions go through the inherited
     * mContext.
     */
    private Context context;
    private CircleViewPager bannerPager;
    private JSONArray bannerData;

    /**
     * One list reused for every bind; it is cleared before refilling so URLs from an earlier row
     * never remain.
     */
    private List<String> urlList;
    private boolean circleEnabled = true;
    private FragmentDispatcher observable;

    public HeadHomeProvider(Context context, FragmentDispatcher observable) {

        this.context = context;
        this.urlList = new ArrayList<>();
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // The bannerPager and bannerData fields hold the last bound row. The runnable posted below
        // uses the pager captured when it is posted, not the field when it runs.
        bannerData = item.data.optJSONArray("item");

        bannerPager = helper.getView(R.id.circle_viewpager);
        final JSONObject config = item.data.optJSONObject("configs");
        if (config != null) {

            try {
                // Any exception here or below, for example from color parsing, is printed, and the
                // padding and circle settings after it are skipped for this bind.
                bannerPager.setBackgroundColor(DisplayUtils.parseColor(config.optString("background", "#00000000")));

                // is_circle "1" adds 10dp side insets and turns circle mode on, and "0" removes
                // the side insets and turns it off; any other value changes neither padding nor
                // mode.
                if (config.optString("is_circle", "").equals("1")) {
                    bannerPager.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                    bannerPager.setCircle(true);
                } else if (config.optString("is_circle", "").equals("0")) {
                    bannerPager.setPadding(0, DisplayUtils.dip2px(mContext, config.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                    bannerPager.setCircle(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        urlList.clear();
        // Each entry adds its image field, or an empty string when it has none, so urlList keeps
        // the same order and count as bannerData.
        if (bannerData != null && bannerData.length() > 0) {
            for (int i = 0; i < bannerData.length(); i++) {
                urlList.add(bannerData.optJSONObject(i).optString("image", ""));
            }
        }
        // Auto play is stopped and started again on every bind, before the new URLs and data are
        // set.
        bannerPager.stopAutoPlay();
        bannerPager.startAutoPlay();
        bannerPager.setDotWidth(8);
        bannerPager.setUrlList(urlList);
        bannerPager.setJsonData(bannerData);
        bannerPager.setVisibleObservable(observable);

        final ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(context); //屏幕宽度
        layoutParams.width = width;
        if (config != null) {

            // Height is two fifths of the width plus the top and bottom values in dp, each
            // defaulting to 5 here. With width 1080, density 3 and no top or bottom keys: 1080 / 5
            // * 2 = 432, plus 15 + 15, gives 462 px. Integer division runs first, so a width not
            // divisible by 5 loses the remainder.
            layoutParams.height = width / 5 * 2 + DisplayUtils.dip2px(mContext, config.optInt("top", 5)) + DisplayUtils.dip2px(mContext, config.optInt("bottom", 5));
        } else {
            layoutParams.height = width / 5 * 2 + DisplayUtils.dip2px(mContext, 5) + DisplayUtils.dip2px(mContext, 5);

        }
        final CircleViewPager targetPager = bannerPager;
        targetPager.post(new Runnable() {
            @Override
            public void run() {
                targetPager.setLayoutParams(layoutParams);

            }
        });

        if (urlList != null && urlList.size() > 0) {
            // replaces any previously set page listener with a no-op one
            bannerPager.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

}
