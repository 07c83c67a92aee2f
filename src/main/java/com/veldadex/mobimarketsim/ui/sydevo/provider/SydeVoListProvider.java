/*
 * Binds one goods row of view type 1014 from item.data: image, name in the language fixed at
 * construction, formatted price, favorite count and favorite icon, plus exposure and click report
 * data. Tapping the row opens the goods detail screen when jump_type is "detail" and
 * SydeVoDetailActivity otherwise. Tapping the icon sends a favorite add or remove request for
 * logged-in users and opens the login screen for everyone else. Favorite state lives in view tags
 * that convert sets and that the click handler and postFavoriteRequest's callback read back, so a
 * shown count comes from the bound values, not from earlier toggles.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.wp.exposure.view.ExposureFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ItemProviderTag(
        viewType = 1014,
        layout = R.layout.item_fine_goods_list
)
public class SydeVoListProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private FragmentDispatcher observable;
    /**
     * Read once in the constructor. Value 1 selects goods_name_han and any other value selects
     * goods_name.
     */
    private int languageType;

    public SydeVoListProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        this.observable = observable;
        this.languageType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
    }
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout linerAll = helper.getView(R.id.liner_all);
        ExposureFrameLayout eflAllView = helper.getView(R.id.efl_all_view);
        AttachDraweeView goodsImage = helper.getView(R.id.goods_image);
        BazirimTextView goodsName = helper.getView(R.id.goods_name);
        BazirimTextView goodsPrice = helper.getView(R.id.goods_price);
        BazirimTextView collectionNum=helper.getView(R.id.collection_num);
        ImageView collectionImg = helper.getView(R.id.image_collection);
        // Exposure seat_id defaults to "0" here, while click reporting defaults it to an empty
        // string.
        TemplateExposureReportData reportData = new TemplateExposureReportData("exposure",item.data.optString("seat_id", "0"),item.data.optString("goods_name",""),"",ReportHelper.getParamsFromJson(item.data),true);
        eflAllView.setExposureBindData(reportData);
        FrescoImageHelper.loadImageWithCornerRadii("" + item.data.optString("goods_image"),goodsImage,-1,5,5,5,5);
        //多语言 商品名字
        if(this.languageType == 1){
            goodsName.setText("" + item.data.optString("goods_name_han"));
        }else{
            goodsName.setText("" + item.data.optString("goods_name"));
        }
        goodsPrice.setText(DisplayUtils.formatPrice(item.data.optString("goods_price")));
        // Both default to 0 when missing, and any is_favorite other than 1 counts as not
        // favorited.
        int fav_num=item.data.optInt("goods_collect",0);
        int is_favorite=item.data.optInt("is_favorite",0);
        // Every literal 200 in the collection_num string is replaced by the count, so a count of
        // 12 turns each 200 into 12. A string without 200 shows no number.
        collectionNum.setText(context.getResources().getString(R.string.collection_num).replace("200",""+fav_num));
        // Three tags carry state. collectionImg's tag is the current favorite state and is toggled
        // on success. collectionNum's spec_tag_id tag holds the count as bound and its plain tag
        // holds the state as bound, and neither changes after convert.
        if(is_favorite==1){//收藏
            collectionImg.setTag(1);
            collectionImg.setImageResource(R.drawable.sc_sel_ico);
            collectionNum.setTag(R.id.spec_tag_id,fav_num);
            collectionNum.setTag(1);
        }else{
            collectionImg.setTag(0);
            collectionImg.setImageResource(R.drawable.sc_nor_ico);
            collectionNum.setTag(R.id.spec_tag_id,fav_num);
            collectionNum.setTag(0);
        }
        collectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getInstance(context).isLoggedIn()) {
                    // The icon tag, 0 or 1 as set above, picks the action, so a second tap after a
                    // successful add sends a remove.
                    if(Integer.parseInt(collectionImg.getTag().toString())==0){//收藏
                        addFavorite(item.data.optString("goods_id"),collectionImg,collectionNum,item.data.optString("seat_id",""));
                    }else{//取消收藏
                        // Removal sends goods_id as the fav_id parameter.
                        removeFavorite(item.data.optString("goods_id"),collectionImg,collectionNum);
                    }
                } else {
                    // When not logged in, no request is sent.
                    LoginDefaultActivity.Companion.start(context);
                }
            }
        });

        // If building the report data throws, it stays null and the row listener is still
        // attached.
        ClickReportData clickReportData = null;
        try {
            clickReportData = new ClickReportData(ReportHelper.getPageId(), "click","",item.data.optString("seat_id",""),item.data.optString("goods_name",""),"",ReportHelper.getParamsFromJson(item.data));
        } catch (Exception error) {
            error.printStackTrace();
        }
        linerAll.setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                //jump_type 为 detail 时跳转商品详情，否则跳转好货详情
                if(TextUtils.equals("detail","" + item.data.optString("jump_type",""))){
                    // FromPageInfo names recommend_class as the source, together with the item's
                    // cate_id and seat_id.
                    GoodsDetailActivity.Companion.start(context, item.data.optString("goods_id"), new FromPageInfo("recommend_class",""+item.data.optString("cate_id"),""+item.data.optString("seat_id")),null);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, SydeVoDetailActivity.class);
                    intent.putExtra("goods_id", item.data.optString("goods_id"));
                    intent.putExtra("cate_id", "" + item.data.optString("cate_id"));
                    intent.putExtra("seat_id", "" + item.data.optString("seat_id"));
                    context.startActivity(intent);
                }
            }
        });
        if (observable != null) {
            goodsImage.setObservable(observable);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

    private void onVisibleChanged(boolean isVisble) {

    }

    private void addFavorite(String goods_id,ImageView collectionImg,BazirimTextView collectionNum,String seat_id) {
        // The request carries the user key, goods id, the page id and value from
        // PageResolver.resolve(3), the seat id and MyApplication.pendingToken.
        String add_url = MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_add";
        Map<String,String> addParam=new HashMap<>();
        addParam.put("key", AppPrefs.getInstance(context).getUserKey());
        addParam.put("goods_id", goods_id);
        PageInfo pageInfo= PageResolver.resolve(3);
        addParam.put("page_id", ""+pageInfo.getPageId());
        addParam.put("page_value", ""+pageInfo.getPageValue());
        addParam.put("seat_id", ""+seat_id);
        addParam.put("operate_root_source", MyApplication.pendingToken);
        postFavoriteRequest(add_url,addParam,collectionImg,collectionNum);
    }

    /**
     * 取消收藏
     */
    private void removeFavorite(String goods_id,ImageView collectionImg,final BazirimTextView collectionNum) {
        // Unlike adding, removal sends only the user key and fav_id.
        String add_url = MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_del";
        Map<String, String> cancelParam = new HashMap<String, String>();
        cancelParam.put("key", AppPrefs.getInstance(context).getUserKey());
        cancelParam.put("fav_id", goods_id);
        postFavoriteRequest(add_url,cancelParam,collectionImg,collectionNum);
    }

    /**
     * 收藏，取消收藏请求
     * @param url 收藏 或 取消收藏
     */
    private void postFavoriteRequest(final String url, final Map<String, String> param, final ImageView collectionImg, final BazirimTextView collectionNum){
        // One callback serves both requests. It tells them apart by comparing url with the add and
        // del endpoints and acts only on the matching success code, so any other status_code
        // changes nothing and shows no toast.
        HttpClient.getInstance(context).getJsonWithTag(url,param,new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response){
                // The shared dialog is dismissed on both the success and error paths.
                DialogUtils.dismissDialog();
                // A null response gets the same timeout message as a network error.
                if(response==null){
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    return;
                }
                if (url.equals(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_add") && response.optString("status_code").equals("602004")){
                    TipToast.getInstance(context).showTextResource(R.string.collect_success);
                    collectionImg.setTag(1);
                    collectionImg.setImageResource(R.drawable.sc_sel_ico);
                    // Example for a row bound with 10 favorites and not favorited: add shows 11,
                    // and a following remove shows 10 again, because both read the bound count and
                    // bound state rather than the current text. For a row bound as favorited with
                    // 10: remove shows 9 and adding back shows 10.
                    int fav_num=(int)collectionNum.getTag(R.id.spec_tag_id);
                    if((int)collectionNum.getTag()==0){
                        collectionNum.setText(context.getResources().getString(R.string.collection_num).replace("200",""+(fav_num+1)));
                    }else{
                        collectionNum.setText(context.getResources().getString(R.string.collection_num).replace("200",""+(fav_num)));
                    }

                    // After a successful add, personal_need_refresh is posted as true and
                    // turntable activities are fetched. An ExposureDialog appears only when that
                    // fetch reports status 1.
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    TurntableRequester.create(context).fetchTurntableActivities("3", new JsonCallback() {
                        @Override
                        public void onResult(int status, JSONObject data) {
                            if (status == 1) {
                                new ExposureDialog(context, data).show();

                            }
                        }
                    });
                }
                if (url.equals(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_del") && response.optString("status_code").equals("603002")){
                    TipToast.getInstance(context).showTextResource(R.string.cancel_collect_success);

                    // Icon and tag go back to the not-favorited state, so the next tap sends an
                    // add.
                    collectionImg.setImageResource(R.drawable.sc_nor_ico);
                    collectionImg.setTag(0);

                    int fav_num=(int)collectionNum.getTag(R.id.spec_tag_id);
                    if((int)collectionNum.getTag()==0){
                        collectionNum.setText(context.getResources().getString(R.string.collection_num).replace("200",""+(fav_num)));
                    }else{
                        collectionNum.setText(context.getResources().getString(R.string.collection_num).replace("200",""+(fav_num-1)));
                    }
                }
            }
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
            }
        });
    }
}
