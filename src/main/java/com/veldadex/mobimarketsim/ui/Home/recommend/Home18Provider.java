/*
 * Binds a single full-width square image row. It loads the image from the row's JSON, sends a
 * click report and opens the route named by the row's type and data fields on tap, and attaches
 * exposure reporting. The exposure dispatcher is attached only while its fragment is visible to
 * the user, or when it has no fragment at all.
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
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

@ItemProviderTag(viewType = 32, layout = R.layout.item_home_18)
public class Home18Provider extends BaseItemProvider<HomeItem,BaseViewHolder> {

    private Context context;
    private FragmentDispatcher observable;

    public Home18Provider(Context context, FragmentDispatcher fragmentObservable) {
        this.context = context;
        this.observable = fragmentObservable;

    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem data, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, data);
        AttachDraweeView imageView = helper.getView(R.id.home18_image);

        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height both take the screen width, so the image is a square as wide as the
        // screen.
        layoutParams.width = DisplayUtils.getScreenWidth(context);
        layoutParams.height = DisplayUtils.getScreenWidth(context);
        imageView.setLayoutParams(layoutParams);
        FrescoImageHelper.loadImage(data.data.optString("image"), imageView, -1);

        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id", ""), "", "", ReportHelper.getCurrentPageParams());
        // clickReportData, built from the seat id and current page params, goes to the listener;
        // the tap itself opens the route and passes the seat id on as fromPageSeatId.
        helper.getView(R.id.home18_image).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", data.data.optString("seat_id", ""));
                IntentRouter.openRoute(view.getContext(), data.data.optString("type"), data.data.optString("data"), bundle);

            }
        });
        // When the dispatcher's fragment exists but is hidden or not user-visible, no dispatcher
        // is set on the image in this bind.
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                imageView.setObservable(observable);
            } else if (observable.getFragment() == null) {
                imageView.setObservable(observable);

            }
        }
        // Exposure data carries the seat id with the page id and page params read at bind time.
        imageView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id", ""), "", "", ReportHelper.getCurrentPageParams()));
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
