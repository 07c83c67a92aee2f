package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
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
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.VideoWidget;
import com.veldadex.mobimarketsim.adapter.DetailPagerAdapter;
import com.veldadex.mobimarketsim.adapter.FavoriteItemAdapter;
import com.veldadex.mobimarketsim.adapter.HotWordAdapter;
import com.veldadex.mobimarketsim.adapter.RecommendAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.listener.ConfirmListener;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.BuyDialog;
import com.veldadex.mobimarketsim.selfview.GroupBuyingDialog;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;
import com.veldadex.mobimarketsim.selfview.SongTiRadioButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.follow.ShopFollowHelper;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.mobimarketsim.utils.barrage.HintModel;
import com.veldadex.mobimarketsim.utils.barrage.HintView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout specLayout;
    private int selectedIndex;
    private LinearLayout couponLayout;
    private String shareUrl;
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
    private TextView freightText;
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
    private FavoriteItemAdapter favoriteItemAdapter;
    private TextView descriptionText;
    private ImageView commentArrowImage;
    private DialogInterface.OnCancelListener cancelListener;
    private Intent resultIntent;
    private TextView storeNameText;
    private DialogInterface.OnCancelListener loginCancelListener;
    private String videoUrl;
    private TextView storeScoreText;
    private PullableScrollView scrollView;
    private boolean isVideoPlaying;
    private BazirimTextView goodsTitleText;
    private RecommendAdapter recommendAdapter;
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
    private HotWordAdapter hotWordAdapter;
    Map<String, Object> goodsSpecData;
    private PopupWindow sharePopup;
    private SongTiTextView buyNowText;
    private NoScrollGridView hotWordGrid;
    /**
     * selectedSpecs maps a spec group key to the value id chosen in that group.
     */
    Map<String, Object> selectedSpecs;
    private PopupWindow servicePopup;
    private SongTiTextView addCartText;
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
    AddAndSubView quantityView;
    private BadgeView cartBadge;
    JSONArray serviceList;
    private BadgeView messageBadge;
    private JSONObject storeInfo;
    private TextView cartCountText;
    TextView specNameText;
    TextView specPriceText;
    TextView specStockText;
    private PullableLayout pullableLayout;
    TextView specSelectedText;
    private VideoWidget videoWidget;
    private JSONArray barrageList;
    private PageReceiver pageReceiver;
    TextView specLimitText;
    private StatusReceiver statusReceiver;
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
    private RelativeLayout collectLayout;
    Map<String, View> specViews;
    private TextView collectText;
    private RatingBar ratingBar;
    private Map<String, Object> goodsMap;
    private TextView serviceChatText;
    private DatabaseHelper appConfig;
    private Goods goods;
    private ArrayList<Fragment> fragments;
    private TextView unitPriceText;
    JSONArray specArray;
    private RadioGroup tabGroup;
    private TextView promotionText;
    String goodsId;
    private float imageRatio;
    private SongTiRadioButton goodsTab;
    private TextView limitText;
    String storeId;
    private SimpleDraweeView goodsImage;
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
    private ViewPager imagePager;
    private ImageView collectImage;
    private LinearLayout paramsLayout;
    private TextView storeFansText;
    private DetailPagerAdapter detailPagerAdapter;
    private TagTextView tagTextView;
    private ImageView storeImage;
    private LinearLayout commentLayout;
    private TextView followText;
    private LinearLayout tabLayout;
    private BazirimTextView goodsNameText;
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
    private int currentTab;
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
    private int favoriteState;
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
        isFirstLoad = true;
        isCountingDown = false;
        maxBuyCount = 0;
        minBuyCount = 0;
        boughtCount = 0;
        isLoading = false;
        canBuy = true;
        cartId = "";
        specName = "";
        shareImageUrl = "";
        shareContent = "";
        activityType = "";
        favoriteState = -1;
        loadedImages = new HashSet<>();
        hasVideo = false;
        isFullScreen = false;
        isAddingCart = false;
        indicatorViews = new ArrayList<>(4);
        tabViews = new ArrayList<>(4);
        needSpecRefresh = false;
        isGroupBuy = false;
        groupCount = 5;
        pageIndex = 0;
        videoPosition = 0;
        // Confirming the dialog is forwarded to handleDialogConfirm, and cancelling does nothing.
        confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                GoodsInfoPro.this.handleDialogConfirm();
            }

            @Override
            public void cancel() {}
        };
        cartCount = 0;
        messageCount = 0;
        barrageCount = 0;
        barrageIndex = 0;
        isBarrageOn = false;
        extraParams = new HashMap<>();
        imageUrls = new ArrayList<>();
        isShareLogin = false;
        hasRecommend = false;
        reportParams = new HashMap<>();
        isTabClick = false;
        isResumedPage = false;
        serviceNames = new ArrayList<>();
        serviceIcons = new ArrayList<>();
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
                            JSONObject jsonObject = GoodsInfoPro.this.barrageList.getJSONObject(GoodsInfoPro.this.barrageIndex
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
                            barrage.setMessage("" + GoodsInfoPro.this.formatElapsedTime(elapsed));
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
                    pro.remainingTime = pro.remainingTime - 1000L;
                    // Once the countdown has passed zero, ticks are dropped. This early return
                    // also skips super.dispatchMessage, so handleMessage never sees the message.
                    if (GoodsInfoPro.this.remainingTime < 0L) {
                        return;
                    }
                    // Exactly zero is reached only once. Later ticks go negative and are caught by
                    // the return above, so the refresh and the end toast happen a single time.
                    if (GoodsInfoPro.this.remainingTime == 0L) {
                        GoodsInfoPro.this.isCountingDown = false;
                        GoodsInfoPro.this.refreshGoodsViews();
                        ToastHelper.getInstance(GoodsInfoPro.this).show(com.veldadex.mobimarketsim.R.string.end);
                    }
                }
                super.dispatchMessage(message);
            }
        };
        sourceType = "";
        shareParams = new HashMap<>();
        statParams = new HashMap<>();
    }

    private void clickAnimation(View view) {
        startClickAnimation(view, 3, 0.4F);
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
        selectedSpecs.put(((View) view.getParent().getParent()).getTag().toString(), view.getTag().toString());
        // Only a newly chosen value updates availability and rebuilds selectedSpecValues from
        // selectedSpecs. The set therefore mirrors one value per selected group.
        if (!selectedSpecValues.contains(view.getTag().toString())) {
            updateSpecAvailability(((View) view.getParent().getParent()).getTag().toString(), view.getTag().toString(), false);
            selectedSpecValues.clear();
            Iterator<String> iterator = selectedSpecs.keySet().iterator();
            String[] values = new String[50];
            int index = 0;
            while (iterator.hasNext()) {
                String groupKey = iterator.next();
                String value = selectedSpecs.get(groupKey).toString();
                selectedSpecValues.add(value);
                values[index] = value;
                index++;
            }
        }
        if (selectedSpecValues.size() == 0) {
            updateSpecAvailability(null, null, true);
        }
        clickedSpecValue = view.getTag().toString();
        updateSpecViews();
        // specGroupIndexes maps a group key to its slot in the 100-entry arrays, so the slot must
        // stay below 100.
        int groupIndex = Integer.parseInt(specGroupIndexes.get(((View) view.getParent().getParent()).getTag().toString()).toString());
        selectedSpecNames[groupIndex] = specValueNames.get(view.getTag().toString());
        specHints[groupIndex] = "";
        updateSelectedSpecText();
        // every spec group has a selected value
        if (selectedSpecs.size() != 0 && selectedSpecs.size() == ((JSONObject) goodsSpecData.get("spec_name")).length()) {
            HashSet<String> set = new HashSet<>();
            // specGroupOrder is keyed by the strings "1" through n, and each entry names a group
            // key present in selectedSpecs.
            for (int i = 1; i < specGroupOrder.size() + 1; i++) {
                String value = selectedSpecs.get(specGroupOrder.get("" + i).toString()).toString();
                int order = Integer.parseInt(specGroupIndexes.get(specGroupOrder.get("" + i).toString()).toString());
                selectedSpecIds[order] = value;
                if (i == specGroupOrder.size()) {
                    for (int j = 1; j < specGroupOrder.size() + 1; j++) {
                        set.add(selectedSpecIds[j]);
                    }
                }
            }
            JSONObject specList = (JSONObject) goodsSpecData.get("spec_list");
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
            Iterator<String> valueIterator = selectedSpecValues.iterator();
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
                storage = Integer.parseInt(((JSONObject) goodsSpecData.get("spec_storage")).optString(matchedGoodsId, "0"));
            } catch (Exception e) {
                e.printStackTrace();
                storage = 0;
            }
            // The quantity cap is set before the stock check, so it is bounded even when the
            // chosen combination has no stock.
            quantityView.setMaxNum(computeMaxNum(maxBuyCount, storage, boughtCount));
            if (needSpecRefresh) {
                refreshForSpec();
            }
            // selectedGoodsId is replaced only when the combination has stock. Otherwise it keeps
            // the previously selected goods.
            if (storage > 0) {
                selectedGoodsId = matchedGoodsId;
                // keepCurrentGoods blocks the reload entirely. skipReload suppresses just one
                // reload and is cleared here.
                if (!keepCurrentGoods) {
                    if (skipReload) {
                        skipReload = false;
                    } else {
                        reloadGoodsDetail();
                    }
                }
                // Once a variant is selected, goods_name in goodsSpecData is overwritten with that
                // variant's name taken from spec_info.
                String goodsKey = selectedGoodsId;
                if (goodsKey != null && !goodsKey.equals("")) {
                    refreshGoodsViews();
                    JSONObject specInfo = (JSONObject) goodsSpecData.get("spec_info");
                    goodsSpecData.put("goods_name", specInfo.optJSONObject(selectedGoodsId).optJSONObject("goods_info").optString("goods_name"));
                }
                Logger2.log("id", selectedGoodsId);
            }
            return;
        }
    }
}
