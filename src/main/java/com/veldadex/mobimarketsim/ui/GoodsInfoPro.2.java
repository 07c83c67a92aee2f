package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.quavoria.VideoWidget;
import com.quavoria.listener.PlayControlChangedListener;
import com.quavoria.listener.SmallVideoDismissListener;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.adapter.MoneyRecordAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.listener.RefreshListener;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;
import com.veldadex.mobimarketsim.selfview.SongTiRadioButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.follow.ShopFollowHelper;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Product detail screen. Besides binding its views, it moves one shared VideoWidget between a
 * main-image page, a small floating container and a holding frame. playingPosition is the pager
 * index whose page holds the widget, or -1 when no video page is playing.
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
	private TextView salesNumText;
	private LinearLayout serviceLayout;
	private TextView buy;
	private LinearLayout ll_assemble_twopeople;
	private LinearLayout promotionLayout;
	private LinearLayout group_liner_hint;
	private LinearLayout goods_detail_indicator_container;
	private BazirimTextView warmupNameTextView;
	private LinearLayout ll_assemble_2people;
	private BazirimTextView warmupTitleTextView;
	private TextView comment_name2;
	private LinearLayout ll_sellout;
	private SongTiTextView warmupPriceTextView;
	private TextView comment_info2;
	private SongTiTextView selloutTextView;
	private BazirimTextView warmupTimeTitleTextView;
	private TextView addShoppingCartText;
	private ImageView iv_play_control;
	private BazirimTextView warmupTimeTextView;
	private TextView comment_time2;
	private ImageView iv_play_control_full;
	private LinearLayout ll_product_params_container;
	private ScrollAssembleListView lv_group;
	private TextView mTvProductParamsText;
	private TextView activityTextView;
	private TextView group_assmble_count;
	private List<HomeItem> list;
	private TextView activityText;
	private MoneyRecordAdapter moneyRecordAdapter;
	private TextView carriageTextView;
	private ImageView iv_group_close;
	private TextView bottomOfflineText;
	private TextView commentText;
	private PullableScrollView scrollView;
	private BazirimTextView discountText;
	private RelativeLayout rl_simple_bar;
	private RelativeLayout rl_buy_songle;
	private TextView buy_songle;
	private WebView bodyWebView;
	private RelativeLayout rl_group;
	private StaggeredRecyclerView rv_look;
	private TextView buy_group;
	private GoodsPagerAdapter pagerAdapter;
	private SongTiTextView buy_group_desc;
	private NoScrollGridView noScrollGridView;
	private SongTiTextView group_people_count_tv;
	private View goods_package;
	private JSONArray imageArray;
	private ShopFollowHelper mShopFollowHelper;
	private BadgeView badgeView;
	private BadgeView badgeView2;
	private TextView imageCountText;
	TextView discountNameText;
	TextView goodsCollectCount;
	private VideoWidget videoWidget;
	private JSONArray dataArray;
	private GoodsContentPage goodsContentPage;
	TextView selectedSpec;
	TextView selected_spec_use;
	private FrameLayout fl_full_screen_layout;
	private TextView countView;
	TextView tv_choose_spec_desc;
	private FrameLayout bottomVideoContainer;
	private long timeMillis;
	private TextView questionNumber;
	private RelativeLayout questionContentLayout;
	private TextView questionContentTitleText;
	private RatingBar comment_ratingBar;
	private TextView questionContentAnswerNumber;
	private TextView user_voucher_can_discount;
	JSONArray imageArray2;
	private RadioGroup radioGroup;
	private TextView voucher_1;
	private SongTiRadioButton button1;
	private TextView voucher_2;
	private SimpleDraweeView goodsShopIconImage;
	private SongTiRadioButton button2;
	private FrameLayout questionGoto;
	private RelativeLayout rl_go_store;
	private TextView back1;
	private Button buy_gotoquestion;
	private TextView goodsShopNameText;
	private TextView back2;
	private Button goodsShopAttentionText;
	private SongTiTextView bargainTextView;
	private AutofitViewPager imagePager;
	private ViewPager viewPager;
	private ImageView backButton;
	private LinearLayout discountLayout;
	private TextView goodsShopDescribeText;
	private TagTextView goodsNameTagView;
	private ImageView iv_store;
	private LinearLayout addDiscountLayout;
	private TextView goodsShopServiceText;
	private LinearLayout addressLayout;
	private ImageView imageView;
	private LinearLayout evalLayout;
	private TextView goodsShopLogisticsText;
	private RelativeLayout ll_goaddress;
	private TextView priceView;
	private ImageView collectIcon;
	private LinearLayout hints_layout;
	private ImageView goodsShopFollowImage;
	private BazirimTextView tv_goto_address;
	private TextView shopNameText2;
	private ImageView iv_not_ever_into_shop;
	private LinearLayout recommendLayout;
	private ImageView iv_indicator_back;
	private BazirimTextView tv_send_address;
	private TextView brandText;
	private LinearLayout collectLayout;
	private ImageView recommendImage;
	private ImageView storeImage;
	private BazirimTextView tv_freight;
	private TextView buyNowText;
	private SimpleDraweeView comment_head2;
	private LinearLayout comment_img_ll;
	private boolean hasLoaded;
	private int selectedIndex;
	private int playingPosition;
	private Set<String> failedVideoPaths;
	private RefreshListener refreshListener;
	private boolean isFinishing;

    /**
     * Holds one detail row and its bottom divider, looked up by id from the row's item view.
     */
    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        View bottomLine;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail);
            bottomLine = itemView.findViewById(R.id.detail_bottom_line);
        }
    }

    // 每秒向 countdownHandler 发送一次消息，直到 activityRunning 为 false
    public class TickRunnable implements Runnable {
        @Override
        public void run() {
            // activityRunning is checked before the sleep, so one more tick can still be sent up
            // to a second after the flag is cleared.
            while (activityRunning) {
                // Every exception is swallowed, including an interrupt during the sleep, so only
                // activityRunning ends this loop.
                try {
                    Thread.sleep(1000L);
                    Message message = new Message();
                    message.what = 1;
                    countdownHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Precondition: goodsContentPage and videoWidget must already be set, because both are
     * dereferenced here without a null check. Several views read later in scroll callbacks are
     * assigned further down, so this method has to finish before the first scroll event.
     */
    private void findViews() {
        promotionLayout = (LinearLayout) findViewById(R.id.ll_warmup);
        warmupNameTextView = (BazirimTextView) findViewById(R.id.tv_warmupname);
        warmupTitleTextView = (BazirimTextView) findViewById(R.id.tv_warmupmoneydesc);
        warmupPriceTextView = (SongTiTextView) findViewById(R.id.tv_warmupmoney);
        warmupTimeTitleTextView = (BazirimTextView) findViewById(R.id.tv_warmuptimedesc);
        warmupTimeTextView = (BazirimTextView) findViewById(R.id.tv_warmuptime);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        ll_goaddress = (RelativeLayout) findViewById(R.id.ll_goaddress);
        tv_goto_address = (BazirimTextView) findViewById(R.id.tv_goto_address);
        tv_send_address = (BazirimTextView) findViewById(R.id.tv_send_address);
        tv_freight = (BazirimTextView) findViewById(R.id.tv_freight);
        radioGroup = (RadioGroup) findViewById(R.id.recommend_radiogp);
        button1 = (SongTiRadioButton) findViewById(R.id.r_btn_1);
        button2 = (SongTiRadioButton) findViewById(R.id.r_btn_2);
        back1 = (TextView) findViewById(R.id.back_1);
        back2 = (TextView) findViewById(R.id.back_2);
        imagePager = (AutofitViewPager) findViewById(R.id.vp_recommend);
        rl_buy_songle = (RelativeLayout) findViewById(R.id.rl_buy_songle);
        buy_songle = (TextView) findViewById(R.id.buy_songle);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        buy_group = (TextView) findViewById(R.id.buy_group);
        buy_group_desc = (SongTiTextView) findViewById(R.id.buy_group_desc);
        group_people_count_tv = (SongTiTextView) findViewById(R.id.tv_grouppeoplecount);
        rl_buy_songle.setOnClickListener(this);
        rl_group.setOnClickListener(this);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        scrollView = (PullableScrollView) goodsContentPage.getRootView();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new touch clears isFinishing. Returning false lets the scroll view still
                    // handle the gesture itself.
                    isFinishing = false;
                }
                return false;
            }
        });

        scrollView.setOnJDScrollListener(new PullableScrollView.OnJDScrollListener() {
            @Override
            public void onScrollChanged(int l, int scrollY, int ol, int t) {
                handleScroll();
                int a = 50;
                // mb is the scroll distance over which the title bar changes. Example: a 1080 px
                // screen at density 3 gives (1080 - 150) / 2 = 465 px.
                int mb = (DisplayUtils.getScreenWidth(GoodsInfoPro.this) - dpToPx(GoodsInfoPro.this, a)) / 2;
                if (scrollView.getScrollY() < mb) {
                    // Inside that range the indicator bar's alpha rises from 0 to 1 and the simple
                    // bar's alpha falls from 1 to 0. At scrollY 93 of 465 they are 0.2 and 0.8.
                    // The simple bar is only made visible again at scrollY <= 0.
                    float l2 = scrollView.getScrollY() * 1.0f;
                    float l1 = scrollView.getScrollY() * 1.0f / mb;
                    float v = 1f - l2 / mb;
                    rl_simple_bar.setAlpha(v);
                    goods_detail_indicator_container.setAlpha(l1);
                    goods_detail_indicator_container.setVisibility(View.VISIBLE);
                    rl_simple_bar.setVisibility(View.GONE);
                    if (scrollView.getScrollY() <= 0) {
                        goods_detail_indicator_container.setVisibility(View.GONE);
                        rl_simple_bar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Past mb the indicator bar stays fully opaque.
                    goods_detail_indicator_container.setAlpha(1f);
                    goods_detail_indicator_container.setVisibility(View.VISIBLE);
                    rl_simple_bar.setVisibility(View.GONE);
                }
                // 视频播放时，滚出主图区域切换为小窗，滚回后还原
                if (playingPosition != -1 && videoWidget != null) {
                    // The move only happens while a video page owns the widget and neither
                    // play-control overlay is showing.
                    if (iv_play_control.getVisibility() != View.VISIBLE && iv_play_control_full.getVisibility() != View.VISIBLE) {
                        // Past screenWidth - 50dp (930 px in the example) the widget goes into the
                        // small container, once, guarded by the empty-container check. It must
                        // leave fl_ijk first, since a view with a parent cannot be added
                        // elsewhere.
                        if (scrollY > screenWidth - DisplayUtils.dpToPx(GoodsInfoPro.this, 50) && bottomVideoContainer.getChildCount() == 0) {
                            FrameLayout fl = (FrameLayout) pagerAdapter.getPageView(playingPosition).findViewById(R.id.fl_ijk);
                            fl.removeAllViews();
                            bottomVideoContainer.addView(videoWidget);
                            videoWidget.setControllerMode(10002);
                            bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.black_txt));
                        } else if (scrollY < screenWidth - DisplayUtils.dpToPx(GoodsInfoPro.this, 50) && bottomVideoContainer.getChildCount() != 0) {
                            bottomVideoContainer.removeAllViews();
                            videoWidget.setControllerMode(10001);
                            bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                        } else if (scrollY < screenWidth - DisplayUtils.dpToPx(GoodsInfoPro.this, 55) && bottomVideoContainer.getChildCount() == 0) {
                            FrameLayout fl = (FrameLayout) pagerAdapter.getPageView(playingPosition).findViewById(R.id.fl_ijk);
                            if (fl.getChildCount() == 0) {
                                fl.removeAllViews();
                                fl.addView(videoWidget);
                                // bringToFront keeps the video above the page's other children.
                                // The play control is shown again only when the video is paused.
                                videoWidget.bringToFront();
                                if (!videoWidget.getIjkVideoView().isPlaying()) {
                                    iv_play_control.setVisibility(View.VISIBLE);
                                } else {
                                    iv_play_control.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStopped() {

            }
        });

        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(this);

        goods_detail_indicator_container = (LinearLayout) findViewById(R.id.goods_detail_indicator_container);
        user_voucher_can_discount = (TextView) findViewById(R.id.user_voucher_can_discount);
        voucher_1 = (TextView) findViewById(R.id.voucher_1);
        voucher_2 = (TextView) findViewById(R.id.voucher_2);

        goods_detail_indicator_container = (LinearLayout) findViewById(R.id.goods_detail_indicator_container);
        iv_indicator_back = (ImageView) findViewById(R.id.indicator_back);
        selectedSpec = (TextView) findViewById(R.id.selected_spec);
        selected_spec_use = (TextView) findViewById(R.id.selected_spec_use);
        tv_choose_spec_desc = (TextView) findViewById(R.id.tv_choose_spec_desc);
        iv_not_ever_into_shop = (ImageView) findViewById(R.id.iv_not_ever_into_shop);
        storeImage = (ImageView) findViewById(R.id.store);
        iv_indicator_back.setOnClickListener(this);

        findViewById(R.id.indicator_shop_cart).setOnClickListener(this);

        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        serviceLayout.setOnClickListener(this);
        findViewById(R.id.ll_store).setOnClickListener(this);
        iv_store = (ImageView) findViewById(R.id.store);


        findViewById(R.id.shopping).setOnClickListener(this);
        badgeView = new BadgeView(this);
        badgeView.setBackgroundResource(R.drawable.goods_details_angle_bg);
        badgeView.setTargetView(iv_store);

        badgeView2 = new BadgeView(this);
        badgeView2.setBackgroundResource(R.drawable.goods_details_angle_bg);
        imageView = (ImageView) findViewById(R.id.more);
        imageView.setOnClickListener(this);

        findViewById(R.id.select_cat).setOnClickListener(this);

        rl_simple_bar = (RelativeLayout) findViewById(R.id.goodsinfo_titlebar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        hints_layout = (LinearLayout) findViewById(R.id.layout_hints);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The image pager is forced square, one screen width on each side, which is why
        // screenWidth is the threshold used for the video moves.
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        viewPager.setLayoutParams(layoutParams);

        iv_play_control = (ImageView) findViewById(R.id.iv_play_control);
        iv_play_control_full = (ImageView) findViewById(R.id.iv_play_control_full);
        videoWidget.setIv_play_control(iv_play_control);
        fl_full_screen_layout = (FrameLayout) findViewById(R.id.fl_full_screen_layout);
        bottomVideoContainer = (FrameLayout) findViewById(R.id.fl_small_screen_parent);
        // The small container is two fifths of the screen wide with a 16:9 height, using integer
        // division at each step. Example: 1080 gives 432 x 243, and 1000 gives 400 x 225.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(screenWidth / 5 * 2, screenWidth / 5 * 2 / 16 * 9);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.setMargins(0, DisplayUtils.dpToPx(this, 63), 3, 0);
        bottomVideoContainer.setLayoutParams(layoutParams1);

        FrameLayout fl_temp = (FrameLayout) findViewById(R.id.fl_temp);
        // The widget gets a first parent here, so the later code removes it from its current
        // parent before adding it anywhere else.
        fl_temp.addView(videoWidget);
        videoWidget.setSmallVideoDismissListener(new SmallVideoDismissListener() {
            @Override
            public void onDismiss() {
                // On dismissal the widget goes back into the playing page's fl_ijk in mode 10001.
                // This assumes playingPosition still names a page and is not -1.
                bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                bottomVideoContainer.removeAllViews();
                videoWidget.setControllerMode(10001);
                FrameLayout fl = (FrameLayout) pagerAdapter.getPageView(playingPosition).findViewById(R.id.fl_ijk);
                fl.addView(videoWidget);
                videoWidget.setSmallVideoMode(true);
            }
        });

        videoWidget.setOnPlayControlChangedListener(new PlayControlChangedListener() {
            private View pageView;

            @Override
            public void onPlayControlChanged(int position) {
                // pageView is re-read on every call, so case 1 always works on the page showing at
                // that moment.
                pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                switch (position) {
                    // Case 2 detaches and hides the video on the playing page, resets
                    // playingPosition to -1 and brings the page hints back. When the widget is in
                    // mode 10003, exitFullScreen is called as well.
                    case 2:
                        if (playingPosition != -1) {
                            FrameLayout fl = (FrameLayout) pagerAdapter.getPageView(playingPosition).findViewById(R.id.fl_ijk);
                            fl.removeAllViews();
                            pagerAdapter.getPageView(playingPosition).findViewById(R.id.fl_ijk).setVisibility(View.GONE);
                            playingPosition = -1;
                            hints_layout.setVisibility(View.VISIBLE);
                        }
                        if (videoWidget != null) {
                            if (videoWidget.getControllerMode() == 10003) {
                                videoWidget.exitFullScreen();
                            }
                        }
                        break;
                    case 1:
                        // Case 1 acts only if the current page's video frame is still hidden. It
                        // records that page as the playing one before attaching.
                        if (pageView.findViewById(R.id.fl_ijk).getVisibility() == View.GONE) {
                            pageView.findViewById(R.id.fl_ijk).setVisibility(View.VISIBLE);
                            playingPosition = viewPager.getCurrentItem();
                            // The widget is re-parented and given a new play path only in
                            // portrait. The path is the string form of the tag stored on fl_ijk.
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                if (videoWidget.getParent() != null) {
                                    ((ViewGroup) videoWidget.getParent()).removeAllViews();
                                }
                                videoWidget.setPlayPath("" + pageView.findViewById(R.id.fl_ijk).getTag());
                                ((FrameLayout) (pageView.findViewById(R.id.fl_ijk))).addView(videoWidget);
                            }
                        }
                        hints_layout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private View pageView;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                int countPage = imageArray2.length();
                // One-based counter taken modulo the image count, so pager positions beyond the
                // count wrap round. Example: 5 images and position 7 give 3. imageArray2 must hold
                // at least one entry, or the modulo divides by zero.
                int current = i % countPage + 1;
                updatePageCounter(current, imageArray2.length());
                pageView = pagerAdapter.getPageView(i);
                if (pageView.findViewById(R.id.fl_ijk).getTag() != null && iv_play_control.getVisibility() == View.GONE &&
                        videoWidget.getIjkVideoView().getParent() != null) {
                    videoWidget.setSmallVideoMode(true);
                }
                // The play button appears only for a page with a video tag, a ready widget and a
                // path that has not failed before. Otherwise small-video mode is set and the
                // button is hidden.
                if (pageView.findViewById(R.id.fl_ijk).getTag() != null && videoWidget.isVideoReady() &&
                        !failedVideoPaths.contains(pageView.findViewById(R.id.fl_ijk).getTag())) {
                    iv_play_control.setVisibility(View.VISIBLE);
                } else {
                    videoWidget.setSmallVideoMode(true);
                    iv_play_control.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // 设置播放错误监听器
        videoWidget.getIjkVideoView().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                View currentPageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

                // 记录失败路径
                String failedPath = videoWidget.getPlayPath();
                // Failed paths are remembered for the life of the activity, so onPageSelected
                // never offers the play button for them again.
                failedVideoPaths.add(failedPath);

                // 重置当前页面状态
                FrameLayout fl = (FrameLayout) currentPageView.findViewById(R.id.fl_ijk);
                fl.removeAllViews(); // 移除无效的播放器View
                fl.setVisibility(View.GONE);
                // With the tag cleared, the tag checks in onPageSelected treat this page as having
                // no video.
                fl.setTag(null); // 清除标签

                hints_layout.setVisibility(View.VISIBLE);

                // tag_second is set to true on the page's picture view.
                currentPageView.findViewById(R.id.iv_goods_pic).setTag(R.id.tag_second, Boolean.valueOf(true));
                ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.video_cant_play));
                return false;
            }
        });

        discountLayout = (LinearLayout) findViewById(R.id.ll_discount);
        addDiscountLayout = (LinearLayout) findViewById(R.id.add_discount);
        discountNameText = (TextView) findViewById(R.id.discount_name);
        discountNameText.setGravity(Gravity.CENTER);
        goodsNameTagView = (TagTextView) findViewById(R.id.goods_name);
        int languageId = MultiLanguageUtil.getInstance().getLanguageType();
        // Language type 1 aligns the goods name left. Every other value aligns it right.
        if (languageId == 1) {
            goodsNameTagView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            goodsNameTagView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        priceView = (TextView) findViewById(R.id.goods_price);
        priceView.setGravity(Gravity.CENTER);
        discountText = (BazirimTextView) findViewById(R.id.new_user_price_c);
        discountText.setGravity(Gravity.CENTER);
        shopNameText2 = (TextView) findViewById(R.id.storge);
        brandText = (TextView) findViewById(R.id.commendtxt);
        buyNowText = (TextView) findViewById(R.id.commendtxt_desc);
        salesNumText = (TextView) findViewById(R.id.salenum);
        addShoppingCartText = (TextView) findViewById(R.id.addShoppingCart);
        addShoppingCartText.setGravity(Gravity.CENTER);
        bottomOfflineText = (TextView) findViewById(R.id.tv_bottom_been_offline);
        commentText = (TextView) findViewById(R.id.tv_vp_offline);

        buy = (TextView) findViewById(R.id.buy);
        buy.setGravity(Gravity.CENTER);
        addShoppingCartText.setOnClickListener(this);

        collectIcon = (ImageView) findViewById(R.id.collect);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);

        collectLayout.setOnClickListener(this);
        buy.setOnClickListener(this);

        // 推荐
        noScrollGridView = (NoScrollGridView) findViewById(R.id.commend_gv);
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isFromRecommend is set before the new detail screen starts. The goods id comes
                // from the tapped item's view tag, which must not be null.
                MyApplication.isFromRecommend = true;
                Intent intent = new Intent();
                intent.putExtra("goods_id", view.getTag().toString());
                intent.setClass(GoodsInfoPro.this, GoodsInfoPro.class);
                startActivity(intent);
            }
        });
        rv_look = (StaggeredRecyclerView) findViewById(R.id.rv_look);
        list = new ArrayList<>();
        // Two-column vertical staggered grid. The WebView layout is added as the adapter's header
        // and the bottom layout as its footer.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        moneyRecordAdapter = new MoneyRecordAdapter(list, this, rv_look, null);
        rv_look.setLayoutManager(staggeredGridLayoutManager);
        rv_look.setAdapter(moneyRecordAdapter);
        rv_look.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateTabOnRecyclerScroll();
            }
        });

        View inflate = View.inflate(this, R.layout.layout_goods_details_webview, null);
        View inflate2 = View.inflate(this, R.layout.layout_goods_details_bottom, null);
        bodyWebView = (WebView) inflate.findViewById(R.id.webview);

        bodyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded inside the same WebView, and returning true stops the
                // system from handling the URL itself.
                view.loadUrl(url);
                return true;
            }
        });
        moneyRecordAdapter.addHeaderView(inflate);
        moneyRecordAdapter.addFooterView(inflate2);
        findViewById(R.id.question_more_layout).setOnClickListener(this);
        // The "more questions" row gets its click listener but starts hidden.
        findViewById(R.id.question_more_layout).setVisibility(View.GONE);
        countView = (TextView) findViewById(R.id.question_more_info);
        questionNumber = (TextView) findViewById(R.id.question_number);
        questionContentLayout = (RelativeLayout) findViewById(R.id.layout_question_content);
        questionContentTitleText = (TextView) findViewById(R.id.question_content_title);
        questionContentAnswerNumber = (TextView) findViewById(R.id.question_content_answer_number);
        questionGoto = (FrameLayout) findViewById(R.id.layout_goto_question);
        questionGoto.setOnClickListener(this);
        buy_gotoquestion = (Button) findViewById(R.id.goto_question);
        comment_head2 = (SimpleDraweeView) findViewById(R.id.comment_head);
        comment_info2 = (TextView) findViewById(R.id.comment_info);
        comment_name2 = (TextView) findViewById(R.id.comment_name);
        comment_time2 = (TextView) findViewById(R.id.comment_time);
        comment_ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        evalLayout = (LinearLayout) findViewById(R.id.more_comment);
        recommendImage = (ImageView) findViewById(R.id.iv_details_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_details_recommend);
        evalLayout.setOnClickListener(this);
        comment_img_ll = (LinearLayout) findViewById(R.id.comment_img_ll);
        comment_img_ll.setOnClickListener(this);

        findViewById(R.id.select_voucher).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        goodsCollectCount = (TextView) findViewById(R.id.collect_num);
        goods_package = findViewById(R.id.goods_package);
        activityTextView = (TextView) findViewById(R.id.tv_original_price);
        // setFlags replaces all paint flags with just strike-through and anti-alias.
        activityTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        activityText = (TextView) findViewById(R.id.tv_activity);
        carriageTextView = (TextView) findViewById(R.id.tv_carriage);
        // The helper receives refreshListener as it is at this moment. Assigning the field later
        // does not reach the helper.
        mShopFollowHelper = new ShopFollowHelper(this, getWindow(),refreshListener);
        mShopFollowHelper.setAnimationStyle(R.style.centerDialogZoomAnim);
        goodsShopIconImage = (SimpleDraweeView) findViewById(R.id.goods_shop_icon);
        rl_go_store = (RelativeLayout) findViewById(R.id.rl_go_store);
        goodsShopNameText = (TextView) findViewById(R.id.goods_shop_name);
        bargainTextView = (SongTiTextView) findViewById(R.id.goods_slogan);
        goodsShopServiceText = (TextView) findViewById(R.id.goods_shop_ervice_attitude);
        goodsShopLogisticsText = (TextView) findViewById(R.id.goods_shop_logistic_service);
        goodsShopDescribeText = (TextView) findViewById(R.id.goods_shop_describe);
        goodsShopFollowImage = (ImageView) findViewById(R.id.goods_shop_follow_image);
        goodsShopAttentionText = (Button) findViewById(R.id.goods_shop_attention);

        findViewById(R.id.goods_activity_layout).setOnClickListener(this);
        findViewById(R.id.goods_shop_follow).setOnClickListener(this);
        goodsShopAttentionText.setOnClickListener(this);
        rl_go_store.setOnClickListener(this);

        imageCountText = (TextView) findViewById(R.id.img_num);
        ll_assemble_twopeople = (LinearLayout) findViewById(R.id.assemble_twopeople);
        ll_assemble_2people = (LinearLayout) findViewById(R.id.ll_goodsinfo_assemble_onepeople);

        ll_sellout = (LinearLayout) findViewById(R.id.ll_sellout);
        selloutTextView = (SongTiTextView) findViewById(R.id.tv_sale_out);
        ll_assemble_2people.setOnClickListener(this);


        lv_group = (ScrollAssembleListView) findViewById(R.id.assemble_2people_list);
        group_liner_hint = (LinearLayout) findViewById(R.id.assemble_liner_hint);
        group_assmble_count = (SongTiTextView) findViewById(R.id.assmble_limit_people);
        iv_group_close = (ImageView) findViewById(R.id.assemble_cancel_hint);
        ll_product_params_container = (LinearLayout) findViewById(R.id.ll_product_params_container);
        mTvProductParamsText = (TextView) findViewById(R.id.tv_product_params_text);

    }
}
