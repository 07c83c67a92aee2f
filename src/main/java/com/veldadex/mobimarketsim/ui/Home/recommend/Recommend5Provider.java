/*
 * Binds a home-feed row of five equal square images across the screen width. convert resets
 * recycled styling, then applies the optional "configs" background, padding and rounded mode. It
 * sizes each image to a fifth of the available width, loads the images, and attaches a click
 * listener and exposure data to each. The rounded flag set while reading the config decides both
 * the square size and how the images load, so the config is read before sizing and loading. A tap
 * opens the login screen for a "signin" target when the user is not logged in; otherwise it routes
 * with the slot's type, data, title and seat id.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registers this provider for items of view type 14, using the item_recommend_1111 layout.
 */
@ItemProviderTag(viewType = 14, layout = R.layout.item_recommend_1111)
public class Recommend5Provider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Used for dp conversion, resources, the login check, starting login and routing.
     */
    private Context context;
    /**
     * Screen width in pixels, read once at construction; it is the basis of the square size.
     */
    private int screenWidth;
    /**
     * May be null; when set, it supplies the observable for the images and, if its title is
     * non-empty, the page name in exposure data.
     */
    private FragmentDispatcher listener;
    public Recommend5Provider(Context context, FragmentDispatcher dispatcher) {
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        listener = dispatcher;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Tags the row view with its bound item under recycler_item_data, so code holding only the
        // view can reach the data.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        CardView linearLayout = helper.getView(R.id.home10_layout_box);

        // The card's corner and this layout's background are cleared before styling, so a recycled
        // row does not keep a previous item's rounded look.
        LinearLayout layout = helper.getView(R.id.home10_layout);
        JSONObject jsonObject = item.data.optJSONObject("configs");
        linearLayout.setCorner(0);
        layout.setBackgroundDrawable(null);
        ((SimpleDraweeView) helper.getView(R.id.img1)).getHierarchy().setRoundingParams(null);
        ((SimpleDraweeView) helper.getView(R.id.img5)).getHierarchy().setRoundingParams(null);

        // Default square side, e.g. 1080 / 5 = 216 px; integer division drops any remainder.
        int size = screenWidth / 5;
        // Becomes true only when is_circle is "1"; it selects both the smaller size and the
        // corner-radius loading below.
        boolean isRoute = false;
        if (jsonObject != null) {
            try {
                // An empty or missing background gives a transparent fill; any other value is
                // parsed by DisplayUtils.parseColor.
                if (jsonObject.optString("background").equals("")) {
                    helper.getView(R.id.ll_home4).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home4).setBackgroundColor(DisplayUtils.parseColor(jsonObject.optString("background", "#00000000")));
                }

                // For is_circle "1", the row gets 10 dp side padding, top and bottom padding from
                // the config (both default 0), a 5 dp card corner and the rounded background. The
                // squares are sized from the width minus 20 dp: if dpToPx(20) returns 60, (1080 -
                // 60) / 5 = 204.
                if (jsonObject.optString("is_circle", "").equals("1")) {
                    isRoute = true;
                    helper.getView(R.id.ll_home4).setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, jsonObject.optInt("top", 0)), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, jsonObject.optInt("bottom", 0)));
                    linearLayout.setCorner(DisplayUtils.dpToPx(MyApplication.getAppContext(),5));
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud_new));

                    size = (screenWidth - DisplayUtils.dpToPx(MyApplication.getAppContext(),20)) / 5;

                } else if (jsonObject.optString("is_circle", "").equals("0")) {

                    // For is_circle "0", only vertical padding is set; any other value leaves
                    // padding as a previous binding left it.
                    helper.getView(R.id.ll_home4).setPadding(0, DisplayUtils.dpToPx(context, jsonObject.optInt("top", 0)), 0, DisplayUtils.dpToPx(context, jsonObject.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                // An exception skips the rest of the config styling; isRoute and size keep the
                // values reached before it, and binding continues.
                e.printStackTrace();
            }
        }
        // All five images become size x size, using either the default or the rounded-mode value.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.img1).getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        helper.getView(R.id.img1).setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = helper.getView(R.id.img2).getLayoutParams();
        layoutParams2.width = size;
        layoutParams2.height = size;
        helper.getView(R.id.img2).setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = helper.getView(R.id.img3).getLayoutParams();
        layoutParams3.width = size;
        layoutParams3.height = size;
        helper.getView(R.id.img3).setLayoutParams(layoutParams3);
        ViewGroup.LayoutParams layoutParams4 = helper.getView(R.id.img4).getLayoutParams();
        layoutParams4.width = size;
        layoutParams4.height = size;
        helper.getView(R.id.img4).setLayoutParams(layoutParams4);
        ViewGroup.LayoutParams layoutParams5 = helper.getView(R.id.img5).getLayoutParams();
        layoutParams5.width = size;
        layoutParams5.height = size;
        helper.getView(R.id.img5).setLayoutParams(layoutParams5);
        if (isRoute) {
            // 圆角模式下首尾两张图片单独设置外侧圆角
            FrescoImageHelper.loadImageWithCornerRadii(item.data.optString("image1"), helper.getView(R.id.img1),-1,5,0,5,0);
            FrescoImageHelper.loadImageWithCornerRadii(item.data.optString("image5"), helper.getView(R.id.img5),-1,0,5,0,5);

            String[] imageUrls = new String[]{item.data.optString("image2"), item.data.optString("image3"), item.data.optString("image4")};
            SimpleDraweeView[] imageViews = new SimpleDraweeView[]{helper.getView(R.id.img2), helper.getView(R.id.img3), helper.getView(R.id.img4)};
            FrescoImageHelper.loadImagesWithRounding(imageUrls,false,imageViews);

        } else {

            // In plain mode, image1 to image5 map in order onto img1 to img5; absent keys give
            // empty strings.
            String[] imageUrls = new String[]{item.data.optString("image1"), item.data.optString("image2"), item.data.optString("image3"), item.data.optString("image4"),item.data.optString("image5")};
            SimpleDraweeView[] imageViews = new SimpleDraweeView[]{helper.getView(R.id.img1), helper.getView(R.id.img2), helper.getView(R.id.img3), helper.getView(R.id.img4), helper.getView(R.id.img5)};
            FrescoImageHelper.loadImagesWithRounding(imageUrls,false,imageViews);
        }



        // One params map per slot, shared by that slot's click data here and its exposure data at
        // the end.
        Map<String, String> reportData1 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData2 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData3 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData4 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData5 = ReportHelper.getCurrentPageParams();
        // Click data uses seat_idN and goodsN_name, with empty fallbacks when the keys are absent.
        ClickReportData click1 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "",
                reportData1);
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListeners.ReportClickListener(click1) {
            @Override
            protected void onClick(View v, String pageName) {
                // A "signin" type with no logged-in user opens the login screen. Any other case,
                // including a signin target for a logged-in user, routes with image1_type and
                // image1_data, passing image1_title as title and seat_id1 as fromPageSeatId. The
                // four listeners below repeat this with their own index.
                if (TextUtils.equals("signin", item.data.optString("image1_type")) && !AppPrefs.getInstance(context).isLoggedIn()) {
                    LoginDefaultActivity.Companion.start(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.data.optString("image1_title"));
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id1",""));
                    IntentRouter.openRoute(context, item.data.optString("image1_type"), item.data.optString("image1_data"), bundle);
                }
            }
        });
        ClickReportData click2 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "",
                reportData2);
        helper.getView(R.id.img2).setOnClickListener(new ReportClickListeners.ReportClickListener(click2) {
            @Override
            protected void onClick(View v, String pageName) {
                if (TextUtils.equals("signin", item.data.optString("image2_type")) && !AppPrefs.getInstance(context).isLoggedIn()) {
                    LoginDefaultActivity.Companion.start(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.data.optString("image2_title"));
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id2",""));
                    IntentRouter.openRoute(context, item.data.optString("image2_type"), item.data.optString("image2_data"), bundle);
                }
            }
        });
        ClickReportData click3 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "",
                reportData3);
        helper.getView(R.id.img3).setOnClickListener(new ReportClickListeners.ReportClickListener(click3) {
            @Override
            protected void onClick(View v, String pageName) {
                if (TextUtils.equals("signin", item.data.optString("image3_type")) && !AppPrefs.getInstance(context).isLoggedIn()) {
                    LoginDefaultActivity.Companion.start(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.data.optString("image3_title"));
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id3",""));
                    IntentRouter.openRoute(context, item.data.optString("image3_type"), item.data.optString("image3_data"), bundle);
                }
            }
        });
        ClickReportData click4 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id4", ""), item.data.optString("goods4_name", ""), "",
                reportData4);
        helper.getView(R.id.img4).setOnClickListener(new ReportClickListeners.ReportClickListener(click4) {
            @Override
            protected void onClick(View v, String pageName) {
                if (TextUtils.equals("signin", item.data.optString("image4_type")) && !AppPrefs.getInstance(context).isLoggedIn()) {
                    LoginDefaultActivity.Companion.start(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.data.optString("image4_title"));
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id4",""));
                    IntentRouter.openRoute(context, item.data.optString("image4_type"), item.data.optString("image4_data"), bundle);
                }
            }
        });
        ClickReportData click5 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id5", ""), item.data.optString("goods5_name", ""), "",
                reportData5);
        helper.getView(R.id.img5).setOnClickListener(new ReportClickListeners.ReportClickListener(click5) {
            @Override
            protected void onClick(View v, String pageName) {
                if (TextUtils.equals("signin", item.data.optString("image5_type")) && !AppPrefs.getInstance(context).isLoggedIn()) {
                    LoginDefaultActivity.Companion.start(context);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.data.optString("image5_title"));
                    bundle.putString("fromPageSeatId", item.data.optString("seat_id5",""));
                    IntentRouter.openRoute(context, item.data.optString("image5_type"), item.data.optString("image5_data"), bundle);
                }
            }
        });

        // The same five views fetched again as AttachDraweeView, for observable and exposure
        // setup.
        AttachDraweeView img1 = helper.getView(R.id.img1);
        AttachDraweeView img2 = helper.getView(R.id.img2);
        AttachDraweeView img3 = helper.getView(R.id.img3);
        AttachDraweeView img4 = helper.getView(R.id.img4);
        AttachDraweeView img5 = helper.getView(R.id.img5);

        // The observable is attached only when the fragment is visible with a true user-visible
        // hint, or when there is no fragment; a hidden fragment leaves the views' observable as an
        // earlier binding set it.
        if (this.listener != null) {
            if (this.listener.getFragment() != null && this.listener.getFragment().isVisible() && this.listener.getFragment().getUserVisibleHint()) {
                img1.setObservable(this.listener);
                img2.setObservable(this.listener);
                img3.setObservable(this.listener);
                img4.setObservable(this.listener);
                img5.setObservable(this.listener);
            } else if (this.listener.getFragment() == null) {
                img1.setObservable(this.listener);
                img2.setObservable(this.listener);
                img3.setObservable(this.listener);
                img4.setObservable(this.listener);
                img5.setObservable(this.listener);
            }
        }

        // Exposure page name: the listener's title when a listener exists and its title is
        // non-empty, otherwise the current page id.
        String bigTitle = listener == null ? ReportHelper.getPageId() : TextUtils.isEmpty(listener.getTitle()) ? ReportHelper.getPageId() : listener.getTitle();
        // Exposure data carries only the seat id, with empty name fields, unlike click data, which
        // also carries goodsN_name.
        TemplateReportData imageReportData1 = new TemplateReportData(bigTitle, "exposure", item.data.optString("seat_id1", ""), "", "", reportData1);
        img1.setTemplateData(imageReportData1);
        TemplateReportData imageReportData2 = new TemplateReportData(bigTitle, "exposure", item.data.optString("seat_id2", ""), "", "", reportData2);
        img2.setTemplateData(imageReportData2);
        TemplateReportData imageReportData3 = new TemplateReportData(bigTitle, "exposure", item.data.optString("seat_id3", ""), "", "", reportData3);
        img3.setTemplateData(imageReportData3);
        TemplateReportData imageReportData4 = new TemplateReportData(bigTitle, "exposure", item.data.optString("seat_id4", ""), "", "", reportData4);
        img4.setTemplateData(imageReportData4);
        TemplateReportData imageReportData5 = new TemplateReportData(bigTitle, "exposure", item.data.optString("seat_id5", ""), "", "", reportData5);
        img5.setTemplateData(imageReportData5);
    }

    /**
     * Row-level taps do nothing; each image has its own listener set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
