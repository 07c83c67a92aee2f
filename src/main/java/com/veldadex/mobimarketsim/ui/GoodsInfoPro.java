package com.veldadex.mobimarketsim.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.qiyukf.unicorn.api.ProductDetail;
import com.quavoria.VideoWidget;
import com.quavoria.listener.OnPlayControlChangedListener;
import com.quavoria.listener.SmallVideoDismissListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.veldadex.busiya.mytabbar.DensityUtil;
import com.veldadex.busiya.mytabbar.DpUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter;
import com.veldadex.mobimarketsim.adapter.FavoriteAdapter;
import com.veldadex.mobimarketsim.adapter.RecommendGridAdapter;
import com.veldadex.mobimarketsim.adapter.GoodsImagePagerAdapter;
import com.veldadex.mobimarketsim.adapter.AssembleAdapter;
import com.veldadex.mobimarketsim.adapter.HotSearchTopAdapter;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.adapter.RecommendGoodsAdapter;
import com.veldadex.mobimarketsim.adapter.VoucherAdapter;
import com.veldadex.mobimarketsim.analytics.ClickReportParams;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.analytics.device.ReportClickListener;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.event.NetworkClient;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;
import com.veldadex.mobimarketsim.listener.ConfirmListener;
import com.veldadex.mobimarketsim.listener.RefreshListener;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.model.VoucherBean;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.BuyDialog;
import com.veldadex.mobimarketsim.selfview.CircleImageView;
import com.veldadex.mobimarketsim.selfview.GroupBuyDialog;
import com.veldadex.mobimarketsim.selfview.GroupBuyingDialog;
import com.veldadex.mobimarketsim.selfview.MyLinearLayout;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;
import com.veldadex.mobimarketsim.selfview.SongTiRadioButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.follow.ShopFollowHelper;
import com.veldadex.mobimarketsim.selfview.popup.ProductParamsPopup;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.multipick.MultiPickActivity;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.event.CartUpdateEvent;
import com.veldadex.mobimarketsim.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.utils.ChatHelper;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.mobimarketsim.utils.barrage.HintModel;
import com.veldadex.mobimarketsim.utils.barrage.HintView;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.okhttputils.json.JsonParser;
import com.veldadex.statistics.config.BaseConfig;
import com.veldadex.statistics.utils.StatisticsUtils;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Product detail screen. Besides binding its views, it moves one shared VideoWidget between a
 * main-image page, a small floating container and a holding frame. playingPosition is the pager
 * index whose page holds the widget, or -1 when no video page is playing.
 *
 * Goods detail screen. It handles video placement across orientations, buy, group-buy and cart
 * flows, favorites, shop follow, customer-service chat and address selection.
 *
 * Goods detail screen. It keeps the parsed response in goodsData, and the view bindings read
 * prices, limits and stock from that map.
 *
 * 商品详情页面
 *
 * Goods detail screen: store info, image pager, promotion countdown, barrage, and buy or
 * add-to-cart actions.
 *
 * 商品信息
 *
 * 商品详情Activity
 *
 * Builds the spec selectors from goodsData, drives the video overlay on scroll, and sets up the
 * two recommend tabs and sharing.
 *
 * 商品详情
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout specLayout;
    private int selectedIndex;
    private LinearLayout couponLayout;
    private TextView priceText;
    private LinearLayout priceLayout;
    private int currentPosition;
    private TextView couponText;
    private LinearLayout activityLayout;
    private TextView marketPriceText;
    private LinearLayout serviceLayout;
    private LinearLayout groupLayout;
    private BazirimTextView activityTitleText;
    private TextView salesText;
    private LinearLayout evaluateLayout;
    /**
     * remainingTime is in milliseconds and is decremented by the handler's countdown ticks.
     */
    private long remainingTime;
    private int scrollDistance;
    private BazirimTextView activityPriceText;
    private TextView stockText;
    private LinearLayout recommendLayout;
    private Thread countdownThread;
    private SongTiTextView activityTimeText;
    private SongTiTextView specText;
    private HintView barrageView;
    private BazirimTextView groupPriceText;
    private TextView brandText;
    private ImageView backImage;
    private int imageCount;
    private BazirimTextView groupCountText;
    private TextView originText;
    private ImageView shareImage;
    private LinearLayout groupMemberLayout;
    private TextView weightText;
    private ScrollAssembleListView assembleListView;
    private SimpleDraweeView storeLogoImage;
    private TextView groupTipText;
    private TextView scoreText;
    private TextView commentCountText;
    private List<HomeItem> favoriteItems;
    private TextView serviceText;
    private TextView commentEmptyText;
    private FavoriteAdapter favoriteItemAdapter;
    private TextView descriptionText;
    private ImageView commentArrowImage;
    private Intent resultIntent;
    private TextView storeNameText;
    private String videoUrl;
    private TextView storeScoreText;
    private PullableScrollView scrollView;
    private boolean isVideoPlaying;
    private BazirimTextView goodsTitleText;
    private RecommendGoodsAdapter recommendAdapter;
    private RelativeLayout bottomLayout;
    private Set<String> selectedSpecValues;
    private RelativeLayout videoLayout;
    private RelativeLayout titleBarLayout;
    private String clickedSpecValue;
    private TextView videoTimeText;
    private WebView detailWebView;
    private int webViewHeight;
    private RelativeLayout imageLayout;
    private SongTiTextView countdownText;
    private StaggeredRecyclerView guessRecyclerView;
    private PopupWindow specPopup;
    private TextView imageIndexText;
    private HotSearchTopAdapter hotWordAdapter;
    Map<String, Object> goodsSpecData;
    private PopupWindow sharePopup;
    private NoScrollGridView hotWordGrid;
    private PopupWindow servicePopup;
    private JSONArray hotWords;
    /**
     * specGroupOrder maps the strings "1" through n to spec group keys in display order.
     */
    Map<String, Object> specGroupOrder;
    private View specPopupView;
    private BuyDialog buyDialog;
    private JSONArray recommendList;
    /**
     * specGroupIndexes maps a spec group key to its slot in selectedSpecIds, specHints and
     * selectedSpecNames.
     */
    Map<String, Object> specGroupIndexes;
    private View sharePopupView;
    private GroupBuyingDialog groupPurchaseDialog;
    List<Map<String, String>> specItems;
    private View servicePopupView;
    private ShopFollowHelper shopFollowHelper;
    private BadgeView cartBadge;
    JSONArray serviceList;
    private BadgeView messageBadge;
    private JSONObject storeInfo;
    TextView specNameText;
    TextView specPriceText;
    TextView specStockText;
    private PullableLayout pullableLayout;
    TextView specSelectedText;
    private JSONArray barrageList;
    private BroadcastReceiver pageReceiver;
    TextView specLimitText;
    private BroadcastReceiver statusReceiver;
    TextView specTipText;
    private FrameLayout videoContainer;
    private Timer barrageTimer;
    private TextView cartText;
    TextView specUnitText;
    private FrameLayout fullScreenContainer;
    private long lastClickTime;
    private TextView storeText;
    /**
     * specValueNames maps a value id to the name written into selectedSpecNames.
     */
    Map<String, String> specValueNames;
    private TextView collectText;
    private RatingBar ratingBar;
    private Map<String, Object> goodsMap;
    private TextView serviceChatText;
    private DatabaseHelper appConfig;
    private ArrayList<Fragment> fragments;
    private TextView unitPriceText;
    JSONArray specArray;
    private RadioGroup tabGroup;
    private TextView promotionText;
    private float imageRatio;
    private SongTiRadioButton goodsTab;
    private TextView limitText;
    String storeId;
    private SongTiRadioButton detailTab;
    private FrameLayout imagePagerLayout;
    String goodsImageUrl;
    private RelativeLayout storeLayout;
    private TextView tabIndicatorText;
    private Button addCartButton;
    private TextView storeGoodsCountText;
    private TextView detailTabText;
    private Button buyButton;
    private SongTiTextView storeDescText;
    private AutofitViewPager detailPager;
    private ImageView collectImage;
    private LinearLayout paramsLayout;
    private TextView storeFansText;
    private FragmentTabPagerAdapter detailPagerAdapter;
    private TagTextView tagTextView;
    private ImageView storeImage;
    private LinearLayout commentLayout;
    private TextView followText;
    private LinearLayout tabLayout;
    private ImageView cartImage;
    private LinearLayout packageLayout;
    private TextView followCountText;
    private RelativeLayout tabBarLayout;
    private TextView moneyText;
    private ImageView chatImage;
    private LinearLayout parameterLayout;
    private ImageView videoPlayImage;
    private BazirimTextView discountText;
    private TextView monthlySalesText;
    private ImageView topImage;
    private LinearLayout configureLayout;
    private ImageView videoCoverImage;
    private BazirimTextView discountTimeText;
    private TextView goodsNumberText;
    private LinearLayout storeInfoLayout;
    private ImageView specCloseImage;
    private ImageView videoSwitchImage;
    private BazirimTextView discountTipText;
    private TextView placeText;
    private SimpleDraweeView storeAvatarImage;
    private LinearLayout specGroupLayout;
    private View dividerView;
    private String shareTitle;
    String selectedGoodsId = "";
    private boolean skipReload;
    private boolean keepCurrentGoods;
    private boolean isCollected;
    private boolean isFollowed;
    private String[] selectedSpecIds;
    private String[] specHints;
    private String[] selectedSpecNames;
    private int scrollOffset;
    private int titleHeight;
    private Boolean isFirstLoad;
    private Boolean isCountingDown;
    private int maxBuyCount;
    private int minBuyCount;
    private int boughtCount;
    private Boolean isLoading;
    private Boolean canBuy;
    private String cartId;
    private String specName;
    private String shareImageUrl;
    private String shareContent;
    private String activityType;
    private Set<String> loadedImages;
    private boolean hasVideo;
    private boolean isFullScreen;
    private boolean isAddingCart;
    private List<View> indicatorViews;
    private List<View> tabViews;
    private boolean needSpecRefresh;
    private boolean isGroupBuy;
    private int groupCount;
    private int pageIndex;
    private int videoPosition;
    private ConfirmListener confirmListener;
    private int cartCount;
    private int messageCount;
    private int barrageCount;
    private int barrageIndex;
    private boolean isBarrageOn;
    private Map<String, String> extraParams;
    private List<String> imageUrls;
    private boolean isShareLogin;
    private boolean hasRecommend;
    private Map<String, String> reportParams;
    private boolean isTabClick;
    boolean isResumedPage;
    private List<String> serviceNames;
    private List<String> serviceIcons;
    private boolean isSpecShown;
    private Handler handler;
    private String sourceType;
    private Map<String, String> shareParams;
    private Map<String, String> statParams;
	private TextView salesNumText;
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
	private HomeExposureAdapter detailListAdapter;
	private TextView carriageTextView;
	private ImageView iv_group_close;
	private TextView bottomOfflineText;
	private RelativeLayout rl_simple_bar;
	private RelativeLayout rl_buy_songle;
	private TextView buy_songle;
	private WebView bodyWebView;
	private RelativeLayout rl_group;
	private StaggeredRecyclerView rv_look;
	private TextView buy_group;
	private SongTiTextView buy_group_desc;
	private NoScrollGridView noScrollGridView;
	private SongTiTextView group_people_count_tv;
	private View goods_package;
	private JSONArray newCommendGoods;
	private ShopFollowHelper mShopFollowHelper;
	private BadgeView badgeView;
	private BadgeView badgeView2;
	private TextView imageCountText;
	TextView discountNameText;
	TextView goodsCollectCount;
	private JSONArray dataArray;
	private ScrollPullableLayout goodsContentPage;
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
	private ViewPager viewPager;
	private ImageView backButton;
	private LinearLayout discountLayout;
	private TextView goodsShopDescribeText;
	private TagTextView goodsNameTagView;
	private ImageView iv_store;
	private LinearLayout addDiscountLayout;
	private TextView goodsShopServiceText;
	private LinearLayout addressLayout;
	private ImageView moreButton;
	private TextView goodsShopLogisticsText;
	private RelativeLayout ll_goaddress;
	private ImageView collectIcon;
	private LinearLayout hints_layout;
	private ImageView goodsShopFollowImage;
	private BazirimTextView tv_goto_address;
	private TextView shopNameText2;
	private ImageView iv_not_ever_into_shop;
	private ImageView iv_indicator_back;
	private BazirimTextView tv_send_address;
	private LinearLayout collectLayout;
	private ImageView recommendImage;
	private BazirimTextView tv_freight;
	private SimpleDraweeView comment_head2;
	private LinearLayout comment_img_ll;
	private boolean hasLoaded;
	private int playingPosition;
	private Set<String> failedVideoPaths;
	private RefreshListener refreshListener;
	private boolean isFinishing;
    private FrameLayout fullScreenLayout;
    private AutofitViewPager autofitViewPager;
    JSONArray imageArray;//商品图片链接

    private Boolean cartAddPending;
    private int goodsStorage;//商品库存
    private ShopFollowHelper followHelper;
