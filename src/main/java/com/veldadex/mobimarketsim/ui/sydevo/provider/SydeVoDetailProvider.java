/*
 * Binds a single-goods card registered as viewType 1015: the image, the name in the app language,
 * exposure report data attached to the image, and a click listener that opens the goods detail
 * page. None of the codes returned by SydeVoFragment.parseTotal is 1015. Report data for both
 * exposure and click is built from the item's JSON through ReportHelper.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

@ItemProviderTag(viewType = 1015, layout = R.layout.item_fine_goods_detail)
public class SydeVoDetailProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Used as the launch context when the detail page is opened.
     */
    private Context context;
    private FragmentDispatcher listener;
    /**
     * Read once in the constructor; value 1 selects the "_han" name field.
     */
    private int languageType;

    public SydeVoDetailProvider(Context context, FragmentDispatcher listener) {
        this.context = context;
        this.listener = listener;
        languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }


    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        holder.itemView.setTag(R.id.recycler_item_data, data);
        LinearLayout sydeVoLinerAll = holder.getView(R.id.fine_goods_liner_all);
        AttachDraweeView goodsImage = holder.getView(R.id.goods_image);
        BazirimTextView goodsName = holder.getView(R.id.goods_name);
        FrescoImageHelper.loadImageWithCornerRadii( "" + data.data.optString("goods_image"), goodsImage, -1, 5, 5, 0, 0);
        if(languageType == 1){
            goodsName.setText("" + data.data.optString("goods_name_han"));
        }else {
            goodsName.setText("" + data.data.optString("goods_name"));
        }

        // The exposure record always takes goods_name_han and falls back to "0" for seat_id,
        // whereas the click record below takes goods_name and seat_id without a default.
        goodsImage.setTemplateData(new TemplateReportData(
                ReportHelper.getPageId(),
                "exposure",
                data.data.optString("seat_id","0"),
                data.data.optString("goods_name_han",""),
                "",
                ReportHelper.getParamsFromJson(data.data)
        ));

        // If the constructor throws, this stays null and the click listener is still attached with
        // null report data.
        ClickReportData clickReportData = null;
        try{
            clickReportData = new ClickReportData(
                    ReportHelper.getPageId(),
                    "click",
                    "",
                    data.data.optString("seat_id"),
                    data.data.optString("goods_name"),
                    "",
                    ReportHelper.getParamsFromJson(data.data)
            );
        }catch (Exception ignored){

        }


        // The pageName argument is not used; the click opens the detail page for goods_id with
        // source "recommend_good_stuff_detail_similar", plus goods_commonid and seat_id, each
        // empty when missing.
        sydeVoLinerAll.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                GoodsDetailActivity.Companion.start(
                        context,
                        data.data.optString("goods_id"),
                        new FromPageInfo("recommend_good_stuff_detail_similar", data.data.optString("goods_commonid",""), data.data.optString("seat_id","")),
                        null
                );
            }
        });
    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

}
