/*
 * Binds each second-level category entry into a recycled row that shows one of three layouts: a
 * footer, a banner carousel built from the entry's recommended posters, or a titled block with an
 * optional icon and a grid of the entry's third-level children. The adapter handles no clicks
 * itself. Grid taps go to the third-level listener with the tapped child. Banner taps go to the
 * template listener with report data, jump type and param. The done listener runs from the
 * indicator setup callback. Listeners are read when the event fires, so the setters can be called
 * before or after rows are bound.
 */
package com.veldadex.mobimarketsim.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kotlin.common.report.TemplateClickReportData;
import com.kotlin.common.view.CircleCornerCarouselViewPager;
import com.kotlin.utils.ImageLoaderKt;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.GoodsCategoryBean;

import java.util.ArrayList;
import java.util.List;

import app.util.TextViewStyler;

/**
 * 二级分类标题列表 Adapter
 */
public class SecondLevelAdapter extends BaseQuickAdapter<GoodsCategoryBean.TopLevel.SecondLevel, BaseViewHolder> {

    private RecyclerView recyclerView;
    private ThirdLevelClickListener thirdLevelListener;
    private TemplateClickListener clickListener;
    private DoneListener doneListener;

    public SecondLevelAdapter(@Nullable List<GoodsCategoryBean.TopLevel.SecondLevel> data,
                              RecyclerView recyclerView) {
        // Every row uses the one item_second_level layout, and its three variants are switched by
        // visibility.
        super(R.layout.item_second_level, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryBean.TopLevel.SecondLevel item) {
        // The footer flag is checked first, so a footer entry shows only the footer even if it
        // also carries posters or children.
        if (item.isIsbottom()) {
            helper.setVisible(R.id.ll_foot, true);
            // Each branch sets all five containers because rows are recycled, and a visibility
            // left over from the previous entry would otherwise remain.
            helper.setGone(R.id.ll_title_container, false);
            helper.setGone(R.id.tv_second_level_name, false);
            helper.setGone(R.id.gv_third_level, false);
            helper.setGone(R.id.rl_banner_container, false);
        } else if (item.getRec_poster() != null && item.getRec_poster().size() > 0) {
            helper.setGone(R.id.ll_foot, false);
            helper.setGone(R.id.ll_title_container, false);
            helper.setGone(R.id.tv_second_level_name, false);
            helper.setGone(R.id.gv_third_level, false);
            helper.setVisible(R.id.rl_banner_container, true);

            // Each poster becomes one CategoryBanner carrying its image, jump type, jump param and
            // seat id, in poster order.
            List<CategoryBanner> bannerList = new ArrayList<>();
            for (int i = 0, size = item.getRec_poster().size(); i < size; i++) {
                bannerList.add(new CategoryBanner(
                    item.getRec_poster().get(i).getJump_image(),
                    item.getRec_poster().get(i).getJump_type(),
                    item.getRec_poster().get(i).getJump_param(),
                    item.getRec_poster().get(i).getSeat_id()
                ));
            }

            CircleCornerCarouselViewPager banner = helper.getView(R.id.view_pager);
            LinearLayout indicator = helper.getView(R.id.ll_dot_sda);

            // A new pager adapter is built on every bind. Its click callback ignores the extra
            // params and reorders the remaining arguments for TemplateClickListener.
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(
                this.mContext,
                bannerList,
                (jumpType, jumpParam, params, reportData) -> {
                    if (clickListener != null) {
                        clickListener.onClick(reportData, jumpType, jumpParam);
                    }
                    return null;
                }
            );
            banner.setAdapter(pagerAdapter);
            banner.startCarousel(null);

            // The dots are built from the same bannerList as the pager. The callback given here is
            // the only place the done listener is triggered.
            BannerIndicatorKt.setupIndicators(indicator, bannerList, banner, () -> {
                if (doneListener != null) {
                    doneListener.onDone();
                }
                return null;
            });

        } else {
            helper.setGone(R.id.ll_foot, false);
            helper.setVisible(R.id.ll_title_container, true);
            helper.setVisible(R.id.tv_second_level_name, true);
            helper.setVisible(R.id.gv_third_level, true);
            helper.setGone(R.id.rl_banner_container, false);

            TextView title = helper.getView(R.id.tv_second_level_name);
            ImageView icon = helper.getView(R.id.iv_second_level_image);
            GridView grid = helper.getView(R.id.gv_third_level);

            title.setText(item.getCategory_name());
            TextViewStyler.applyBold(title);
            // The icon is hidden when the image URL is null or empty, so a recycled row does not
            // keep the previous icon.
            if (TextUtils.isEmpty(item.getImage())) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                ImageLoaderKt.loadImage(icon, item.getImage());
            }
            // The grid is cleared before rebinding, so an entry with a null or empty child list
            // shows an empty grid with no click handler from an earlier entry.
            grid.setAdapter(null);
            grid.setOnItemClickListener(null);
            if (item.getSon() != null) {
                if (item.getSon().size() != 0) {
                    grid.setAdapter(new CategoryThirdLevelAdapter(this.mContext, item.getSon()));
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (thirdLevelListener != null) {
                                // position indexes the same son list handed to the grid adapter,
                                // so the tapped cell maps to the matching child of the item
                                // captured for this bind.
                                thirdLevelListener.onThirdLevelClick(item.getSon().get(position));
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Replaces any earlier listener; passing null turns grid taps into no-ops.
     */
    public void setThirdLevelClickListener(ThirdLevelClickListener thirdLevelListener) {
        this.thirdLevelListener = thirdLevelListener;
    }

    public void setClickListener(TemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDoneListener(DoneListener listener) {
        this.doneListener = listener;
    }

    // 三级标题点击监听
    public interface ThirdLevelClickListener {
        void onThirdLevelClick(GoodsCategoryBean.TopLevel.SecondLevel.ThirdLevel thirdLevel);
    }

    /**
     * Receives banner taps with the report data first, then jump type and jump param.
     */
    public interface TemplateClickListener {
        void onClick(TemplateClickReportData reportData, String jumpType, String jumpParam);
    }

    /**
     * Signalled through the banner indicator setup callback after a banner row is bound.
     */
    public interface DoneListener {
        void onDone();
    }
}
