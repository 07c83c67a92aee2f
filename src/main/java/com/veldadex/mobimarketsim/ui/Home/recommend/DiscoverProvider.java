/*
 * Binds one discovery feed card in a RecyclerView home list from its JSON payload: author header,
 * HTML body with an expand state, category tag, like button, read count, a goods pager, and an
 * image block drawn either as a fixed three-picture layout or as a grid. convert passes parts of
 * the item's JSON to the bind helpers, each of which sets its views and listeners. Several helpers
 * write back into that same JSONObject (expand_state, liked, discovery_like, showedAnim), so
 * rebinding a recycled view restores what the user saw. Clicks post preview events on the
 * EventBus, open other screens and send click reports, and an exposure layout reports seat
 * exposures whenever its visibility changes. A weak-referenced handler debounces video handling:
 * every bind restarts a one-second timer that ends in releaseVideos on the most recently created
 * grid adapter.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsBannerPagerAdapter;
import com.veldadex.mobimarketsim.adapter.PreviewGridAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.PreviewInfo;
import com.veldadex.mobimarketsim.model.PreviewBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.ExpandTextView;
import com.veldadex.mobimarketsim.selfview.ExposureLinearLayout;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.statistics.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this provider with the multi-type adapter for view type 50, inflating item_discover,
 * so HomeItem entries of that type are routed to convert.
 */
