/*
 * Turns one HomeItem of view type 1013 into a row of slides, one per object in the item's "list"
 * array, appended to a LinearLayout that is emptied on each bind. Each slide shows a main image,
 * up to three extra images and a name picked by the language type fixed at construction. Each
 * slide also carries exposure data on an inner frame and click report data on its root. Tapping a
 * slide opens SydeVoDetailActivity with that entry's goods_id and seat_id and the parent item's
 * cate_id, while the provider's own row-level click handlers do nothing.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.common.report.TemplateExposureReportData;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.wp.exposure.view.ExposureFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ItemProviderTag(
        viewType = 1013,
        layout = R.layout.item_fine_goods_focus_choice
)
public class SydeVoFocusProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    /**
     * When non-null it is handed to each slide's main image; when null that step is skipped.
     */
    private FragmentDispatcher observable;
    /**
     * Shared across all binds of this provider. Each bind that has a list rebuilds its layout's
     * slides. Afterwards it points to the last slide added.
     */
    ExposureFrameLayout slideView;
    /**
     * Read once in the constructor, so a later language switch only takes effect in a new
     * provider. Value 1 picks goods_name_han and any other value picks goods_name.
     */
    private int languageType;

    public SydeVoFocusProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        this.observable = observable;
        this.languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }
    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        // Keeps the bound item on the row view under recycler_item_data, so code holding only the
        // view can get the item back.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout slideContainer = helper.getView(R.id.liner_focus_layout);
        // Null when "list" is missing or is not an array, and the check below then leaves the row
        // empty.
        JSONArray jsonArray =item.data.optJSONArray("list");
        // Slides from an earlier bind of this holder are cleared; without a list nothing is built.
        slideContainer.removeAllViews();
        if(null == jsonArray){
            return;
        }
        try {
            slideView = null;
            if( null == slideView ){
                for(int i = 0; i < jsonArray.length(); ++i){
                    // Inflating with a null root drops the slide root's own layout_ attributes, so
                    // the addView below gives it the container's default params.
                    slideView = (ExposureFrameLayout) LayoutInflater.from(context).inflate(R.layout.fine_goods_focus_slide,null);
                    // The tag is the slide's index in the list, 0 for the first entry.
                    slideView.setTag(i);
                    final AttachDraweeView goodsImage = slideView.findViewById(R.id.goods_image);
                    AttachDraweeView goodsImage1 = slideView.findViewById(R.id.goods_image_1);
                    AttachDraweeView goodsImage2 = slideView.findViewById(R.id.goods_image_2);
                    AttachDraweeView goodsImage3 = slideView.findViewById(R.id.goods_image_3);
                    BazirimTextView goodsName = slideView.findViewById(R.id.goods_name);
                    ExposureFrameLayout eflExposureAll = slideView.findViewById(R.id.efl_exposure_all);

                    // A non-object entry throws JSONException, which is caught outside the loop.
                    // Slides added so far stay and the rest are skipped. A later bind rebuilds
                    // them.
                    final JSONObject goods = jsonArray.getJSONObject(i);
                    JSONArray imageArray= goods.optJSONArray("goods_images");
                    // optString gives an empty string for a missing key, so a slide without
                    // goods_image still gets a load call. Each of the four corner radii is 5.
                    FrescoImageHelper.loadImageWithCornerRadii("" + goods.optString("goods_image"), goodsImage,-1,5,5,5,5);
                    //多语言 名字
                    if(this.languageType == 1){
                        goodsName.setText("" + goods.optString("goods_name_han"));
                    }else{
                        goodsName.setText("" + goods.optString("goods_name"));
                    }

                    // Only the first three extra images are used. An array of two fills
                    // goods_image_1 and goods_image_2 and leaves goods_image_3 as inflated. Each
                    // length check keeps get from throwing on a short array.
                    if(null != imageArray) {
                        if (imageArray.length() > 0) {
                            FrescoImageHelper.loadImageWithCornerRadii("" + imageArray.get(0), goodsImage1,-1,5,5,5,5);
                        }
                        if (imageArray.length() > 1) {
                            FrescoImageHelper.loadImageWithCornerRadii("" + imageArray.get(1), goodsImage2,-1,5,5,5,5);
                        }
                        if (imageArray.length() > 2) {
                            FrescoImageHelper.loadImageWithCornerRadii("" + imageArray.get(2), goodsImage3,-1,5,5,5,5);
                        }
                    }
                    // If building the report data throws, it stays null and the click listener is
                    // still attached with null.
                    ClickReportData reportData = null;
                    try {
                        reportData = new ClickReportData(ReportHelper.getPageId(), "click","",goods.optString("seat_id",""),goods.optString("goods_name",""),"",ReportHelper.getParamsFromJson(goods));
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    // goods and item are final captures, so each slide's listener opens its own
                    // entry.
                    slideView.setOnClickListener(new ReportClickListener(reportData) {
                        @Override
                        protected void onClick(View v, String pageName) {
                            Intent intent = new Intent();
                            intent.setClass(context, SydeVoDetailActivity.class);
                            intent.putExtra("goods_id",goods.optString("goods_id"));
                            // cate_id comes from the parent item, not from the list entry.
                            intent.putExtra("cate_id", "" + item.data.optString("cate_id"));
                            intent.putExtra("seat_id", "" + goods.optString("seat_id"));
                            context.startActivity(intent);
                        }
                    });
                    if (observable != null) {
                        goodsImage.setObservable(observable);
                    }
                    // Exposure data goes on the inner efl_exposure_all frame, not on the slide
                    // root.
                    TemplateExposureReportData templateExposureReportData = new TemplateExposureReportData("exposure",goods.optString("seat_id",""),goods.optString("goods_name",""),"",ReportHelper.getParamsFromJson(goods),true);
                    eflExposureAll.setExposureBindData(templateExposureReportData);
                    slideContainer.addView(slideView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, final HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

}
