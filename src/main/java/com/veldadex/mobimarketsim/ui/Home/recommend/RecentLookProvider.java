/*
 * Binds a recently viewed goods card, view type 1031, from the item JSON's "item" object, with an
 * optional "configs" block for background and corner style and a "backgroundType" that picks a
 * colour theme. A missing configs gets a white, rounded default. convert sets the card style,
 * image, title and jump tip and attaches exposure data. onClick reports the click, posts a
 * LayoutInfo event and opens SydeVoDetailActivity with the goods id, seat id, rank and a
 * recent-look flag.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONObject;

@ItemProviderTag(viewType = 1031, layout = R.layout.item_recent_look)
public class RecentLookProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * backgroundType values compared in convert; anything other than TYPE_RED or TYPE_PURPLE falls
     * to the blue branch.
     */
    public static final int TYPE_RED = 0;
    public static final int TYPE_PURPLE = 1;
    public static final int TYPE_BLUE = 2;
    private int itemWidth;

    public RecentLookProvider(Context context) {
        this.context = context;
        // Shift binds looser than minus, so this is (screen - 30dp) / 2; a 1080px screen at
        // density 3 gives 990 >> 1 = 495px.
        itemWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context,30) >>1;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        JSONObject configs = item.data.optJSONObject("configs");
        JSONObject itemObject = item.data.optJSONObject("item");
        // An empty object lets the optString calls below return their defaults.
        if (itemObject == null) itemObject = new JSONObject();
        // A missing backgroundType reads as 0, the red theme.
        int type = item.data.optInt("backgroundType",0);
        // The fallback styles the card white and rounded with no vertical offset.
        if(configs == null){
            try{
                configs = new JSONObject();
                configs.put("background","#ffffff");
                configs.put("is_circle","1");
                configs.put("top","0");
                configs.put("bottom","0");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        ConstraintLayout layout = helper.getView(R.id.cl_container);
        AttachDraweeView img = helper.getView(R.id.draweeview);
        // configs is non-null here, since the fallback object is assigned before any put.
        if(configs != null) {
            // An empty or missing background falls back to #f3f3f3.
            if (configs.optString("background").equals("")){
                helper.getView(R.id.layout).setBackgroundColor(DisplayUtils.parseColor("#f3f3f3"));
            } else {
                helper.getView(R.id.layout).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#f3f3f3")));
            }
            // "1" tags the container "circle", sets the image width to itemWidth on its existing
            // params and rounds only the top two corners by 5dp.
            if (configs.optString("is_circle", "").equals("1")) {
                layout.setTag("circle");
                //获取图片的宽高属性
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.width = itemWidth;
                //设置圆角
                GenericDraweeHierarchy hierarchy = img.getHierarchy();
                RoundingParams rounding = hierarchy.getRoundingParams();
                if (rounding == null) {
                    rounding = new RoundingParams();
                }
                //设置圆角半径
                rounding.setCornersRadii(DisplayUtils.dp2px(MyApplication.getAppContext(), 5),
                        DisplayUtils.dp2px(MyApplication.getAppContext(), 5),
                        0, 0);
                hierarchy.setRoundingParams(rounding);
            } else if (configs.optString("is_circle", "").equals("0")) {
                layout.setTag("rect");
                GenericDraweeHierarchy hierarchy = img.getHierarchy();
                RoundingParams rounding = hierarchy.getRoundingParams();
                if (rounding == null) {
                    rounding = new RoundingParams();
                }
                //设置圆角半径
                rounding.setCornersRadii(0,
                        0,
                        0,
                        0);
                hierarchy.setRoundingParams(rounding);
            }
        }

        // Type 2, and any other unknown value, takes the blue branch.
        if (type == TYPE_RED){
            helper.setBackgroundRes(R.id.lineImg,R.drawable.icon_recent_look1);
            helper.setTextColor(R.id.tvName, ContextCompat.getColor(mContext,R.color.red_fe6d33));
        }else if (type == TYPE_PURPLE){
            helper.setBackgroundRes(R.id.lineImg,R.drawable.icon_recent_look2);
            helper.setTextColor(R.id.tvName, ContextCompat.getColor(mContext,R.color.purple_ca29f9));
        }else {
            helper.setBackgroundRes(R.id.lineImg,R.drawable.icon_recent_look3);
            helper.setTextColor(R.id.tvName, ContextCompat.getColor(mContext,R.color.blue_5790ff));
        }

        FrescoImageHelper.loadImage(itemObject.optString("image",""),img,-1);
        helper.setText(R.id.tvTitle,itemObject.optString("title",""));
        helper.setText(R.id.tvName,itemObject.optString("jump_tips",""));
        //模版化进入埋点
        img.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure",
                itemObject.optString("seat_id",""),
                itemObject.optString("title",""),
                "",
                ReportHelper.getCurrentPageParams()));
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {
        // If "item" is missing, the call throws and is caught, so both ids stay "".
        String goodId = "";
        String seatId = "";
        try {
            goodId = item.data.optJSONObject("item").optString("goods_id");
            seatId = item.data.optJSONObject("item").optString("seat_id");
        }catch (Exception e){

        }
        JSONObject itemObject = item.data.optJSONObject("item");
        if (itemObject == null) itemObject = new JSONObject();
        // Posted before the click is reported and the detail screen starts.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutInfo(-1,false));
        ClickReportData reportData = new ClickReportData(ReportHelper.getPageId(),"click",
                "",
                itemObject.optString("seat_id",""),
                itemObject.optString("title","") + "",
                "",
                ReportHelper.getCurrentPageParams());
        ReportManager.getInstance().reportClickEvent(reportData);
        // The detail screen receives the goods and seat ids, a rank that defaults to "" and
        // isrecentlook set to true.
        mContext.startActivity(new Intent(mContext, SydeVoDetailActivity.class)
                .putExtra("goods_id",goodId)
                .putExtra("seat_id",seatId)
                .putExtra("isrecentlook",true)
                .putExtra("rank",itemObject.optString("rank","")));

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        // Returns false so the long press is not treated as handled.
        return false;
    }
}