//判斷商品有沒有收藏    0没有收藏过 1收藏过
    private int favoriteState;
    // 购买数量
    //数量加减
    AddAndSubView quantityView;
    private TextView chosenSpecView;
    private TextView labelText;
    private TextView nameText;
    private TextView priceRangeText;
    private ImageView fullPlayControlImage;
    private ImageView fullscreenButton;
    private ImageView followIconView;
    private PopupWindow popupWindow;
    private int selectedSpecIndex;

    private String groupId;
    private JSONArray commendGoods;
    private boolean needsTransitionAnim;
    private boolean needsRelaunch;

    private boolean pendingRefresh;
    /**
     * selectedSpecs maps a spec group key to the value id chosen in that group.
     */
    Map<String, Object> requestParams;
    Map<String, String> specNameMap;
    String cachedPageId;
    boolean pendingEventSend;
    TextView selectedSpecText;
    TextView subtitleView;
    TextView chosenSpecView2;
    private LookPullHelper dataHelper;
    /**
     * ViewPager适配器
     */
    private GoodsImagePagerAdapter pagerAdapter;
    private int tabHeight;
    private Map<String, Object> extraInfo;
    /**
     * 主体视图
     */
    private ScrollPullableLayout contentPage;

    private int currentTab2;

    /**
     * 商品对象
     */
    private Goods goods;
    private JSONObject detailObject;
    private boolean needsRestart;
    private TextView marketPriceView;
    private TextView activeTag;
    private TextView favoriteText;
    private TextView carriageText;
    private NoScrollGridView commendGridView;
    private RelativeLayout commentTopLayout;
    private ImageView loginBanner;
    private SimpleDraweeView productImage;
    private int groupPurchaseCount;
    private Button followButton;
    /**
     * 当前选择的规格，用于页面展示
     */
    private Set<String> selectedSpecs;
    private String lastSpecImageKey;
    private String selectedSpecKey;
    /**
     * 上个页面传递的信息
     */
    private Intent launchIntent;
    private int fromType;
    private boolean fromShoppingCart;
    /**
     * Login/Cancel 监听
     */
    //取消加载对话框
    private DialogInterface.OnCancelListener loginCancelListener, cancelListener;
    /**
     * 上报需要的额外内容
     */
    private Map<String, String> extraReportParams;
    private Timer promotionTimer;
    private Timer groupBuyingTimer;
    private String miniProgramId;
    private String miniProgramPath;
    private TextView typeText;
    private boolean autoAdjustMax;

    private boolean refreshFlag;

    private RecommendGridAdapter goodsAdapter;

    private boolean isNewMember;
    private int upperLimit;
    private Boolean hasSpecData;

    private int favoriteCount;
    JSONArray activityArray;
    String goodsImage;
    String goodsDescription;
    private LinearLayout groupBuyListLayout;
    private ScrollAssembleListView groupBuyList;
    TextView rightButton;
    private TextView paramText;
    private Boolean isWebLoaded;
    private PopupWindow voucherPopup;
    private View voucherPopupView;
    private boolean bodyReady;
    private TextView imageNumText;
    private List<View> specViews;
    private TextView discountVoucherText;
    private Map<String, String> firstLevelSelection;
    private Map<String, String> secondLevelSelection;
    private PopupWindow detailPopup;
    private boolean groupMode;
    Map<String, View> specViewMap;
    private boolean needsRefresh;
    private StaggeredRecyclerView recommendRecyclerView;
    private View popupView;

    // 促销
    private LinearLayout promotionContainer;
    private LinearLayout goodsDetailIndicatorContainer;
    private BazirimTextView promoNoticeText;
    private BazirimTextView promoTitleText;
    private SongTiTextView promoPriceText;
    private BazirimTextView promoTimeLabel;
    private BazirimTextView promoTimeText;
    private RelativeLayout primaryBar;
    private JSONArray pickInfoArray;
    private GroupBuyingDialog groupDialog;
    private BadgeView cartBadgeView;
    private BadgeView messageBadgeView;
    TextView tv_market_price;
    private TextView messageTipText;
    private TextView buyCartText;
    private Button buyNow;
    private ImageView cartIconView;
    private ImageView secondaryCartIcon;
    String goodsId = ""; //商品id
    private boolean buyNowFlag;//是否是立即购买的标识，true代表是。
    private String shareUrl;//分享链接
    private boolean groupSelected; //拼团
    private int activityCount;
    //给滚动切换tab的时候用的
    private int currentTab;// 用来记录当前的tab位置
    private List<HomeItem> recommendGoodsList;//推荐商品列表
    private HomeExposureAdapter recommendGoodsAdapter;//推荐商品的adapter
    private RelativeLayout groupBuyLayout;
    private TextView buySingleText;
    private RelativeLayout cartLayout;
    private TextView buyGroupText;
    private SongTiTextView buyGroupDescText;
    private SongTiTextView groupPeopleCountText;
    private View goodsPackageView;
    TextView cartCountText;//底部购物车上面的数量
    private LookPullHelper detailHelper;
    TextView productListText;
    private AutofitViewPager imagePager;//图片的viewpager
    private TextView priceView;//商品价格
    private boolean tabSelectedFlag;
    private int maxOffset;
	private SimpleDraweeView shopIconImage;
	private TextView shopNameText;
	private LinearLayout hintsLayout;
	private TextView descCreditView;
	private TextView serviceCreditView;
	private TextView deliveryCreditView;
	private Handler countdownHandler;
	private long countdownSeconds;
	private int barrageTick;
	private int currentPage;
	private BazirimTextView countdownView;
	private boolean refreshPending;
    private RelativeLayout addressClickLayout;
    private TextView singleSpecView;
    private View singleSpecDivider;
    private LinearLayout singleSpecContainer;
    private ImageView assembleCancelHintImage;
    private TextView assembleLimitPeopleText;
    private LinearLayout groupPopupLayout, evalLayout;
    private TextView addCartText, addShoppingCartText, buyNowText;
    //视频控件
    private VideoWidget videoWidget;
	private TextView commentNameText, commentText, commentInfoText, commentTimeText;
    private SimpleDraweeView commentHeadImage;
    private LinearLayout commentImageLayout;
    // 配送至
    private BazirimTextView freightText,addressTextView,deliveryTextView;
    private LinearLayout offlineLayout;
    //已下架
    private SongTiTextView saleOutText;
    private SongTiTextView songTiTextView;
    private String addressCode, addressId, addressInfo;
	//活动是否开始
    private int activityStatus;
    private  boolean specChosen;
    private Map<String, String> specStorageMap;
    private List<String> specKeyList;
    private List<String> firstLevelKeys;
    private List<String> secondLevelKeys;

    private SongTiTextView remainTimeView;
    private long countdownMillis;
    private int selectedQuantity;
    private Map<String, Object> goodsItem;
    private boolean pendingLoad;
    private boolean enabled;
    private TextView goodsNameText;
    private int paddingLeft;
    TextView leftButton;
    Map<String, Object> specIndexKeys;
    Map<String, Object> specIndexes;
    List<Map<String, String>> specRows;
    private ArrayList<Fragment> recommendFragments;
    private RadioGroup recommendRadioGroup;
    private SongTiRadioButton firstTabButton;
    private SongTiRadioButton recommendRadioTwo;
    private TextView backOneText;
    private TextView backTwoText;
    private boolean highlightSpec;
    private String[] specNameArray;
    private boolean videoFullscreen;
    //商品数据
    Map<String, Object> goodsData;
    private boolean needRefresh;
    /**
     * 团购商品可参团数量
     */
    private int groupQuantity;
    //拼团是否可用
    private boolean groupAvailable;
    //团购活动倒计时
    private Boolean activityRunning;

    private TextView tabIndicator3;

    //滚动视图和recyclerview
    private PullableLayout pullLayout;
    //Tab文字view
    private List<View> tabTextViews;

    public GoodsInfoPro() {
        skipReload = false;
        currentTab = 0;
        keepCurrentGoods = false;
        isCollected = false;
        isFollowed = false;
        // These three arrays are indexed by the group slot from specGroupIndexes, so every slot
        // must be below 100.
        selectedSpecIds = new String[100];
        specHints = new String[100];
        selectedSpecNames = new String[100];
        scrollOffset = 0;
        titleHeight = 0;
        isWebLoaded = true;
        activityRunning = false;
        upperLimit = 0;
        minBuyCount = 0;
        activityStatus = 0;
        cartAddPending = false;
        hasSpecData = true;
        cartId = "";
        specName = "";
        shareImageUrl = "";
        shareContent = "";
        activityType = "";
        favoriteState = -1;
        failedVideoPaths = new HashSet<>();
        hasVideo = false;
        isFullScreen = false;
        isAddingCart = false;
        indicatorViews = new ArrayList<>(4);
        tabViews = new ArrayList<>(4);
        autoAdjustMax = false;
        isGroupBuy = false;
        groupCount = 5;
        pageIndex = 0;
        videoPosition = 0;
        // Confirming the dialog is forwarded to handleDialogConfirm, and cancelling does nothing.
        confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                GoodsInfoPro.this.unfollowStore();
            }

            @Override
            public void cancel() {}
        };
        cartCount = 0;
        messageCount = 0;
        barrageCount = 0;
        barrageTick = 0;
        isBarrageOn = false;
        firstLevelSelection = new HashMap<>();
        specKeyList = new ArrayList<>();
        isShareLogin = false;
        hasRecommend = false;
        reportParams = new HashMap<>();
        isTabClick = false;
        isResumedPage = false;
        firstLevelKeys = new ArrayList<>();
        secondLevelKeys = new ArrayList<>();
        isSpecShown = false;
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                int what = message.what;
                // Only two codes are handled here: 1 is a countdown tick and 10000 shows a barrage
                // item. Any other code passes straight to super.dispatchMessage.
                if (what != 1) {
                    if (what == 10000) {
                        // show the next purchase record as a barrage item
                        try {
                            // The index wraps with modulo, so barrageIndex may grow past the list
                            // length. For example, index 7 with 5 records shows record 2.
                            JSONObject jsonObject = GoodsInfoPro.this.barrageList.getJSONObject(GoodsInfoPro.this.barrageTick
                                    % GoodsInfoPro.this.barrageList.length());
                            HintModel barrage = new HintModel(1);
                            barrage.setType("detail");
                            long addTime = Long.parseLong(jsonObject.optString("add_time"));
                            // add_time is read as Unix seconds and compared with the current time
                            // in seconds. For example, now 1000 and add_time 940 give 60 seconds
                            // elapsed.
                            long elapsed = System.currentTimeMillis() / 1000L - addTime;
                            // A record stamped in the future is skipped, and the return here also
                            // skips super.dispatchMessage.
                            if (elapsed < 0L) {
                                return;
                            }
                            barrage.setMessage("" + GoodsInfoPro.this.getRemainingHint(elapsed));
                            barrage.setDetailId("-1");
                            barrage.setImageUrl(jsonObject.optString("member_avatar"));
                            String nickname = jsonObject.optString("member_nickname");
                            // optString yields the text "null" for a JSON null, so that value
                            // counts as no name and is shown as "***".
                            boolean equals = nickname.equals("null");
                            // keep only the first and last character of the nickname
                            String maskedName = "***";
                            if (!equals) {
                                // For example, "abcd" becomes "a***d", a one-character "a" becomes
                                // "a***", and an empty name stays "***".
                                if (nickname.length() >= 2) {
                                    maskedName = nickname.substring(0, 1) + "***" + nickname.substring(nickname.length() - 1, nickname.length());
                                } else if (nickname.length() != 0) {
                                    maskedName = nickname.substring(0, 1) + "***";
                                }
                            }
                            barrage.setProductName(maskedName);
                            GoodsInfoPro.this.barrageView.addHint(barrage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // countdown tick of one second
                    GoodsInfoPro pro = GoodsInfoPro.this;
                    // remainingTime is in milliseconds, and each tick removes one second, e.g.
                    // 5000 becomes 4000.
                    pro.countdownMillis = pro.countdownMillis - 1000L;
                    // Once the countdown has passed zero, ticks are dropped. This early return
                    // also skips super.dispatchMessage, so handleMessage never sees the message.
                    if (GoodsInfoPro.this.countdownMillis < 0L) {
                        return;
                    }
                    // Exactly zero is reached only once. Later ticks go negative and are caught by
                    // the return above, so the refresh and the end toast happen a single time.
                    if (GoodsInfoPro.this.countdownMillis == 0L) {
                        GoodsInfoPro.this.activityRunning = false;
                        GoodsInfoPro.this.refreshPriceView();
                        ToastHelper.getInstance(GoodsInfoPro.this).show(com.veldadex.mobimarketsim.R.string.end);
                    }
                }
                super.dispatchMessage(message);
            }
        };
        sourceType = "";
        secondLevelSelection = new HashMap<>();
        specStorageMap = new HashMap<>();
    }

    private void clickAnimation(View view) {
        bounceView(view, 3, 0.4F);
    }

    private void clickValue(View view) {
        // A count tag of -1 marks a sold-out value. Nothing else changes, so the previous
        // selection stays as it was.
        if (Integer.parseInt(String.valueOf(view.getTag(com.veldadex.mobimarketsim.R.id.spec_tag_count))) == -1) {
            ToastHelper.getInstance(this).show(getResources().getString(com.veldadex.mobimarketsim.R.string.sale_out));
            return;
        }
        // The clicked view's tag is the value id, and its grandparent's tag is the group key. put
        // replaces any earlier choice in the same group, so each group holds at most one value.
        requestParams.put(((View) view.getParent().getParent()).getTag().toString(), view.getTag().toString());
        // Only a newly chosen value updates availability and rebuilds selectedSpecValues from
        // selectedSpecs. The set therefore mirrors one value per selected group.
        if (!selectedSpecs.contains(view.getTag().toString())) {
            refreshSpecSelection(((View) view.getParent().getParent()).getTag().toString(), view.getTag().toString(), false);
            selectedSpecs.clear();
            Iterator<String> iterator = requestParams.keySet().iterator();
            String[] values = new String[50];
            int index = 0;
            while (iterator.hasNext()) {
                String groupKey = iterator.next();
                String value = requestParams.get(groupKey).toString();
                selectedSpecs.add(value);
                values[index] = value;
                index++;
            }
        }
        if (selectedSpecs.size() == 0) {
            refreshSpecSelection(null, null, true);
        }
        selectedSpecKey = view.getTag().toString();
        refreshSpecStyles();
        // specGroupIndexes maps a group key to its slot in the 100-entry arrays, so the slot must
        // stay below 100.
        int groupIndex = Integer.parseInt(specIndexes.get(((View) view.getParent().getParent()).getTag().toString()).toString());
        selectedSpecNames[groupIndex] = specNameMap.get(view.getTag().toString());
        specHints[groupIndex] = "";
        updateSelectedSpec();
        // every spec group has a selected value
        if (requestParams.size() != 0 && requestParams.size() == ((JSONObject) goodsData.get("spec_name")).length()) {
            HashSet<String> set = new HashSet<>();
            // specGroupOrder is keyed by the strings "1" through n, and each entry names a group
            // key present in selectedSpecs.
            for (int i = 1; i < specIndexKeys.size() + 1; i++) {
                String value = requestParams.get(specIndexKeys.get("" + i).toString()).toString();
                int order = Integer.parseInt(specIndexes.get(specIndexKeys.get("" + i).toString()).toString());
                selectedSpecIds[order] = value;
                if (i == specIndexKeys.size()) {
                    for (int j = 1; j < specIndexKeys.size() + 1; j++) {
                        set.add(selectedSpecIds[j]);
                    }
                }
            }
            JSONObject specList = (JSONObject) goodsData.get("spec_list");
            Map<Set<String>, String> map = new HashMap<>();
            Iterator<String> iterator = specList.keys();
            for (int i = 0; i < specList.length(); i++) {
                HashSet<String> keySet = new HashSet<>();
                String key = iterator.next();
                String[] parts = key.split("\\|");
                for (int j = 0; j < parts.length; j++) {
                    keySet.add(parts[j]);
                }
                map.put(keySet, specList.optString(key));
            }
            Iterator<String> valueIterator = selectedSpecs.iterator();
            List<String> list = new ArrayList<>();
            while (valueIterator.hasNext()) {
                list.add(valueIterator.next());
            }
            // find the spec combination that contains all selected values
            Iterator<String> keyIterator = specList.keys();
            String matchedGoodsId;
            while (true) {
                if (!keyIterator.hasNext()) {
                    // When no key matches, the goods id is empty, and the storage lookup below
                    // then falls back to "0".
                    matchedGoodsId = "";
                    break;
                }
                String key = keyIterator.next();
                int matches = 0;
                for (int j = 0; j < list.size(); j++) {
                    // The test is String.contains on the whole pipe-separated key, such as
                    // "12|34". The first key in iteration order that holds every selected value
                    // wins.
                    if (key.contains(list.get(j))) {
                        matches++;
                    }
                }
                if (matches >= list.size()) {
                    matchedGoodsId = specList.optString(key, "");
                    break;
                }
            }
            int storage;
            try {
                // Stock is keyed by goods id. A missing entry reads as "0", and an unparsable one
                // is caught and counted as 0.
                storage = Integer.parseInt(((JSONObject) goodsData.get("spec_storage")).optString(matchedGoodsId, "0"));
            } catch (Exception e) {
                e.printStackTrace();
                storage = 0;
            }
            // The quantity cap is set before the stock check, so it is bounded even when the
            // chosen combination has no stock.
            quantityView.setMaxNum(chooseQuantity(upperLimit, storage, activityStatus));
            if (autoAdjustMax) {
                updateMaxNumLimit();
            }
            // selectedGoodsId is replaced only when the combination has stock. Otherwise it keeps
            // the previously selected goods.
            if (storage > 0) {
                goodsId = matchedGoodsId;
                // keepCurrentGoods blocks the reload entirely. skipReload suppresses just one
                // reload and is cleared here.
                if (!keepCurrentGoods) {
                    if (skipReload) {
                        skipReload = false;
                    } else {
                        loadGoodsDetail();
                    }
                }
                // Once a variant is selected, goods_name in goodsSpecData is overwritten with that
                // variant's name taken from spec_info.
                String goodsKey = goodsId;
                if (goodsKey != null && !goodsKey.equals("")) {
                    refreshPriceView();
                    JSONObject specInfo = (JSONObject) goodsData.get("spec_info");
                    goodsData.put("goods_name", specInfo.optJSONObject(goodsId).optJSONObject("goods_info").optString("goods_name"));
                }
                Logger2.log("id", goodsId);
            }
            return;
        }
    }

    /**
     * Holds one detail row and its bottom divider, looked up by id from the row's item view.
     * Holds the detail container and its bottom divider for one item of the detail list.
     * 详情部份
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
        scrollView = (PullableScrollView) contentPage.getRootView();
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

        scrollView.setOnJDScrollListener(new PullableScrollView.ScrollCallback() {
            @Override
            public void onScrolled(int l, int scrollY, int ol, int t) {
                handleScroll();
                int a = 50;
                // fadeDistance is the scroll distance over which the title bar changes. Example: a 1080 px
                // screen at density 3 gives (1080 - 150) / 2 = 465 px.
                int fadeDistance = (DisplayUtils.getScreenWidth(GoodsInfoPro.this) - dpToPx(GoodsInfoPro.this, a)) / 2;
                if (scrollView.getScrollY() < fadeDistance) {
                    // Inside that range the indicator bar's alpha rises from 0 to 1 and the simple
                    // bar's alpha falls from 1 to 0. At scrollY 93 of 465 they are 0.2 and 0.8.
                    // The simple bar is only made visible again at scrollY <= 0.
                    float scrolled = scrollView.getScrollY() * 1.0f;
                    float indicatorAlpha = scrollView.getScrollY() * 1.0f / fadeDistance;
                    float simpleBarAlpha = 1f - scrolled / fadeDistance;
                    rl_simple_bar.setAlpha(simpleBarAlpha);
                    goods_detail_indicator_container.setAlpha(indicatorAlpha);
                    goods_detail_indicator_container.setVisibility(View.VISIBLE);
                    rl_simple_bar.setVisibility(View.GONE);
                    if (scrollView.getScrollY() <= 0) {
                        goods_detail_indicator_container.setVisibility(View.GONE);
                        rl_simple_bar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Past fadeDistance the indicator bar stays fully opaque.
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
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);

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
                videoWidget.onControllerClick(true);
            }
        });

        videoWidget.setOnPlayControlChangedListener(new OnPlayControlChangedListener() {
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
                                videoWidget.onBackPressed();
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int countPage = imageArray.length();
                // One-based counter taken modulo the image count, so pager positions beyond the
                // count wrap round. Example: 5 images and position 7 give 3. imageArray must hold
                // at least one entry, or the modulo divides by zero.
                int current = position % countPage + 1;
                updatePageCounter(current, imageArray.length());
                pageView = pagerAdapter.getPageView(position);
                if (pageView.findViewById(R.id.fl_ijk).getTag() != null && iv_play_control.getVisibility() == View.GONE &&
                        videoWidget.getIjkVideoView().getParent() != null) {
                    videoWidget.onControllerClick(true);
                }
                // The play button appears only for a page with a video tag, a ready widget and a
                // path that has not failed before. Otherwise small-video mode is set and the
                // button is hidden.
                if (pageView.findViewById(R.id.fl_ijk).getTag() != null && videoWidget.isPlayControlEnabled() &&
                        !failedVideoPaths.contains(pageView.findViewById(R.id.fl_ijk).getTag())) {
                    iv_play_control.setVisibility(View.VISIBLE);
                } else {
                    videoWidget.onControllerClick(true);
                    iv_play_control.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
        detailListAdapter = new HomeExposureAdapter(list, this, rv_look, null);
        rv_look.setLayoutManager(staggeredGridLayoutManager);
        rv_look.setAdapter(detailListAdapter);
        rv_look.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateTabOnRecyclerScroll();
            }
        });

        View headerView = View.inflate(this, R.layout.layout_goods_details_webview, null);
        View footerView = View.inflate(this, R.layout.layout_goods_details_bottom, null);
        bodyWebView = (WebView) headerView.findViewById(R.id.webview);

        bodyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded inside the same WebView, and returning true stops the
                // system from handling the URL itself.
                view.loadUrl(url);
                return true;
            }
        });
        detailListAdapter.addHeaderView(headerView);
        detailListAdapter.addFooterView(footerView);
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

    @Subscribe(threadMode = ThreadMode.MAIN)//需要使用在主線程更新資料
    public void JudgeShowNewUserPrice(MemberStatusEvent newUserPriceEvent) {
        if (ActivityStack.getInstance().getTopActivity() instanceof GoodsInfoPro){
            needsTransitionAnim=true;
            launchIntent.putExtra("isAnim",true);
            launchIntent.setClass(this,GoodsInfoPro.class);
            startActivity(launchIntent);
            finish();
        }else {
            needsRelaunch =true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Only non-empty extras replace the current address, so a result without them
                    // keeps the previous choice. Request code 1 matches the startActivityForResult
                    // call for the address list in onClick.
                    if (!TextUtils.isEmpty(data.getStringExtra("address_id"))) {
                        addressId = data.getStringExtra("address_id");
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("addrs_info_han"))) {
                        addressInfo = data.getStringExtra("addrs_info_han");
                        tv_goto_address.setText(addressInfo);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        Map<String, String> map = ClickReportParams.buildParams(goods);
        ClickReportData data = new ClickReportData(ClickReportHelper.getPageName(this)
                , "", "EVENT_BACK", goods.getGoodsId(), goods.getGoodsName(), "goods", map);
        ReportManager.getInstance().reportClickEvent(data);

        // The click report above runs first on every back press, so goods must be loaded by then.
        // A page opened with "fromLoading" has no screen to return to, so it goes to Main with
        // "selected" 1 instead of popping the stack.
        boolean fromLoading = getIntent().getBooleanExtra("fromLoading", false);
        if (fromLoading) {
            Intent intent = new Intent(GoodsInfoPro.this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
        } else if (videoWidget != null) {
            videoWidget.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes every clickable view on the page. Most purchase paths return early while goodsData is
     * null and send logged-out users to Login.
     */
    @Override
    public void onClick(View v) {
        Intent intent_goods_info_store;
        switch (v.getId()) {
            case R.id.ll_service:
                if (goodsData == null) {
                    return;
                }

                intent_goods_info_store = new Intent();
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    if (goodsData != null) {
                        String goods_url = goodsData
                                .get("goods_url").toString();

                        // Page tracking values are appended with "&", which gives a valid query
                        // only when goods_url already carries one. For example, "...?id=5" with
                        // page id "p1" becomes "...?id=5&page_id=p1". Empty values are skipped.
                        SeatPageInfo pageInfo2=PageResolver.current();
                        String pageId=pageInfo2.getPageId();
                        String value=pageInfo2.getPageValue();
                        String seatId=pageInfo2.getSeatId();
                        if(!TextUtils.isEmpty(pageId))
                            goods_url=goods_url+"&page_id="+pageId;
                        if(!TextUtils.isEmpty(value))
                            goods_url=goods_url+"&page_value="+value;
                        if(!TextUtils.isEmpty(seatId))
                            goods_url=goods_url+"&seat_id="+seatId;

                        // The first image's "levelC" entry is the card picture, so imageArray
                        // must hold at least one object here. On an empty array optJSONObject
                        // returns null and the optString call throws.
                        String imgUrl = imageArray.optJSONObject(0).optString("levelC");
                        final ProductDetail detail = new ProductDetail.Builder()
                                .setPicture(imgUrl)
                                .setDesc("")
                                .setUrl(goods_url)
                                .setTitle(goodsData.get("goods_name").toString())
                                .setNote(goodsData.get("goods_price").toString())
                                .setShow(1)
                                .setAlwaysSend(true)
                                .build();
                        // Chat opens only after the service group config has loaded. goodsData is
                        // read inside the callback at that time, not when the click happened.
                        CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback(){
                            @Override
                            protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
                                ChatHelper.startService(GoodsInfoPro.this,goodsData.get("service_group").toString(), AppPrefs.getInstance(GoodsInfoPro.this).getUserHeadPic(), detail);
                            }
                        });
                    }

                } else {
                    intent_goods_info_store.setClass(this, Login.class);
                    startActivity(intent_goods_info_store);
                }
                break;
            case R.id.value:
                clickValue(v);
                break;
            case R.id.buy:
                if (goodsData == null) {
                    return;
                }
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    // While the spec selector row is visible, buying goes through the popup first
                    // so that spec and quantity get chosen. The direct path below always orders
                    // quantity 1.
                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showAddGoodsPopup(true,getResources().getString(R.string.buy_now));
                        return;
                    }
                    intent_goods_info_store = new Intent();
                    if (AppPrefs.getInstance(this).isLoggedIn()) {
                        // cart_id is "goodsId|quantity", e.g. "123|1". ifcart "0" goes with every
                        // direct-order path in this method.
                        intent_goods_info_store.putExtra("cart_id", goodsId
                                + "|1");
                        intent_goods_info_store.putExtra("ifcart", "0");
                        if (!TextUtils.isEmpty(addressId)) {
                            intent_goods_info_store.putExtra("address_id", addressId);
                        }
                        intent_goods_info_store
                                .setClass(this, AddOrder.class);
                        startActivity(intent_goods_info_store);
                    } else {
                        intent_goods_info_store.setClass(this, Login.class);
                        startActivity(intent_goods_info_store);
                    }
                    MyApplication.buyNowStarted = true;
                } else {
                    startActivity(new Intent(this
                            , Login.class));
                }

                break;
            case R.id.more_comment:
            case R.id.comment_img_ll:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.setClass(this,
                        CommentList.class);
                intent_goods_info_store.putExtra("goods_id", goodsId);
                startActivity(intent_goods_info_store);
                break;
            case R.id.ll_store:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.putExtra("isMargin", true);
                intent_goods_info_store.setClass(this
                        , ShoppingCartActivity.class);
                MyApplication.buyNowStarted = true;
                startActivity(intent_goods_info_store);
                break;
            case R.id.rl_buy_songle:

                if (goodsData == null) {
                    return;
                }
                // Both fields are reset on every press, so state left by an earlier group press
                // does not carry over into a single purchase.
                groupId = "";
                groupAvailable = false;
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    if (buyNowFlag) {
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showAddGoodsPopup(true,"");
                            return;
                        }
                        intent_goods_info_store = new Intent();
                        if (AppPrefs.getInstance(this)
                                .isLoggedIn()) {
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + 1);
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(
                                    this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this
                                    , Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    } else {
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showAddGoodsPopup(true,"");
                            return;
                        }
                        intent_goods_info_store = new Intent();
                        if (AppPrefs.getInstance(this).isLoggedIn()) {
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + 1);
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this, Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    }
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

            case R.id.rl_group:

                if (goodsData == null) {
                    return;
                }

                // Same reset as the single-buy button, but groupAvailable is set true. This path
                // also adds groupBuyFlag and passes no address_id.
                groupId = "";
                groupAvailable = true;
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {

                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showAddGoodsPopup(true,"");
                        return;
                    }
                    intent_goods_info_store = new Intent();
                    if (AppPrefs.getInstance(this).isLoggedIn()) {
                        intent_goods_info_store.putExtra("cart_id", goodsId + "|" + 1);
                        intent_goods_info_store.putExtra("ifcart", "0");
                        intent_goods_info_store.putExtra("groupBuyFlag", true);

                        intent_goods_info_store.setClass(this, AddOrder.class);
                        startActivity(intent_goods_info_store);
                    } else {
                        intent_goods_info_store.setClass(this, Login.class);
                        startActivity(intent_goods_info_store);
                    }
                    MyApplication.buyNowStarted = true;
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

            case R.id.addShoppingCart:

                if (goodsData == null) {
                    return;
                }
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {

                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showAddGoodsPopup(true,getResources().getString(R.string.add_shoppingcart));
                        return;
                    }
                    addOneToCart();
                } else {

                    if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                        showAddGoodsPopup(true,getResources().getString(R.string.add_shoppingcart));
                        return;
                    }
                    addOneToCart();

                }
                break;

            case R.id.goods_shop_gotoshop:
                ClickReportData storeClickData = new ClickReportData(ClickReportHelper.getPageId(this), "", "EVENT_CLICK_STORE", goods.getGoodsId(), goods.getGoodsName(), "goods");
                storeClickData.setParams(ClickReportParams.fromGoods(goods));
                ReportManager.getInstance().reportClickEvent(storeClickData);
                intent_goods_info_store = new Intent(this,
                        StoreActivity.class);
                intent_goods_info_store.putExtra("store_id", storeId);
                startActivity(intent_goods_info_store);

                break;
            case R.id.goods_shop_follow:
            case R.id.goods_shop_attention:
                // The follow icon's tag must be an Integer, with 1 meaning followed. A missing tag
                // fails on unboxing. Unfollowing needs no login check here, but following does.
                if ((Integer) goodsShopFollowImage.getTag() == 1) {
                    mShopFollowHelper.unfollow();
                } else if (AppPrefs.getInstance(this).isLoggedIn()) {
                    followStore();
                } else {
                    intent_goods_info_store= new Intent();
                    intent_goods_info_store.setClass(this, Login.class);
                    startActivity(intent_goods_info_store);
                }
                break;
            case R.id.ll_collect:
                if (goodsData == null) {
                    return;
                }
                // The listener is detached before the favorite request so repeated taps cannot
                // send a second add or remove. It stays detached until something sets it again.
                collectLayout.setOnClickListener(null);
                clickAnimation(findViewById(R.id.ll_collect));

                if (favoriteState == 1) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                break;
            case R.id.indicator_back:
            case R.id.back:
                onBackPressed();
                break;
            // These cart and shopping icon ids call shareGoods, and only once goodsData has
            // loaded.
            case R.id.indicator_shop_cart:
            case R.id.shopping:
                if (goodsData == null) {
                    return;
                }
                shareGoods();
                break;
            case R.id.question_more_layout:
                Intent intent = new Intent(GoodsInfoPro.this, QuestionActivity.class);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra(
                        "question_number",
                        goodsData
                                .get("question_number")
                                .toString());
                startActivity(intent);
                break;
            case R.id.goods_package:
            case R.id.ll_pacageprice:
            case R.id.package_ll:
                intent_goods_info_store = new Intent();
                intent_goods_info_store.putExtra("goods_id", goodsId);
                intent_goods_info_store.setClass(this,
                        GoodsPackageList.class);
                startActivity(intent_goods_info_store);
                break;

            case R.id.goods_activity_layout:
                showDetailPopup();
                break;
            case R.id.rl_go_store:
                Intent intent_goods_info = new Intent(this, StoreActivity.class);
                intent_goods_info.putExtra("store_id", storeId);
                startActivity(intent_goods_info);
                AppPrefs.getInstance(this).markIntoShop();
                break;
            case R.id.select_cat:
                //进入选择商品属性页面，点击立即购买
                if (goodsData.get("goods_promotion_type").equals("0") && !goodsData.get("goods_group_purchase").toString().equals("3")) {
                    showAddGoodsPopup(false,getResources().getString(R.string.buy_now));
                } else if (goodsData.get("goods_group_purchase").toString().equals("3") && (activityStatus == 0)) {
                    showAddGoodsPopup(false,getResources().getString(R.string.buy_now));
                } else if (goodsData.get("goods_group_purchase").toString().equals("3") && !activityRunning) {
                    showAddGoodsPopup(false,getResources().getString(R.string.buy_now));
                } else if ((Integer) goodsData.get("active_start") == 1) {
                    groupAvailable = true;
                    showAddGoodsPopup(false,getResources().getString(R.string.buy_now));
                } else if ((Integer) goodsData.get("active_start") == 0) {
                    showAddGoodsPopup(false,getResources().getString(R.string.buy_now));
                }
                break;
            case R.id.layout_goto_question:
                intent_goods_info_store = new Intent(GoodsInfoPro.this, AskQuestionActivity.class);
                if (goodsData == null) {
                    return;
                }
                intent_goods_info_store.putExtra("goods_id", goodsId);
                intent_goods_info_store.putExtra("goods_name", goodsData.get("goods_name").toString());
                intent_goods_info_store.putExtra("goods_image", imageArray.optJSONObject(0).optString("levelC"));
                startActivity(intent_goods_info_store);
                break;
            //进入收货地址
            case R.id.ll_goaddress:
                Intent intent_predsendtime = new Intent();
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    intent_predsendtime.putExtra("tag", 0);
                    intent_predsendtime.setClass(this, AddressManager.class);
                    startActivityForResult(intent_predsendtime, 1);
                } else {
                    intent_predsendtime.setClass(this, Login.class);
                    startActivity(intent_predsendtime);
                }
                break;
            case R.id.select_voucher:
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    showVoucherPopup();
                } else {
                    startActivity(new Intent(this
                            , Login.class));
                }
                break;
            case R.id.ll_goodsinfo_assemble_onepeople:
                showGroupPurchaseDialog();
                break;
            case R.id.songTiTextView1:
                if (goodsData == null){
                    return;
                }else if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0||Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
                    showMessage(getResources().getString(R.string.storage) + "0");
                    popupWindow.dismiss();
                    cartAddPending = false;
                } else {
                    if (goodsStorage == 0) {
                        showMessage(getResources().getString(R.string.storage) + "0");
                        popupWindow.dismiss();
                        cartAddPending = false;
                        return;
                    }
                    // A quantity of 0 is rejected before any cart or order step.
                    if (quantityView.getNum() == 0) {
                        ToastHelper.getInstance(this).show(R.string.input_more);
                        return;
                    }
                    // The popup button's text picks the action. Only a label equal to
                    // R.string.add_shoppingcart adds to the cart. Any other label, including the
                    // empty one passed by the buy buttons, places an order.
                    if(((TextView) v).getText().equals(getResources().getString(R.string.add_shoppingcart))){
                        addToCart();
                    }else {

                        intent_goods_info_store = new Intent();
                        popupWindow.dismiss();
                        if (AppPrefs.getInstance(this)
                                .isLoggedIn()) {
                            // The quantity comes from the popup, e.g. goods "88" with 3 chosen
                            // gives "88|3".
                            intent_goods_info_store.putExtra("cart_id", goodsId
                                    + "|" + quantityView.getNum());
                            intent_goods_info_store.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(addressId)) {
                                intent_goods_info_store.putExtra("address_id", addressId);
                            }
                            intent_goods_info_store.setClass(
                                    this, AddOrder.class);
                            startActivity(intent_goods_info_store);
                        } else {
                            intent_goods_info_store.setClass(this
                                    , Login.class);
                            startActivity(intent_goods_info_store);
                        }
                        MyApplication.buyNowStarted = true;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs before the null check on newConfig, so videoWidget must exist whenever a
        // configuration change reaches this page.
        videoWidget.setOrientation(newConfig);
        if (newConfig != null) {

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // back to portrait: put the video into the bottom container or the current pager page
                iv_play_control.setVisibility(iv_play_control_full.getVisibility());
                iv_play_control_full.setVisibility(View.INVISIBLE);
                videoWidget.setIv_play_control(iv_play_control);
                fl_full_screen_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                fl_full_screen_layout.removeAllViews();

                // With fullscreen mode 10002 and the portrait button gone, the video returns to
                // the bottom container in controller mode 10002. Otherwise it goes back into the
                // current pager page's fl_ijk holder in mode 10001.
                if (videoWidget.getFullScreenFromMode() == 10002
                        && iv_play_control.getVisibility() == View.GONE) {
                    bottomVideoContainer.addView(videoWidget);
                    videoWidget.setControllerMode(10002);
                    bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.black_txt));
                } else {
                    // The current pager page must have a view with an fl_ijk holder. Otherwise the
                    // cast or addView fails.
                    FrameLayout viewPagerContainer = (FrameLayout) pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk);
                    viewPagerContainer.addView(videoWidget);
                    videoWidget.setControllerMode(10001);
                }
            } else {
                // landscape: move the video into the full screen layout
                iv_play_control_full.setVisibility(iv_play_control.getVisibility());
                iv_play_control.setVisibility(View.INVISIBLE);
                videoWidget.setIv_play_control(iv_play_control_full);
                // The bottom container and the pager holder are both cleared, and the widget is
                // then detached from whatever parent still holds it. Adding it to fullScreenLayout
                // while it has a parent would throw IllegalStateException.
                bottomVideoContainer.removeAllViews();
                bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                fl_full_screen_layout.setBackgroundColor(getResources().getColor(R.color.black_txt));
                FrameLayout viewPagerContainer = (FrameLayout) pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk);
                viewPagerContainer.removeAllViews();
                if (videoWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) videoWidget.getParent()).removeView(videoWidget);
                }
                fl_full_screen_layout.addView(videoWidget);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation bar color can be set only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        setContentView(R.layout.ui_goodsinfo_pro);
        SeatPageInfo pageInfo2 = PageResolver.resolve(1);
        if (pageInfo2 != null) {
            reportParams.put("from_page_id", pageInfo2.getPageId());
            reportParams.put("from_page_value", pageInfo2.getPageValue());
            reportParams.put("from_page_seat_id", pageInfo2.getSeatId());
        }
        Personal.refreshOnResume = true;
        pullLayout = (PullableLayout) findViewById(R.id.info);
        //构建主视图
        contentPage = new ScrollPullableLayout(this, getLayoutInflater().inflate(R.layout.ui_goodsinfo_content, null));
        dataHelper = new LookPullHelper(this, getLayoutInflater().inflate(R.layout.ui_goodsinfo_webview, null));
        pullLayout.setPages(contentPage, dataHelper);
        videoWidget = new VideoWidget(this);
        pullLayout.setPageSnapListener(new PullableLayout.PageSnapListener() {
            @Override
            public void onPageSnap(int status) {
                isFinishing = false;
                if (status == 1) {
                    updateTabOnRecyclerScroll();
                    // The flag is cleared before posting, so one pending request sends exactly one
                    // NetworkClient(0) event on the next snap to status 1.
                    if (pendingEventSend) {
                        pendingEventSend = false;
                        EventBus.getDefault().post(new NetworkClient(0));
                    }
                }
                else if (status == -1) {
                    handleScroll();
                }
            }
        });
        MyApplication.goodsInfoOpened = true;
        launchIntent = getIntent();
        if (launchIntent != null) {
            // A deep link takes goods_id from the URI query and sets fromType to 2. The push check
            // runs afterwards, so order_from=mob_push overrides it with 1.
            if (Intent.ACTION_VIEW.equals(launchIntent.getAction())) {
                goodsId = launchIntent.getData().getQueryParameter("goods_id");
                fromType = 2;
            }
            if (TextUtils.equals(launchIntent.getStringExtra("order_from"), "mob_push")) {
                fromType = 1;
            }
        }
        currentTab2 = launchIntent.getIntExtra("info_type", 0);
        // The goods_id extra is used only when the deep link did not already supply an id.
        if (goodsId.equals("")) {
            goodsId = launchIntent.getStringExtra("goods_id");
        }
        //是否从购物车过来
        if (TextUtils.equals(launchIntent.getStringExtra("from"), "shoppingCart")) {
            fromShoppingCart = true;
        }
        appConfig = DatabaseHelper.getInstance();
        requestParams = new HashMap<>();
        // Inside the anonymous class, this is the listener, so only requests tagged with this
        // listener are cancelled before leaving the page.
        loginCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpClient.getInstance(GoodsInfoPro.this).cancelRequests(this);
                onBackPressed();
            }
        };
        // Same cancellation as above but the page stays open; addToCart shows its loading dialog
        // with this listener.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpClient.getInstance(GoodsInfoPro.this).cancelRequests(this);
            }
        };
        selectedSpecs = new HashSet<>();
        commentTopLayout = (RelativeLayout) findViewById(R.id.comment_top);
        initTabs();
        findViews();
        loadGoodsDetail();
        loadGoodsBody();
        fetchShareUrl();
        goods = new Goods();
        // At this point goods holds only the id with every other field empty, so the click report
        // built below is made from those values.
        updateGoodsFields(goodsId, "", "", "", "", "", "", "", "", "", "", "");

        extraInfo = new HashMap<>();
        ClickReportData clickReportData = new ClickReportData(ClickReportHelper.getPageId(this), "", "EVENT_CLICK_STORE", goods.getGoodsId(), goods.getGoodsName(), "goods");
        clickReportData.setParams(ClickReportParams.fromGoods(goods));
        findViewById(R.id.goods_shop_gotoshop).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pager) {
                IntentRouter.openLinkWithParam(GoodsInfoPro.this, "store_id", goods.getShopId());
            }
        });
        findViewById(R.id.goods_shop_gotoshop).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.goodsinfo_titlebar));
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.goods_detail_indicator_container));
        barrageView = (HintView) findViewById(R.id.hint_view);
        barrageView.setViewCount(1);
        barrageView.init();
        // Registered last in onCreate and unregistered in onDestroy; the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpClient.getInstance(this).cancelRequests((Object) this);
        ActivityStack.getInstance().removeActivity(this);
        // purge and cancel stop the promotion countdown timer, and the null lets the check skip it if
        // onDestroy runs again.
        if (promotionTimer != null) {
            promotionTimer.purge();
            promotionTimer.cancel();
            promotionTimer = null;
        }
        if (barrageTimer != null) {
            barrageTimer.cancel();
            barrageTimer = null;
        }
        if (groupBuyingTimer != null) {
            groupBuyingTimer.cancel();
            groupBuyingTimer = null;
        }
        // Extra statistics parameters are handed an empty map so pages opened later do not inherit
        // this page's values; setCommonData ignores an empty map, so the common data set before stays.
        BigDataReporter.setCommonData(new HashMap<>());
        if (videoWidget != null) {
            videoWidget.togglePlayback();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finishing and relaunching with the new intent rebuilds the page from scratch, so no
        // field from the previous goods (specs, video, flags) carries over.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasLoaded) {
            ReportManager.getInstance().pausePage("goods_detail");
            // endPage runs on a Timer thread 500 ms after pausePage, and only once the page has
            // loaded; every pause creates its own Timer.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ReportManager.getInstance().endPage("goods_detail");
                    timer.cancel();
                }
            }, 500);
        }

        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so a page paused while in landscape goes
        // through the back handling before the video teardown below.
        if (getRequestedOrientation() == 0) {
            onBackPressed();
        }
        if (videoWidget != null) {
            // Any controller mode other than 10001 is reset to 10001 on pause, and both video
            // containers are emptied and made transparent so the video is not left attached to
            // them.
            if (videoWidget.getControllerMode() != 10001) {
                videoWidget.setControllerMode(10001);
                fl_full_screen_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                fl_full_screen_layout.removeAllViews();
                bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                bottomVideoContainer.removeAllViews();

            }
        }
        // The video is paused only when the current pager page has a tagged fl_ijk view and
        // goods_state is neither 0 nor 10, the same two states that addToCart answers with a
        // zero-stock message.
        if (videoWidget != null && pagerAdapter != null && pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk).getTag() != null
                && Integer.valueOf(goodsData.get("goods_state").toString()) != 0
                && Integer.valueOf(goodsData.get("goods_state").toString()) != 10 ) {
            videoWidget.onControllerClick(true);
        }

        // Page end and pause pair with onPageStart and onResume in onResume.
        MobclickAgent.onPageEnd("GoodsInfo");
        MobclickAgent.onPause(this);
        lv_group.stopAutoPlay();
        if (needsTransitionAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The relaunch reuses the original intent with isAnim added; needsTransitionAnim makes
        // onPause suppress the transition animation with overridePendingTransition(0, 0).
        if (needsRelaunch) {
            needsTransitionAnim = true;
            launchIntent.putExtra("isAnim",true);
            launchIntent.setClass(GoodsInfoPro.this, GoodsInfoPro.class);
            startActivity(launchIntent);
            finish();
            return;
        } else if (needsRestart) {
            // Cleared before restarting; the new intent carries only goods_id, so extras such as
            // from, info_type and order_from are not passed on.
            needsRestart = false;
            startActivity(new Intent(GoodsInfoPro.this, GoodsInfoPro.class).putExtra("goods_id", goodsId));
            finish();
            overridePendingTransition(-1, -1);
            return;
        }
        MyApplication.currentPageName = "goods_detail";
        MobclickAgent.onPageStart("GoodsInfo");
        MobclickAgent.onResume(this);
        refreshCartBadges();
        // Auto-play is stopped first so resuming never stacks a second run; it restarts only with
        // more than two group-purchase entries and when it is not already running.
        lv_group.stopAutoPlay();
        if (!lv_group.getIsListAutoPlay()) {
            if (lv_group != null && groupPurchaseCount > 2) {
                lv_group.startAutoPlayAt(3000, 0);
            }
        }
    }

    /**
     * Requires a logged-in user, otherwise opens Login. Page id, value and seat id are sent only
     * when non-empty, and the collect report is sent right after the request is posted.
     */
    private void addFavorite() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl
                    + "bz_ctr=member_favorites&bz_func=favorites_add";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("goods_id", goodsId);
            SeatPageInfo pageInfo2 = PageResolver.resolve(1);
            if (!TextUtils.isEmpty(pageInfo2.getPageId())) {
                params.put("page_id", pageInfo2.getPageId());
            }
            if (!TextUtils.isEmpty(pageInfo2.getPageValue())) {
                params.put("page_value", pageInfo2.getPageValue());
            }
            if (!TextUtils.isEmpty(pageInfo2.getSeatId())) {
                params.put("seat_id", pageInfo2.getSeatId());
            }
            postCartOrFavorite(url, params);
            reportCollect(true);
        } else {
            startActivity(new Intent().setClass(GoodsInfoPro.this, Login.class));
        }
    }

    /**
     * Marks the shopping cart for refresh before any check. Goods state 0 or 10 and a quantity of
     * 0 both show the stock message with 0 and keep the popup open. Guests go through addToPackage
     * instead of the cart request.
     */
    private void addToCart() {
        Shoppingcart.needRefresh = true;
        cartAddPending = false;
        if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0
                || Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else if (quantityView.getNum() == 0) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else {
            popupWindow.dismiss();
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                DialogUtils.show(this, true, cancelListener);
                String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add";
                Map<String, String> params = new HashMap<>();
                params.put("key", AppPrefs.getInstance(this).getUserKey());
                params.put("goods_id", goodsId);
                params.put("quantity", quantityView.getNum() + "");
                SeatPageInfo pageInfo2 = PageResolver.resolve(1);
                if (!TextUtils.isEmpty(pageInfo2.getPageId())) {
                    params.put("page_id", pageInfo2.getPageId());
                }
                if (!TextUtils.isEmpty(pageInfo2.getPageValue())) {
                    params.put("page_value", pageInfo2.getPageValue());
                }
                if (!TextUtils.isEmpty(pageInfo2.getSeatId())) {
                    params.put("seat_id", pageInfo2.getSeatId());
                }
                postCartOrFavorite(url, params);
            } else {
                addToPackage();
            }
        }
    }

    /**
     * The store id is read from the tag of the goods_shop_follow view. Only status 603002 counts
     * as success; followIconView gets tag 0 for not followed, while followStore sets 1.
     */
    private void unfollowStore() {
        DialogUtils.show(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("store_id", ((String) findViewById(R.id.goods_shop_follow).getTag()));
        HttpClient.getInstance(GoodsInfoPro.this).post(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_del", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {
                DialogUtils.dismiss();
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                DialogUtils.dismiss();
                if (jo != null && jo.optString("status_code", "").equals("603002")) {
                    goodsShopFollowImage.setImageResource(R.drawable.detail_follow_btn);
                    goodsShopFollowImage.setTag(0);
                    goodsShopAttentionText.setBackgroundResource(R.drawable.shape_stroke_f43e37_23);
                    goodsShopAttentionText.setTextColor(Color.parseColor("#f43e37"));
                    goodsShopAttentionText.setText(R.string.follow);
                    ToastHelper.getInstance(GoodsInfoPro.this).show(getString(R.string.cancel_attention_success));
                } else {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(jo != null ? jo.optString("status_desc", "") : getString(R.string.get_out_time));
                }
            }

        });

    }

    /**
     * Builds the chosen-spec text by iterating the HashSet, so names appear in hash order rather
     * than in the order they were picked. Each name is followed by a space, for example "Red 128G
     * ", and a key with no name in specNameMap adds "null".
     */
    private void updateSelectedSpec() {
        String selectedSpec = "";
        Iterator iterator = selectedSpecs.iterator();
        while (iterator.hasNext()) {
            selectedSpec += specNameMap.get(iterator.next()) + " ";
        }
        chosenSpecView.setText(getResources().getString(R.string.choosed) + " "
                + selectedSpec);
        selected_spec_use.setVisibility(View.GONE);
        this.selectedSpec.setText(getResources().getString(R.string.choosed) + " "
                + selectedSpec);
        tv_choose_spec_desc.setText(getString(R.string.selected_spec));
        JSONObject specImage = (JSONObject) goodsData.get("spec_image");
        try {
            // The product image changes only when spec_image has a non-empty URL for
            // selectedSpecKey; lastSpecImageKey then remembers that key.
            String url = specImage.optString(selectedSpecKey, "");
            if (!TextUtils.isEmpty(url)) {
                lastSpecImageKey = selectedSpecKey;
                FrescoImageHelper.loadImage(url, productImage, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset after every call, so a caller must set selectedSpecKey again before the next
        // update to change the image.
        selectedSpecKey = "";
    }

    /**
     * Visibility follows the session flag on every call, so the banner can reappear when the flag
     * is cleared.
     */
    private void updateLoginBanner() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            loginBanner.setVisibility(View.GONE);
        } else {
            loginBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The goods id is sent as fav_id; the collect report is sent with false.
     */
    private void removeFavorite() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl
                    + "bz_ctr=member_favorites&bz_func=favorites_del";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("fav_id", goodsId);
            postCartOrFavorite(url, params);
            reportCollect(false);
        } else {
            startActivity(new Intent().setClass(GoodsInfoPro.this, Login.class));
        }
    }

    /**
     * Only status 602004 counts as success; the follow icon is then tagged 1 and the button greyed
     * out as followed.
     */
    private void followStore() {
        DialogUtils.show(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("store_id", ((String) findViewById(R.id.goods_shop_follow).getTag()));
        HttpClient.getInstance(GoodsInfoPro.this).post(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_add", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {
                DialogUtils.dismiss();
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                DialogUtils.dismiss();
                if (jo != null && jo.optString("status_code", "").equals("602004")) {
                    goodsShopFollowImage.setImageResource(R.drawable.detail_followed_btn);
                    goodsShopFollowImage.setTag(1);
                    goodsShopAttentionText.setBackgroundResource(R.drawable.shape_stroke_9b9b9b_23);
                    goodsShopAttentionText.setTextColor(Color.parseColor("#9b9b9b"));
                    goodsShopAttentionText.setText(R.string.followed);
                    ToastHelper.getInstance(GoodsInfoPro.this).show(getString(R.string.attention_success));
                } else {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(jo != null ? jo.optString("status_desc", "") : getString(R.string.get_out_time));
                }
            }
        });

    }

    /**
     * Every entry of spec_price must carry a numeric goods_promotion_price; an empty or missing
     * value makes Float.parseFloat throw NumberFormatException.
     */
    private void showPriceRange() {
        Map<Integer, Float> priceSet = new HashMap<>();
        JSONObject specPriceJson = (JSONObject) goodsData.get("spec_price");
        int i = 0;
        for (Iterator iterator = specPriceJson.keys(); iterator.hasNext(); ) {
            JSONObject json = specPriceJson.optJSONObject((String) iterator.next());
            priceSet.put(i++, Float.parseFloat(json.optString("goods_promotion_price")));
        }
        // the text shows the highest price first, then the lowest
        Float highest = priceSet.get(0), lowest = priceSet.get(0);
        // After the loop highest holds the maximum and lowest the minimum. For prices 59.9, 39.9
        // and 79 the text is "￥79.0~39.9", because Float prints 79 as 79.0.
        for (int a = 0; a < priceSet.size(); a++) {
            if (!(highest > priceSet.get(a))) {
                highest = priceSet.get(a);
            }
            if (!(lowest < priceSet.get(a))) {
                lowest = priceSet.get(a);
            }
        }
        priceRangeText.setText("￥" + highest + "" + "~" + lowest);
    }

    private void showContent() {
        refreshSpecPrice(true);
    }

    /**
     * 获取分享地址
     */
    private void fetchShareUrl() {
        // shareUrl is set only for status 512001; errors are ignored, so it keeps its previous
        // value.
        HttpClient.getInstance(this).get(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_share_url&goods_id=" + goodsId, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo.optString("status_code").equals("512001")) {
                    JSONObject data = jo.optJSONObject("datas");
                    GoodsInfoPro.this.shareUrl = data.optString("share_url");
                }
            }

            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {

            }
        });
    }

    /**
     * 获取小程序分享地址
     */
    private void fetchMiniProgramShareUrl() {
        // addressCode is sent as pid. miniProgramId receives the webpageUrl field, and the path
        // defaults to "" when absent.
        HttpClient.getInstance(this).get(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_share_miniprog_url&goods_id=" + goodsId + "&pid=" + addressCode, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo.optString("status_code").equals("514001")) {
                    JSONObject data = jo.optJSONObject("datas");
                    GoodsInfoPro.this.miniProgramId = data.optString("webpageUrl");
                    GoodsInfoPro.this.miniProgramPath = data.optString("path","");
                }
            }

            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {

            }
        });
    }

    /**
     * Requests the goods detail, fills goodsData from the response and binds every section of the
     * page. On network failure it shows the offline layout with a retry that reloads detail, body
     * and share URL.
     */
    private void loadGoodsDetail() {
        // The address row is shown only when a city address is already known.
        if (TextUtils.isEmpty(BaseConfig.CITY_ADDR)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", AppPrefs.getInstance(this).getUserKey());
        String url;

        // goodsId is appended as is. With its default "" the request carries an empty goods_id.
        url = MyApplication.baseUrl + "bz_ctr=goods&bz_func=goods_detail&goods_id=" + goodsId;
        HttpClient.getInstance(this).request(url, paramMap,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onErrors(Call error, Exception exception) {
                        GoodsInfoPro.this.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.offinternet);
                        GoodsInfoPro.this.findViewById(R.id.disnet_layout).setVisibility(View.VISIBLE);
                        // The retry button reruns all three requests the page needs, not only the
                        // detail request.
                        GoodsInfoPro.this.findViewById(R.id.empty_refresh)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GoodsInfoPro.this.findViewById(R.id.disnet_layout)
                                                .setVisibility(View.GONE);
                                        loadGoodsDetail();
                                        loadGoodsBody();
                                        fetchShareUrl();
                                    }
                                });
                        hasLoaded = false;
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        GoodsInfoPro.this.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        GoodsInfoPro.this.findViewById(R.id.disnet_layout).setVisibility(View.GONE);
                        GoodsInfoPro.this.findViewById(R.id.info).setVisibility(View.VISIBLE);
                        // A null response disables the cart and collect actions so nothing can be
                        // added from an empty page. hasLoaded keeps its previous value.
                        if (data == null) {
                            addShoppingCartText.setOnClickListener(null);
                            GoodsInfoPro.this.buy.setOnClickListener(null);
                            collectLayout.setOnClickListener(null);
                            ToastHelper.getInstance(GoodsInfoPro.this).show(
                                    R.string.get_out_time);
                            return;
                        }
                        JSONObject datas = data.optJSONObject("datas");
                        // A response without datas shows the server's status_desc and disables the
                        // same three actions.
                        if (datas == null) {
                            showMessage(data.optString("status_desc"));
                            addShoppingCartText.setOnClickListener(null);
                            GoodsInfoPro.this.buy.setOnClickListener(null);
                            collectLayout.setOnClickListener(null);
                            return;
                        }
                        // hasLoaded becomes true only once datas is present. onErrors sets it back
                        // to false.
                        hasLoaded = true;

                        reportGoodsDetail(datas);
                        goodsImage = datas.optJSONObject("goods_info").optString("mark_type", "0");
                        cachedPageId = datas.optJSONObject("goods_info").optString("mark_if_open", "0");
                        goodsDescription = datas.optJSONObject("goods_info").optString("mark_cover", "");
                        storeId = datas.optJSONObject("store_info").optString("store_id", "");
                        // 收藏数量
                        favoriteCount = datas.optInt("favorite_count", 0);
                        favoriteState = datas.optInt("is_favorite", 0);
                        selectedSpecIndex = datas.optInt("is_favorite", 0);

                        goodsData = new HashMap<>();
                        goodsData.put("service_group", datas.optString("service_group"));
                        goodsData.put("goods_freight", datas.optJSONObject("goods_info").optString("goods_freight", "0"));
                        goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name"));
                        // A language flag of 1 selects goods_name_han. The put on the line above
                        // is always overwritten by one of these branches.
                        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1){
                            goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name_han"));
                        }else {
                            goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name"));
                        }

                        // 服务器时间戳
                        goodsData.put("now_time", data.optString("system_time", ""));
                        goodsData.put("goods_jingle", datas.optJSONObject("goods_info").optString("goods_jingle"));
                        // Display prices carry the yen sign, while goods_promotion_price_number
                        // keeps the raw text for arithmetic. A missing price becomes just "￥".
                        goodsData.put("goods_price", "￥" + datas.optJSONObject("goods_info").optString("goods_price", ""));
                        goodsData.put("goods_marketprice", "￥" + datas.optJSONObject("goods_info").optString("goods_marketprice"));
                        goodsData.put("goods_salenum", datas.optJSONObject("goods_info").optString("goods_salenum"));
                        goodsData.put("pay_num", datas.optJSONObject("goods_info").optString("pay_num", "0"));
                        goodsData.put("goods_promotion_type", datas.optJSONObject("goods_info").optString("goods_promotion_type", "0"));
                        goodsData.put("goods_group_purchase", datas.optJSONObject("goods_info").optString("goods_group_purchase", "0"));
                        goodsData.put("groupbuy_intro", datas.optJSONObject("goods_info").optString("groupbuy_intro", ""));
                        goodsData.put("xianshi_explain", datas.optJSONObject("goods_info").optString("xianshi_explain", ""));
                        goodsData.put("explain", datas.optJSONObject("goods_info").optString("explain", ""));
                        goodsData.put("active_start", datas.optJSONObject("goods_info").optInt("active_start", 0));
                        // active_start of 1 both shows the activity tag and enables
                        // upper_limit_app as the purchase cap.
                        if (datas.optJSONObject("goods_info").optInt("active_start", 0) == 1){
                            activityTextView.setVisibility(View.VISIBLE);
                        }else {
                            activityTextView.setVisibility(View.INVISIBLE);
                        }
                        if (datas.optJSONObject("goods_info").optInt("active_start", 0) == 1){
                            goodsData.put("upper_limit", datas.optJSONObject("goods_info").optString("upper_limit_app", "0"));
                        }else {
                            goodsData.put("upper_limit", "0");
                        }
                        // The value is always integer text here: upper_limit_app when active_start
                        // is 1, otherwise "0". parseInt runs on the main callback, so anything
                        // non-numeric would throw there.
                        upperLimit = Integer.parseInt(goodsData.get("upper_limit").toString());
                        // 判断活动状态

                        if (goodsData.get("goods_promotion_type").toString().equals("1")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time_app", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time_app", ""));
                        } else if (goodsData.get("goods_promotion_type").toString().equals("2")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time", ""));
                        } else if (goodsData.get("goods_promotion_type").toString().equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time", ""));
                        }
                        // is_small_goods is kept in addressCode and stored under the
                        // wechat_miniprog_pid key.
                        addressCode = datas.optJSONObject("goods_info").optString("is_small_goods", "0");
                        goodsData.put("wechat_miniprog_pid", addressCode);

                        goodsData.put("goods_storage", datas.optJSONObject("goods_info").optString("goods_storage", "0"));
                        goodsData.put("is_local", datas.optJSONObject("goods_info").optString("is_local", "0"));
                        goodsData.put("delivery_address", datas.optJSONObject("goods_info").optString("delivery_address"));
                        goodsData.put("address_info", datas.optJSONObject("default_address").optString("address_info"));
                        goodsData.put("address_id", datas.optJSONObject("default_address").optString("address_id"));
                        goodsStorage = Integer.parseInt(goodsData.get("goods_storage").toString());
                        goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("groupbuy_storage", "0"));
                        goodsData.put("goods_url", datas.optJSONObject("goods_info").optString("goods_url", ""));

                        activityStatus = Integer.parseInt(goodsData.get("groupbuy_storage").toString());

                        goodsData.put("spec_price", datas.optJSONObject("spec_price"));
                        goodsData.put("spec_storage", datas.optJSONObject("spec_storage"));
                        goodsData.put("spec_name", datas.optJSONObject("goods_info").optJSONObject("spec_name"));
                        goodsData.put("group_purchase_id", datas.optJSONObject("goods_info").optString("group_purchase_id", "1"));
                        // When the server sends no spec_value, a fixed spec map is substituted so
                        // later spec binding has an object to read. If that literal failed to
                        // parse, the map would hold null.
                        if (datas.optJSONObject("goods_info").optJSONObject("spec_value") == null) {

                            JSONObject value = null;
                            try {
                                value = new JSONObject("{'32': {'45989': '共同'},'34': {'46047': '共同'}}");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            goodsData.put("spec_value", value);
                        } else {
                            goodsData.put("spec_value", datas.optJSONObject("goods_info").optJSONObject("spec_value"));
                        }
                        goodsData.put("goods_spec", datas.optJSONObject("goods_info").optJSONObject("goods_spec"));
                        goodsData.put("promotion_type", datas.optJSONObject("goods_info").optString("promotion_type", ""));
                        goodsData.put("title", datas.optJSONObject("goods_info").optString("title"));
                        goodsData.put("down_price", datas.optJSONObject("goods_info").optString("down_price", ""));
                        goodsData.put("lower_limit", datas.optJSONObject("goods_info").optString("lower_limit", ""));
                        goodsData.put("spec_list", datas.optJSONObject("spec_list"));
                        goodsData.put("mansong_info", datas.optJSONObject("mansong_info"));
                        goodsData.put("spec_image", datas.optJSONObject("spec_image"));
                        // detailObject refers to the same mansong_info object placed in the map.
                        detailObject = datas.optJSONObject("mansong_info");
                        goodsData.put("evaluate_info", datas.optJSONObject("evaluate_info"));

                        // The chain throws NullPointerException when spec_info, the entry for
                        // goodsId, or its goods_info is absent. In that case goods_state falls
                        // back to "1", the same default as a missing key.
                        try {
                            goodsData.put("goods_state", datas.optJSONObject("spec_info")
                                    .optJSONObject(goodsId).optJSONObject("goods_info")
                                    .optString("goods_state", "1"));
                        } catch (NullPointerException e) {
                            goodsData.put("goods_state", "1");
                        }

                        goodsData.put("spec_info", datas.optJSONObject("spec_info"));
                        goodsData.put("store_name", datas.optJSONObject("store_info").optString("store_name", ""));

                        commendGoods = datas.optJSONArray("goods_commend_list");
                        newCommendGoods = datas.optJSONArray("goods_new_commend");
                        imageArray = datas.optJSONArray("goods_image");

                        // hasSpecData is only ever set false here, when spec_name is absent. It is
                        // never set true in this method.
                        if (goodsData.get("spec_name") == null) {
                            hasSpecData = false;
                        }
                        goodsData.put("discount_rule", datas.optJSONObject("goods_info").optJSONObject("discount_rule"));
                        goodsData.put("pick_info", datas.optJSONObject("goods_info").optJSONObject("pick_info"));

                        // Only a non-empty start time triggers the promotion state update.
                        if (goodsData.get("start_time") != null && !goodsData.get("start_time").toString().equals("")) {
                            // The cast holds because active_start was stored from optInt, so the
                            // map holds a boxed Integer. This call must stay ahead of the price
                            // branches below, which read activityRunning.
                            setPromotionState((Integer) goodsData.get("active_start"));
                        }
                        if (goodsData.get("goods_promotion_type").equals("1") && activityRunning) {
                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price_app"));
                            goodsData.put("goods_promotion_price_number", datas.optJSONObject("goods_info")
                                    .optString("goods_promotion_price_app"));

                            // The stored groupbuy_storage is replaced only when the key exists.
                            // Otherwise the "0" default from above is kept.
                            if (datas.optJSONObject("goods_info").has("groupbuy_storage")) {
                                goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info")
                                        .optString("groupbuy_storage"));
                            }
                        } else if (goodsData.get("goods_promotion_type").equals("2") && activityRunning) {
                            goodsData.put("goods_promotion_price", "￥"
                                    + datas.optJSONObject("goods_info").optString("promotion_price"));
                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("promotion_price"));
                        } else if (goodsData.get("goods_promotion_type").equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning) {

                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price"));

                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price"));

                            if (datas.optJSONObject("goods_info").has("groupbuy_storage")) {
                                goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("groupbuy_storage"));
                            }
                            // autoAdjustMax is only ever set true, and only in this group-purchase
                            // branch. Nothing in this method resets it, so it stays set across a
                            // retry.
                            autoAdjustMax = true;
                        } else {
                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price"));

                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price"));
                            // In the non-promotion case the market price is written again with the
                            // same source field.
                            goodsData.put("goods_marketprice",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_marketprice"));
                        }

                        if (goodsData.get("goods_promotion_type").equals("1")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price_app", ""));
                        } else if (goodsData.get("goods_promotion_type").equals("2")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("promotion_price", ""));
                        } else if (goodsData.get("goods_promotion_type").equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price", ""));
                            goodsData.put("purchase_buyer_count",
                                    datas.optJSONObject("goods_info").optString("purchase_buyer_count", ""));
                            // For group purchase, groupbuy_storage is replaced by purchase_storage
                            // and activityStatus is recomputed. That overrides the value parsed
                            // from groupbuy_storage earlier.
                            goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("purchase_storage", "0"));
                            activityStatus = Integer.parseInt(goodsData.get("groupbuy_storage").toString());

                            goodsData.put("group_purchase_member_limit",
                                    datas.optJSONObject("goods_info").optString("group_purchase_member_limit", "-1"));
                        }
                        if (autoAdjustMax) {
                            // The upper limit defaults to "-1" when absent, and 0 is widened to
                            // 100000 as an effectively unbounded cap. For example, "0" gives
                            // 100000, "5" gives 5 and a missing key gives -1.
                            groupQuantity = Integer.parseInt(datas.optJSONObject("goods_info").optString("upper_limit", "-1").toString());
                            if (groupQuantity == 0) {
                                groupQuantity = 100000;
                            }
                        }
                        // String concatenation turns a null map entry into the text "null". For
                        // goods that are not group purchases, purchase_buyer_count is never
                        // stored, so "null" is passed.
                        showGroupBuy("" + datas.optJSONObject("goods_info").optString("goods_price", ""),
                                "" + goodsData.get("active_price"), "" + goodsData.get("purchase_buyer_count"));
                        goodsData.put("store_info", datas.optJSONObject("store_info"));
                        // member_is_new is read from the top-level response, not from datas. New
                        // members get the bottom bar hidden.
                        if (data.optString("member_is_new").equals("1")) {
                            showCartButtons(false);
                            isNewMember = true;
                        } else {
                            showCartButtons(true);
                            isNewMember = false;
                        }
                        activityArray = datas.optJSONArray("pt_info");
                        bindGoodsInfo(goodsData);
                        // optJSONArray returns null for absent keys. The NullPointerException is
                        // swallowed so a missing image or recommend list does not stop the
                        // remaining bindings.
                        try {
                            bindImagePager(imageArray);
                        } catch (NullPointerException e) {
                        }
                        try {
                            setupRecommendTabs(commendGoods, newCommendGoods);
                        } catch (NullPointerException e) {

                        }
                        refreshPriceView();
                        loadGoodsParams();
                        showBundle(datas.optJSONObject("bundling_info"));
                        // The browse record is saved only when goods_image is present. It takes
                        // levelC from the first image as the thumbnail.
                        if (imageArray != null) {
                            appConfig.insertGoodsHistory(goodsId, goodsData,
                                    imageArray.optJSONObject(0).optString("levelC", ""), goodsData.get("goods_freight").toString(), goodsData.get("pay_num").toString());
                        }
                        addSimilarGoods(datas.optJSONArray("second_recommend_goods"));
                    }
                });
    }

    /**
     * Returns early while the popup is showing, so a second tap cannot stack another window over
     * it.
     */
    private void showVoucherPopup(){
        if (voucherPopup != null && voucherPopup.isShowing()){
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        voucherPopupView = layoutInflater.inflate(R.layout.popup_goodsinfo_voucher, null);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        // The popup takes three quarters of the screen height: a 1920 px screen gives 1920 * 3 / 4
        // = 1440 px.
        int totalHeight = screenHeight * 3 / 4;
        voucherPopup = new PopupWindow(voucherPopupView, ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        voucherPopup.setFocusable(true); // 是否具备获取焦点的能力
        voucherPopup.setTouchable(true);
        voucherPopup.setOutsideTouchable(true);
        // A non-null background drawable is what lets PopupWindow close on outside touches and the
        // back key.
        voucherPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal restores the value that is set to 0.5f right after the popup is shown, so the
        // two calls stay paired.
        voucherPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateVideoOnScroll(1.0f);
            }
        });
        voucherPopup.setAnimationStyle(R.style.popwin_anim_style);
        voucherPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        updateVideoOnScroll(0.5f);
        XListView listView = (XListView) voucherPopupView.findViewById(R.id.listview);
        // The store's vouchers for this goods are loaded each time the popup opens (the first page,
        // as loadVouchers asks for it). An empty or failed result shows the no-data image inside the
        // popup.
        Map<String, String> voucherParams = new HashMap<>();
        voucherParams.put("store_id", storeId);
        voucherParams.put("goods_id", goodsId);
        voucherParams.put("key", AppPrefs.getInstance(this).getUserKey());
        com.veldadex.mobimarketsim.net.HttpClient.getInstance().setTag(this).post(MyApplication.baseUrl
                + "bz_ctr=member_voucher&bz_func=voucher_list_available_new&page=10&curpage=1", voucherParams, new Callback2() {
            @Override
            public void onSuccess(String response, String respons) {
                JSONArray vouchers = null;
                try {
                    JSONObject datas = new JSONObject(response).optJSONObject("datas");
                    vouchers = datas == null ? null : datas.optJSONArray("voucher_list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (vouchers == null || vouchers.length() == 0) {
                    voucherPopupView.findViewById(R.id.no_data_img).setVisibility(View.VISIBLE);
                    return;
                }
                listView.setAdapter(new com.veldadex.mobimarketsim.selfview.voucher.VoucherAdapter(GoodsInfoPro.this, vouchers));
            }

            @Override
            public void onError() {
                voucherPopupView.findViewById(R.id.no_data_img).setVisibility(View.VISIBLE);
            }
        });

        ImageView background = (ImageView) voucherPopupView.findViewById(R.id.btn_1);
        background.setVisibility(View.VISIBLE);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherPopup.dismiss();
            }
        });

        TextView tvTitle = (TextView) voucherPopupView.findViewById(R.id.title);
        tvTitle.setText(getResources().getString(R.string.apply_voucher));
    }

    private void loadGoodsParams(){
        HttpClient httpClient = HttpClient.getInstance(this);
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        urlBuilder.append("bz_ctr=goods&bz_func=get_goods_params&goods_id=")
                .append(goodsId);
        String requestUrl = urlBuilder.toString();
        httpClient.get(requestUrl, null,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response, a missing or empty "datas" array, or a finishing
                        // activity hides the params row and stops before any view is bound.
                        if (response != null && !isFinishing() && response.optJSONArray("datas") != null && response.optJSONArray("datas").length() !=0){
                            ll_product_params_container.setVisibility(View.VISIBLE);
                        } else {
                            ll_product_params_container.setVisibility(View.GONE);
                            return;
                        }
                        JSONArray params = response.optJSONArray("datas");
                        if (params != null && params.length()>0){
                            // Only the first parameter appears in the summary line; the full array
                            // goes to the popup on click.
                            JSONObject obj = params.optJSONObject(0);
                            String paramName = obj.optString("name");
                            String paramValue = obj.optString("param_value");
                            mTvProductParamsText.setText(paramName + "：" + paramValue);
                        }

                        ll_product_params_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showParamsPopup(params);
                            }

                            private void showParamsPopup(JSONArray params) {
                                // The list popup is anchored to the tab bar.
                                new ProductParamsPopup(GoodsInfoPro.this, params).showPopup(findViewById(R.id.tabbar));
                            }
                        });
                    }

                    @Override
                    public void onErrors(okhttp3.Call error, Exception e) {

                    }
                });
    }

    private void initTabs() {
        // The four labels, the tv_indicator ids and the view_indicator ids must stay in the same
        // order, because index i links a label, its tab view and its listener.
        String[] tabTextStrings = new String[4];
        tabTextStrings[0] = getResources().getString(R.string.goods);
        tabTextStrings[1] = getResources().getString(R.string.detail);
        tabTextStrings[2] = getResources().getString(R.string.assess_text);
        tabTextStrings[3] = getResources().getString(R.string.recommend);
        tabViews.add(findViewById(R.id.tv_indicator1));
        tabViews.add(findViewById(R.id.tv_indicator2));
        tabViews.add(findViewById(R.id.tv_indicator3));
        tabViews.add(findViewById(R.id.tv_indicator4));
        indicatorViews.add(findViewById(R.id.view_indicator1));
        indicatorViews.add(findViewById(R.id.view_indicator2));
        indicatorViews.add(findViewById(R.id.view_indicator3));
        indicatorViews.add(findViewById(R.id.view_indicator4));

        // The loop bound of 4 must match the sizes of tabTextStrings and of both view lists.
        for (int i = 0; i < 4; i++) {
            ((TextView) tabViews.get(i)).setText(tabTextStrings[i]);
            tabViews.get(i)
                    .setOnClickListener(new IndicatorClickListener(i));
        }
    }

    private void loadVouchers(){
        Map<String, String> params = new HashMap<>();
        // store_id is sent only when storeId is non-empty; storeId must not be null here.
        if (!storeId.equals("")){
            params.put("store_id", storeId);
        }
        params.put("goods_id", goodsId);
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        // Requests the first page (curpage=1) of available vouchers.
        urlBuilder.append("bz_ctr=member_voucher&bz_func=voucher_list_available_new&page=")
                .append(10)
                .append("&curpage=")
                .append(1);

        String requestUrl = urlBuilder.toString();
        com.veldadex.mobimarketsim.net.HttpClient.getInstance().setTag(this).post(requestUrl, params, new Callback2() {
            @Override
            public void onSuccess(String response, String respons) {
                VoucherBean voucherBean = JsonParser.fromJson(response, VoucherBean.class);
                if (voucherBean != null && voucherBean.getDatas() != null){
                    // An empty limit price hides the voucher row completely.
                    if (TextUtils.isEmpty(voucherBean.getDatas().getLimit_price())){
                        findViewById(R.id.select_voucher).setVisibility(View.GONE);
                    } else {
                        // goods_state must be present and numeric, or Integer.valueOf throws;
                        // states 0 and 10 never make the row visible.
                        if (Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10){
                            findViewById(R.id.select_voucher).setVisibility(View.VISIBLE);
                        }
                        String maxVoucherPrice = getResources().getString(R.string.user_voucher_can_discount);
                        String nohtml;
                        // "5" in the resource text is the placeholder for the coloured amount, and
                        // every occurrence is replaced, so the text may not use "5" anywhere else.
                        // With limit price "20" the result is "¥20" when the language check
                        // returns 1 and "20¥" otherwise.
                        if(maxVoucherPrice.contains("5"))
                        {
                            if(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1)
                                nohtml = maxVoucherPrice.replace("5","<font color='#F73F3F'>¥" + voucherBean.getDatas().getLimit_price() + "</font>");
                            else
                                nohtml = maxVoucherPrice.replace("5","<font color='#F73F3F'>" + voucherBean.getDatas().getLimit_price() + "¥</font>");
                        }
                        else
                        {
                            // Without a placeholder the coloured amount is appended after the
                            // text, using the same rule for where "¥" goes.
                            if(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1)
                                nohtml = maxVoucherPrice + "<font color='#F73F3F'>¥" + voucherBean.getDatas().getLimit_price() + "</font>";
                            else
                                nohtml = maxVoucherPrice + "<font color='#F73F3F'>" + voucherBean.getDatas().getLimit_price() + "¥</font>";
                        }
                        user_voucher_can_discount.setText(Html.fromHtml(nohtml));
                        List<VoucherBean.DatasBean.VoucherListBean> voucherListBeans = voucherBean.getDatas().getVoucher_list();
                        // A missing or empty voucher list leaves the two voucher lines as they
                        // were.
                        if (voucherListBeans != null && voucherListBeans.size() != 0){
                            if (voucherListBeans.size() == 1){
                                VoucherBean.DatasBean.VoucherListBean model = voucherListBeans.get(0);
                                if ( model!= null){
                                    // A zero limit uses the no-limit text with "100" replaced by
                                    // the voucher price. Otherwise "100000" becomes the limit and
                                    // "X" the price: limit 200, price 30 fills both slots with
                                    // "200" and "30".
                                    if (model.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model.getVoucher_t_price());
                                        voucher_1.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model.getVoucher_t_limit())).replace("X", String.valueOf(model.getVoucher_t_price()));
                                        voucher_1.setText(text);
                                    }
                                }
                                // With exactly one voucher the second line is hidden.
                                voucher_2.setVisibility(View.GONE);
                            } else {
                                // With two or more vouchers only the first two are shown, the
                                // first in marketPriceView and the second in stockText.
                                VoucherBean.DatasBean.VoucherListBean model = voucherListBeans.get(0);
                                VoucherBean.DatasBean.VoucherListBean model2 = voucherListBeans.get(1);
                                if (model != null ){
                                    if (model.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model.getVoucher_t_price());
                                        voucher_1.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model.getVoucher_t_limit())).replace("X", String.valueOf(model.getVoucher_t_price()));
                                        voucher_1.setText(text);
                                    }
                                }

                                if(model2 != null){
                                    if (model2.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model2.getVoucher_t_price());
                                        voucher_2.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model2.getVoucher_t_limit())).replace("X", String.valueOf(model2.getVoucher_t_price()));
                                        voucher_2.setText(text);
                                    }
                                }
                            }
                        }

                    }
                }else{
                    // A missing body and a failed request both hide the voucher row.
                    findViewById(R.id.select_voucher).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                findViewById(R.id.select_voucher).setVisibility(View.GONE);
            }
        });
    }

    private void loadGoodsBody() {
        // isWebLoaded is cleared on every call, including calls that load nothing.
        isWebLoaded = false;
        // The page loads only while the WebView has no URL, so repeated calls do not reload the
        // body.
        if (bodyWebView.getUrl() == null || bodyWebView.getUrl() == ""){
            bodyWebView
                    .loadUrl(MyApplication.baseUrl
                            + "bz_ctr=goods&bz_func=goods_body&goods_id="
                            + goodsId);
        }
    }

    private void loadGroupPurchase(){
        Map<String, String> params = new HashMap<>();
        // goodsData must hold group_purchase_id, or toString throws.
        params.put("group_purchase_id", goodsData.get("group_purchase_id").toString());
        HttpClient httpClient = HttpClient.getInstance(this);
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        urlBuilder.append("bz_ctr=group_purchase&bz_func=goods_purchase_list");
        String requestUrl = urlBuilder.toString();
        httpClient.post(requestUrl, params,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null){
                            return;
                        }
                        JSONArray goodsPurchaseArray = response.optJSONArray("datas");
                        // The count is kept in a field; zero entries leave the group-buy sections
                        // unchanged.
                        groupPurchaseCount = goodsPurchaseArray.length();
                        if (groupPurchaseCount > 0) {
                            ll_assemble_twopeople.setVisibility(View.VISIBLE);
                            ll_assemble_2people.setVisibility(View.VISIBLE);
                            bindGroupBuying(goodsPurchaseArray);
                            AssembleAdapter adapter = new AssembleAdapter(GoodsInfoPro.this, goodsPurchaseArray);
                            adapter.notifyDataSetChanged();
                            lv_group.setAdapter(adapter);
                            // Above two entries the list shows two rows and scrolls; autoplay
                            // starts only when it is not already running, so a repeated load does
                            // not start it twice.
                            if (goodsPurchaseArray.length() > 2)
                            {
                                lv_group.setListItemNumb(2);
                                lv_group.setEnableScroll(true);
                                lv_group.invalidateViews();
                                if (!lv_group.getIsListAutoPlay()) {
                                    lv_group.startAutoPlayAt(5000L, 0);
                                }
                            } else {
                                // Up to two entries are all shown at once, with autoplay off.
                                lv_group.setListItemNumb(goodsPurchaseArray.length());
                                lv_group.setEnableAutoPlay(false);
                                lv_group.invalidateViews();
                            }

                            lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Every row opens the same dialog, whatever position was
                                    // clicked.
                                    showGroupPurchaseDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrors(okhttp3.Call error, Exception e) {

                    }
                });
    }

    private void addToPackage(){
        AbstractDao daoSession = MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao();
        // goodsId must parse as a long; the default "" makes Long.parseLong throw
        // NumberFormatException.
        PackageGoodsInfo pgi = (PackageGoodsInfo) daoSession.queryBuilder().where(PackageGoodsInfoDao.Properties.Goodsid.eq(Long.parseLong(goodsId)), new WhereCondition[0]).unique();
        // A goods with no stored entry gets a new PackageGoodsInfo; an existing one is updated, so
        // its count keeps adding up.
        if (pgi == null) {
            pgi = new PackageGoodsInfo();
        }
        pgi.setGoodsid(Long.parseLong(goodsId));
        // The add time is stored in whole seconds: 12345 ms becomes 12.
        pgi.setPackageAddTime(System.currentTimeMillis()/1000);
        // Without a quantity view one item is added; otherwise the chosen number is added to the
        // stored count, so 2 stored plus 3 chosen gives 5.
        if (quantityView == null){
            pgi.setAddCount(pgi.getAddCount()+1);
        }else{
            pgi.setAddCount(pgi.getAddCount()+quantityView.getNum());
        }
        String goodsPrice = priceView.getText().toString().replace("¥", "").replace("\u00a0", "").trim();
        pgi.setGoodsprice(goodsPrice);
        // The entry is written before the badges are refreshed, so the refresh sees the new count.
        daoSession.insertOrReplaceInTx(new PackageGoodsInfo[]{pgi});
        clickAnimation(findViewById(R.id.ll_store));
        refreshCartBadges();
        new Thread(new DelayedCartTask(this, goodsPrice)).start();
    }

    /**
     * Builds a new popup on every call, 3/4 of the screen high. Multiplying before dividing keeps
     * the integer result, e.g. 1920 * 3 / 4 = 1440, where 3 / 4 first would give 0. Each section
     * is shown or hidden from goodsData, activityArray and detailObject.
     */
    private void showDetailPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_goods_activity_detail, null, false);
        int popupHeight = DisplayUtils.getScreenHeight(this) * 3 / 4;
        detailPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        detailPopup.setFocusable(true);
        detailPopup.setTouchable(true);
        detailPopup.setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches and back to dismiss it.
        detailPopup.setBackgroundDrawable(new BitmapDrawable());
        detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateVideoOnScroll(1.0f);
            }
        });
        detailPopup.setAnimationStyle(R.style.popwin_anim_style);
        detailPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Paired with the 1.0f call in the dismiss listener, which restores the value when the
        // popup closes.
        updateVideoOnScroll(0.5f);

        popupView.findViewById(R.id.popup_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailPopup.dismiss();
            }
        });

        String explain = "";
        // A missing "explain" makes toString throw, and the empty string is used instead.
        try {
            explain = goodsData.get("explain").toString();
        } catch (Exception e) {
            explain = "";
        }
        // goodsData must hold goods_group_purchase and goods_promotion_type, since equals is
        // called on the values directly.
        if (goodsData.get("goods_group_purchase").equals("3")) {
            popupView.findViewById(R.id.popup_window_rule_layout).setVisibility(View.VISIBLE);
            ((SongTiTextView) popupView.findViewById(R.id.popup_window_rule_content)).setText(explain.replace(",", "\n"));

        } else {
            popupView.findViewById(R.id.popup_window_rule_layout).setVisibility(View.GONE);
        }

        // Type "1" and type "2" are exclusive; any other type hides both sections.
        if (goodsData.get("goods_promotion_type").equals("1")) {
            popupView.findViewById(R.id.popup_window_rush_to_purchase_layout).setVisibility(View.VISIBLE);
            TextView textView = ((SongTiTextView) popupView.findViewById(R.id.popup_window_rush_to_purchase_content));
            goodsData.get("xianshi_explain").toString().replace(";", "\n").replace("；", "\n");
            textView.setText(goodsData.get("groupbuy_intro").toString());
        } else {
            popupView.findViewById(R.id.popup_window_rush_to_purchase_layout).setVisibility(View.GONE);
        }

        if (goodsData.get("goods_promotion_type").equals("2")) {
            popupView.findViewById(R.id.popup_window_discount_layout).setVisibility(View.VISIBLE);
            ((SongTiTextView) popupView.findViewById(R.id.popup_window_discount_content)).setText(goodsData.get("xianshi_explain").toString().replace(";", "\n").replace("；", "\n"));

        } else {
            popupView.findViewById(R.id.popup_window_discount_layout).setVisibility(View.GONE);
        }

        // Picks the first activity whose is_start is "1". Resetting promotion to null on each miss
        // leaves it null after the loop when none match, which hides the section.
        if (activityArray != null) {
            JSONObject promotion = null;
            for (int i = 0, count = activityArray.length(); i < count; i++) {
                promotion = activityArray.optJSONObject(i);
                if (promotion != null && promotion.optString("is_start").toString().equals("1")) {
                    break;
                }
                promotion = null;
            }
            if (promotion != null) {
                popupView.findViewById(R.id.popup_window_promotion_layout).setVisibility(View.VISIBLE);
                ((SongTiTextView) popupView.findViewById(R.id.popup_window_promotion_content)).setText(promotion.optString("activity_name", ""));
                // promotion is reassigned in the loop, so the click listener captures this final
                // copy instead.
                final JSONObject promotionCopy = promotion;
                popupView.findViewById(R.id.popup_window_promotion_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DiscountPurchaseActivity.launch(GoodsInfoPro.this, promotionCopy.optString("id"),
                                promotionCopy.optString("activity_limit"), promotionCopy.optString("activity_price"), promotionCopy.optString("start_time", "0"), promotionCopy.optString("end_time", "0"));

                    }
                });
            } else {
                popupView.findViewById(R.id.popup_window_promotion_layout).setVisibility(View.GONE);
            }
        } else {
            popupView.findViewById(R.id.popup_window_promotion_layout).setVisibility(View.GONE);
        }

        // The "999" default means a missing state hides the give section.
        if (detailObject.optString("state", "999").equals("1")) {
            popupView.findViewById(R.id.popup_window_give_layout).setVisibility(View.VISIBLE);
            LinearLayout giveContainer = ((LinearLayout) popupView.findViewById(R.id.popup_window_give_content_layout));
            // Clears the container before adding one row per rule.
            giveContainer.removeAllViews();
            JSONArray rules = detailObject.optJSONArray("rules");
            if (rules != null && rules.length() > 0) {
                for (int i = 0; i < rules.length(); i++) {
                    View ruleItem = LayoutInflater.from(this).inflate(R.layout.view_goods_active_give_item, null, false);
                    TextView giveMan = ((SongTiTextView) ruleItem.findViewById(R.id.popup_window_give_man));
                    TextView giveJian = ((SongTiTextView) ruleItem.findViewById(R.id.popup_window_give_jian));
                    TextView giveSong = ((SongTiTextView) ruleItem.findViewById(R.id.popup_window_give_song));
                    SimpleDraweeView giveGoodsImage = ((SimpleDraweeView) ruleItem.findViewById(R.id.popup_window_give_goods_image));
                    JSONObject rule = rules.optJSONObject(i);
                    if (rule.optString("goods_image_url") != null && !rule.optString("goods_image_url", "").equals("")) {
                        giveGoodsImage.setVisibility(View.VISIBLE);
                        FrescoImageHelper.loadImage(rule.optString("goods_image_url", ""), giveGoodsImage, -1);
                    } else {
                        giveGoodsImage.setVisibility(View.GONE);
                    }

                    // These two views are hidden for every rule; all rule text goes into giveMan.
                    giveJian.setVisibility(View.GONE);
                    giveSong.setVisibility(View.GONE);
                    // A discount of "0" or a missing one counts as no discount. Both discount and
                    // gift give the combined text, then discount only, then gift only, otherwise
                    // just the price. The resource strings must contain the literal tokens that
                    // are replaced here.
                    if (!rule.optString("discount", "0").equals("0") && rule.optString("mansong_goods_name") != null && !rule.optString("mansong_goods_name", "").equals("")) {
                        giveMan.setText(getString(R.string.c_man_jian_song).replace("2-0-0", rule.optString("price", "")).replace("1.0", rule.optString("discount", "")).replace("2.0", rule.optString("mansong_goods_name", "")));
                    } else if (!rule.optString("discount", "0").equals("0")) {
                        giveMan.setText(getString(R.string.c_manjian).replace("2-0-0", rule.optString("price", "")).replace("2.0", rule.optString("discount", "")));
                    } else if (rule.optString("mansong_goods_name") != null && !rule.optString("mansong_goods_name", "").equals("")) {
                        giveMan.setText(getString(R.string.c_mansong).replace("2-0-0", rule.optString("price", "")).replace("2.0", rule.optString("mansong_goods_name", "")));
                    } else {
                        giveMan.setText(getString(R.string.man_) + rule.optString("price", ""));
                    }

                    giveContainer.addView(ruleItem);
                }
            }
        } else {
            popupView.findViewById(R.id.popup_window_give_layout).setVisibility(View.GONE);
        }

        // discount_rule takes precedence over pick_info. Both fill the same manjianjian layout, so
        // at most one of them is shown.
        if (goodsData.get("discount_rule") != null) {
            JSONObject discountRule = ((JSONObject) goodsData.get("discount_rule"));
            if (discountRule.optString("discount_start").equals("1")) {
                JSONArray discountRules = discountRule.optJSONArray("discount_rule");
                JSONObject discountDetail = discountRule.optJSONObject("discount_detail");
                if (discountRules != null && discountRules.length() > 0 && discountDetail != null) {
                    StringBuilder sb = new StringBuilder();
                    int size = discountRules.length();
                    JSONObject jsonObject;
                    for (int i = 0; i < size; i++) {
                        jsonObject = discountRules.optJSONObject(i);
                        sb.append(getResources().getString(R.string.warmup_manjianjian).replace("3", jsonObject.optString("limit_number")).replace("Y", jsonObject.optString("discount")));
                        // Newline only between items, e.g. 3 rules give 2 newlines.
                        if (i != size - 1) {
                            sb.append("\n");
                        }
                    }
                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.VISIBLE);
                    ((SongTiTextView) popupView.findViewById(R.id.popup_window_manjianjian_content)).setText(sb.toString());

                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DiscountManjianPurchaseActivity.start(GoodsInfoPro.this, discountDetail.optString("id"), discountRules, discountDetail.optString("start_time"), discountDetail.optString("end_time"));
                        }
                    });
                } else {
                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.GONE);
                }

            } else {
                popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.GONE);
            }
        } else if (goodsData.get("pick_info") != null) {
            JSONObject pickInfo = ((JSONObject) goodsData.get("pick_info"));
            if (pickInfo.optString("active_start").equals("1")) {
                JSONArray pickRules = pickInfo.optJSONArray("pick_rule");
                if (pickRules != null && pickRules.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int size = pickRules.length();
                    JSONObject jsonObject;
                    for (int i = 0; i < size; i++) {
                        jsonObject = pickRules.optJSONObject(i);
                        sb.append(getResources().getString(R.string.pick_rule_detail_des).replace("1009125", jsonObject.optString("pick_amount")).replace("1433223", jsonObject.optString("pick_number")));
                        if (i != size - 1) {
                            sb.append("\n");
                        }
                    }
                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.VISIBLE);
                    ((TextView) popupView.findViewById(R.id.popup_window_manjianjian)).setText(getResources().getString(R.string.multi_choose));
                    ((SongTiTextView) popupView.findViewById(R.id.popup_window_manjianjian_content)).setText(sb.toString());

                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens with the pick_id of the first rule, read again from pickInfo
                            // at click time.
                            MultiPickActivity.launch(GoodsInfoPro.this, pickInfo.optJSONArray("pick_rule").optJSONObject(0).optString("pick_id"), "");
                        }
                    });
                } else {
                    popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.GONE);
                }

            } else {
                popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.GONE);
            }

        } else {
            popupView.findViewById(R.id.popup_window_manjianjian_layout).setVisibility(View.GONE);
        }
    }

    private void updateTabOnRecyclerScroll() {
        if (rv_look != null) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rv_look.getLayoutManager();
            int[] positions = layoutManager.findFirstVisibleItemPositions((int[]) null);
            int firstPosition = positions[0];
            if (positions.length > 0 && firstPosition == 0) {
                // Tab 1 stays selected while the first item's bottom is more than 75dp down;
                // otherwise, or when the first item has scrolled away, tab 3.
                if (rv_look.getChildAt(0).getBottom() > DpUtil.dpToPx(GoodsInfoPro.this, 75.0F)) {
                    selectTab(1);
                } else {
                    selectTab(3);
                }
            } else {
                selectTab(3);
            }
        }
    }

    private synchronized void handleScroll() {
        if (scrollView == null) {
            return;
        }
        // 根据滚动位置更新顶部选中的标签
        int scrollY = scrollView.getScrollY();
        // Checked before the viewPager test so the comment tab wins once scrolling is within 70dp
        // of the comment section. Below viewPager's top the selected tab is left unchanged.
        if (scrollY >= commentTopLayout.getTop() - DpUtil.dpToPx(GoodsInfoPro.this, 70.0F)) {
            selectTab(2);
        } else if (scrollY >= viewPager.getTop()) {
            selectTab(0);
        }

        // 越过阈值时发送一次状态事件（1：越过，0：回到阈值以内）
        int screenHeight = DisplayUtils.getScreenHeight(GoodsInfoPro.this);
        // Threshold is imagePager top minus screen height plus 50dp. For example, a top of 3000px,
        // a 1920px screen and 50dp = 150px give 1230px. pendingEventSend makes the posts
        // edge-triggered: one event per crossing in either direction, not one per scroll callback.
        if (scrollY > (imagePager.getTop() - screenHeight + DisplayUtils.dpToPx(GoodsInfoPro.this, 50.0F))) {
            if (!pendingEventSend) {
                pendingEventSend = true;
                EventBus.getDefault().post(new NetworkClient(1));
            }
        } else {
            if (pendingEventSend) {
                pendingEventSend = false;
                EventBus.getDefault().post(new NetworkClient(0));
            }
        }
    }

    /**
     * 刷新最大购买数量
     */
    private void refreshMaxNum() {
        if (quantityView != null) {
            quantityView.setMaxNum(chooseQuantity(upperLimit, goodsStorage, activityStatus));
        }
        // The call below replaces the limit just set from chooseQuantity, so with autoAdjustMax
        // the mode-based limit is the one that stays.
        if (autoAdjustMax) {
            updateMaxNumLimit();
        }
    }

    /**
     * 根据当前选择/禁用状态刷新规格按钮的背景与可选性
     */
    private void refreshSpecStyles() {
        // 初始化：默认全部不选中
        for (int i = 1; i < specViewMap.size() + 1; i++) {
            specViewMap.get("" + i).setBackgroundResource(R.drawable.round_white_bg);
            ((TextView) specViewMap.get("" + i)).setTextColor(getResources().getColor(R.color.black_4a4a4a));
            ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_id, 0);
            ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_count, 0);
        }
        // The iterator is advanced exactly selectedSpecs.size() times, once per outer loop pass.
        Iterator<String> iterator = selectedSpecs.iterator();
        // 将已选规格点亮为选中样式
        for (int i = 0; i < selectedSpecs.size(); i++) {
            String value = iterator.next();
            for (int j = 1; j < specViewMap.size() + 1; j++) {
                if (specViewMap.get("" + j).getTag().toString().equals(value)) {
                    specViewMap.get("" + j).setBackgroundResource(R.drawable.round_red_f43e37_bg);
                    ((TextView) specViewMap.get("" + j)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) specViewMap.get("" + j)).setTag(R.id.spec_tag_id, 1);
                    ((TextView) specViewMap.get("" + j)).setTag(R.id.spec_tag_count, 1);
                    ((TextView) specViewMap.get("" + j)).setTag(R.id.spec_tag_choose, true);
                }
            }
        }
        // Returning here also skips the firstLevelSelection pass below.
        if (secondLevelSelection == null) {
            return;
        }
        // 映射值为"0"的规格置为不可选样式
        Set<String> keySet = secondLevelSelection.keySet();
        for (int i = 1; i < specViewMap.size() + 1; i++) {
            String key = specViewMap.get("" + i).getTag().toString();
            if (keySet.contains(key)) {
                if ("0".equals(secondLevelSelection.get(key))) {
                    ((TextView) specViewMap.get("" + i)).setBackgroundResource(R.drawable.round_white_bg);
                    ((TextView) specViewMap.get("" + i)).setTextColor(Color.parseColor("#cdcdcd"));
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_id, 0);
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_count, -1);
                } else {
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_count, 0);
                }
            }
        }
        if (firstLevelSelection == null) {
            return;
        }
        // 同上，按另一组映射处理
        Set<String> keySet1 = firstLevelSelection.keySet();
        for (int i = 1; i < specViewMap.size() + 1; i++) {
            String key = specViewMap.get("" + i).getTag().toString();
            if (keySet1.contains(key)) {
                if ("0".equals(firstLevelSelection.get(key))) {
                    ((TextView) specViewMap.get("" + i)).setBackgroundResource(R.drawable.round_white_bg);
                    ((TextView) specViewMap.get("" + i)).setTextColor(Color.parseColor("#cdcdcd"));
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_id, 0);
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_count, -1);
                } else {
                    ((TextView) specViewMap.get("" + i)).setTag(R.id.spec_tag_count, 0);
                }
            }
        }
    }

    /**
     * 根据当前模式设置最大购买数量
     */
    private void updateMaxNumLimit() {
        if (quantityView != null) {
            // In group mode with a group available, the cap is the smaller of groupQuantity and
            // activityStatus, e.g. 5 and 3 give 3. Every other case caps at goodsStorage.
            if (groupMode) {
                if (groupAvailable) {
                    quantityView.setMaxNum(Math.min(groupQuantity, activityStatus));
                } else {
                    quantityView.setMaxNum(goodsStorage);
                }
            } else {
                quantityView.setMaxNum(goodsStorage);
            }
        }
    }

    /**
     * 分享
     */
    private void shareGoods() {
        // Shares the goods either as a mini-program card or as a web link. The mini-program path
        // is taken only when addressCode is non-empty, not "0" and not "null", and miniProgramPath
        // is non-empty. A null miniProgramPath counts as empty and takes the web-link share.
        if (!TextUtils.isEmpty(addressCode)&&!addressCode.equals("0")&&!TextUtils.isEmpty(miniProgramPath)) {
            // The literal string "null" in addressCode falls back to the same web-link share as
            // the outer else branch.
            if (addressCode.equals("null")) {
                try {
                    // Only the first image's "levelC" URL is used; an empty value uses the bundled
                    // share_icon. A null imageArray, a non-object first entry or a null shareUrl
                    // ends in the caught NullPointerException and shows the timeout toast.
                    String goodsImage = imageArray.optJSONObject(0).optString("levelC", "");
                    UMImage umImage;
                    if (TextUtils.isEmpty(goodsImage)) {
                        umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                    } else {
                        umImage = new UMImage(GoodsInfoPro.this, goodsImage);
                    }
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(umImage);
                    web.setDescription("مەن بازىرىمدا ياخشى نەرسىنى بايقاپ قالدىم،تېز كەلىپ كۆرۈپ بېقىڭلار!");
                    web.setTitle(goodsNameTagView.getText().toString());
                    new SharePopup(this, new ShareCallback(GoodsInfoPro.this, ShareCallback.ShareTarget.GOODS)).shareWeb(web);
                } catch (NullPointerException e) {
                    ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                }
            } else {
                String goodsImage = imageArray.optJSONObject(0).optString("levelC", "");
                // FutureTarget.get() blocks until the bitmap loads, so it is called on a separate
                // thread. Any failure leaves bitmap null, and the share falls back to share_icon.
                FutureTarget<Bitmap> submit = Glide.with(this)
                        .asBitmap()
                        .load(goodsImage + "")
                        .submit();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = submit.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UMImage umImage;
                        if (bitmap == null) {
                            umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                        } else {
                            umImage = new UMImage(GoodsInfoPro.this, bitmap);
                        }
                        UMMin umMin = new UMMin(miniProgramId);
                        umMin.setThumb(umImage);  // 缩略图
                        umMin.setTitle(goodsNameTagView.getText().toString());
                        umMin.setDescription(goodsNameTagView.getText().toString());//描述
                        // Concatenating with "" turns a null into the text "null" instead of
                        // passing null on.
                        umMin.setPath(miniProgramPath + "");//小程序页面路径
                        umMin.setUserName(MyApplication.miniProgramUserName + "");//小程序原始id
                        // This share is started from the worker thread, not the main thread.
                        new SharePopup(GoodsInfoPro.this, new ShareCallback(GoodsInfoPro.this, ShareCallback.ShareTarget.GOODS)).shareMiniProgram(umMin);
                    }
                }).start();
            }

        } else {
            try {
                String goodsImage = imageArray.optJSONObject(0).optString("levelC", "");
                UMImage umImage;
                if (TextUtils.isEmpty(goodsImage)) {
                    umImage = new UMImage(GoodsInfoPro.this, R.drawable.share_icon);
                } else {
                    umImage = new UMImage(GoodsInfoPro.this, goodsImage);
                }
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(umImage);
                web.setDescription("مەن بازىرىمدا ياخشى نەرسىنى بايقاپ قالدىم،تېز كەلىپ كۆرۈپ بېقىڭلار!");
                web.setTitle(goodsNameTagView.getText().toString());
                new SharePopup(this, new ShareCallback(GoodsInfoPro.this, ShareCallback.ShareTarget.GOODS)).shareWeb(web);
            } catch (NullPointerException e) {
                ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
            }
        }

        // The click report is sent on every branch, even when sharing failed, and before the
        // mini-program thread has finished.
        ClickReportData clickReportData = new ClickReportData(
                ClickReportHelper.getPageName(this),
                "",
                "EVENT_CLICK_SHARE",
                goods.getGoodsId(),
                goods.getGoodsName(),
                "goods");
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    /**
     * 加入购物车弹窗
     */
    private void showAddCartPopup() {
        // Shows the "added to cart" popup next to whichever cart icon is visible and closes it
        // after 3 seconds.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_add_shopcart_success, null);
        PopupWindow popupWindowNew = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowNew.setAnimationStyle(R.style.scaleRightTop);
        // If neither bar is visible the popup is never shown, but the delayed dismiss still runs.
        if (rl_simple_bar.getVisibility() == View.VISIBLE) {
            // getWidth() returns the width given to the constructor, which is WRAP_CONTENT (-2),
            // so the x offset is -(dp2px(100) - 2). This places the popup to the left of the
            // anchor.
            popupWindowNew.showAsDropDown(iv_store, -(DpUtil.dp2px(this, 100.0F) + popupWindowNew.getWidth()), 0);
        } else if (goods_detail_indicator_container.getVisibility() == View.VISIBLE){
            popupWindowNew.showAsDropDown(secondaryCartIcon, -(DpUtil.dp2px(this, 105.0F) + popupWindowNew.getWidth()), 0);
        }
        contentView.findViewById(R.id.popup_goto_shop_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // isMargin is passed whether the target is the cart or the login screen.
                intent.putExtra("isMargin", true);
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    intent.setClass(GoodsInfoPro.this, ShoppingCartActivity.class);
                    MyApplication.refreshCartFlag = true;
                } else {
                    intent.setClass(GoodsInfoPro.this, Login.class);
                }
                startActivity(intent);
            }
        });

        // new Handler() binds to the calling thread's Looper, so this method must run on the main
        // thread. The dismiss fires 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindowNew.dismiss();
            }
        }, 3000);
    }

    /**
     * The dialog is built once and reused, so group_purchase_id and groupQuantity are read only on
     * the first call. group_purchase_id must be present, since toString() is called on it.
     */
    private void showGroupPurchaseDialog() {
        if (groupDialog == null) {
            groupDialog = new GroupBuyingDialog(GoodsInfoPro.this, goodsData.get("group_purchase_id").toString(), groupQuantity, new GroupBuyDialog.GroupBuyListener() {
                @Override
                public void onStartRequested(String selectedGroupId) {
                    groupId = selectedGroupId;
                    groupSelected = true;
                    if (buyNowFlag) {
                        Intent intentB = new Intent();
                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            // The cart id is goodsId joined with "|1"; for example, goodsId "123"
                            // gives "123|1". ifcart "0" marks a direct order rather than a
                            // checkout from the cart.
                            intentB.putExtra("cart_id", goodsId + "|1");
                            intentB.putExtra("ifcart", "0");
                            intentB.putExtra("groupBuyFlag", true);
                            intentB.putExtra("groupId", selectedGroupId);
                            if (!TextUtils.isEmpty(addressId)) {
                                intentB.putExtra("address_id", addressId);
                            }
                            intentB.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intentB);
                        } else {
                            intentB.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intentB);
                        }
                        // The cart refresh flag is set even when the user was sent to login
                        // instead.
                        MyApplication.refreshCartFlag = true;
                    } else {
                        // When select_cat is visible, showAddGoodsPopup opens instead of ordering
                        // directly.
                        if (findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                            showAddGoodsPopup(true, "");
                        } else {
                            Intent intentB = new Intent();
                            if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                                intentB.putExtra("cart_id", goodsId + "|1");
                                intentB.putExtra("ifcart", "0");
                                intentB.putExtra("groupBuyFlag", true);
                                intentB.putExtra("groupId", selectedGroupId);
                                if (!TextUtils.isEmpty(addressId)) {
                                    intentB.putExtra("address_id", addressId);
                                }
                                intentB.setClass(GoodsInfoPro.this, AddOrder.class);
                                startActivity(intentB);
                            } else {
                                intentB.setClass(GoodsInfoPro.this, Login.class);
                                startActivity(intentB);
                            }
                            MyApplication.refreshCartFlag = true;
                        }
                    }

                }

                @Override
                public void onDismissRequested() {
                    showDetailPopup();
                }

                @Override
                public void onJoinRequested(Dialog dialog, String hostOrderId, String hostMemberId) {

                requestPurchaseShare(dialog,hostMemberId, hostOrderId);

                }

            });
        }
        // Guards against showing the same dialog twice.
        if (!groupDialog.isShowing())
            groupDialog.loadGoods();

    }

    /**
     * Logged-in users get the count from the server; otherwise it is the sum of two local record
     * counts. Both badges always show the same number.
     */
    private void refreshCartBadges() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> paramsNew = new HashMap<>();
            paramsNew.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).request(url, paramsNew, new HttpClient.HttpCallback() {
                @Override
                public void onErrors(okhttp3.Call error, Exception exception) {
                    ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject object) {
                    // Only status_code "303006" counts as success; any other reply, or a null
                    // object, shows the timeout toast.
                    if (object != null && object.optString("status_code").equals("303006")) {
                        JSONObject infoObject = object.optJSONObject("datas");
                        int cartCount = 0;
                        try {
                            // A missing "datas" object or a non-numeric cart_number is caught, so
                            // the badge falls back to 0.
                            cartCount = Integer.parseInt(infoObject.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        badgeView.setBadgeCount(cartCount);
                        badgeView2.setBadgeCount(cartCount);
                    } else {
                        ToastHelper.with(GoodsInfoPro.this).show(R.string.get_out_time);
                    }
                }
            });
        } else {
            // 未登录时，购物车数量取本地数据库中的记录数
            long total = 0;
            long tempTotal = MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder().buildCount().count();
            total = total + tempTotal;
            tempTotal = MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao().queryBuilder().buildCount().count();
            total = total + tempTotal;
            // intValue() truncates a total above Integer.MAX_VALUE.
            int toInt = new Long(total).intValue();
            badgeView.setBadgeCount(toInt);
            badgeView2.setBadgeCount(toInt);
        }
    }

    private void refreshPromotionInfo() {
             // Only one warm-up banner is shown, checked in this order: goods start_time against
             // now_time, then the first activity not yet started, then discount_rule, then
             // pick_info; if none applies the container is hidden. The first case needs both times
             // non-empty and getTimeDiffMillis(start_time, now_time) above zero.
             if (goodsData.get("start_time") != null && !goodsData.get("start_time").toString().equals("") && goodsData.get("now_time") != null && !goodsData.get("now_time").toString().equals("") && getTimeDiffMillis(goodsData.get("start_time").toString(), goodsData.get("now_time").toString()) > 0) {
                 // start_time is in seconds and is multiplied by 1000 for Date, so 60 becomes
                 // 60000 ms; it is formatted as "yyyy/MM/dd HH:mm" in the device time zone.
                 long start_time = Long.parseLong(goodsData.get("start_time").toString());
                 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                 String startTimeStr = dateFormat.format(new Date(start_time * 1000));
                 // Promotion types "1" and "2" differ only in title and notice text; type "0"
                 // shows the banner only when goods_group_purchase is "3", and any other type
                 // hides it. active_price must be present in all three, since toString() is called
                 // on it.
                 if (goodsData.get("goods_promotion_type").toString().equals("1")) {//限时抢购
                     promotionLayout.setVisibility(View.VISIBLE);
                     warmupPriceTextView.setText("¥" + goodsData.get("active_price").toString());
                     warmupTitleTextView.setText(getResources().getString(R.string.price_spike));
                     warmupNameTextView.setText(getResources().getString(R.string.spike_notice));
                     warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_start));
                     warmupTimeTextView.setText(startTimeStr);
                 } else if (goodsData.get("goods_promotion_type").toString().equals("2")){
                     promotionLayout.setVisibility(View.VISIBLE);
                     warmupPriceTextView.setText("¥" + goodsData.get("active_price").toString());
                     warmupTitleTextView.setText(getResources().getString(R.string.price_discount));
                     warmupNameTextView.setText(getResources().getString(R.string.discount_notice));
                     warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_start));
                     warmupTimeTextView.setText(startTimeStr);
                 } else if (goodsData.get("goods_promotion_type").toString().equals("0")) {
                     if (goodsData.get("goods_group_purchase").toString().equals("3")) {//拼团商品（预热）
                         promotionLayout.setVisibility(View.VISIBLE);
                         warmupPriceTextView.setText("¥" + goodsData.get("active_price").toString());
                         warmupTitleTextView.setText(getResources().getString(R.string.price_fightgroup));
                         warmupNameTextView.setText(getResources().getString(R.string.fightgroup_notice));
                         warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_start));
                         warmupTimeTextView.setText(startTimeStr);
                     } else {
                         promotionLayout.setVisibility(View.GONE);
                     }
                 }
                 else{
                      promotionLayout.setVisibility(View.GONE);
                  }
             }else if(activityArray!=null){
                 JSONObject jsonObject = null;
                 // Takes the first activity whose is_start is "0" and ignores the rest.
                 for(int i = 0;i<activityArray.length();i++){
                     JSONObject jsonItem = activityArray.optJSONObject(i);
                     if(jsonItem!=null&&jsonItem.optString("is_start").toString().equals("0")){
                         jsonObject = jsonItem;
                         break;
                     }
                 }
                 if(jsonObject!=null){

                     promotionLayout.setVisibility(View.VISIBLE);
                     warmupNameTextView.setText(getResources().getString(R.string.fullreduction_notice));
                     warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_time));
                     SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                     long start_time = 0;
                     try {
                         // A missing or non-numeric time stays 0 and is then formatted as the
                         // epoch instead of failing.
                         start_time = Long.parseLong(jsonObject.optString("start_time").toString())*1000;
                     }catch (Exception e){

                     }
                     long end_time = 0;
                     try {
                         end_time = Long.parseLong(jsonObject.optString("end_time").toString())*1000;
                     }catch (Exception e){

                     }
                     // When both times give the same "D" text, the range is shown with the "M"
                     // format instead.
                     if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                         warmupTimeTextView.setText(formatTime(start_time,"M")+"-"+formatTime(end_time,"M"));
                     }else warmupTimeTextView.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                     // The resource text holds the literal tokens "2-0-0" and "2.0", which are
                     // swapped for activity_limit and activity_price, each defaulting to "0".
                     warmupTitleTextView.setText(getResources().getString(R.string.warmup_manjian).replace("2-0-0",jsonObject.optString("activity_limit","0")).replace("2.0",jsonObject.optString("activity_price","0")));
                     // These rule-based banners have no single price, so the price view is hidden.
                     warmupPriceTextView.setVisibility(View.GONE);

                 }else promotionLayout.setVisibility(View.GONE);
             }else if(goodsData.get("discount_rule")!=null){
                 // The cast requires discount_rule to be stored as a JSONObject; anything else
                 // throws ClassCastException.
                 JSONObject jsonObject = (JSONObject) goodsData.get("discount_rule");
                 if(jsonObject!=null&&jsonObject.optString("discount_start").equals("0")){
                     JSONArray discount_rule = jsonObject.optJSONArray("discount_rule");
                     JSONObject discount_detail = jsonObject.optJSONObject("discount_detail");
                     if(discount_rule!=null&&discount_rule.length()>0&&discount_detail!=null){
                         // Only the first rule is shown, even when several tiers exist.
                         JSONObject firstRule = discount_rule.optJSONObject(0);
                         promotionLayout.setVisibility(View.VISIBLE);
                         warmupNameTextView.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_time));
                         BazirimTextView tv_warmupname2 = findViewById(R.id.tv_warmupname2);
                         BazirimTextView tv_warmupdesc2 = findViewById(R.id.tv_warmupdesc2);
                         tv_warmupname2.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         long start_time = 0;
                         try {
                             start_time = Long.parseLong(discount_detail.optString("start_time").toString())*1000;
                         }catch (Exception e){
                         }
                         long end_time = 0;
                         try {
                             end_time = Long.parseLong(discount_detail.optString("end_time").toString())*1000;
                         }catch (Exception e){
                         }
                         if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                             // For a same-day range the second half is the end time as HH:mm.
                             String endTimeText = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end_time));
                             warmupTimeTextView.setText(formatTime(start_time,"M")+"-"+endTimeText);
                         }else warmupTimeTextView.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                         // String.replace swaps every occurrence, so the resource text must
                         // contain "3" and "Y" only as placeholders; any other "3" would be
                         // replaced as well.
                         warmupTitleTextView.setText(getResources().getString(R.string.warmup_manjianjian).replace("3",firstRule.optString("limit_number")).replace("Y",firstRule.optString("discount")));
                         tv_warmupdesc2.setText(getResources().getString(R.string.warmup_manjianjian).replace("3",firstRule.optString("limit_number")).replace("Y",firstRule.optString("discount")));
                         // When this value is 1, ll_warmup_default is shown; otherwise
                         // ll_discount_manjian is shown. Both are filled in above, so switching
                         // between them needs no reload.
                         if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType()==1){
                             findViewById(R.id.ll_warmup_default).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_discount_manjian).setVisibility(View.GONE);
                         }else {
                                findViewById(R.id.ll_warmup_default).setVisibility(View.GONE);
                                findViewById(R.id.ll_discount_manjian).setVisibility(View.VISIBLE);
                         }
                         warmupPriceTextView.setVisibility(View.GONE);
                     }else promotionLayout.setVisibility(View.GONE);

                 }else promotionLayout.setVisibility(View.GONE);
             } else if(goodsData.get("pick_info")!=null){
                 JSONObject jsonObject = (JSONObject) goodsData.get("pick_info");
                 if(jsonObject!=null&&jsonObject.optString("active_start").equals("0")){
                     JSONArray discount_rule = jsonObject.optJSONArray("pick_rule");
                     if(discount_rule!=null&&discount_rule.length()>0){
                         JSONObject firstRule = discount_rule.optJSONObject(0);
                         promotionLayout.setVisibility(View.VISIBLE);
                         warmupNameTextView.setText(getResources().getString(R.string.n_activity_notice));
                         warmupTimeTitleTextView.setText(getResources().getString(R.string.warmup_time));
                         BazirimTextView tv_warmupname2 = findViewById(R.id.tv_warmupname2);
                         BazirimTextView tv_warmupdesc2 = findViewById(R.id.tv_warmupdesc2);
                         // The pick_info branch reuses the full-item discount notice for
                         // tv_warmupname2.
                         tv_warmupname2.setText(getResources().getString(R.string.fullitemdiscount_notice));
                         long start_time = 0;
                         try {
                             start_time = Long.parseLong(jsonObject.optString("start_time").toString())*1000;
                         }catch (Exception e){
                         }
                         long end_time = 0;
                         try {
                             end_time = Long.parseLong(jsonObject.optString("end_time").toString())*1000;
                         }catch (Exception e){
                         }
                         if(formatTime(start_time,"D").equals(formatTime(end_time,"D"))){
                             String endTimeText = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end_time));
                             warmupTimeTextView.setText(formatTime(start_time,"M")+"-"+endTimeText);
                         }else warmupTimeTextView.setText(formatTime(start_time,"D")+"-"+formatTime(end_time,"D"));
                         // pick_amount is substituted first, so a pick_amount that itself contains
                         // "1433223" would be replaced again by pick_number.
                         warmupTitleTextView.setText(getResources().getString(R.string.pick_rule_detail_des).replace("1009125",firstRule.optString("pick_amount")).replace("1433223",firstRule.optString("pick_number")));
                         tv_warmupdesc2.setText(getResources().getString(R.string.pick_rule_detail_des).replace("1009125",firstRule.optString("pick_amount")).replace("1433223",firstRule.optString("pick_number")));

                         if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType()==1){
                             findViewById(R.id.ll_warmup_default).setVisibility(View.VISIBLE);
                             findViewById(R.id.ll_discount_manjian).setVisibility(View.GONE);
                         }else {
                             findViewById(R.id.ll_warmup_default).setVisibility(View.GONE);
                             findViewById(R.id.ll_discount_manjian).setVisibility(View.VISIBLE);
                         }
                         warmupPriceTextView.setVisibility(View.GONE);
                     }else promotionLayout.setVisibility(View.GONE);

                 }else promotionLayout.setVisibility(View.GONE);

             }
         else promotionLayout.setVisibility(View.GONE);
    }

    private void addOneToCart() {

        // The flag is set before any check, so the cart page reloads even when this call adds
        // nothing.
        Shoppingcart.needRefresh = true;
        // Integer.valueOf throws if goods_state is missing or not numeric. States 0 and 10 both
        // count as out of stock, so no request is sent and only the storage label followed by "0"
        // is shown.
        if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0 || Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else {
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                DialogUtils.showLoading(GoodsInfoPro.this, true, cancelListener);
                String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add";
                Map<String, String> map = new HashMap<>();
                map.put("key", AppPrefs.getInstance(GoodsInfoPro.this).getUserKey());
                map.put("goods_id", goodsId);
                map.put("quantity", "1");

                SeatPageInfo pageInfo = PageResolver.resolve(1);
                // Empty page id, value and seat are left out of the request rather than sent as
                // empty parameters.
                if (!TextUtils.isEmpty(pageInfo.getPageId())) {
                    map.put("page_id", pageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(pageInfo.getPageValue())) {
                    map.put("page_value", pageInfo.getPageValue());
                }
                if (!TextUtils.isEmpty(pageInfo.getSeatId())) {
                    map.put("seat_id", pageInfo.getSeatId());
                }
                postCartOrFavorite(url, map);

            } else {
                // Users who are not logged in never reach the cart endpoint; the goods go through
                // addToPackage instead.
                addToPackage();

            }

        }
    }

    public SeatPageInfo getFromPageInfo() {
        String pageId;
        if (fromType == 1) {
            pageId = "fromPopularize_push";
        } else if (fromType == 2) {
            pageId = "fromPopularize_share";
        } else {
            pageId = getIntent().getStringExtra("fromPageId");
        }
        String pageValue = getIntent().getStringExtra("fromPageValue");
        String seatId = getIntent().getStringExtra("fromPageSeatId");
        // Returns null whenever no page id can be found. fromType 1 and 2 replace only the page
        // id; the value and seat still come from the intent.
        return (TextUtils.isEmpty(pageId)) ? null : new SeatPageInfo(pageId, pageValue, seatId);
    }

    public void showOfflineTip() {
        ToastHelper.getInstance(this).show(R.string.offinternet);
    }

    public void refreshPriceView() {
        if (activityArray != null) {
            JSONObject activityObj = null;
            if (null != activityArray) {
                int length = activityArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = activityArray.optJSONObject(i);
                    // Only the first activity whose is_start is "1" is used; later running
                    // activities are ignored.
                    if (item != null && "1".equals(item.optString("is_start").toString())) {
                        activityObj = item;
                        break;
                    }
                }
            }
            if (activityObj != null && "1".equals(activityObj.optString("is_start"))) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.mj_card));
                ((SongTiTextView) findViewById(R.id.goods_activity_price)).setVisibility(View.GONE);
                SongTiTextView coudanText = findViewById(R.id.goods_coudan);
                coudanText.setVisibility(View.VISIBLE);
                group_people_count_tv.setVisibility(View.VISIBLE);
                if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    coudanText.setTextSize(14);
                    group_people_count_tv.setTextSize(14);
                } else {
                    coudanText.setTextSize(13);
                    group_people_count_tv.setTextSize(13);
                }
                // The numeric tokens in the resource string are placeholders that get replaced
                // with the activity's limit and price.
                coudanText.setText(getResources().getString(R.string.discount_activity_des_text).replace("207788765", activityObj.optString("activity_limit"))
                        .replace("207788909", activityObj.optString("activity_price")));
                group_people_count_tv.setText(getResources().getString(R.string.discount_activity_goods_num_new).replace("200", activityObj.optString("activity_goods_num")));
                TextView timeTextView = (TextView) findViewById(R.id.goods_activity_time_text);
                TextView notBegunTimeView = (TextView) findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout timeLinerLayout = (LinearLayout) findViewById(R.id.goods_activity_time_begin);
                notBegunTimeView.setVisibility(View.GONE);
                timeLinerLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.GONE);
                // The countdown needs both now_time and a non-empty end_time. Without them the
                // time layout is hidden, even though the activity price below is still shown.
                if (goodsData.get("now_time") != null && (activityObj != null && !TextUtils.isEmpty(activityObj.optString("end_time")))) {
                    startCountdown(goodsData.get("now_time").toString(), activityObj.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                // The "￥" sign is removed before formatPrice. goods_promotion_price must be
                // present here, or toString fails.
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示商品详情页面中的concept ,checkReturns ,recommend,Details
     */
    private void selectTab(int tabIndex) {
        if (isFinishing) {
            return;
        }
        // Choosing the tab that is already current does not reapply the selection. Switching to
        // another tab clears the flag so the loop runs again.
        if (currentTab != tabIndex) {
            tabSelectedFlag = false;
        }
        if (!tabSelectedFlag) {
            tabSelectedFlag = true;
            if (!isFinishing) {
                // There are always four tabs. An index outside 0..3 deselects all of them.
                for (int x = 0; x < 4; x++) {
                    if (x == tabIndex) {
                        setSpecSelected(x, true);
                    } else {
                        setSpecSelected(x, false);

                    }
                }
            }
        }
        currentTab = tabIndex;
    }

    /**
     * 设置购物车数量，超过1000时以k显示
     */
    private void setCountText(int count) {
        // Negative counts clear the badge. Counts of 1000 and up are truncated to whole thousands,
        // e.g. 1999 → "1k", 12500 → "12k".
        if (count < 0) {
            goodsCollectCount.setText("");
        } else if (count >= 0 && count < 1000) {
            goodsCollectCount.setText(count + "");
        } else if (count >= 1000) {
            int thousands = count / 1000;
            goodsCollectCount.setText(thousands + "k");
        }
    }

    private void showCartButtons(boolean show) {
        if (show) {
            findViewById(R.id.image_line_collect).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_store).setVisibility(View.VISIBLE);
            findViewById(R.id.addShoppingCart).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_line_collect).setVisibility(View.GONE);
            findViewById(R.id.ll_store).setVisibility(View.GONE);
            findViewById(R.id.addShoppingCart).setVisibility(View.GONE);
        }
    }

    /**
     * 计算新的剩余的时间
     */
    private String formatRemainingTime(long remainingTime) {

        // remainingTime is in seconds. For example, 90061 gives days 1 and a remainder of 3661,
        // which splits into 1 hour, 1 minute and 1 second.
        if (remainingTime <= 0) {
            return "00:00:00";
        }

        long days = remainingTime / 86400; // 计算剩余天数
        long restOfDay = remainingTime % 86400;
        long hours = restOfDay / 3600; // 计算剩余小时
        long restOfHour = restOfDay % 3600;
        long minutes = restOfHour / 60; // 计算剩余分钟
        long seconds = restOfHour % 60; // 计算剩余秒数

        String formattedHours = padTwoDigits(hours);
        String formattedMinutes = padTwoDigits(minutes);
        String formattedSeconds = padTwoDigits(seconds);

        if (days < 1) {
            // String.replace swaps every "1" in the template, so the template's only "1" must be
            // the day count. Days are replaced before the time so that digits in the inserted time
            // are not touched.
            return getString(R.string.remaining_time).replace("1", "0")
                    .replace("23:00:00", formattedHours + ":" + formattedMinutes + ":" + formattedSeconds);
        } else {
            return getString(R.string.remaining_time).replace("1", String.valueOf(days))
                    .replace("23:00:00", formattedHours + ":" + formattedMinutes + ":" + formattedSeconds);
        }
    }

    /**
     * 显示套餐
     */
    private void showBundle(JSONObject obj) {

        // The server sends the literal "[]" when there is no bundle and an object keyed by bundle
        // id otherwise.
        if (obj == null || obj.optString("bundling_array").equals("[]")) {
            goods_package.setVisibility(View.GONE);
            return;
        }

        TextView packageNameText = goods_package.findViewById(R.id.tv_packagename);
        TextView offerNumText = goods_package.findViewById(R.id.tv_offer);
        TextView moneyText = goods_package.findViewById(R.id.tv_money);
        TextView packageText = goods_package.findViewById(R.id.package_name);
        TextView packageCountText = goods_package.findViewById(R.id.package_count);

        // 解析套餐信息，取第一个套餐
        JSONObject bundlingObject = obj.optJSONObject("bundling_array");
        Iterator<String> bundlingKey = bundlingObject.keys();
        // Only the first bundle's name and prices are shown. The loop below just counts the
        // remaining keys for the package count.
        String key = bundlingKey.next();
        String name = bundlingObject.optJSONObject(key).optString("name");
        Double price = bundlingObject.optJSONObject(key).optDouble("price");
        // cost_price and price go to subtractPrices, and the result is shown as the offer amount.
        Double salePrice = subtractPrices(bundlingObject.optJSONObject(key).optDouble("cost_price"), price);
        int packageCount = 1;

        while (bundlingKey.hasNext()) {
            packageCount++;
            bundlingKey.next();
        }
        // The "10" in the resource string is the placeholder for the number of bundles.
        packageCountText.setText(getResources().getString(R.string.product_packagecount).replace("10", packageCount + ""));
        // 更新套餐名称和价格显示
        packageText.setText(name);
        packageNameText.setText(name);
        offerNumText.setText(DisplayUtils.formatPrice(formatMoney(salePrice)));
        moneyText.setText(DisplayUtils.formatPrice(formatMoney(price)));

        LinearLayout ll_package = goods_package.findViewById(R.id.package_ll);
        LinearLayout priceLayout = goods_package.findViewById(R.id.ll_pacageprice);

        // 获取套餐商品信息
        JSONObject bundlingGoodsObject = obj.optJSONObject("b_goods_array").optJSONObject(key);
        Iterator<String> goodsIDKey = bundlingGoodsObject.keys();

        // 构建套餐商品列表
        List<Map<String, Object>> packageList = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // The "0" item is always added first, and the loop skips "0" so it is not added twice. The
        // order of the other items follows the JSON key order.
        dataMap.put("image_url", bundlingGoodsObject.optJSONObject("0").optString("image"));
        packageList.add(dataMap);

        // 添加其他商品信息到套餐商品列表
        while (goodsIDKey.hasNext()) {
            String goodsKey = goodsIDKey.next();
            if (!goodsKey.equals("0")) {
                JSONObject object = bundlingGoodsObject.optJSONObject(goodsKey);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("image_url", object.optString("image"));
                packageList.add(map);
            }
        }

        // 显示套餐商品图片
        for (int j = 0; j < packageList.size(); j++) {
            View packageView = View.inflate(GoodsInfoPro.this, R.layout.ui_goodsimage_price, null);
            packageView.findViewById(R.id.goods_price).setVisibility(View.GONE);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) packageView.findViewById(R.id.goods_img);
            FrescoImageHelper.loadImage((String) packageList.get(j).get("image_url"), simpleDraweeView, R.drawable.pakcage_holder);
            ll_package.addView(packageView);
            //控制距离
            ImageView view = new ImageView(this);
            view.setPadding(0, 0, 10, 0);
            ll_package.addView(view);
        }

        // 设置点击事件监听器
        goods_package.setOnClickListener(GoodsInfoPro.this);
        // The card, the image row and the price row all route clicks to this activity's onClick.
        ll_package.setOnClickListener(GoodsInfoPro.this);
        priceLayout.setOnClickListener(GoodsInfoPro.this);

    }

    /**
     * 上报商品详情
     */
    private void reportGoodsDetail(JSONObject jsonObject) {

        Map<String, String> goodsParams = new HashMap<>();
        JSONObject goodsInfoObject = jsonObject.optJSONObject("goods_info");
        goodsParams.put("goods_id", goodsId);
        // goods_commonid, supplier and supplier_freight come from the spec_info entry for goodsId,
        // not from goods_info. goodsId must be a key in spec_info, or these chains throw.
        goodsParams.put("goods_commonid", jsonObject.optJSONObject("spec_info")
                .optJSONObject(goodsId).optJSONObject("goods_info").optString("goods_commonid", ""));
        goodsParams.put("goods_name", goodsInfoObject.optString("goods_name", ""));
        goodsParams.put("goods_name_han", goodsInfoObject.optString("goods_name_han", ""));
        goodsParams.put("goods_price", goodsInfoObject.optString("goods_price", ""));
        goodsParams.put("goods_costprice", goodsInfoObject.optString("goods_costprice", ""));
        goodsParams.put("gc_id_1", goodsInfoObject.optString("gc_id_1", ""));
        goodsParams.put("gc_id_2", goodsInfoObject.optString("gc_id_2", ""));
        goodsParams.put("gc_id_3", goodsInfoObject.optString("gc_id_3", ""));
        goodsParams.put("supplier", jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info").optString("supplier", ""));
        goodsParams.put("supplier_freight", jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info").optString("supplier_freight", ""));
        goodsParams.put("goods_freight", goodsInfoObject.optString("goods_freight", ""));
        goodsParams.put("goods_serial", goodsInfoObject.optString("goods_serial", ""));
        goodsParams.put("goods_salenum", goodsInfoObject.optString("goods_salenum", ""));
        goodsParams.put("evaluation_count", goodsInfoObject.optString("evaluation_count", ""));
        goodsParams.put("goods_collect", goodsInfoObject.optString("goods_collect", ""));
        goodsParams.put("pay_num", goodsInfoObject.optString("pay_num", ""));

        // 添加所有额外的参数
        goodsParams.putAll(reportParams);

        // 创建 PageReportData 对象
        PageReportData goodsReportData = new PageReportData("goods_detail", PageIdHelper.getPageId("goods_detail"), "detail", goodsParams);

        // 报告商品详情
        ReportManager.getInstance().reportPageEvent(goodsReportData);

        // 同步到统计SDK
        Map<String, String> goodsKVParams = ClickReportParams.fromGoodsInfo(jsonObject.optJSONObject("spec_info").optJSONObject(goodsId).optJSONObject("goods_info"));
        net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportPageStart("goods_detail", goodsKVParams);
    }

    private void setPromotionState(int state) {
        if (state == 1) {
            activityRunning = true;
        } else {
            activityRunning = false;
        }

    }

    /**
     * 根据商品规格，刷新商品的价格和购买上限
     */
    private void refreshSpecPrice(boolean isRefresh) {
        JSONObject specJson = (JSONObject) goodsData.get("spec_info");
        JSONObject goodsDataInfo = specJson.optJSONObject(goodsId).optJSONObject("goods_info");
        // The stored limits load only while all three are zero, in practice on the first call.
        // Later spec changes keep the first values, and a goods item whose three values really are
        // zero reloads each time.
        if (upperLimit == 0 && goodsStorage == 0 && activityStatus == 0) {
            upperLimit = goodsDataInfo.optInt("upper_limit_app", 0);
            goodsStorage = goodsDataInfo.optInt("goods_storage", 0);
            // If groupbuy_storage is missing, activityStatus keeps its current value.
            activityStatus = goodsDataInfo.optInt("groupbuy_storage", activityStatus);
        }
        if (isRefresh) {
            refreshMaxNum();
        }

        //当存在有效团购活动时,使用团购活动库存覆盖(最高购买量一直以goods_storage为上限)
        if (goodsDataInfo != null && TextUtils.equals("groupbuy", goodsDataInfo.optString("promotion_type"))) {
            if (goodsDataInfo.optInt("active_start") == 1) {//团购中
                if (quantityView != null) {
                    // These locals shadow the upperLimit and goodsStorage fields, so the group-buy
                    // limits never change the stored values.
                    int upperLimit = goodsDataInfo.optInt("upper_limit");//限制数量(0为不限)
                    int promotionStorage = goodsDataInfo.optInt("promotion_storage");//团购库存
                    int goodsStorage = goodsDataInfo.optInt("goods_storage");//商品实际库存
                    // The maximum is the smallest of the limit, the group-buy storage and the real
                    // storage; 0 means no limit. For example, limit 5, promotion 3, storage 10 →
                    // 3; limit 0, promotion 8, storage 6 → 6.
                    if (upperLimit == 0) {
                        quantityView.setMaxNum(promotionStorage >= goodsStorage ? goodsStorage : promotionStorage);//设置实际库存
                    } else {
                        upperLimit = upperLimit >= promotionStorage ? promotionStorage : upperLimit;
                        upperLimit = upperLimit >= goodsStorage ? goodsStorage : upperLimit;
                        quantityView.setMaxNum(upperLimit);
                    }
                }
            }
        }
        String priceText = null;
        // activityRunning is a Boolean, so setPromotionState must run before this method, or
        // unboxing throws.
        if (activityRunning) {
            JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
            priceText = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");

        } else if (!activityRunning) {
            JSONObject promotePrice = (JSONObject) goodsData.get("spec_price");
            priceText = promotePrice.optJSONObject(goodsId).optString("goods_price");
        }
        try {
            //更新商品的基本信息
            JSONObject specInfo = (JSONObject) goodsData.get("spec_info");
            JSONObject currentSpec = specInfo.optJSONObject(goodsId).optJSONObject("goods_info");
            // The three empty strings fill parameters this screen has no value for. Any failure
            // while updating is only logged, so the price text below is still set.
            updateGoodsFields(
                    goodsId,
                    currentSpec.optString("goods_name"),
                    currentSpec.optString("goods_name_han"),
                    currentSpec.optString("goods_price"),
                    "",
                    "",
                    "",
                    currentSpec.optString("goods_commonid"),
                    currentSpec.optString("goods_freight"),
                    currentSpec.optString("gc_id"),
                    currentSpec.optString("goods_salenum"),
                    currentSpec.optString("goods_promotion_price")
            );
        } catch (Exception e) {
            e.printStackTrace();

        }
        // With autoAdjustMax set, the price label ignores priceText. It shows the promotion price
        // when group buying is unavailable or group mode is on, and the normal price otherwise.
        if (autoAdjustMax) {
            if (!groupAvailable) {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String promotionPrice = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");
                priceRangeText.setText("￥" + promotionPrice);
                return;
            }
            if (groupMode) {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String promotionPrice = priceObject.optJSONObject(goodsId).optString("goods_promotion_price");
                priceRangeText.setText("￥" + promotionPrice);
            } else {
                JSONObject priceObject = (JSONObject) goodsData.get("spec_price");
                String marketPrice = priceObject.optJSONObject(goodsId).optString("goods_price");
                priceRangeText.setText("￥" + marketPrice);
            }
        } else {
            priceRangeText.setText("￥" + priceText);
        }
    }

    /**
     * 显示团购信息
     */
    private void showGroupBuy(String normalGroupPrice, String showPrice, String groupBuyMemberCountText) {
        // There are three cases: an active group buy with auto-adjust shows both buttons; a plain
        // goods item with group purchase type "3" and no active group buy only shows the member
        // count; anything else shows the normal cart buttons.
        if (autoAdjustMax && activityStatus > 0) {
            addShoppingCartText.setVisibility(View.GONE);
            buy.setVisibility(View.GONE);
            rl_group.setVisibility(View.VISIBLE);
            rl_buy_songle.setVisibility(View.VISIBLE);
            buy_songle.setText("¥" + normalGroupPrice);//原始价格
            buy_group.setText("¥" + showPrice);//团购价
            buy_group_desc.setText(getResources().getString(R.string.initiate_group));
            group_people_count_tv.setVisibility(View.VISIBLE);
            group_people_count_tv.setText(getResources().getString(R.string.group_cout).replace("XX", groupBuyMemberCountText));
        } else if (goodsData.get("goods_promotion_type").equals("0") && goodsData.get("goods_group_purchase").toString().equals("3") && activityStatus <= 0) {
            group_people_count_tv.setVisibility(View.VISIBLE);
            group_people_count_tv.setText(getResources().getString(R.string.group_cout).replace("XX", groupBuyMemberCountText));

        } else {
            rl_group.setVisibility(View.GONE);
            rl_buy_songle.setVisibility(View.GONE);
            addShoppingCartText.setVisibility(View.VISIBLE);
            buy.setVisibility(View.VISIBLE);
        }
    }

    private void addSimilarGoods(JSONArray jsonArray) {

        if (jsonArray != null) {
            try {
                int length = jsonArray.length();
                for (int bigIndex = 0; bigIndex < length; bigIndex++) {
                    JSONObject itemWrapper = new JSONObject();
                    // The JSON items are changed in place, tagged with the event type and source
                    // page so that later clicks report where they came from.
                    jsonArray.optJSONObject(bigIndex).put("event_type", "RECOMMEND_GOODS_DETAIL_SIMILAR");
                    jsonArray.optJSONObject(bigIndex).put("from_page_id", "goods_detail");
                    jsonArray.optJSONObject(bigIndex).put("from_page_value", goodsId);
                    jsonArray.optJSONObject(bigIndex).put("targetType", "recommend_goods_detail_similar");
                    itemWrapper.put("item", jsonArray.optJSONObject(bigIndex));
                    // Each tagged item is wrapped under "item" before it is added.
                    list.add(new HomeItem(17, itemWrapper, null));
                }
                detailListAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
    }

    private void reportCollect(boolean isSave) {

        Map<String, String> goodsKVParams = ClickReportParams.fromGoods(goods);
        ClickReportData clickReportData = new ClickReportData(
                ClickReportHelper.getPrePageId(this),//pre_page_id
                "",//index
                "EVENT_CLICK_COLLECT",
                goods.getGoodsId(),
                goods.getGoodsName(),
                "goods",
                goodsKVParams
        );
        // The constructor already sets the collect event, so only the cancel branch actually
        // changes it.
        if (isSave) {//收藏
            clickReportData.setEventType("EVENT_CLICK_COLLECT");
        } else {//取消收藏
            clickReportData.setEventType("EVENT_CLICK_CANCEL_COLLECT");
        }
        // Extra parameters are added after the goods fields and replace any with the same key.
        clickReportData.getParams().putAll(reportParams);
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

	//初始化Store数据
	private void bindStoreInfo(JSONObject store) {
		FrescoImageHelper.loadImage(store.optString("store_avatar", ""), this.goodsShopIconImage, R.drawable.default_shoppingcart);
		this.goodsShopNameText.setText(store.optString("store_name", ""));

		this.bargainTextView.setText(store.optString("store_description", ""));
		this.goodsShopDescribeText.setText(store.optString("store_desccredit", ""));
		this.goodsShopServiceText.setText(store.optString("store_servicecredit", ""));
		this.goodsShopLogisticsText.setText(store.optString("store_deliverycredit", ""));
		// Only "1" counts as followed. Tag 1 or 0 on the icon records which state is shown.
		if (store.optString("store_fav", "").equals("1")) {
			this.goodsShopFollowImage.setImageResource(R.drawable.detail_followed_btn);
			this.goodsShopFollowImage.setTag(Integer.valueOf(1));
			this.goodsShopAttentionText.setBackgroundResource(R.drawable.shape_stroke_9b9b9b_23);
			this.goodsShopAttentionText.setTextColor(Color.parseColor("#9b9b9b"));
			this.goodsShopAttentionText.setText(R.string.followed);
		} else {
			this.goodsShopFollowImage.setImageResource(R.drawable.detail_follow_btn);
			this.goodsShopFollowImage.setTag(Integer.valueOf(0));
			this.goodsShopAttentionText.setBackgroundResource(R.drawable.shape_stroke_f43e37_23);
			this.goodsShopAttentionText.setTextColor(Color.parseColor("#f43e37"));
			this.goodsShopAttentionText.setText(R.string.follow);
		}

		// The follow view carries the store id as its tag; a missing id gives "".
		this.findViewById(R.id.goods_shop_follow).setTag(store.optString("store_id", ""));
	}

	private String formatDuration(long seconds) {
		return this.formatTime(seconds, "S");
	}

	//更新页码
	private void updatePageCounter(int page, int total) {
		// A null counter view or a zero total hides the hint row. hintsLayout itself must not be
		// null.
		if (this.imageCountText != null && total > 0) {
			this.hints_layout.setVisibility(View.VISIBLE);
			this.imageCountText.setText(String.format("%1$d/%2$d", new Object[]{Integer.valueOf(page), Integer.valueOf(total)}));
		} else {
			this.hints_layout.setVisibility(View.GONE);
		}
	}

	public void loadBarrage(String goodsCommonId){
		Map params = new HashMap();
		params.put("key", AppPrefs.getInstance(this).getUserKey());
		params.put("goods_commonid", goodsCommonId);
		HttpClient.getInstance(this.getApplicationContext()).post(MyApplication.apiUrl + "bz_ctr=app_notice&bz_func=barrage_list", params, new HttpClient.HttpListener() {
					@Override
					public void onSuccess(JSONObject result) {
						// Only status 1501004 counts as success. Other codes and errors are
						// dropped without any message.
						if (result != null && result.optString("status_code").equals("1501004")) {
							if (GoodsInfoPro.this.barrageTimer != null) {
								GoodsInfoPro.this.barrageTimer.cancel();
							}
							GoodsInfoPro.this.barrageList = result.optJSONArray("datas");
							// An absent or empty list starts no timer.
							if (GoodsInfoPro.this.barrageList == null || GoodsInfoPro.this.barrageList.length() == 0) {
								return;
							}

							GoodsInfoPro.this.barrageTimer = new Timer();
							GoodsInfoPro.this.barrageTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 10000;
									GoodsInfoPro.this.handler.sendMessage(message);
									GoodsInfoPro.this.barrageTick++;
								}
							}, 3000L, 7000L);
						}

					}

					@Override
					public void onErrors(okhttp3.Call error, Exception exception) {
					}
				}
		);
	}

	private void showMessage(String message) {
		ToastHelper.getInstance(this).show(message);
	}

    private void setSpecSelected(int index, boolean selected) {
		// index must lie within specViews.
		if (selected) {
            this.indicatorViews.get(index).setBackground(this.getResources().getDrawable(R.drawable.round_textview_jianb));
		} else {
            this.indicatorViews.get(index).setBackgroundColor(this.getResources().getColor(R.color.white));
		}

	}

    /**
     * Going through Double.toString adds the decimal values as printed: 0.1 + 0.2 gives 0.3, not
     * 0.30000000000000004. The sum is returned as a double again.
     */
    public double addPrices(double first, double second) {
		BigDecimal firstValue = new BigDecimal(Double.toString(first));
		BigDecimal secondValue = new BigDecimal(Double.toString(second));
		firstValue = BigDecimal.valueOf(firstValue.add(secondValue).doubleValue());
		return firstValue.doubleValue();
	}

	private void updateGoodsFields(String goodsId, String goodsName, String goodsNameHan, String goodsPrice, String goodsSpec, String shopId, String shopName, String goodsCommonId, String goodsFreight, String gcId, String goodsSaleNum, String goodsPromotionPrice) {
		// Each field is overwritten only when the new value is non-empty. Null or "" keeps the old
		// value, so this method cannot clear a field.
		if (!TextUtils.isEmpty(goodsId)) {
			this.goods.setGoodsId(goodsId);
		}

		if (!TextUtils.isEmpty(goodsName)) {
			this.goods.setGoodsName(goodsName);
		}

		if (!TextUtils.isEmpty(goodsNameHan)) {
			this.goods.setGoodsNameHan(goodsNameHan);
		}

		if (!TextUtils.isEmpty(goodsPrice)) {
			this.goods.setGoodsPrice(goodsPrice);
		}

		if (!TextUtils.isEmpty(goodsSpec)) {
			this.goods.setGoodsSpec(goodsSpec);
		}

		if (!TextUtils.isEmpty(shopId)) {
			this.goods.setShopId(shopId);
		}

		if (!TextUtils.isEmpty(shopName)) {
			this.goods.setShopName(shopName);
		}

		if (!TextUtils.isEmpty(goodsCommonId)) {
			this.goods.setGoodsCommonId(goodsCommonId);
		}

		if (!TextUtils.isEmpty(goodsFreight)) {
			this.goods.setGoodsFreight(goodsFreight);
		}

		if (!TextUtils.isEmpty(gcId)) {
			this.goods.setGcId(gcId);
		}

		if (!TextUtils.isEmpty(goodsSaleNum)) {
			this.goods.setGoodsSaleNum(goodsSaleNum);
		}

		if (!TextUtils.isEmpty(goodsPromotionPrice)) {
			this.goods.setGoodsPromotionPrice(goodsPromotionPrice);
		}

	}

	/**
	 * Start and end arrive as second strings. They are scaled to milliseconds and back, so only
	 * their difference in seconds matters: start "1000" and end "4600" give 3600. A value that
	 * fails to parse stays 0, so a bad end time gives zero or a negative span, and no countdown
	 * starts.
	 */
	private void startCountdown(String startTime, String endTime) {
        long startMillis = 0L;
        long endMillis = 0L;

		try {
            startMillis = Long.parseLong(startTime) * 1000L;
            endMillis = Long.parseLong(endTime) * 1000L;
		} catch (Exception e) {
			e.printStackTrace();
		}

        long remainingSeconds = (endMillis - startMillis) / 1000L;
		// This holds whole seconds, not milliseconds.
		this.countdownSeconds = remainingSeconds;
		if (this.countdownSeconds <= 0L) {
			return;
		}

		this.updateCountdownViews(this.countdownSeconds);
		// The timer is created only once. A later call only resets the remaining seconds, and the
		// running timer keeps counting down from the new value.
		if (this.promotionTimer == null) {
			this.promotionTimer = new Timer();
			this.promotionTimer.schedule(new TimerTask() {
				@Override
				public void run() {
                    GoodsInfoPro.this.runOnUiThread(new Runnable() {
						public void run() {
							GoodsInfoPro pro = GoodsInfoPro.this;
							GoodsInfoPro current = GoodsInfoPro.this;
							--current.countdownSeconds;
							pro.updateCountdownViews(current.countdownSeconds);
							// Only an exact zero ends the promotion. The tick runs on the UI
							// thread, so views are touched directly here.
							if (GoodsInfoPro.this.countdownSeconds == 0L) {
								ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.end);
								GoodsInfoPro.this.findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
								// The "￥" sign is stripped before formatting the regular price.
								GoodsInfoPro.this.priceView.setText(DisplayUtils.formatPrice(GoodsInfoPro.this.goodsData.get("goods_price").toString().replace("￥", "")));
								GoodsInfoPro.this.activityRunning = false;
								GoodsInfoPro.this.promotionTimer.cancel();
								Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
								// Relaunching with the same goods_id reloads the page. If another
								// screen is on top, needsRestart is set instead of relaunching.
								if (topActivity == GoodsInfoPro.this) {
									pro = GoodsInfoPro.this;
									Intent intent = (new Intent(GoodsInfoPro.this, GoodsInfoPro.class)).putExtra("goods_id", GoodsInfoPro.this.goodsId);
									pro.startActivity(intent);
									GoodsInfoPro.this.finish();
									pro.overridePendingTransition(-1, -1);
								} else {
									GoodsInfoPro.this.needsRestart = true;
								}

							}
						}
					});
				}
			}, 1000L, 1000L);
		}

	}

	/**
	 * 90061 seconds shows day "1", hour "01", minute "01" and second "01". Hours show only the
	 * remainder after whole days, so 25 hours reads as day 1 and hour "01". The day fields are
	 * hidden when less than a day remains.
	 */
	private void updateCountdownViews(long seconds) {
		TextView dayView = (TextView) this.findViewById(R.id.goods_activity_time_begin_day);
		TextView dayHolderView = (TextView) this.findViewById(R.id.goods_activity_time_begin_day_holder);
		TextView hourView = (TextView) this.findViewById(R.id.goods_activity_time_begin_hour);
		TextView minuteView = (TextView) this.findViewById(R.id.goods_activity_time_begin_min);
		TextView secondView = (TextView) this.findViewById(R.id.goods_activity_time_begin_second);
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long days =  hours/ 24L;
		if (days == 0L) {
			dayView.setVisibility(View.GONE);
			dayHolderView.setVisibility(View.GONE);
		} else {
			dayView.setVisibility(View.VISIBLE);
			dayHolderView.setVisibility(View.VISIBLE);
			dayView.setText("" + days);
		}

		hourView.setText("" + this.padTwoDigits(hours % 24L));
		minuteView.setText("" + this.padTwoDigits(minutes % 60L));
		secondView.setText("" + this.padTwoDigits(seconds % 60L));
		if (this.countdownView != null) {
			this.countdownView.setVisibility(View.VISIBLE);
			this.countdownView.setText(this.formatRemainingTime(seconds));
		} 

	}

	private int minValue(int first, int second) {
		return Math.min(first, second);
	}

	//初始化ViewPage，adapter
	private void bindImagePager(JSONArray images) {
		int state = 0;
		// goods_state 0 or 10 gives state 1. Any other state with zero storage gives 2, otherwise
		// 0. A goods_state that is not numeric throws NumberFormatException.
		if (Integer.valueOf(this.goodsData.get("goods_state").toString()) != 0 &&
				Integer.valueOf(this.goodsData.get("goods_state").toString()) != 10) {
			if (this.goodsStorage == 0) {
				state = 2;
			}
		} else {
			state = 1;
		}
		this.pagerAdapter = new GoodsImagePagerAdapter(this, images, this.goodsImage, this.cachedPageId, this.goodsDescription, state);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.currentPage = 0;
		// The counter is one-based, so the first page shows as 1.
		this.updatePageCounter(1, images.length());
		// This reads page 0, so images must yield at least one page. The fullscreen button shows
		// only when that page's fl_ijk view has a tag and videoWidget.isPlayControlEnabled() returns true.
		if (this.pagerAdapter.getPageView(0).findViewById(R.id.fl_ijk).getTag() != null && this.videoWidget.isPlayControlEnabled()) {
			this.iv_play_control.setVisibility(View.VISIBLE);
		} else {
			this.iv_play_control.setVisibility(View.GONE);
		}

	}

	/**
	 * 90061 seconds gives {"1", "01", "01", "01"}, and days are not padded. Zero or a negative
	 * value gives all zeros.
	 */
	private String[] splitDurationParts(long seconds) {
		if (seconds <= 0L) {
			return new String[]{"0", "00", "00", "00"};
		} else {
            long days = seconds / 86400L;
            // Here hours briefly holds the seconds in the whole days, before it is reused for the
            // hour count.
            long hours = 86400L * days;
            long rest = seconds - hours;
            long unit = 3600L;
            hours = rest / unit;
            long minutes = hours * 3600L;
            seconds = rest - minutes;
            unit = 60L;
            minutes = seconds / unit;
            long minuteSeconds = 60L * minutes;
            seconds -= minuteSeconds;
			return new String[]{"" + days, "" + this.padTwoDigits(hours), "" + this.padTwoDigits(minutes), "" + this.padTwoDigits(seconds)};
		}
	}

	//更改导航栏主题
	private void applyBarIconTheme(Boolean white) {
		// A null argument throws NullPointerException on unboxing.
		if (white) {
			this.moreButton.setImageResource(R.drawable.details_morebtn_white);
			this.backButton.setImageResource(R.drawable.details_backbtn_white);
			this.iv_store.setImageResource(R.drawable.details_shoppingcart_white);
		} else {
			this.moreButton.setImageResource(R.drawable.details_morebtn_yellow);
			this.backButton.setImageResource(R.drawable.details_backbtn_red_left);
			this.iv_store.setImageResource(R.drawable.details_shoppingcart_yellow);
		}

	}

	//如果用户已登录执行购买操作
	public void buyOrAddToCart(final int action) {
		if (!AppPrefs.getInstance(this.getApplicationContext()).isLoggedIn()) {
			this.startActivity(new Intent(this, Login.class));
		} else {
			// This returns while the buy dialog is open, so no second request is sent.
			if (this.buyDialog != null && this.buyDialog.isShowing()) {
				return;
			}

            Map params = new HashMap();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).postWithLoading(MyApplication.apiUrl + "bz_ctr=goods&bz_func=buy_or_add_cart", params, new HttpClient.HttpListener() {
                @Override
                public void onErrors(okhttp3.Call error, Exception exception) {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.message_disnet);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(GoodsInfoPro.this.getResources().getString(R.string.ysf_network_error));
                    } else {
                        // Any code other than 505001 shows the server's status_desc and stops.
                        if (!result.optString("status_code").equals("505001")) {
                            ToastHelper.getInstance(GoodsInfoPro.this)
                                    .show("" + result.optString("status_desc"));
                            return;
                        }

                        JSONObject data = result.optJSONObject("datas");
                        String isBuy = data.optString("is_buy");
                        String jumpTarget;

                        // Without jump_special_id the dialog gets "home".
                        if (data.has("jump_special_id")) {
                            jumpTarget = data.optString("jump_special_id", "home");
                        } else {
                            jumpTarget = "home";
                        }

                        String specialId = jumpTarget;
                        Intent intent;

                        // is_buy "1" lets the action go on. Otherwise a new BuyDialog is shown,
                        // replacing any open one.
                        if (isBuy.equals("1")) {
                            // action 2 buys now; any other value adds to the cart.
                            if (action == 2) {
                                if (AppPrefs.getInstance(GoodsInfoPro.this.getApplicationContext()).isLoggedIn()) {
                                    // When select_cat is visible, the popup opens instead of
                                    // ordering directly.
                                    if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                        GoodsInfoPro.this.showAddGoodsPopup(true, GoodsInfoPro.this.getResources().getString(R.string.buy_now));
                                    } else {
                                        intent = new Intent();
                                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                                            // A direct purchase sends cart_id as the goods id and
                                            // 1 joined with "|", with ifcart "0". address_id is
                                            // added only when it is set.
                                            intent.putExtra("cart_id", GoodsInfoPro.this.goodsId + "|" + 1);
                                            intent.putExtra("ifcart", "0");
                                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                                intent.putExtra("address_id", GoodsInfoPro.this.addressId);
                                            }
                                            intent.setClass(GoodsInfoPro.this, AddOrder.class);
                                            GoodsInfoPro.this.startActivity(intent);
                                        } else {
                                            intent.setClass(GoodsInfoPro.this, Login.class);
                                            GoodsInfoPro.this.startActivity(intent);
                                        }

                                        MyApplication.buyNowStarted = true;
                                    }
                                } else {
                                    intent = new Intent(GoodsInfoPro.this, Login.class);
                                    GoodsInfoPro.this.startActivity(intent);
                                }
                            } else if (AppPrefs.getInstance(GoodsInfoPro.this.getApplicationContext()).isLoggedIn()) {
                                if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                    GoodsInfoPro.this.showAddGoodsPopup(true, GoodsInfoPro.this.getResources().getString(R.string.add_shoppingcart));
                                } else {
                                    GoodsInfoPro.this.addOneToCart();
                                }
                            } else if (GoodsInfoPro.this.findViewById(R.id.select_cat).getVisibility() == View.VISIBLE) {
                                GoodsInfoPro.this.showAddGoodsPopup(true, GoodsInfoPro.this.getResources().getString(R.string.add_shoppingcart));
                            } else {
                                GoodsInfoPro.this.addOneToCart();
                            }

                        } else {
                            if (GoodsInfoPro.this.buyDialog != null && GoodsInfoPro.this.buyDialog.isShowing()) {
                                GoodsInfoPro.this.buyDialog.cancel();
                            }

                            GoodsInfoPro.this.buyDialog = new BuyDialog(GoodsInfoPro.this, specialId);
                            GoodsInfoPro.this.buyDialog.show();
                        }
                    }
                }
            });
		}
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, and half-up rounding acts on that. So
	 * 2.675 gives "2.67", because that double lies just below 2.675. The result always has two
	 * decimals: 3 gives "3.00".
	 */
	private String formatMoney(double amount) {
		BigDecimal value = new BigDecimal(amount);
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * The result is always exactly two digits: 5 gives "05", while 123 gives "23" because the
	 * maximum integer digits drop the high-order digit. The digit characters come from the default
	 * locale's NumberFormat.
	 */
	private String padTwoDigits(long number) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMaximumIntegerDigits(2);
		format.setMinimumIntegerDigits(2);
		return format.format(number);
	}

	/**
	 * Same approach as addPrices: 1.0 - 0.9 gives 0.1 instead of 0.09999999999999998.
	 */
	public double subtractPrices(double first, double second) {
		BigDecimal firstValue = new BigDecimal(Double.toString(first));
		BigDecimal secondValue = new BigDecimal(Double.toString(second));
		firstValue = BigDecimal.valueOf(firstValue.subtract(secondValue).doubleValue());
		return firstValue.doubleValue();
	}

	private void updateSpecPrice(String specId) {
		String promotionPrice = ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(specId).optString("goods_promotion_price");
		((JSONObject) this.goodsData.get("spec_storage")).optString(specId);
		// With autoAdjustMax the price follows goodsId's entry, not specId's. In group mode
		// without availability it shows goods_price. Without autoAdjustMax it shows specId's
		// promotion price.
		if (this.autoAdjustMax) {
			if (!this.groupMode) {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_promotion_price"));
			} else if (this.groupAvailable) {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_promotion_price"));
			} else {
				this.priceRangeText.setText("￥" + ((JSONObject) this.goodsData.get("spec_price")).optJSONObject(this.goodsId).optString("goods_price"));
			}
		} else {
			this.priceRangeText.setText("￥" + promotionPrice);
		}

	}

    /**
     * Fills the whole detail page from one goods payload. goodsInfo supplies the name, freight,
     * address, evaluation and store data, while goodsData, activityArray and detailObject decide
     * which promotion blocks show. Most map values are read with get(...).toString() or equals()
     * without null checks, so a missing key throws. Later blocks may overwrite visibility and
     * price text set by earlier ones, so the order of the steps below matters.
     */
    private void bindGoodsInfo(Map<String, Object> goodsInfo) {
        // The parsed freight decides both the shipping-fee text and whether the goods name gets a
        // free-shipping tag further down. A value that does not parse as a number throws
        // NumberFormatException.
        double goodsFreight = Double.parseDouble(String.format(
                goodsInfo.get("goods_freight").toString(), "%.2f"));
        //配送效率 配送地址
        if (goodsInfo.get("is_local").equals("0")) {//全国
            tv_send_address.setText(getString(R.string.distributable));
        } else {//按城市
            tv_send_address.setText(goodsInfo.get("delivery_address").toString());
        }
        addressInfo = goodsInfo.get("address_info").toString();
        if (TextUtils.isEmpty(addressInfo)) {//没有地址
            // The located address is used only when CITY_ADDR carries no "null". Otherwise the
            // whole address row is hidden rather than left blank.
            if (!BaseConfig.CITY_ADDR.contains("null")) {
                tv_goto_address.setText(BaseConfig.LOCATION_ADDR_NOT_COUNTRY_AND_PROVINCE); //定位获取地址
            } else {
                addressLayout.setVisibility(View.GONE);
            }
        } else {
            tv_goto_address.setText(addressInfo);//北京 北京市 丰台区 []
        }
        if (goodsFreight == 0) {
            tv_freight.setText(getString(R.string.shippingfee));
        } else {
            // String.replace swaps every "20" in the resource text. String.valueOf(double) drops
            // trailing zeros, so a freight of 12.50 shows as "￥12.5".
            tv_freight.setText(getString(R.string.address_freight_money).replace("20", "￥" + String.valueOf(goodsFreight)));
        }
        ll_goaddress.setOnClickListener(this);
        addressId = goodsInfo.get("address_id").toString();
        //获取二维码地址
        if (!TextUtils.isEmpty(addressCode) && !addressCode.equals("0") && !addressCode.equals("null")) {
            fetchMiniProgramShareUrl();
        }
        View shop = findViewById(R.id.goods_shop_gotoshop);
        shop.setOnClickListener(this);

        //判断是否是新用户专享，显示活动标签
        if (isNewMember) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(getResources().getString(R.string.new_user_price));
            activityTextView.setVisibility(View.VISIBLE);
        } else {
            discountText.setVisibility(View.GONE);
        }

        // These three resets run on every call, so the branches below only have to switch on what
        // they need. They also restore the default background after a discount or pick branch has
        // made it transparent.
        findViewById(R.id.goods_coudan).setVisibility(View.GONE);
        findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
        findViewById(R.id.goods_activity_time_layout).setBackground(getResources().getDrawable(R.drawable.activity_time_bg));
        //设置顶部活动价
        if (goodsData.get("goods_promotion_type").equals("0") &&
                !goodsData.get("goods_group_purchase").toString().equals("3")
                && goodsData.get("discount_rule") == null && goodsData.get("pick_info") == null &&
                activityArray == null) {
            //没有活动 显示原价
            priceView.setText(DisplayUtils.formatPrice(goodsInfo.get("goods_price").toString().replace("￥", "")));
            // The top-price chain is tested in this order: no promotion at all, group purchase "3"
            // not started, group purchase "3" ended, discount_rule, pick_info, and finally the
            // generic promotion. A goods item that matches several of these only gets the first
            // one.
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
        } else if (goodsData.get("goods_group_purchase").toString().equals("3") && activityStatus == 0) {
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (goodsData.get("active_price") != null) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
            }
            priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
            findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
            findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
        } else if (goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning == false) {
            //拼团活动已经结束，显示原价
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (goodsData.get("active_price") != null) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
            }
            priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
            findViewById(R.id.goods_activity_time_begin).setVisibility(View.GONE);
            findViewById(R.id.tv_countdowndesc).setVisibility(View.GONE);
            activityType.setText(getResources().getString(R.string.activity_time));
            activityDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // start_time and end_time are in seconds and are multiplied by 1000L for Date. For
            // example, 3600 becomes 3,600,000 ms.
            long startTimes = Long.parseLong(goodsInfo.get("start_time").toString());
            long endTimes = Long.parseLong(goodsInfo.get("end_time").toString());
            // Days are compared by their formatted text in the device's default time zone.
            // Locale.CHINA only fixes the locale, not the zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String activityStartTime = formatter.format(new Date(startTimes * 1000L));
            String activityEndTime = formatter.format(new Date(endTimes * 1000L));
            // A range within one day shows as "yyyy/MM/dd  HH:mm~HH:mm"; a range across days shows
            // as "yyyy/MM/dd~yyyy/MM/dd".
            if (activityStartTime.equals(activityEndTime)) {
                SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
                activityDate.setText(activityStartTime + "  " + formatterTime.format(new Date(startTimes * 1000L)) + "~" + formatterTime.format(new Date(endTimes * 1000L)));
            } else {
                activityDate.setText(activityStartTime + "~" + activityEndTime);
            }
        } else if (goodsData.get("discount_rule") != null) {
            //商品打折活动
            JSONObject discount_rule = (JSONObject) goodsData.get("discount_rule");
            // optString returns "" for a missing key, so only an explicit "1" counts as a started
            // discount. Any other value shows the plain price and hides the bar.
            if (discount_rule.optString("discount_start").equals("1")) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.zk_card));
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                activityPrice.setVisibility(View.VISIBLE);
                activityPrice.setTextSize(14);
                // Only the first rule goes into the top bar; the full list is built in the
                // discount section below.
                JSONArray ruleArray = discount_rule.optJSONArray("discount_rule");
                if (ruleArray != null && ruleArray.length() > 0) {
                    JSONObject firstRule = ruleArray.optJSONObject(0);
                    // Every "3" and then every "Y" in the resource text is replaced, in that
                    // order. The text must hold these characters only where the values belong.
                    activityPrice.setText(getResources().getString(R.string.warmup_manjianjian).replace("3", firstRule.optString("limit_number")).replace("Y", firstRule.optString("discount")));
                }
                TextView activityType = findViewById(R.id.goods_activity_time_text);
                TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                JSONObject discount_detail = discount_rule.optJSONObject("discount_detail");
                // The countdown needs both now_time and the rule's end_time. Without either, the
                // whole bar and its background are hidden.
                if (goodsData.get("now_time") != null && discount_detail != null &&
                    !TextUtils.isEmpty(discount_detail.optString("end_time"))) {
                    startCountdown(goodsData.get("now_time").toString(), discount_detail.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        } else if (goodsData.get("pick_info") != null) {
            //挑选优惠信息
            JSONObject pick_info = (JSONObject) goodsData.get("pick_info");
            // As with discount_start, only an explicit "1" counts as started.
            if (pick_info.optString("active_start").equals("1")) {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
                findViewById(R.id.goods_activity_time_background).setVisibility(View.VISIBLE);
                findViewById(R.id.goods_activity_time_background).setBackground(getResources().getDrawable(R.drawable.pick_info_bg));
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                SongTiTextView activityNum = findViewById(R.id.goods_coudan);
                activityPrice.setVisibility(View.VISIBLE);
                activityPrice.setTextSize(14);
                JSONArray ruleArray = pick_info.optJSONArray("pick_rule");
                if (ruleArray != null && ruleArray.length() > 0) {
                    JSONObject firstRule = ruleArray.optJSONObject(0);
                    // Both placeholders are replaced at every occurrence, pick_amount first and
                    // then pick_number.
                    activityPrice.setText(getResources().getString(R.string.pick_rule_detail_des)
                            .replace("1009125", firstRule.optString("pick_amount"))
                            .replace("1433223", firstRule.optString("pick_number")));
                }
                activityNum.setVisibility(View.VISIBLE);
                activityNum.setText(getResources().getString(R.string.how_many_goods_in_activity).replace("200", pick_info.optString("pick_all_number")));
                TextView activityType = findViewById(R.id.goods_activity_time_text);
                TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
                LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                // Without now_time or end_time the countdown cannot run, so the bar and its
                // background are hidden.
                if (goodsData.get("now_time") != null && !TextUtils.isEmpty(pick_info.optString("end_time"))) {
                    startCountdown(goodsData.get("now_time").toString(), pick_info.optString("end_time"));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                    findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else {
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
        } else {
            // The bar is shown first and hidden again just below when active_price is missing.
            findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
            //更新顶部活动
            if (goodsData.get("goods_promotion_type").equals("1")) {
                // Only promotion type "1" changes the background; other types keep the default set
                // at the top of the method.
                findViewById(R.id.goods_activity_time_layout).setBackground(getResources().getDrawable(R.drawable.activity_background));
            }
            SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
            activityPrice.setVisibility(View.VISIBLE);
            if (null != goodsData.get("active_price")) {
                activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
            } else {
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_time_background).setVisibility(View.GONE);
            }
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            TextView activityDate = findViewById(R.id.goods_activity_time_not_begin);
            // active_start is cast to Integer. A String value throws ClassCastException and null
            // throws NullPointerException. Values other than 0 and 1 leave the price text from
            // earlier untouched.
            LinearLayout liDate = findViewById(R.id.goods_activity_time_begin);
            //活动已开始
            if ((Integer) goodsData.get("active_start") == 1) {
                activityDate.setVisibility(View.GONE);
                liDate.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_countdowndesc).setVisibility(View.VISIBLE);
                activityType.setVisibility(View.GONE);
                if (goodsData.get("now_time") != null && goodsData.get("end_time") != null) {
                    startCountdown(goodsData.get("now_time").toString(), goodsData.get("end_time").toString());
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_promotion_price").toString().replace("￥", "")));
            } else if ((Integer) goodsData.get("active_start") == 0) {
                //活动未开始
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                // When an activity list exists, refreshPriceView sets the price instead of the
                // date range.
                if (this.activityArray != null) {
                    refreshPriceView();
                } else {
                    //设置活动时间
                    activityDate.setVisibility(View.VISIBLE);
                    liDate.setVisibility(View.GONE);
                    findViewById(R.id.tv_countdowndesc).setVisibility(View.GONE);
                    activityType.setText(R.string.activity_time);
                    setDateRangeText(goodsData.get("start_time").toString(),
                            goodsData.get("end_time").toString(), activityDate);
                    priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                }
            }
        }
        //拼团下架
        if (goodsData.get("goods_promotion_type").equals("1") && Integer.parseInt(goodsData.get("groupbuy_storage").toString()) <= 0) {
            // Promotion type "1" with group-buy storage of zero or below swaps the countdown for
            // the sold-out mark. groupbuy_storage must parse as an int.
            findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
            findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
        }
        //如果拼团活动还在进行中,切是最大可拼团人数大于1，则显示提示
        if (goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning) {
            // group_purchase_member_limit must parse as an int. The type label is hidden in both
            // cases; the group list and people-limit hint are set up only when more than one
            // member is allowed.
            TextView activityType = findViewById(R.id.goods_activity_time_text);
            int limitCount = Integer.parseInt(goodsData.get("group_purchase_member_limit").toString());
            if (limitCount > 1) {
                activityType.setVisibility(View.GONE);
                loadGroupPurchase();
                // The popup starts hidden, and the cancel image only hides it again.
                group_liner_hint.setVisibility(View.GONE);
                iv_group_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //隐藏遮罩和详情布局
                        group_liner_hint.setVisibility(View.GONE);
                    }
                });
                String peopleLimit = getResources().getString(R.string.group_people_assemble);
                // Every "XX" in the resource text becomes the limit, so a limit of 3 fills in "3".
                group_assmble_count.setText(peopleLimit.replace("XX", "" + limitCount));
            } else {
                activityType.setVisibility(View.GONE);
            }
        }
        //显示规格布局
        if (hasSpecData && Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
            // hasSpecData is a Boolean and is unboxed here. States 0 and 10 are treated as
            // off-shelf at the end of the method, so the spec row stays as it was for them.
            findViewById(R.id.select_cat).setVisibility(View.VISIBLE);
        }
        // The count may be shown a second time below, raised by one, when a local favorite row is
        // found.
        setCountText(favoriteCount);
        //更新商品信息
        if (goodsFreight == 0) {
            // A freight of exactly zero puts the free-shipping tag in front of the name; otherwise
            // the plain name is set.
            goodsNameTagView.setTagText(getString(R.string.goods_shipping), goodsInfo.get(
                    "goods_name").toString()); //包邮标签
            goodsNameTagView.setLineSpacing(8, 1);
        } else {
            goodsNameTagView.setText(goodsInfo.get("goods_name").toString());
        }
        //设置评价信息
        if (!((JSONObject) goodsInfo.get("evaluate_info")).optString("count").equals("0") &&
                ((JSONObject) goodsInfo.get("evaluate_info")).optString("count") != null) {
            // optString gives "" for a missing count, which is not "0", so this branch runs in
            // that case too. Whenever it runs, evaluation must be present, because its fields are
            // read without null checks.
            evalLayout.setClickable(true);
            brandText.setText("(" + ((JSONObject) goodsInfo.get("evaluate_info")).
                    optString("count") + ")");//总评价数
            //评论头像
            FrescoImageHelper.loadImage(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_user_img"), comment_head2, R.drawable.personal_center_head);
            //评论内容
            comment_info2.setText(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_content"));
            //评论用户名称
            String commentUsername = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_frommembername");
            //评论图片信息
            JSONArray commentImages = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optJSONArray("geval_images");
            comment_name2.setText(commentUsername);
            //评论时间
            long timeMillis = Long.parseLong(((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_addtime"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String commentTime = format.format(new Date(timeMillis * 1000L));
            comment_time2.setText(commentTime);
            //一个评价一颗星 评价评星
            String evaluateStar = ((JSONObject) goodsInfo.get("evaluate_info")).
                    optJSONObject("evaluation").optString("geval_scores");
            // geval_scores must be an integer string; it becomes the star count directly.
            comment_ratingBar.setRating(Integer.parseInt(evaluateStar));
            //评价图片信息
            if (commentImages != null && commentImages.length() != 0) {
                comment_img_ll.setVisibility(View.VISIBLE);
                // Old images are removed first, so binding again does not stack duplicates.
                comment_img_ll.removeAllViews();
                int size = commentImages.length();
                for (int i = 0; i < size; ++i) {
                    addRoundedImage(comment_img_ll, commentImages.optString(i));
                }
            } else {
                comment_img_ll.setVisibility(View.GONE);
            }
        } else {
            //无评论
            evalLayout.setClickable(false);
            findViewById(R.id.comment_layout).setVisibility(View.GONE);
            findViewById(R.id.comment_more).setVisibility(View.GONE);
            brandText.setVisibility(View.GONE);
            buyNowText.setText(getString(R.string.comment_number_no));
            buyNowText.setTextColor(getResources().getColor(R.color.gray_ff9b9b9b));
        }
        // activeTag is given the market price, with any "￥" stripped before formatting.
        activityTextView.setText(DisplayUtils.formatPrice(goodsInfo.get("goods_marketprice").
                toString().replace("￥", "")));
        // spec_info is keyed by goodsId. A missing level throws inside the try block, which skips
        // both the field update and the barrage load but lets the rest of the page bind.
        try {
            JSONObject specInfo = ((JSONObject) goodsData.get("spec_info")).
                    optJSONObject(goodsId).optJSONObject("goods_info");
            // The arguments are positional; the three empty strings fill the fifth to seventh
            // parameters.
            updateGoodsFields(goodsId, specInfo.optString("goods_name"),
                    specInfo.optString("goods_name_han"), specInfo.optString("goods_price"),
                    "", "", "", specInfo.optString("goods_commonid"),
                    specInfo.optString("goods_freight"), specInfo.optString("gc_id"),
                    specInfo.optString("goods_salenum"), specInfo.optString("goods_promotion_price"));
            loadBarrage(((JSONObject) goodsData.get("spec_info")).
                    optJSONObject(goodsId).optJSONObject("goods_info").optString("goods_commonid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The freight is passed to the format as its raw string, not the parsed double.
        carriageTextView.setText(String.format(getResources().
                getString(R.string.assess_goods_price), goodsInfo.get("goods_freight").toString()));
        salesNumText.setText(getResources().getString(R.string.salenum) + goodsInfo.get("goods_salenum").toString());
        //设置收藏状态
        if (favoriteState == 1) {
            collectIcon.setImageResource(R.drawable.my_order_comment_star);
        } else {
            // This runs only when favoriteState is not 1. The goods counts as favorited when the
            // local favorite table has a row for goodsId with a non-empty goods_name; with several
            // rows, the last row read decides.
            SQLiteDatabase db = appConfig.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM favorite " +
                    "WHERE goods_id = ?", new String[]{goodsId});
            String goodsName = "";
            while (cursor.moveToNext()) {
                goodsName = cursor.getString(cursor.getColumnIndex("goods_name"));
            }
            if (!goodsName.equals("")) {
                //商品已添加到收藏
                favoriteState = 1;
                selectedSpecIndex = 1;
                // A local hit marks the item favorited, sets selectedSpecIndex to 1 and raises the
                // shown count by one.
                setCountText(++favoriteCount);
                collectIcon.setImageResource(R.drawable.my_order_comment_star);
            }
            cursor.close();
            // The cursor and database are closed on every pass through this branch.
            db.close();
        }
        // The activity block is hidden only when there is no activity list, promotion type is "0",
        // detailObject has no state (the default is "999"), and there is neither discount_rule nor
        // pick_info. detailObject must be non-null whenever the first checks pass.
        if (
                ((activityArray == null)) &&
                        (
                                (
                                        goodsData.get("goods_promotion_type").equals("0") &&
                                                detailObject.optString("state", "999").equals("999") &&
                                                goodsData.get("discount_rule") == null
                                ) &&
                                        goodsData.get("pick_info") == null
                        )
        ) {
            findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
        } else {
            //隐藏规格详情的活动布局
            if (goodsData.get("discount_rule") != null) {
                // For a discount, visibility follows discount_start.
                if (((JSONObject) goodsData.get("discount_rule")).optString("discount_start").equals("1")) {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            }
            // pick_info is checked after discount_rule, so it decides the final visibility when
            // both are present.
            if (goodsData.get("pick_info") != null) {
                if (((JSONObject) goodsData.get("pick_info")).optString("active_start").equals("1")) {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
                }
            }
        }
        //预热 组合活动展示
        if(activityArray != null) {
            //循环活动列表抓取开始中的活动，即只显示开始中的促销活动
            JSONObject activityActive = null;
            JSONObject jsonObject = null;
            int size = activityArray.length();
            for(int i = 0;i<size;i++){
                jsonObject = activityArray.optJSONObject(i);
                if(jsonObject != null && jsonObject.optString("is_start").toString().equals("1")){
                    activityActive = jsonObject;
                    break;
                }
            }
            if(activityActive != null){
                findViewById(R.id.goods_activity_promotion).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.VISIBLE);
                //展示活动类型
                String activityType = activityActive.optString("activity_name","");
                ((SongTiTextView)findViewById(R.id.goods_activity_promotion_content)).setText(activityType);
            }else{
                findViewById(R.id.goods_activity_promotion).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.GONE);
                findViewById(R.id.goods_activity_promotion_text).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.goods_activity_promotion).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_promotion).setVisibility(View.GONE);
            findViewById(R.id.goods_activity_promotion_text).setVisibility(View.GONE);
        }
        //打折具体信息展示
        if (goodsData.get("discount_rule") != null) {
            JSONObject discount_rule = (JSONObject) goodsData.get("discount_rule");
            if (discount_rule != null) {
                JSONArray ary = discount_rule.optJSONArray("discount_rule");
                String discount_start = discount_rule.optString("discount_start");
                // Every discount rule is listed, one per line, with no trailing newline. Two rules
                // give "A\nB".
                if (ary != null && ary.length() > 0 && discount_start.equals("1")) {
                    StringBuilder buffer = new StringBuilder();
                    int length = ary.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject ContentEntity = ary.optJSONObject(i);
                        String activeDiscount = getResources().
                                getString(R.string.warmup_manjianjian).
                                replace("3", ContentEntity.optString("limit_number")).
                                replace("Y", ContentEntity.optString("discount"));
                        if (i == (length - 1)) {
                            buffer.append(activeDiscount);
                        } else {
                            buffer.append(activeDiscount).append("\n");
                        }
                    }
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    ((SongTiTextView) findViewById(R.id.goods_activity_manjianjian_content)).setText(buffer.toString());
                } else {
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
            }
            //多买优惠 满减 满折
        } else if (goodsData.get("pick_info") != null) {
            //挑选优惠信息
            JSONObject pick_info = (JSONObject) goodsData.get("pick_info");
            // discount_rule takes precedence, so this section is reached only when there is no
            // discount rule; only one of the two rule lists ever shows.
            if (pick_info != null) {
                JSONArray ary = pick_info.optJSONArray("pick_rule");
                String active_start = pick_info.optString("active_start");
                if (ary != null && ary.length() > 0 && active_start.equals("1")) {
                    StringBuilder buffer = new StringBuilder();
                    int length = ary.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject ContentEntity = ary.optJSONObject(i);
                        String activityValue = getResources().
                                getString(R.string.pick_rule_detail_des).
                                replace("1009125", ContentEntity.optString("pick_amount")).
                                replace("1433223", ContentEntity.optString("pick_number"));
                        if (i == (length - 1)) {
                            buffer.append(activityValue);
                        } else {
                            buffer.append(activityValue).append("\n");
                        }
                    }
                    TextView activityType = findViewById(R.id.goods_activity_manjianjian);
                    activityType.setVisibility(View.VISIBLE);
                    // The shared section label is switched to the multi-choose text for pick
                    // rules.
                    activityType.setText(getResources().getString(R.string.multi_choose));
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.VISIBLE);
                    ((SongTiTextView) findViewById(R.id.goods_activity_manjianjian_content)).setText(buffer.toString());
                } else {
                    findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                    findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
                findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.goods_activity_manjianjian).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_manjianjian).setVisibility(View.GONE);
        }
        //if 抢购规则
        if (goodsData.get("goods_promotion_type").equals("1")) {
            // groupbuy_intro must be present for promotion type "1", or toString throws.
            findViewById(R.id.goods_activity_rush_to_purchase).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_rush_to_purchase).setVisibility(View.VISIBLE);
            ((SongTiTextView) findViewById(R.id.goods_activity_rush_to_purchase_content)).setText(goodsData.get("groupbuy_intro").toString());
        } else {
            findViewById(R.id.goods_activity_rush_to_purchase).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_rush_to_purchase).setVisibility(View.GONE);
        }
        //if 限时折扣规则详细
        if (goodsData.get("goods_promotion_type").equals("2")) {
            findViewById(R.id.goods_activity_discount).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_discount).setVisibility(View.VISIBLE);
            // Both ASCII ";" and full-width "；" become line breaks, so "A;B；C" shows as three
            // lines.
            String discountText = goodsData.get("xianshi_explain").toString();
            //根据分号拆分优惠和时间
            discountText = discountText.replace(";", "\n").replace("；", "\n");
            ((SongTiTextView) findViewById(R.id.goods_activity_discount_content)).setText(discountText);
        } else {
            findViewById(R.id.goods_activity_discount).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_discount).setVisibility(View.GONE);
        }
        //满赠
        if (detailObject.optString("state", "999").equals("1")) {
            findViewById(R.id.goods_activity_give).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_activity_give).setVisibility(View.VISIBLE);
            LinearLayout activityContent = findViewById(R.id.goods_activity_give_content);
            // Old rows are removed first, so binding again does not stack duplicates.
            activityContent.removeAllViews();
            JSONArray ary = detailObject.optJSONArray("rules");
            if (ary != null && ary.length() > 0) {
                for (int i = 0; i < ary.length(); i++) {
                    // At most two rules are shown: indexes 0 and 1.
                    if (i > 1) break;
                    // With a null parent, the item's root layout params are dropped, and addView
                    // gives it the container's defaults.
                    View view = LayoutInflater.from(GoodsInfoPro.this).inflate(R.layout.view_goods_active_give_item, null, false);
                    SongTiTextView popGiveMan = view.findViewById(R.id.popup_window_give_man);
                    SongTiTextView popGiveJian = view.findViewById(R.id.popup_window_give_jian);
                    SongTiTextView popGiveSong = view.findViewById(R.id.popup_window_give_song);
                    SimpleDraweeView popGiveImage = view.findViewById(R.id.popup_window_give_goods_image);
                    JSONObject ContentEntity = ary.optJSONObject(i);
                    popGiveImage.setVisibility(View.GONE);
                    popGiveJian.setVisibility(View.GONE);
                    popGiveSong.setVisibility(View.GONE);
                    // A rule with both a discount and a gift name shows both. Otherwise it shows
                    // the discount only, then the gift only, and with neither it shows just the
                    // threshold price. A missing discount defaults to "0", which counts as none.
                    if (!ContentEntity.optString("discount", "0").equals("0") && ContentEntity.optString("mansong_goods_name") != null && !ContentEntity.optString("mansong_goods_name", "").equals("")) {
                        popGiveMan.setText(getString(R.string.c_man_jian_song).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("1.0", ContentEntity.optString("discount", "")).
                                replace("2.0", ContentEntity.optString("mansong_goods_name", "")));
                    } else if (!ContentEntity.optString("discount", "0").equals("0")) {
                        popGiveMan.setText(getString(R.string.c_manjian).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("2.0", ContentEntity.optString("discount", "")));
                    } else if (ContentEntity.optString("mansong_goods_name") != null && !ContentEntity.optString("mansong_goods_name", "").equals("")) {
                        popGiveMan.setText(getString(R.string.c_mansong).
                                replace("2-0-0", ContentEntity.optString("price", "")).
                                replace("2.0", ContentEntity.optString("mansong_goods_name", "")));
                    } else {
                        popGiveMan.setText(getString(R.string.man_) + ContentEntity.optString("price", ""));
                    }
                    activityContent.addView(view);
                }
            }
        } else {
            findViewById(R.id.goods_activity_give).setVisibility(View.GONE);
            findViewById(R.id.rl_goods_activity_give).setVisibility(View.GONE);
        }
        // A missing explain makes toString throw, which is caught and leaves the description
        // empty.
        String activityDescription = "";
        try {
            activityDescription = goodsData.get("explain").toString();
        } catch (Exception ignored) {
        }
        // The raw value is compared here without toString, so only a String "3" matches.
        if (goodsData.get("goods_group_purchase").equals("3")) {
            findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.goods_assemble_rule).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_goods_assemble_rule).setVisibility(View.VISIBLE);
            // Only ASCII commas become line breaks here.
            String ruleText = activityDescription.replace(",", "\n");
            ((SongTiTextView) findViewById(R.id.goods_assemble_rule_content)).setText(ruleText);
            ((SongTiTextView) findViewById(R.id.assemble_rules)).
                    setText(getResources().getString(R.string.assemble_rules));
        }
        //商品状态为0或10时按下架处理
        if (Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
            //设置实时底部物流，店铺信息，团队信息等数据
            bindStoreInfo((JSONObject) goodsInfo.get("store_info"));

            //统计埋点数据
            String goodsNameStr = "";
            String goodsPriceStr = "";
            String goodsSpecStr = "";
            String storeIdStr = "";
            // Missing statistics fields are sent as empty strings.
            if (goodsInfo.get("goods_name") != null) {
                goodsNameStr = goodsInfo.get("goods_name").toString();
            }
            if (goodsInfo.get("goods_promotion_price_number") != null) {
                goodsPriceStr = goodsInfo.get("goods_promotion_price_number").toString();
            }
            if (goodsInfo.get("goods_spec") != null) {
                goodsSpecStr = goodsInfo.get("goods_spec").toString();
            }
            // store_info must be a JSONObject here; it was already passed to bindStoreInfo.
            storeIdStr = ((JSONObject) goodsInfo.get("store_info")).optString("store_id");
            // The back button carries its click-statistics map as a view tag.
            backButton.setTag(R.id.statistics_data, StatisticsUtils.getInstance().
                    setStatisticsClickMap("back", goodsId, goodsNameStr, goodsPriceStr, goodsSpecStr, "",
                            storeIdStr, null));
            // A storage of exactly 0 disables every purchase button by clearing its listener and
            // greying it. It also puts back the regular price and sold-out mark, overriding the
            // promotion price set earlier. A negative storage does not trigger this.
            if (goodsStorage == 0) {
                ll_sellout.setVisibility(View.VISIBLE);
                selloutTextView.setText(getString(R.string.groupbug_sale_non_yeat));
                addShoppingCartText.setOnClickListener(null);
                addShoppingCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
                buy.setOnClickListener(null);
                buy.setBackgroundResource(R.drawable.shape_round_gray_18);
                rl_group.setOnClickListener(null);
                rl_group.setBackgroundResource(R.drawable.shape_round_gray_18);
                rl_buy_songle.setOnClickListener(null);
                rl_buy_songle.setBackgroundResource(R.drawable.shape_round_gray_18);
                findViewById(R.id.goods_activity_time_layout).setVisibility(View.VISIBLE);
                SongTiTextView activityPrice = findViewById(R.id.goods_activity_price);
                activityPrice.setVisibility(View.VISIBLE);
                if (null != goodsData.get("active_price")) {
                    activityPrice.setText(DisplayUtils.formatActivePrice(this,goodsData.get("active_price").toString()));
                } else {
                    findViewById(R.id.goods_activity_time_layout).setVisibility(View.GONE);
                }
                priceView.setText(DisplayUtils.formatPrice(goodsData.get("goods_price").toString().replace("￥", "")));
                findViewById(R.id.assemble_liner_countdown).setVisibility(View.GONE);
                findViewById(R.id.assemble_goods_cellout).setVisibility(View.VISIBLE);
            }
            //加入购物车
            JSONObject specValue = (JSONObject) goodsData.get("spec_value");
            // spec_value must be present. Each of its entries is one spec group, read in the
            // object's key order.
            JSONObject specName = (JSONObject) goodsData.get("spec_name");
            List<String> allNames = new ArrayList<>();
            List<String> sizeNames = new ArrayList<>();
            // Keys of the first group go to the first-level lists. Keys of every later group go to
            // the second-level lists.
            int index = 0;
            Iterator specIterator = specValue.keys();
            while (specIterator.hasNext()) {
                String currentSpecKey = (String) specIterator.next();
                // These member lists are appended to and never cleared here, so each call adds the
                // keys again.
                specKeyList.add(currentSpecKey);
                JSONObject specEntity = specValue.optJSONObject(currentSpecKey);
                Iterator iterator = specEntity.keys();
                while (iterator.hasNext()) {
                    if (index == 0) {
                        String key = (String) iterator.next();
                        firstLevelKeys.add(key);
                        //第一个规格选项(例如颜色)
                        allNames.add(key);

                    } else {
                        String key = (String) iterator.next();
                        secondLevelKeys.add(key);
                        //第二个规格选项(例如尺码)
                        sizeNames.add(key);
                    }
                }
                index++;
            }
            // Each pair is stored in both orders. Two first-level values {R, B} and one
            // second-level value {S} give "S|R", "R|S", "S|B", "B|S": 2 × 1 × 2 = 4 entries.
            List<String> combinationList = new ArrayList<>();
            //全排列组合
            for (String t1 : allNames) {
                for (String t2 : sizeNames) {
                    combinationList.add(t2 + "|" + t1);
                    combinationList.add(t1 + "|" + t2);
                }
            }
            // spec_list maps a combination key to an id, and spec_storage maps that id to stock.
            // With spec_list {"A|B":"101"} and spec_storage {"101":"5"}, specStorageMap gets "A|B"
            // → "5". A missing stock value becomes "".
            try {
                List<Map<String, Object>> sizeValueList = new ArrayList<>();
                JSONObject specList = (JSONObject) goodsData.get("spec_list");
                Iterator keys = specList.keys();
                Map<String, String> specNameValue = new HashMap<>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    specNameValue.put(key, specList.optString(key));
                }
                JSONObject storage = (JSONObject) goodsData.get("spec_storage");
                Set<String> keySet = specNameValue.keySet();
                for (String currentSpecKey : keySet) {
                    specStorageMap.put(currentSpecKey, storage.optString(specNameValue.get(currentSpecKey)));
                }
                singleSpecView = findViewById(R.id.single_spec);
                singleSpecContainer = findViewById(R.id.single_spec_container);
                singleSpecDivider = findViewById(R.id.single_spec_divider);
                //没有规格值或者只有一个规格值
                if (keySet.isEmpty() || keySet.size() == 1) {
                    singleSpecContainer.setVisibility(View.GONE);
                    singleSpecDivider.setVisibility(View.GONE);
                    findViewById(R.id.select_cat).setVisibility(View.VISIBLE);
                    buyNowFlag = true;
                    try {
                        // The only key is split on "|", and each part is looked up in goods_spec.
                        // Key "12|34" with {"12":"Red","34":"L"} shows "Red L". An empty key set,
                        // a key without "|" or a goods_spec that is not JSON throws, and the
                        // fallback text is shown instead.
                        JSONObject object = new JSONObject(goodsSpecStr);
                        Iterator iterator = keySet.iterator();
                        String spec = (String) iterator.next();
                        String[] s = spec.split("\\|");
                        spec = "" + object.optString(s[0]);
                        spec += " ";
                        spec += object.optString(s[1]);
                        singleSpecView.setText(spec);
                    } catch (Exception e) {
                        singleSpecView.setText("共同 共同");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //底部优惠倒计时刷新
            refreshPromotionInfo();
            //更新从规格详情进来
            if (specChosen) {
                // goods_spec values are joined with no separator in key order, so
                // {"a":"Red","b":"L"} shows "RedL".
                JSONObject goodsSpecObject = (JSONObject) goodsData.get("goods_spec");
                Iterator iterator = goodsSpecObject.keys();
                String spec = "";
                while (iterator.hasNext()) {
                    spec = spec + goodsSpecObject.optString((String) iterator.next(), "");
                }
                selected_spec_use.setVisibility(View.GONE);
                selectedSpec.setText(getResources().getString(R.string.choosed) + " " + spec);
                tv_choose_spec_desc.setText(getString(R.string.selected_spec));
            }
        } else {
            // Off-shelf (state 0 or 10): the activity block stays only when a start_time is
            // present. All purchase buttons, the address, package, comment and voucher rows, and
            // the video controls are switched off.
            ll_sellout.setVisibility(View.VISIBLE);
            selloutTextView.setText(getString(R.string.been_offline));
            if (goodsData.get("start_time") != null && !TextUtils.isEmpty(goodsData.get("start_time").toString())) {
                findViewById(R.id.goods_activity_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.goods_activity_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.assemble_twopeople).setVisibility(View.GONE);
            findViewById(R.id.ll_address).setVisibility(View.GONE);
            findViewById(R.id.goods_package).setVisibility(View.GONE);
            findViewById(R.id.more_comment).setVisibility(View.GONE);
            addShoppingCartText.setOnClickListener(null);
            addShoppingCartText.setBackgroundResource(R.drawable.shape_round_gray_18);
            rl_group.setOnClickListener(null);
            rl_group.setBackgroundResource(R.drawable.shape_round_gray_18);
            rl_buy_songle.setOnClickListener(null);
            rl_buy_songle.setBackgroundResource(R.drawable.shape_round_gray_18);
            buy.setOnClickListener(null);
            buy.setBackgroundResource(R.drawable.shape_round_gray_18);
            bottomOfflineText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            videoWidget.setPlayControlEnable(false);
            iv_play_control.setVisibility(View.GONE);
            findViewById(R.id.select_cat).setVisibility(View.GONE);
            findViewById(R.id.select_voucher).setVisibility(View.GONE);
        }
    }

    private void addDiscountRules(JSONArray jsonArray) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(this, 75));

        // Old rows are cleared first, so calling this again replaces the rules instead of adding
        // to them. Every row shares one 75 dp-high params object.
        addDiscountLayout.removeAllViews();

        for (int i = 0; i < jsonArray.length(); i++) {
            // goods_id "0" marks a rule with no linked goods, so it gets the layout without an
            // image and no click action. Every entry must be a JSON object, since optJSONObject
            // returns null otherwise.
            if (jsonArray.optJSONObject(i).optString("goods_id").equals("0")) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goodsinfo_discount_no_img, null);

                TextView ruleNameText = (TextView) view.findViewById(R.id.rules_name);
                TextView ruleInfoText = (TextView) view.findViewById(R.id.rules_info);
                ruleNameText.setGravity(Gravity.CENTER);
                ruleNameText.setText(getResources().getString(R.string.man_) + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                        + jsonArray.optJSONObject(i).optString("discount"));
                ruleInfoText.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                        getResources().getString(R.string.lijian) + jsonArray.optJSONObject(i).optString("discount"));
                view.setLayoutParams(params);
                addDiscountLayout.addView(view);

            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.item_goodsinfo_discount_img, null);
                TextView ruleNameText = (TextView) view.findViewById(R.id.rules_name);
                TextView ruleInfoText = (TextView) view.findViewById(R.id.rules_info);
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.rules_img);

                ruleNameText.setGravity(Gravity.CENTER);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                FrescoImageHelper.loadImage(jsonArray.optJSONObject(i).optString("goods_image_url"), imageView, -1);

                final String goodId = jsonArray.optJSONObject(i).optString("goods_id");
                // Tapping a rule with linked goods opens another detail page for that goods_id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("goods_id", goodId);
                        intent.setClass(GoodsInfoPro.this, GoodsInfoPro.class);
                        startActivity(intent);
                    }
                });
                // A discount of "0" means the rule only gives a gift, so the description drops the
                // reduction amount.
                if (jsonArray.optJSONObject(i).optString("discount").equals("0")) {

                    ruleNameText.setText(getResources().getString(R.string.man_) + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                            + jsonArray.optJSONObject(i).optString("discount"));
                    ruleInfoText.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                            getResources().getString(R.string.zengsong));

                } else {
                    ruleNameText.setText(getResources().getString(R.string.man_)  + jsonArray.optJSONObject(i).optString("price") + getResources().getString(R.string.jian)
                            + jsonArray.optJSONObject(i).optString("discount"));

                    ruleInfoText.setText(getResources().getString(R.string.danshangpin)+ jsonArray.optJSONObject(i).optString("price")+"," +
                            getResources().getString(R.string.lijian) +jsonArray.optJSONObject(i).optString("discount")+"," +
                            getResources().getString(R.string.bingzengsong));

                }
                view.setLayoutParams(params);
                addDiscountLayout.addView(view);
            }
        }
    }

    private void bindGoodsAdapter(JSONArray goodsList) {
        goodsAdapter = new RecommendGridAdapter(this, goodsList, "1");
        noScrollGridView.setAdapter(goodsAdapter);
        // Keeping the grid unfocusable stops it from taking focus when its data arrives.
        noScrollGridView.setFocusable(false);

    }

    private void bindGroupBuying(JSONArray teams) {

        CircleImageView avatarView = findViewById(R.id.iv_group_buying_profile);
        String string = "";

        remainTimeView = findViewById(R.id.tv_group_buying_remain_time);

        SongTiTextView remainCountView = findViewById(R.id.tv_group_buying_remain_count);

        SongTiTextView groupBuyBtn = findViewById(R.id.tv_group_buying_buy);

        SongTiTextViewN textView = findViewById(R.id.assemble_group_name);

         JSONObject team = teams.optJSONObject(0);
            // Only the first team is shown. An empty array gives null here, and the method returns
            // before any text or timer is set.
            if (team == null) {
                return;
            }

        String vacancyHtml = "<font color='#ff0000'>" + team.optString("purchase_left_vacancy") + "</font>";

        // replace("0", ...) swaps every '0' character in the remain_count text for the red vacancy
        // number, so the resource must contain exactly one zero.
        remainCountView.setText(Html.fromHtml(getResources().getString(R.string.remain_count).replace("0", vacancyHtml)));

        string = team.optString("member_name").toString();
        if (!string.isEmpty()) {
            textView.setText(string);
        }

        Glide.with(this).load(team.optString("member_avatar")).into(avatarView);

        // end_time is in seconds, to match currentTimeMillis()/1000 in the task. A missing value
        // gives "", which makes parseLong throw.
        long endTime = Long.parseLong("" + team.optString("end_time"));
        if (groupBuyingTimer != null) {
            groupBuyingTimer.cancel();
        }
        Timer t = new Timer();
        groupBuyingTimer = t;
        TimerTask task = new TimerTask() {
            @Override
            public void run() { // 每次需要执行的代码放到这里面。

                // 获取当前时间戳
                long new_time = System.currentTimeMillis() / 1000;

                // 需要倒计时的时间
                long setTime = endTime;

                // 时间相减得到倒计时
                long duration = setTime - new_time;

                // 子线程中UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (duration >= 0) {
                            String[] timeStrArr = splitDurationParts(duration);
                            // The remaining_time template is rewritten by text replacement: every
                            // "1" becomes the day count from part 0, and "23:00:00" becomes parts
                            // 1 to 3 joined with colons. Changing those literals in the string
                            // resource breaks this.
                            remainTimeView.setText(getString(R.string.remaining_time).replace("1", timeStrArr[0]).replace("23:00:00", timeStrArr[1] + ":" + timeStrArr[2] + ":" + timeStrArr[3]));
                        } else {
                            remainTimeView.setText(getString(R.string.remaining_time).replace("1", "0").replace("23:00:00", "00:00:00"));
                        }
                    }
                });
            }
        };

        // The task runs on the Timer thread, first after 200 ms and then every second, so all text
        // changes go through runOnUiThread.
        t.schedule(task, 200, 1000);

    }

    private void requestPurchaseShare(Dialog dialog, String host_member_id, String host_order_id) {
        // group_purchase_id must be present in goodsData, or toString() throws.
        String group_purchase_id = this.goodsData.get("group_purchase_id").toString();
        String goods_id = this.goodsId;

        String url = MyApplication.baseUrl + "bz_ctr=goods&bz_func=get_purchase_share_url" + "&group_purchase_id=" + group_purchase_id + "&host_member_id="
                + host_member_id + "&host_order_id=" + host_order_id + "&goods_id=" + goods_id;
        HttpClient.getInstance(this).get(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed only when both datas and goods are present. On error or
                // incomplete data it stays open.
                if (response != null && response.optJSONObject("datas") != null) {
                    JSONObject datas = response.optJSONObject("datas");
                    String shareUrl = datas.optString("share_url");
                    String shareTitle = datas.optString("share_title", "");
                    JSONObject goods = datas.optJSONObject("goods");
                    if (goods != null) {
                        String goodsImage = goods.optString("goods_image");
                        String shareDescription = goods.optString("content");
                        shareGoods(shareTitle, shareUrl, goodsImage, shareDescription);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private void setDateRangeText(String startTime, String endTime, TextView targetTextView) {

        long startMillis = 0L;
        long endMillis = 0L;
        try {
            startMillis = Long.parseLong(startTime) * 1000L;
            endMillis = Long.parseLong(endTime) * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // seconds are multiplied to milliseconds. If parsing fails the affected value stays 0, and
        // a range that is empty or reversed leaves the text view untouched.
        if (startMillis >= endMillis) {
            return;
        }

        String remainingTimeText;
        String startDayOnly = formatTime(startMillis, "D");
        String endDayOnly = formatTime(endMillis, "D");
        // Different days show dates only. On the same day, the end keeps only its last five
        // characters, the HH:mm part, giving "yyyy/MM/dd HH:mm ~ HH:mm".
        if (!startDayOnly.equals(endDayOnly)) {
            remainingTimeText = formatTime(startMillis, "D") + " ~ " + formatTime(endMillis, "D");
        } else {
            String endShort = formatTime(endMillis, "M");
            remainingTimeText = formatTime(startMillis, "M") + " ~ " + endShort.substring(endShort.length() - 5);
        }
        targetTextView.setText(remainingTimeText);
    }

    private String formatTime(long time, String type) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. An
        // unknown type falls back to second precision.
        SimpleDateFormat simpleDateFormat;
        switch (type) {
            case "S": // 到秒
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
                break;
            case "M": // 到分钟
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                break;
            case "H": // 到小时
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH", Locale.CHINA);
                break;
            case "D": // 到天
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                break;
            default:
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        }
        return simpleDateFormat.format(new Date(time));
    }

    private void addRoundedImage(LinearLayout linearLayout, String url) {
        // 网格大小
        int size = (int) ((DisplayUtils.getScreenWidth(GoodsInfoPro.this) - DisplayUtils.dp2px(this, 40.0F))/3.5);
        // 设置控件的属性
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(GoodsInfoPro.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(0, DisplayUtils.dp2px(this, 10.0F), DisplayUtils.dp2px(this, 10.0F), 0);

        simpleDraweeView.setLayoutParams(layoutParams);

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(10, 10, 10, 10);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        hierarchy.setRoundingParams(roundingParams);

        simpleDraweeView.setHierarchy(hierarchy);

        simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayout.addView(simpleDraweeView);

        // This later call wins, so the tile is drawn with CENTER_CROP.
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewGroup.LayoutParams linearLayoutParams = simpleDraweeView.getLayoutParams();
        linearLayoutParams.width = size;
        linearLayoutParams.height = size;
        simpleDraweeView.setLayoutParams(linearLayoutParams);
        FrescoImageHelper.loadImage(url, simpleDraweeView, -1);
    }

    private void  updateCountdownValidity(String startTime, String endTime, String serverTime) {
        // Each check calls getTimeDiffMillis(a, b), which returns a minus b in milliseconds, so
        // every operand must be a numeric seconds string. countdownMillis is written only in the
        // running branch and keeps its old value otherwise.
        if (getTimeDiffMillis(startTime, endTime) > 0 && getTimeDiffMillis(serverTime, startTime) > 0 && activityStatus > 0) {
            activityRunning = true;
            countdownMillis = getTimeDiffMillis(serverTime, startTime);

        } else {
            activityRunning = false;
        }
    }

    /**
     * remainingTime is in seconds. 3600 or more gives the fixed one-hour text, 61 to 3599 gives
     * whole minutes rounded down (150 gives 2), and 60 or less gives seconds.
     */
    public String getRemainingHint(long remainingTime) {
        String result;
        if (remainingTime >= 3600) {
            result = getResources().getString(R.string.hint_onehour_ogo);
        } else if (remainingTime > 60) {
            result = getResources().getString(R.string.hint_minute_ogo).replace("xx", "" + remainingTime / 60);
        } else {
            result = getResources().getString(R.string.hint_second_ogo).replace("xx", "" + remainingTime);
        }
        return result;
    }

    /**
     * Both seconds values pass through a second-precision string and back, so the result is a
     * whole number of seconds times 1000. Long.parseLong sits outside the try, so a non-numeric or
     * empty argument throws instead of giving 0.
     */
    private long getTimeDiffMillis(String startTime, String endTime) {
        // 两个秒级时间戳格式化后再解析，返回 startTime - endTime 的毫秒数，出错时为 0
        long endTimeMillis = Long.parseLong(endTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String formatEndTime = formatter.format(new Date(endTimeMillis * 1000));
        String formatStartTime = formatter.format(new Date(Long.parseLong(startTime) * 1000));

        long timeDiffMillis = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date parse = dateFormat.parse(formatEndTime);
            Date parse2 = dateFormat.parse(formatStartTime);
            timeDiffMillis = parse2.getTime() - parse.getTime();
        } catch (Exception ignored) {
        }
        return timeDiffMillis;
    }

    /**
     * Promotion type "2", or no running activity, always uses purchaseQuantity. Otherwise an input
     * of 0 means "as many as allowed", the smaller of the two caps. Any other input is clamped to
     * both caps, for example input 5, purchase 3, mobile 10 gives 3. activityRunning must be
     * non-null, because unboxing null throws.
     */
    private int chooseQuantity(int inputQuantity, int purchaseQuantity, int mobileQuantity) {
        if (activityRunning) {
            if (goodsData.get("goods_promotion_type").toString().equals("2")) {
                selectedQuantity = purchaseQuantity;
            } else {
                if (inputQuantity == 0) {
                    selectedQuantity = min(mobileQuantity, purchaseQuantity);
                } else {
                    inputQuantity = inputQuantity > purchaseQuantity ? purchaseQuantity : inputQuantity;
                    selectedQuantity = inputQuantity > mobileQuantity ? mobileQuantity : inputQuantity;
                }
            }
        } else {
            selectedQuantity = purchaseQuantity;
        }
        return selectedQuantity;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, for example 75 dp at density
        // 2.75 is 206.25, which becomes 206.
        int px = (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
        return px;
    }

    private void updateBuyButton(Boolean started) {
        // Only a started state changes the button, and false leaves it as it was. cartAddPending
        // must be non-null when started is true.
        if (started) {
            buy.setTextColor(getResources().getColor(R.color.white));
            buy.setBackgroundColor(getResources().getColor(R.color.red_e40404));

            buy.setText(getResources().getString(R.string.shortbuy_now));
            buy.setOnClickListener(this);
            if (cartAddPending) {
                rightButton.setText(getResources().getString(R.string.shortbuy_now));
                rightButton.setOnClickListener(this);
            }
        }
    }

    private void postCartOrFavorite(String url, Map<String, String> params) {
        HttpClient.getInstance(this).post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissLoading();
                // On error the collect button is made clickable again, so the user can retry.
                collectLayout.setOnClickListener(GoodsInfoPro.this);
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissLoading();
                if (response == null) {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
                    return;
                }
                if (response.optString("status_code").equals("304001") || response.optString("status_code").equals("603002") || response.optString("status_code").equals("603002") || response.optString("status_code").equals("602004") || response.optString("status_code").equals("302001")) {
                    // The request type is recognised by exact URL equality, so callers must build
                    // url from MyApplication.baseUrl plus these exact strings, or no branch runs.
                    if (url.equals(MyApplication.baseUrl + "bz_ctr=member_favorites&bz_func=favorites_add")) {
                        favoriteState = 1;
                        collectLayout.setOnClickListener(GoodsInfoPro.this);
                        // When selectedSpecIndex is 1, an add shows favoriteCount unchanged and a
                        // delete shows it minus one. In any other case, an add shows plus one and
                        // a delete shows it unchanged.
                        if (selectedSpecIndex == 1) {
                            setCountText(favoriteCount);
                        } else {
                            setCountText(favoriteCount + 1);
                        }
                        collectIcon.setImageResource(R.drawable.my_order_comment_star);
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.collect_success));
                    } else if (url.equals(MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_add")) {

                        clickAnimation(findViewById(R.id.ll_store));
                        refreshCartBadges();

                        // The cart event and the bounce run 300 ms later on a background thread,
                        // then switch back to the UI thread, so they follow the click animation
                        // already started above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 0.3秒后通知购物车刷新并播放动画
                                    Thread.sleep(300);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CartUpdateEvent());
                                            bounceView(findViewById(R.id.ll_store), 1, 0.6f);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        JSONObject item = null;
                        if (activityArray != null) {
                            int size = activityArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = activityArray.optJSONObject(i);
                                if (jsonObject != null && jsonObject.optString("is_start").toString().equals("1")) {
                                    item = jsonObject;
                                    break;
                                }
                            }
                        }
                        String pickId = "";
                        if (item != null) {
                            pickId = item.optString("id");
                        }

                        // An active pick_info with a non-empty pick_rule overrides the id taken
                        // from the first started activity.
                        if (goodsData.get("pick_info") != null) {
                            JSONObject pickInfo = (JSONObject) goodsData.get("pick_info");
                            // 活动已开启时取第一条规则的 pick_id
                            if (TextUtils.equals("1", pickInfo.optString("active_start"))) {
                                if (pickInfo.optJSONArray("pick_rule") != null && pickInfo.optJSONArray("pick_rule").length() > 0) {
                                    pickId = pickInfo.optJSONArray("pick_rule").optJSONObject(0).optString("pick_id");
                                }

                            }

                        }
                        // The price is read back from the displayed text with the yen sign and
                        // no-break spaces removed. params must hold "quantity" as an integer
                        // string, or parseInt throws.
                        String priceStr = priceView.getText().toString().replace("\u00a5", "").replace("\u00a0", "").trim();
                        CartItem request = new CartItem(goodsId, priceStr, pickId, Integer.parseInt(params.get("quantity")), false);
                        CartItemStore.getInstance().addItem(request);
                    } else if (url.equals(MyApplication.baseUrl + "bz_ctr=member_favorites&bz_func=favorites_del")) {
                        favoriteState = 0;
                        collectIcon.setImageResource(R.drawable.order_collect_old);
                        collectLayout.setOnClickListener(GoodsInfoPro.this);
                        if (selectedSpecIndex == 1) {
                            setCountText(favoriteCount - 1);
                        } else {
                            setCountText(favoriteCount);
                        }
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.cancel_collect_success));
                    }

                } else {
                    if (url.equals(MyApplication.baseUrl + "bz_ctr=member_cart&bz_func=cart_add")) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(response.optString("status_desc"));
                    }
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void showAddGoodsPopup(Boolean ifGroup, String txtLeft) {
        // Only one popup at a time; a second tap while it is showing does nothing.
        if ((popupWindow != null && popupWindow.isShowing())) {
            return;
        }
        // Stored before the popup is built so later code can tell group mode from normal purchase.
        groupMode = ifGroup;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_goodsinfo_addgoods, null);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        if (!ifGroup) {
            popupView.findViewById(R.id.songTiTextView2).setVisibility(View.VISIBLE);
        }
        popupView.findViewById(R.id.goods_info_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        int otherHeight = DisplayUtils.getScreenHeight(this); //获取手机高度
        // The popup takes five sixths of the screen height, for example 1600 px on a 1920 px
        // screen.
        int pxHeight = otherHeight * 5 / 6;
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, pxHeight);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the dimming applied after showAtLocation, however the popup is closed.
                updateVideoOnScroll(1.0f);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.tabbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        updateVideoOnScroll(0.5f);

        // Runs after popupWindow is assigned, because the click handlers call
        // popupWindow.dismiss().
        setupPopupView(popupView, txtLeft, ifGroup);
    }

    /**
     * 初始化规格弹窗的视图、按钮及点击埋点
     */
    private void setupPopupView(View popupView, String txtLeft, Boolean ifGroup) {
        Map<String, String> goodsInfo = ClickReportParams.fromGoods(goods);
        final ClickReportData clData = new ClickReportData(ClickReportHelper.getPageName(this), "",
                "", goods.getGoodsId(), goods.getGoodsName(), "goods", goodsInfo);
        clData.getParams().putAll(reportParams);
        ReportClickListener reportClickListener = new ReportClickListener(clData) {
            @Override
            protected void onClick(View v, String clControlName) {
                // States 0 and 10 are handled as unavailable and go to the "storage 0" branch
                // below.
                int goodsStatus = Integer.valueOf(goodsData.get("goods_state").toString());
                if (goodsStatus != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10) {
                    // No stock closes the popup; a zero quantity below only warns and keeps it
                    // open.
                    if (goodsStorage == 0) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.stocks_not_enough);
                        popupWindow.dismiss();
                        cartAddPending = false;
                        return;
                    }
                    if (quantityView.getNum() == 0) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.stocks_not_enough);
                        return;
                    }

                    int selectCount = 0;
                    // Spec views are keyed "1" to "n", and each must carry an Integer tag under
                    // spec_tag_id; tag 1 counts as selected.
                    for (int i = 1; i < specViewMap.size() + 1; i++) {
                        View specView = specViewMap.get("" + i);
                        int flag = (Integer) specView.getTag(R.id.spec_tag_id);
                        if (flag == 1) {
                            selectCount++;
                        }
                    }

                    // At least two spec views must be selected before any purchase action runs.
                    if (selectCount < 2) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.please_choose_spec));
                        return;
                    }
                    TextView txtView = (TextView) v;

                    // The action is chosen by the button's current text, so changing these string
                    // resources changes the routing. Texts matching neither add_shoppingcart nor
                    // initiate_group, such as buy_now, origin_buy or shortbuy_now, go to the
                    // direct-buy branch.
                    if (txtView.getText().equals(getResources().getString(R.string.add_shoppingcart))) {
                        clData.setEventType("EVENT_CLICK_SHOPCART_ADD");
                        addToCart();
                    } else if (txtView.getText()
                            .equals(GoodsInfoPro.this.getResources().getString(R.string.initiate_group))) {
                        clData.setEventType("EVENT_CLICK_BUY");
                        Intent intent1 = new Intent();

                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            // A group order may not exceed groupQuantity items.
                            if (quantityView.getNum() > groupQuantity) {
                                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.out_limit_count);
                                return;
                            }
                            // cart_id is "goodsId|quantity", for example "123|2" for two of goods
                            // 123.
                            intent1.putExtra("cart_id", goodsId + "|" + quantityView.getNum());
                            intent1.putExtra("ifcart", "0");
                            intent1.putExtra("groupBuyFlag", true);
                            intent1.putExtra("groupId", groupId);

                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                intent1.putExtra("address_id", GoodsInfoPro.this.addressId);
                            }
                            intent1.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intent1);
                        } else {
                            Intent intent = new Intent(); //Itent就是我们要发送的内容
                            intent.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intent);  //开始跳转
                        }

                        popupWindow.dismiss();
                        // This flag changes the right button's label the next time the popup opens
                        // while activityRunning is set.
                        MyApplication.buyClicked = true;
                    } else {
                        clData.setEventType("EVENT_CLICK_BUY");
                        Intent intent1 = new Intent();
                        // Direct buy closes the popup before leaving, whether or not the user is
                        // logged in.
                        popupWindow.dismiss();
                        if (AppPrefs.getInstance(GoodsInfoPro.this).isLoggedIn()) {
                            intent1.putExtra("cart_id", goodsId + "|" + quantityView.getNum());
                            intent1.putExtra("ifcart", "0");
                            if (!TextUtils.isEmpty(GoodsInfoPro.this.addressId)) {
                                intent1.putExtra("address_id", GoodsInfoPro.this.addressId);
                            }
                            intent1.setClass(GoodsInfoPro.this, AddOrder.class);
                            startActivity(intent1);
                        } else {
                            Intent intent = new Intent(); //Itent就是我们要发送的内容
                            intent.setClass(GoodsInfoPro.this, Login.class);
                            startActivity(intent);  //开始跳转
                        }
                        MyApplication.buyClicked = true;
                    }
                } else {
                    showMessage(getResources().getString(R.string.storage) + "0");
                    popupWindow.dismiss();
                    // Clears the pending add-to-cart state so the popup does not leave it set
                    // after a failed attempt.
                    cartAddPending = false;
                }
            }
        };

        productImage = popupView.findViewById(R.id.imageView1);
        GenericDraweeHierarchy hierarchy = productImage.getHierarchy();

        // Reuses the existing rounding params so their other settings stay, and rounds all four
        // corners by 6 dp.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadii(DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6), DpUtil.dip2px(this, 6));
        hierarchy.setRoundingParams(roundingParams);

        countdownView = popupView.findViewById(R.id.tv_pop_countdown);
        priceRangeText = popupView.findViewById(R.id.textView1);
        chosenSpecView = popupView.findViewById(R.id.textView4);

        String chosenSpecNames = "";
        // Builds the "chosen" label from each selected spec name followed by a space, in the set's
        // iteration order.
        for (String s : selectedSpecs) {
            chosenSpecNames += specNameMap.get(s);
            chosenSpecNames += " ";
        }
        chosenSpecView.setText(getResources().getString(R.string.choosed) + " " + chosenSpecNames);

        popupView.findViewById(R.id.textView4_bottom_line);

        leftButton = popupView.findViewById(R.id.songTiTextView1);
        rightButton = popupView.findViewById(R.id.songTiTextView2);
        leftButton.setOnClickListener(reportClickListener);

        leftButton.setGravity(Gravity.CENTER);
        rightButton.setGravity(Gravity.CENTER);

        if (txtLeft.equals(getResources().getString(R.string.buy_now))) {
            leftButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
        } else if (txtLeft.equals(getResources().getString(R.string.add_shoppingcart))) {
            leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
        }

        if (ifGroup) {
            leftButton.setText(txtLeft);
        } else {
            if (!MyApplication.buyClicked) {
                // With an activity running and no earlier buy, the right button keeps its layout
                // text and gets no listener.
                if (activityRunning) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    cartAddPending = true;
                    rightButton.setOnClickListener(null);
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.buy_now));
                    rightButton.setOnClickListener(reportClickListener);
                }
            } else {
                if (activityRunning) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.shortbuy_now));
                    rightButton.setOnClickListener(reportClickListener);
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.add_shoppingcart));
                    rightButton.setText(getResources().getString(R.string.buy_now));
                    rightButton.setOnClickListener(reportClickListener);
                }
            }
        }

        if (!ifGroup) {
            // Gives the pair a 10 dp outer margin on each side and a 10 dp gap between them (5 dp
            // plus 5 dp).
            LinearLayout.LayoutParams leftButtonLayoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            LinearLayout.LayoutParams rightButtonLayoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            leftButtonLayoutParams.leftMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 10);
            leftButtonLayoutParams.rightMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 5);

            leftButton.setLayoutParams(leftButtonLayoutParams);

            rightButtonLayoutParams.leftMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 5);
            rightButtonLayoutParams.rightMargin = DisplayUtils.dip2px(MyApplication.getInstance(), 10);
            rightButton.setLayoutParams(rightButtonLayoutParams);
        }

        // Runs after the branches above, so its texts, backgrounds and listeners take precedence
        // over them.
        if (autoAdjustMax) {
            if (ifGroup) {
                if (groupAvailable) {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                    leftButton.setText(getResources().getString(R.string.initiate_group));
                } else {
                    leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                    leftButton.setText(getResources().getString(R.string.origin_buy));
                }
            } else {
                leftButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_round));
                rightButton.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
                leftButton.setText(getResources().getString(R.string.origin_buy));
                rightButton.setText(getResources().getString(R.string.initiate_group));
                rightButton.setOnClickListener(reportClickListener);
            }
            leftButton.setOnClickListener(reportClickListener);
            rightButton.setOnClickListener(reportClickListener);
        }

        RecyclerView recyclerView = popupView.findViewById(R.id.spec_info_scroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SpecAdapter(this));

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        // Centers the image horizontally, for example (1080 - 300) / 2 = 390 px.
        layoutParams1.leftMargin = DisplayUtils.getScreenWidth(GoodsInfoPro.this) / 2 - layoutParams1.width / 2;

        refreshSpecPrice(false);
        // An unspecified measure gives the text width before layout, so the price can be centered
        // now.
        priceRangeText.measure(0, 0);
        RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams) priceRangeText.getLayoutParams();
        priceLayoutParams.leftMargin = (DisplayUtils.getScreenWidth(this) - priceRangeText.getMeasuredWidth()) / 2;
        priceLayoutParams.topMargin = DisplayUtils.dip2px(this, 260);
        priceRangeText.setLayoutParams(priceLayoutParams);

        if (TextUtils.isEmpty(lastSpecImageKey)) {
            // Without a spec image the popup shows the "levelC" entry of the first goods image.
            FrescoImageHelper.loadImage(imageArray.optJSONObject(0).optString("levelC", ""), productImage, -1);
        } else {
            FrescoImageHelper.loadImage(((JSONObject) goodsData.get("spec_image")).optString(lastSpecImageKey, ""), productImage, -1);
        }

        AppBarLayout appBarLayout = popupView.findViewById(R.id.coordinator_appbarlayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            private RelativeLayout.LayoutParams imageParams;
            private RelativeLayout.LayoutParams priceParams;
            private RelativeLayout.LayoutParams chosenSpecParams;
            private boolean needsInit = true;
            // Scroll distance in pixels over which the header goes from expanded to fully
            // collapsed.
            private float maxoffset = DisplayUtils.dip2px(GoodsInfoPro.this, 225);
            private float percent = 0;
            private int drawableWidth = 0;
            private int drawableExpandWidth = 0;
            private int drawableStartPaddingLeft = 0;
            private int drawableExpandTrans = 0;
            private int priceTranslate = 0;
            private int priceExpandTrans = 0;
            private int priceStartPaddingTop = 0;
            private int priceExpandPaddingTop = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Sizes and margins are read on the first callback rather than at creation,
                // because the price text width is only known after layout.
                if (needsInit) {
                    needsInit = false;
                    imageParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                    drawableWidth = imageParams.width;
                    // At full collapse the image shrinks to 100 dp: width - (width - 100 dp).
                    drawableExpandWidth = drawableWidth - DisplayUtils.dip2px(GoodsInfoPro.this, 100);
                    drawableStartPaddingLeft = imageParams.leftMargin;
                    // At full collapse the image's left margin ends at screen width minus 110 dp.
                    drawableExpandTrans = DisplayUtils.getScreenWidth(GoodsInfoPro.this) -
                            DisplayUtils.dip2px(GoodsInfoPro.this, 110) - drawableStartPaddingLeft;
                    priceParams = (RelativeLayout.LayoutParams) priceRangeText.getLayoutParams();
                    priceTranslate = priceParams.leftMargin;
                    // At full collapse the price's left margin ends at screen width minus 120 dp
                    // minus its own width.
                    priceExpandTrans = DisplayUtils.getScreenWidth(GoodsInfoPro.this) -
                            DisplayUtils.dip2px(GoodsInfoPro.this, 120) - priceRangeText.getWidth() - priceTranslate;
                    priceStartPaddingTop = priceParams.topMargin;
                    // At full collapse the top margin becomes start - (start - 10 dp), which is 10
                    // dp.
                    priceExpandPaddingTop = priceStartPaddingTop - DisplayUtils.dip2px(GoodsInfoPro.this, 10);
                    chosenSpecParams = (RelativeLayout.LayoutParams) chosenSpecView.getLayoutParams();

                    paddingLeft = chosenSpecView.getPaddingLeft();
                    maxOffset = DisplayUtils.getScreenWidth(GoodsInfoPro.this) - DisplayUtils.dip2px(GoodsInfoPro.this, 120) - activityCount - paddingLeft;

                    // Keeps maxOffset non-negative when the text is wider than the space it is
                    // measured against.
                    if (maxOffset < 0) {
                        maxOffset = Math.abs(maxOffset);
                    }
                }
                // verticalOffset is zero or negative, so percent runs from 0 when expanded up to 1.
                // For example, a verticalOffset equal to -225 dp in pixels gives 1.
                percent = -verticalOffset / maxoffset;

                if (percent >= 1) {
                    percent = 1;
                }

                // Width and height use the same value, so the image stays square while it shrinks.
                imageParams.width = (int) (drawableWidth - drawableExpandWidth * percent);
                imageParams.height = (int) (drawableWidth - drawableExpandWidth * percent);
                imageParams.leftMargin = (int) (drawableStartPaddingLeft + drawableExpandTrans * percent);
                productImage.setLayoutParams(imageParams);

                priceParams.leftMargin = (int) (priceTranslate + priceExpandTrans * percent);
                priceParams.topMargin = (int) (priceStartPaddingTop - priceExpandPaddingTop * percent);
                priceRangeText.setLayoutParams(priceParams);

                // When fully collapsed, the chosen-spec text lines up with the price's right edge
                // and drops its right padding. Otherwise the rule is removed and both paddings
                // return.
                if (percent >= 1) {
                    chosenSpecParams.addRule(RelativeLayout.ALIGN_RIGHT, priceRangeText.getId());
                    chosenSpecView.setPadding(DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0, 0, 0);
                } else {
                    chosenSpecParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                    chosenSpecView.setPadding(DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0, DisplayUtils.dip2px(MyApplication.getInstance(), 8), 0);
                }

            }
        });
        // Starts collapsed, so the offset listener places the image and price in their compact
        // positions.
        appBarLayout.setExpanded(false);

    }

    private void buildSpecViews(final LinearLayout parent, View specSection) {

        LinearLayout.LayoutParams layoutparams;

        final List<View> views=new ArrayList<View>();
        JSONObject specsObj = ((JSONObject) goodsData.get("spec_name"));
        // Without spec_name nothing is built and the section's visibility is left unchanged.
        if (specsObj == null) {
            hasSpecData = false;
            return;
        }

        selectedSpecKey = "";
        Iterator<String> it = this.selectedSpecs.iterator();

        List<String> list = new ArrayList<>();
        while (it.hasNext()) {
            list.add(it.next().toString());
        }
        JSONObject specListObj = (JSONObject) goodsData.get("spec_list");
        Iterator<String> specListKey = specListObj.keys();
        String currentSpecId = "";
        // Takes the first spec_list key that contains every selected id as a substring, not as a
        // whole part. With no selection, 0 >= 0 so the first key matches. With no match,
        // currentSpecId stays "".
        while (specListKey.hasNext()) {
            String key = specListKey.next();

            int tmp = 0;
            for (int i = 0;i<list.size();i++) {
                if (key.toString().contains(list.get(i))) {
                    tmp++;
                }
            }
            if (tmp>=list.size()) {
                currentSpecId = specListObj.optString(key, currentSpecId);
                break;
            }
         }

        // A missing spec_storage, a missing id or a non-numeric count leaves leftStorage at 0.
        int leftStorage = 0;
        try {
            JSONObject specStorageObj = (JSONObject) goodsData.get("spec_storage");
            leftStorage = Integer.parseInt(specStorageObj.optString(currentSpecId, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        quantityView.setMaxNum(chooseQuantity(upperLimit,leftStorage,activityStatus));

        if (autoAdjustMax) {
            updateMaxNumLimit();
        }

        Iterator<String> keys=specsObj.keys();
        this.specRows =new ArrayList<>();
        this.specIndexKeys = new HashMap<>();
        this.specIndexes = new HashMap<>();
        this.specNameMap = new HashMap<>();
        this.specViewMap = new HashMap<>();
        List<View> valueViewList=new ArrayList<View>();
        int indexIncr=1;
        // i runs from the spec count down to 1 while keys are read forward, so the first key gets
        // the highest index. With keys a, b, c: a→3, b→2, c→1. specNameArray must therefore hold
        // at least count + 1 slots.
        for(int i = specsObj.length(); i > 0; i--){

            final SongTiTextView specName = new SongTiTextView(GoodsInfoPro.this);
            specName.setTextAppearance(this, R.style.black_4a4a4a_28);
            specName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            String keyName=keys.next();
            specIndexKeys.put(i+"",keyName);
            specHints[i]=specsObj.optString(keyName);
            specIndexes.put(keyName, i);
            specName.setText(specsObj.optString(keyName));
            parent.addView(specName);

            final MyLinearLayout values=new MyLinearLayout(GoodsInfoPro.this);
            values.setTopMargin(10);
            values.setTag(keyName);
            // spec_value must hold an object for every spec_name key, or keys() throws here.
            final JSONObject specValueObj = ((JSONObject) goodsData.get("spec_value")).optJSONObject(keyName);
            Iterator<String> valueKey = specValueObj.keys();
            for (int j = 0; j < specValueObj.length(); j++) {
                String key = valueKey.next();
                // Records which value of this spec is preselected. If several match, the last one
                // wins.
                for (Object ob: selectedSpecs) {
                    if (ob.equals(key)) {
                        requestParams.put(keyName, key);
                    }
                }

                specNameMap.put(key, specValueObj.optString(key));
                View valuesItem = LayoutInflater.from(GoodsInfoPro.this).inflate(R.layout.item_spec_text, values, false);
                TextView value = (SongTiTextView) valuesItem.findViewById(R.id.value);

                // 最大宽度 = 屏幕宽度-左右边距
                value.setMaxWidth(DisplayUtils.getScreenWidth(GoodsInfoPro.this) - DisplayUtils.dip2px(GoodsInfoPro.this, 30));

                // The counter runs across all spec groups and does not restart per group. Two
                // colours and three sizes give keys "1" to "5".
                this.specViewMap.put(indexIncr+"", value);
                indexIncr++;
                value.setText(specValueObj.optString(key));
                value.setTag(key);
                value.setOnClickListener(this);

                values.addView(valuesItem);
                valueViewList.add(value);

                if (!buyNowFlag && highlightSpec) {

                    try {
                        JSONObject goodsSpec = (JSONObject) goodsData.get("goods_spec");
                        Iterator<String> goodsSpecKeys = goodsSpec.keys();
                        for (int k = goodsSpec.length(); k > 0; k--) {
                            String specText = "" + goodsSpec.optString(goodsSpecKeys.next());
                            // Values are matched to goods_spec by display text, not by id. A
                            // missing goods_spec only skips highlighting.
                            if (TextUtils.equals(specValueObj.optString(key),  specText)) {
                                views.add(value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            parent.addView(values);

            // The last group built (i == 1) gets no divider below it.
            if(i!=1){
                View line = new View(GoodsInfoPro.this);
                layoutparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(MyApplication.getAppContext(), (float) 0.5));
                layoutparams.topMargin = DisplayUtils.dip2px(MyApplication.getAppContext(), 5);
                layoutparams.bottomMargin = DisplayUtils.dip2px(MyApplication.getAppContext(), 10);
                line.setLayoutParams(layoutparams);
                line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                parent.addView(line);
            }

        }

        // Styles are refreshed before any simulated clicks below.
        refreshSpecStyles();

        // In buy-now mode every value view is clicked in build order. Otherwise only the
        // highlighted ones are clicked.
        if (buyNowFlag) {
            for (int i = 0, len = valueViewList.size(); i < len; i++) {
                clickValue(valueViewList.get(i));
            }
        }else{
            if (highlightSpec && views.size()>0){
                for (int i = 0; i <views.size(); i++) {
                    clickValue(views.get(i));
                }
            }

        }
        // Each spec adds a name and a value row, so this only triggers when spec_name has no
        // entries and parent held no views before.
        if (parent.getChildCount() <= 0) {
            parent.setVisibility(View.GONE);
            specSection.setVisibility(View.GONE);
        }

    }

    public void updateVideoOnScroll(float touchPosition) {
        // A missing goods state or a state of 0 or 10 skips stopping the video. The background and
        // fullscreen handling below still run. A non-numeric state throws.
        if (goodsData == null || goodsData.get("goods_state") == null
                || Integer.valueOf(goodsData.get("goods_state").toString()) == 0
                || Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
            // 无商品信息或商品状态为 0/10 时不处理视频
        } else if (this.videoWidget.getIjkVideoView().isPlaying() && touchPosition == 0.5f) {
            this.videoWidget.onControllerClick(false);
            this.videoFullscreen = true;
        } else if (this.iv_play_control.getVisibility() == View.GONE && pagerAdapter != null && pagerAdapter
                .getPageView(this.viewPager.getCurrentItem()).findViewById(R.id.fl_ijk).getTag() != null) {
            this.videoWidget.onControllerClick(false);
            this.videoFullscreen = true;
        }
        // Exact float comparison: only 0.5 and 1.0 change the background, and values in between
        // leave it as it is.
        if (touchPosition == 0.5f) {
            this.fl_full_screen_layout.setBackgroundColor(getResources().getColor(R.color.black_50_percent));
        } else if (touchPosition == 1.0) {
            this.fl_full_screen_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // The flag is cleared after the click, so fullscreen is re-entered only once per stop.
        if (touchPosition == 1.0f && videoFullscreen) {
            iv_play_control.performClick();
            videoFullscreen = false;
        }

    }

    private void setupRecommendTabs(JSONArray recommendSimilar, JSONArray recommendOther) {

        // The list object is reused when it has items. A null or empty list is replaced with a new
        // one.
        if (recommendFragments != null && recommendFragments.size() > 0) {
            recommendFragments.clear();
        } else {
            recommendFragments=  new ArrayList<>();
        }

        // Exactly two tabs. Index 0 takes the similar list with recommend_type 1, and index 1
        // takes the other list with type 0. A null array is passed as "".
        for (int i=0;i<2;++i){
            Fragment recommendFragment = new DeatilRecommendFragment();
            Bundle bundle=new Bundle();
            if (i==0){
                if (recommendSimilar!=null){
                    bundle.putString("goods_list",recommendSimilar.toString());
                }else{
                    bundle.putString("goods_list","");
                }
                bundle.putInt("recommend_type",DeatilRecommendFragment.TYPE_SIMILAR);
            }else{
                if (recommendOther!=null){
                    bundle.putString("goods_list",recommendOther.toString());
                }else{
                    bundle.putString("goods_list","");
                }
                bundle.putInt("recommend_type",DeatilRecommendFragment.TYPE_RECOMMEND);
            }
            // goods must be set before this is called.
            bundle.putString("goods_common_id", goods.getGoodsCommonId());

            recommendFragment.setArguments(bundle);
            recommendFragments.add(recommendFragment);

        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.r_btn_1:
                        back1.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        back2.setBackgroundColor(getResources().getColor(R.color.white));
                        button1.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        button2.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        // Checking a tab moves the pager. The page listener below restyles the
                        // tabs when the user swipes.
                        imagePager.setCurrentItem(0);
                        break;
                    case R.id.r_btn_2:
                        back2.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        back1.setBackgroundColor(getResources().getColor(R.color.white));
                        button1.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        button2.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        imagePager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        back1.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        back2.setBackgroundColor(getResources().getColor(R.color.white));
                        button1.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        button2.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        break;
                    case 1:
                        back2.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        back1.setBackgroundColor(getResources().getColor(R.color.white));
                        button1.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        button2.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int fragmentSize = recommendFragments.size();
        // The limit equals the tab count, so both fragments stay created while switching.
        imagePager.setOffscreenPageLimit(fragmentSize);

        detailPagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), recommendFragments
                );
        imagePager.setAdapter(detailPagerAdapter);
        // RadioGroup fires its listener only when the checked button changes. If r_btn_1 was
        // already checked, the listener does not run, so the colours below are set directly.
        button1.setChecked(true);
        button1.setTextColor(getResources().getColor(R.color.black_1b1b1b));
        button2.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
    }

    private void shareGoods(String title, String url, String imageUrl, String desc) {
        try {
            UMImage img;
            // An empty image URL falls back to the bundled share icon, and an empty title to the
            // shown goods name.
            if (TextUtils.isEmpty(imageUrl)) {
                img = new UMImage(this, R.drawable.share_icon);
            } else {
                img = new UMImage(this, imageUrl);
            }
            UMWeb web=new UMWeb(url);
            web.setThumb(img);
            web.setDescription(desc);
            if (TextUtils.isEmpty(title)) {
                web.setTitle(goodsNameTagView.getText().toString());
            } else {
                web.setTitle(title);
            }

            new SharePopup(this,
                    new ShareCallback(this,ShareCallback.ShareTarget.GOODS))
                    .shareWeb(web);
            // The click report is sent only after share() returns.
            ClickReportData clickReportData = new ClickReportData(
                    com.veldadex.mobimarketsim.analytics.device.ClickReportHelper.getPageName(this),
                    "",
                    "EVENT_CLICK_SHARE",
                    goods.getGoodsId(),
                    goods.getGoodsName(),
                    "goods");
            com.veldadex.mobimarketsim.analytics.ReportManager.getInstance().reportClickEvent(clickReportData);
        }catch (NullPointerException e) {
            ToastHelper.getInstance(this).show(R.string.get_out_time);
        }
    }

    private void refreshSpecSelection(String name, String value, boolean isInit) {

        // Both empty resets both levels. Only one empty still runs the branches below.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(value)) {
            this.firstLevelSelection.clear();
            this.secondLevelSelection.clear();
            return;
        }

        // Only the name at index 0 of specKeyList counts as first level. Any other name, including
        // one not in the list (-1), is handled as second level.
        if (specKeyList.indexOf(name) == 0) {
            // isInit only clears this level's map and does not fill it.
            if (isInit) {
                this.firstLevelSelection.clear();
                return;
            }

            this.firstLevelSelection.clear();
            Iterator<String> iterator = specStorageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Storage keys are "x|y". Each part is sorted by list membership, not by position:
                // a first-level id goes to s_value and a second-level id goes to s_name. "12|34"
                // with 12 first-level and 34 second-level gives s_value "12" and s_name "34".
                String[] specKeys = next.split("\\|");
                String s_name = "";
                String s_value = "";
                try {
                    // A key with one part throws on index 1, which is swallowed and leaves that
                    // field "". A part in neither list also leaves its field "".
                    if (firstLevelKeys.contains(specKeys[0])) {
                        s_value = specKeys[0];
                    } else if (secondLevelKeys.contains(specKeys[0])) {
                        s_name = specKeys[0];
                    }
                } catch (Exception e) {
                }
                try {
                    if (firstLevelKeys.contains(specKeys[1])) {
                        s_value = specKeys[1];
                    } else if (secondLevelKeys.contains(specKeys[1])) {
                        s_name = specKeys[1];
                    }
                } catch (Exception e) {
                }
                // The first-level pick maps each matching second-level id to its storage. Value
                // "12" gives {"34": storage}. Duplicate ids keep the last storage seen.
                if (s_value.equals(value)) {
                    String storage = specStorageMap.get(next);
                    this.firstLevelSelection.put(s_name, storage);
                }
            }
        } else {
            if (isInit) {
                this.secondLevelSelection.clear();
                return;
            }

            this.secondLevelSelection.clear();
            Iterator<String> iterator = specStorageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String[] specKeys = next.split("\\|");
                String s_name = "";
                String s_value = "";
                try {
                    if (firstLevelKeys.contains(specKeys[0])) {
                        s_value = specKeys[0];
                    } else if (secondLevelKeys.contains(specKeys[0])) {
                        s_name = specKeys[0];
                    }
                } catch (Exception e) {
                }
                try {
                    if (firstLevelKeys.contains(specKeys[1])) {
                        s_value = specKeys[1];
                    } else if (secondLevelKeys.contains(specKeys[1])) {
                        s_name = specKeys[1];
                    }
                } catch (Exception e) {
                }
                // The second-level pick is matched against s_name and maps the first-level ids to
                // storage, the mirror of the branch above.
                if (s_name.equals(value)) {
                    String storage = specStorageMap.get(next);
                    this.secondLevelSelection.put(s_value, storage);
                }
            }
        }
    }

    /**
     * 作用：
     * 动画效果，弹性的球
     * 缩放效果
     * @param view 执行动画的view
     * @param tension 缩放参数
     * @param initialScale 缩放的初始值
     */
    void bounceView(final View view, int tension, final float initialScale) {
        ValueAnimator valueAnimator;
        // Keyframes initialScale → 1.5 → 0.8 → 1.2 → 1.0 over 300 ms. The overshoot interpolator
        // with the given tension bends the timing, and the run ends at 1.0.
        valueAnimator = ValueAnimator.ofFloat(initialScale, 1.5F, 0.8F, 1.2F, 1.0F);
        valueAnimator.setInterpolator(new OvershootInterpolator(tension));
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scaleValue = (float) valueAnimator.getAnimatedValue();
                // Both axes get the same value, so the view keeps its aspect ratio.
                view.setScaleX(scaleValue);
                view.setScaleY(scaleValue);
            }
        });
        valueAnimator.start();
    }

    private int min(int a, int b) {
        return (a < b) ? a : b;
    }

    class SpecAdapter extends
            RecyclerView.Adapter<GoodsDetailViewHolder> {
        View specView;

        public SpecAdapter(Context context) {

        }

        @Override
        public void onBindViewHolder(GoodsDetailViewHolder holder,
                                     int position) {
            buildSpecViews(holder.detailLayout, holder.bottomLine);
            showContent();
        }

        @Override
        public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View specView = LayoutInflater.from(GoodsInfoPro.this).inflate(R.layout.item_goods_info_pro_spec_layout, parent,
                    false);
            // The outer quantityView always points at the most recently inflated spec view.
            quantityView = (AddAndSubView) specView.findViewById(R.id.goodsnum);
            quantityView.setOnAddClickListener(new AddAndSubView.OnAddClickListener() {
                @Override
                public void onAddClick(int value) {
                    // In group-buy mode with group buying available, a value above groupQuantity
                    // shows the limit toast and returns before the max check below.
                    if (autoAdjustMax) {
                        //如果是团购模式,这个模式是团购的，不是拼团的
                        if (groupMode) {
                            if (groupAvailable) {
                                if (value > groupQuantity) {
                                    ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.out_limit_count);
                                    return;
                                }
                            }
                        }
                    }

                    // Hints only once the value reaches the view's max.
                    if (quantityView.getMaxNum() == value) {
                        ToastHelper.getInstance(GoodsInfoPro.this).show(getResources().getString(R.string.already_can_not_buy_anymore_text));
                    }
                }
            });
            // Requires goods_promotion_type, a boxed Integer active_start and a numeric
            // lower_limit. A missing key, wrong type or non-numeric text throws.
            if (goodsData.get("goods_promotion_type").toString().equals("2") && (Integer) goodsData.get
                    ("active_start") == 1) {
                if (quantityView != null) {
                    quantityView.setMinNum(Integer.parseInt(goodsData.get("lower_limit").toString()));
                }
            }
            showContent();
            return new GoodsDetailViewHolder(specView);
        }

        @Override
        public int getItemCount() {
            // The adapter always shows exactly one spec item.
            return 1;
        }
    }

    //顶部tab的切换
    private class IndicatorClickListener implements View.OnClickListener {
        private int index = 0;

        public IndicatorClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Set on every tab click and never cleared in this listener.
            isFinishing = true;
            // A new Timer is created on each click, and its task runs off the main thread.
            Timer timer = new Timer();
            // 800ms后恢复tab的点击
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < 4; i++) {
                        tabViews.get(i).setOnClickListener(new
                                IndicatorClickListener(i));
                    }
                    timer.cancel();
                }
            }, 800);
            switch (v.getId()) {
                case R.id.tv_indicator1:
                    currentTab = 0;
                    pullLayout.showTopPage();
                    scrollView.setScrollY(0);
                    scrollView.smoothScrollTo(0, viewPager.getTop());
                    break;
                case R.id.tv_indicator2:
                    currentTab = 1;
                    pullLayout.showBottomPage();
                    goods_detail_indicator_container.setAlpha(1);
                    ((StaggeredGridLayoutManager) rv_look.getLayoutManager()).scrollToPositionWithOffset(0,
                            DensityUtil.dip2px(GoodsInfoPro.this, 50));
                    break;
                case R.id.tv_indicator3:
                    currentTab = 2;
                    pullLayout.showTopPage();
                    goods_detail_indicator_container.setAlpha(1);
                    // Scrolls so the comment header ends up 70 dp below the top of the scroll
                    // view.
                    scrollView.smoothScrollTo(0, commentTopLayout.getTop() - DensityUtil.dip2px(GoodsInfoPro
                            .this, 70));
                    break;
                case R.id.tv_indicator4:
                    currentTab = 3;
                    pullLayout.showBottomPage();
                    goods_detail_indicator_container.setAlpha(1);
                    ((StaggeredGridLayoutManager) rv_look
                            .getLayoutManager()).scrollToPositionWithOffset(1, DensityUtil
                            .dip2px(GoodsInfoPro.this, 40));
                    break;
            }
            // Tab clicks are disabled after each click; the timer above attaches fresh listeners
            // for tabs 0 to 3 after 800 ms. This blocks repeated taps while a scroll or page
            // switch runs. tabTextViews must hold at least four views.
            for (int i = 0; i < 4; i++) {
                tabViews.get(i).setOnClickListener(null);
            }
            // Only the tapped tab (index) is marked selected; the other three are cleared.
            for (int i = 0; i < 4; i++) {
                if (i == index) {
                    setSpecSelected(i, true);
                } else {
                    setSpecSelected(i, false);
                }
            }
        }
    }

    // 活动倒计时
    // 每秒向 countdownHandler 发送一次消息，直到 activityRunning 为 false
    public class TickRunnable implements Runnable {
        @Override
        public void run() {
            // Runs until activityRunning becomes false. It must be non-null, because unboxing null
            // throws. Caught exceptions, including interrupts, are swallowed, so only the flag
            // stops the loop.
            while (activityRunning) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    // Posts what = 1 about once per second for the handler to update the
                    // countdown.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    }
}