@ItemProviderTag(
        layout = R.layout.item_discover,
        viewType = 50
)
public class DiscoverProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Not used for drawing here; it is handed to every PreviewGridAdapter built in bindGridPics.
     */
    private RecyclerView recyclerView;
    /**
     * One flag for the whole provider, so while a like request is pending, taps on any card are
     * dropped, not only taps on the card that sent it; it is cleared on both success and error.
     */
    private boolean likeRequesting = false;
    /**
     * Holds only the adapter of the last grid that was bound, so setAdapterVisible and
     * releaseVideos reach that one grid; it stays null until a card whose image count is not three
     * is bound.
     */
    private PreviewGridAdapter gridAdapter;
    /**
     * Every adapter position passed to convert is added and none is removed here; the same set
     * instance is shared with each grid adapter.
     */
    private Set<Integer> boundPositions = new HashSet<>();
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the provider; the weak reference inside keeps delayed messages from holding the provider
     * alive.
     */
    private Handler handler = new WeakHandler(this);


    public DiscoverProvider(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // The bound item is stored on the row so requestLike can check, after its network reply,
        // that this holder still shows the same data before redrawing it.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        boundPositions.add(position);
        JSONObject data = item.data;
        bindAuthor(helper,data);

        bindContent(helper,data.optJSONObject("discovery_content"),data.optString("seat_id",""));

        bindTag(helper,data.optString("class_name"),data.optString("class_mark"));

        bindLikeButton(helper,data);

        bindReadCount(helper,data);

        bindGoodsPager(helper,data.optJSONArray("discovery_goods"),data.optString("discovery_id"));

        // A missing is_video key counts as a plain article.
        Boolean isVideo = data.optBoolean("is_video", false);
        // The goods array and discovery id are passed along so an image click can include them in
        // the preview event.
        bindImages(helper,data.optJSONArray("discovery_images"),
                data.optJSONArray("discovery_goods"),data.optString("discovery_id"),
                isVideo,data.optString("seat_id_media",""));


        // Each bind replaces the exposure listener, so reports always use the JSON of the item
        // currently on this row.
        bindExposure(helper,data);
        // Clears every pending message and then queues message 0 a second later. While the list
        // scrolls and binds card after card, the timer keeps restarting, so releaseVideos runs
        // once, one second after the last bind.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 1000);
        // This runs after bindContent, so for video cards it overrides the body visibility set
        // there; the non-video branch repeats the same null-or-empty content check, keeping both
        // paths in agreement.
        if (isVideo) {
            helper.getView(R.id.discover_head_view).setVisibility(View.GONE);
            helper.getView(R.id.tv_article_content).setVisibility(View.GONE);
            helper.getView(R.id.discover_bottom_view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.discover_head_view).setVisibility(View.VISIBLE);
            JSONObject content = data.optJSONObject("discovery_content");
            helper.getView(R.id.tv_article_content).setVisibility(content == null || TextUtils.isEmpty(content.optString("content")) ? View.GONE : View.VISIBLE);
            helper.getView(R.id.discover_bottom_view).setVisibility(View.VISIBLE);
        }

    }




    /**
     * Gives the root layout the card's own seat for its exposure data and a listener that reports
     * the media, liked and similar seats plus one entry per goods item. A visible change goes
     * through reportTemplate, a hidden change through reportTemplateNoExtra.
     */
    private void bindExposure(@NonNull BaseViewHolder helper, JSONObject item) {
        final JSONArray goodsArray = item.optJSONArray("discovery_goods");
        // Computed once at bind time; the listener uses this value and the captured array, not a
        // fresh read of the JSON.
        final boolean hasGoods = goodsArray!=null&&goodsArray.length()>0;
        ExposureLinearLayout llRoot = helper.getView(R.id.ll_root);
        llRoot.setReportData(new TemplateReportData(ReportHelper.getPageId(),"exposure",item.optString("seat_id",""),"","",ReportHelper.getCurrentPageParams()));
        llRoot.setListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // Stays null when the article has no goods, and that value goes to the report
                // calls below.
                TemplateReportData similarData = null;
                if (hasGoods){
                    similarData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.optString("seat_id_similar",""), "", "",
                            ReportHelper.getCurrentPageParams());
                    for (int i = 0;i<goodsArray.length();i++){
                        JSONObject goods = goodsArray.optJSONObject(i);
                        // Each goods exposure uses the goods item's own seat_id and name, with
                        // parameters built from that goods JSON rather than from the page.
                        TemplateReportData goodsItem = new TemplateReportData(ReportHelper.getPageId(), "exposure", goods.optString("seat_id",""), goods.optString("goods_name"), "",
                                ReportHelper.getParamsFromJson(goods));
                        if (isVisible){
                            ReportManager.getInstance().reportTemplate(goodsItem);
                        }else{
                            ReportManager.getInstance().reportTemplateNoExtra(goodsItem);
                        }
                    }

                }
                TemplateReportData mediaData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.optString("seat_id_media","")+"", "", "",
                        ReportHelper.getCurrentPageParams());
                TemplateReportData likeData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.optString("seat_id_liked","")+"", "", "",
                        ReportHelper.getCurrentPageParams());


                if (isVisible){
                    ReportManager.getInstance().reportTemplate(mediaData);
                    ReportManager.getInstance().reportTemplate(likeData);
                    ReportManager.getInstance().reportTemplate(similarData);

                }else{
                    ReportManager.getInstance().reportTemplateNoExtra(mediaData);
                    ReportManager.getInstance().reportTemplateNoExtra(likeData);
                    ReportManager.getInstance().reportTemplateNoExtra(similarData);
                }
            }
        });
    }


    /**
     * A liked card shows its count in red with the red icon and loses its click listener, so it
     * cannot be toggled back from here. An unliked card shows a black label and icon, with a click
     * that reports first and then either opens login or sends the like request.
     */
    private void bindLikeButton(@NonNull final BaseViewHolder helper, final JSONObject item) {
        final TextView tvLike = helper.getView(R.id.tv_discover_like);
        if (item.optBoolean("liked",false)){
            tvLike.setText(String.valueOf(item.optInt("discovery_like",0)));
            tvLike.setTextColor(Color.parseColor("#EB1818"));
            Drawable drawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.found_like_ico_del_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            // Six density-independent pixels, converted to pixels for the current screen.
            tvLike.setCompoundDrawablePadding(DisplayUtils.dip2px(MyApplication.getAppContext(),6.0F));

            tvLike.setOnClickListener(null);
        } else {
            tvLike.setTextColor(Color.parseColor("#000000"));
            Drawable drawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.found_like_ico_nor_blank);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
            // With discovery_like 0 the label reads the like string; with 12 it reads "12".
            if ((item.optInt("discovery_like", 0) == 0)){
                tvLike.setText(helper.itemView.getContext().getResources().getString(R.string.like));
            }else {
                tvLike.setText(String.valueOf(item.optInt("discovery_like",0)));
            }
            tvLike.setTextColor(Color.parseColor("#000000"));
            tvLike.setCompoundDrawablePadding(DisplayUtils.dip2px(MyApplication.getAppContext(),6.0F));

            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report is sent before the login check, so a tap is logged even
                    // when the user is sent to the login screen.
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId, "click", "", item.optString("seat_id_liked","")+"",
                            "", "", ReportHelper.getCurrentPageParams()));

                    if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()){
                        LoginDefaultActivity.Companion.start(v.getContext());

                    }else {
                        requestLike(helper,item);
                    }
                }
            });
        }
    }

    /**
     * Puts the views value, or "0" when the key is missing, in place of the literal token "6152"
     * inside the read_count_text resource string.
     */
    private void bindReadCount(@NonNull BaseViewHolder helper, JSONObject item) {
        TextView tvReadCount = helper.getView(R.id.tv_discover_read_count);
        tvReadCount.setText(helper.itemView.getContext().getResources().getString(R.string.read_count_text).replace("6152", item.optString("views","0")));

    }

    /**
     * Fills name, time and avatar, and shows the look-similar button only when the article has
     * goods; that button always uses the first goods item.
     */
    private void bindAuthor(@NonNull BaseViewHolder helper, JSONObject item) {
        TextView tvAuthorName = helper.getView(R.id.tv_author_nickname);
        TextView tvPublishTime = helper.getView(R.id.tv_publish_time);
        SimpleDraweeView ivAuthorProfile = helper.getView(R.id.iv_author_profile);
        tvAuthorName.setText(item.optString("editor_name"));
        tvPublishTime.setText(item.optString("show_time"));

        FrescoImageHelper.loadUri(item.optString("editor_avatar"), ivAuthorProfile);
        JSONArray goodsArray = item.optJSONArray("discovery_goods");
        if (goodsArray!=null&&goodsArray.length()>0){
            JSONObject goods = goodsArray.optJSONObject(0);
            // Without goods the button is made INVISIBLE rather than GONE, so it keeps its space
            // and the header layout does not shift.
            helper.getView(R.id.tv_look_similar).setVisibility(View.VISIBLE);

            // The lambda captures the first goods object, so the similar-goods screen opens with
            // that item's goods_id and goods_commonid and the similar seat as its source.
            helper.getView(R.id.tv_look_similar).setOnClickListener(v -> {

                SimilarityGoodsActivity.Companion.start(mContext,
                        goods.optString("goods_id",""),
                        goods.optString("goods_commonid",""),
                        new FromPageInfo("","",item.optString("seat_id_similar","")+""));

                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId, "click", "", item.optString("seat_id_similar","")+"",
                        "", "", ReportHelper.getCurrentPageParams()));
            });
        } else{
            helper.getView(R.id.tv_look_similar).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the body when the content object is missing or its text is empty. Otherwise it renders
     * the HTML with the stored expand state and wires the expand and click listeners.
     */
    private void bindContent(@NonNull final BaseViewHolder helper, final JSONObject item, final String seat_id) {
        ExpandTextView tvContent = helper.getView(R.id.tv_article_content);
        if (item == null || TextUtils.isEmpty(item.optString("content"))) {
            tvContent.setVisibility(View.GONE);
            return;
        }
        tvContent.setVisibility(View.VISIBLE);

        tvContent.setHtmlContent(item.optString("content"),item.optBoolean("expand_state",false));

        tvContent.setOnExpandClickListener(new ExpandTextView.OnExpandClickListener() {
            @Override
            public void onExpandChanged(boolean expand) {
                try {
                    // Writes into the item's own content JSON, so the next bind of a recycled view
                    // passes this value back into setHtmlContent and the body reopens in the state
                    // the user left it.
                    item.put("expand_state",expand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



        // A tap on the body reports the content seat, then routes with url_type and url_id from
        // the content object.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId, "click", "", seat_id+"",
                        "", "", ReportHelper.getCurrentPageParams()));

                IntentRouter.openLinkWithParam(mContext, item.optString("url_type"), item.optString("url_id"));
            }
        });
    }

    /**
     * className and classMark come from optString, which yields an empty string for a missing key,
     * so the switch never receives null. Any mark other than red, green or purple, including
     * empty, gets the default style.
     */
    private void bindTag(@NonNull BaseViewHolder helper, String className, String classMark) {
        TextView tvArticleTag = helper.getView(R.id.tv_article_tag);
        tvArticleTag.setText(className);

        switch (classMark) {
            case "red": {
                tvArticleTag.setBackgroundResource(R.drawable.shape_solid_ffe5e5_15);
                tvArticleTag.setTextColor(Color.parseColor("#eb1818"));
                break;
            }
            case "green": {
                tvArticleTag.setBackgroundResource(R.drawable.shape_solid_e5fcf3_15);
                tvArticleTag.setTextColor(Color.parseColor("#04e38a"));
                break;
            }
            case "purple": {
                tvArticleTag.setBackgroundResource(R.drawable.shape_solid_f2e8fb_15);
                tvArticleTag.setTextColor(Color.parseColor("#811bda"));
                break;
            }
            default: {
                tvArticleTag.setBackgroundResource(R.drawable.shape_solid_fff2e5_15);
                tvArticleTag.setTextColor(Color.parseColor("#ff7c03"));
            }
        }
    }

    /**
     * Sends the member and discovery ids to the discovery_like endpoint. On success it stores the
     * new state and count in the item JSON and redraws the button only if this row still shows
     * that item.
     */
    private void requestLike(final BaseViewHolder helper, final JSONObject item) {
        // Second and later taps are ignored until the pending request ends.
        if (likeRequesting) {
            return;
        }
        likeRequesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("member_id", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
        params.put("discovery_id", item.optString("discovery_id"));
        String url = MyApplication.apiUrl + "bz_ctr=discovery&bz_func=discovery_like";
        NetworkRequester.getInstance(MyApplication.getAppContext())
                .getJsonWithTag(url, params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception exception) {
                        likeRequesting = false;
                    }


                    @Override
                    public void onSuccess(JSONObject response) {
                        likeRequesting = false;
                        // When the reply has no datas object nothing changes and the button keeps
                        // its unliked state and listener.
                        if (response.optJSONObject("datas") != null) {
                            try {
                                // An action of "like", or no action at all, sets liked to true;
                                // any other value sets it to false.
                                item.put("liked","like".equals(response.optJSONObject("datas").optString("action","like")));

                                // The count is stored as a string; bindLikeButton reads it back
                                // with optInt, which parses numeric strings.
                                item.put("discovery_like",response.optJSONObject("datas").optString("discovery_like_num","0"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If the holder was recycled to another item while waiting, only the
                            // JSON is updated, and the new state appears the next time this item
                            // is bound.
                            Object bound = helper.itemView.getTag(R.id.recycler_item_data);
                            if (bound instanceof HomeItem && ((HomeItem) bound).data == item) {
                                bindLikeButton(helper, item);
                            }
                        }
                    }
                });
    }

    /**
     * Whole-card taps do nothing; each click is handled by the child views wired in the bind
     * helpers.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onLongClick(@NonNull BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    /**
     * Hides the pager when there are no goods. A single item gets zero padding and several items
     * get padding values 10 and 50. A new adapter is built on every bind.
     */
    private void bindGoodsPager(@NonNull BaseViewHolder helper, JSONArray jsonArray, String discovery_id) {
        ViewPager vpGoods = helper.getView(R.id.vp_discover_goods);
        if (jsonArray == null || jsonArray.length() == 0) {
            vpGoods.setVisibility(View.GONE);
            return;
        }
        vpGoods.setVisibility(View.VISIBLE);
        if (jsonArray.length() == 1) {
            DisplayUtils.setPagerPadding(vpGoods,0,0);
        } else {
            DisplayUtils.setPagerPadding(vpGoods,10,50);
        }
        GoodsBannerPagerAdapter pagerAdapter = new GoodsBannerPagerAdapter(vpGoods.getContext(), jsonArray, discovery_id);
        vpGoods.setAdapter(pagerAdapter);
        if (jsonArray.length() > 1) {
            // Attached only when there are two or more pages; all three callbacks are empty.
            vpGoods.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Turns each image JSON into a PreviewBean of thumbnail, full image and video URL. Exactly
     * three images use the fixed three-view layout; any other count uses the grid, for example 4
     * images give a two-column grid. isVideo reaches only the grid adapter.
     */
    private void bindImages(@NonNull BaseViewHolder helper, final JSONArray images
                            , JSONArray goods, String discover_id,Boolean isVideo,String seat_id) {
        if (images == null || images.length() == 0) {
            helper.getView(R.id.fl_discover_pic_container).setVisibility(View.GONE);
            return;
        }

        helper.getView(R.id.fl_discover_pic_container).setVisibility(View.VISIBLE);
        int count = images.length();
        // 将数据转换成预览需要的数据源
        ArrayList<PreviewBean> beans = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            beans.add(new PreviewBean(images.optJSONObject(i).optString("discovery_images_small"), images.optJSONObject(i).optString("discovery_images"), images.optJSONObject(i).optString("discovery_video")));
        }

        // 根据图片的数量测量处理样式
        if (beans.size() != 3) {
            GridView gv = helper.getView(R.id.gv_discover_pic);
            gv.setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_discover_pic_three_container).setVisibility(View.GONE);
            bindGridPics(gv, beans, goods, images, discover_id,isVideo,seat_id);
        } else {
            helper.getView(R.id.ll_discover_pic_three_container).setVisibility(View.VISIBLE);
            helper.getView(R.id.gv_discover_pic).setVisibility(View.GONE);
            bindThreePics(helper, beans, goods, images, discover_id, seat_id);
        }
    }

    /**
     * 显示3张图片的样式
     */
    private void bindThreePics(@NonNull BaseViewHolder helper,
                               final ArrayList<PreviewBean> beans,
                               final JSONArray goods, final JSONArray images,
                               final String discover_id, final String seat_id_media) {


        // The three views are ordered left, right-top, right-bottom, and index i here matches
        // index i in beans and images; this needs exactly three beans, which bindImages ensures.
        final SimpleDraweeView[] threeViewsAlias;
        SimpleDraweeView imgLeft = helper.getView(R.id.iv_discover_pic_three_left);
        SimpleDraweeView imgRightTop = helper.getView(R.id.iv_discover_pic_three_right_top);
        SimpleDraweeView imgRightBottom = helper.getView(R.id.iv_discover_pic_three_right_bottom);
        threeViewsAlias = new SimpleDraweeView[]{imgLeft, imgRightTop, imgRightBottom};

        final  ImageView[] threePlayAlias;
        ImageView imgLeftPlay = helper.getView(R.id.iv_play_video_icon_left);
        ImageView imgRightTopPlay = helper.getView(R.id.iv_play_video_icon_right_top);
        ImageView imgRightBottomPlay = helper.getView(R.id.iv_play_video_icon_right_bottom);
        threePlayAlias = new ImageView[]{imgLeftPlay, imgRightTopPlay, imgRightBottomPlay};
        for (int i = 0; i < 3; i++) {
            final SimpleDraweeView imageView = threeViewsAlias[i];
            ImageView playView = threePlayAlias[i];

            // The play icon is shown only for images that carry a video URL.
            if (TextUtils.isEmpty(beans.get(i).getVideoUrl())) {
                playView.setVisibility(View.GONE);
            } else {
                playView.setVisibility(View.VISIBLE);
            }

            // the tag holds the image index for the load and click callbacks
            imageView.setTag(i);
            DisplayUtils.setCornerRadii(imageView,5,5,5,5);
            // Plays the scale animation only the first time an image loads. The showedAnim flag is
            // written into that image's JSON, looked up through the index stored in the tag, so
            // scrolling back does not replay it.
            FrescoImageHelper.loadImageWithListener(beans.get(i).getPicThumbUrl(), imageView, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    try {
                        if (!images.optJSONObject(Integer.parseInt(imageView.getTag().toString())).optBoolean("showedAnim", false)) {
                            imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.anim_img_scale));
                            images.optJSONObject(Integer.parseInt(imageView.getTag().toString())).put("showedAnim", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection a toast is shown and no preview is posted; the
                    // click report below is sent either way.
                    if (SystemUtils.isHaveNet(MyApplication.getAppContext())){
                        // Screen bounds of all three views are gathered in index order, so the
                        // preview receives the clicked index together with every image's position.
                        List<Rect> rects = new ArrayList<>();
                        for (ImageView imageView : threeViewsAlias) {
                            Rect bounds = new Rect();
                            imageView.getGlobalVisibleRect(bounds);
                            rects.add(bounds);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PreviewInfo(rects, Integer.parseInt(v.getTag().toString()), beans, String.valueOf(goods), discover_id));
                    }else{
                        TipToast.getInstance(MyApplication.getAppContext()).showTextResource(R.string.connect_failed);
                    }
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId, "click", "", seat_id_media+"",
                            "", "", ReportHelper.getCurrentPageParams()));
                }
            });
        }
    }

    /**
     * Column count follows the image count: 1 gives one column, 2 and 4 give two columns (4
     * becomes a two-by-two grid), and any other count, for example 5, gives three. Spacing is 5dp
     * both ways. The new adapter replaces the gridAdapter field.
     */
    private void bindGridPics(@NonNull final GridView gridView,
                              final ArrayList<PreviewBean> beans,
                              final JSONArray goods, final JSONArray images,
                              final String discover_id, Boolean isVideo, final String seat_id_media) {
        switch (beans.size()) {
            case 1:
                gridView.setNumColumns(1);
                break;
            case 2:
                gridView.setNumColumns(2);
                break;
            case 4:
                gridView.setNumColumns(2);
                break;
            default:
                gridView.setNumColumns(3);
                break;
        }
        gridView.setHorizontalSpacing(DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0F));
        gridView.setVerticalSpacing(DisplayUtils.dip2px(MyApplication.getAppContext(), 5.0F));
        gridAdapter = new PreviewGridAdapter(gridView.getContext(), beans, images, recyclerView, boundPositions, isVideo);
        gridView.setAdapter(gridAdapter);
        // Unlike the three-picture click, this handler posts the preview without checking the
        // network.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 发布预览图片的时候需要the four corner of 图片
                List<Rect> rects = new ArrayList<>();
                // Bounds are collected per grid child in order, so the list lines up with position
                // and with beans.
                for (int i = 0; i < parent.getCount(); i++) {
                    Rect bounds = new Rect();
                    parent.getChildAt(i).getGlobalVisibleRect(bounds);
                    rects.add(bounds);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new PreviewInfo(rects, position, beans, String.valueOf(goods), discover_id));

                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId, "click", "", seat_id_media+"",
                        "", "", ReportHelper.getCurrentPageParams()));
            }
        });
    }

    /**
     * Passes the visibility flag to stopVideo on the most recent grid adapter; it does nothing
     * before any grid has been bound.
     */
    public void setAdapterVisible (boolean isVisible){
        if (gridAdapter!=null){
            gridAdapter.stopVideo(isVisible);
        }
    }

    /**
     * Called through the handler one second after the last bind; it calls startVideo on the most
     * recent grid adapter, if any.
     */
    public void releaseVideos(){
        if (gridAdapter!=null){
            gridAdapter.startVideo();
        }
    }

    /**
     * Static, so it holds no implicit reference to the provider; it reaches the provider only
     * through the weak reference.
     */
    private static class WeakHandler extends Handler{
        private WeakReference<DiscoverProvider> owner;
        WeakHandler(DiscoverProvider provider){
            owner = new WeakReference<>(provider);
        }



        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the provider has already been collected the message is dropped; only what 0 is
            // acted on.
            DiscoverProvider provider = owner.get();
            if (provider!=null){
                switch (msg.what){
                    case 0:
                        provider.releaseVideos();
                        break;
                }
            }

        }
    }

}
