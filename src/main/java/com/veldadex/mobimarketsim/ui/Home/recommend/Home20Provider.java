/*
 * Binds a full-width banner for view type 34. It sizes the image to the screen width at a 470:750
 * ratio, loads the image URL, routes clicks by the item's type and data fields, and attaches
 * exposure reporting. Both the click and exposure reports carry the current page parameters rather
 * than fields from the item JSON.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

@ItemProviderTag(viewType = 34, layout = R.layout.item_home_20)
public class Home20Provider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private FragmentDispatcher observable;

    public Home20Provider(Context context, FragmentDispatcher observable) {

        this.context = context;
        this.observable = observable;
    }


    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);

        AttachDraweeView dv = helper.getView(R.id.home20_image);


        ViewGroup.LayoutParams layoutParams = dv.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(context);
        // Multiplies before dividing to keep precision; a 1080-px wide screen gives 1080 * 470 /
        // 750 = 676 px.
        layoutParams.height =  DisplayUtils.getScreenWidth(context) * 470 / 750;
        dv.setLayoutParams(layoutParams);

        // item.data is read without a null check, so a null data object would throw here.
        FrescoImageHelper.loadImage(item.data.optString("image"), dv, -1);

        ClickReportData clickData = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", ReportHelper.getCurrentPageParams());
        helper.getView(R.id.home20_image).setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                // Only the seat id is passed as source information; no source page id or value is
                // added.
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));

                // The route type comes from the item's "type" field and its target from "data",
                // opened with the clicked view's context.
                IntentRouter.openRoute(v.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);
            }
        });


        //宿主Fragment可见或不存在时才注册曝光监听
        if (observable != null) {
            // A null dispatcher leaves the image without a new observer; the template data below
            // is attached either way.
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                dv.setObservable(observable);
            } else if (observable.getFragment() == null) {
                dv.setObservable(observable);
            }
        }

        TemplateReportData templateData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", ReportHelper.getCurrentPageParams());
        dv.setTemplateData(templateData);
    }

    /**
     * The provider-level click handler does nothing; the banner's own listener handles clicks.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

}
