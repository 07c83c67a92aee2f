package com.veldadex.mobimarketsim.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quavoria.VideoWidget;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.DetailPagerAdapter;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.MyLinearLayout;
import com.veldadex.mobimarketsim.selfview.SongTiRadioButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TagTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.share.ShareAction;
import com.veldadex.mobimarketsim.utils.share.ShareConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the spec selectors from goodsData, drives the video overlay on scroll, and sets up the
 * two recommend tabs and sharing.
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private ImageView fullscreenButton;
    private Set<String> selectedSpecs;
    private String selectedSpecKey;
    private GoodsPagerAdapter pagerAdapter;
    Map<String, Object> goodsData;
    Map<String, Object> requestParams;
    Map<String, Object> specIndexKeys;
    Map<String, Object> specIndexes;
    List<Map<String, String>> specRows;
    AddAndSubView quantityView;
    TextView cartCountText;
    private VideoWidget videoWidget;
    private FrameLayout fullScreenLayout;
    TextView subtitleView;
    private FrameLayout bottomVideoContainer;
    Map<String, String> specNameMap;
    Map<String, View> specViewMap;
    private Map<String, Object> extraInfo;
    private Goods goods;
    private ArrayList<Fragment> recommendFragments;
    private RadioGroup recommendRadioGroup;
    private SongTiRadioButton firstTabButton;
    String cachedPageId;
    private SongTiRadioButton recommendRadioTwo;
    private TextView backOneText;
    private TextView backTwoText;
    private SongTiTextView bargainTextView;
    private AutofitViewPager imagePager;
    private ViewPager viewPager;
    private DetailPagerAdapter detailPagerAdapter;
    private TagTextView goodsNameTagView;
    private boolean highlightSpec;
    private boolean buyNowFlag;
    private String[] specNameArray;
    private Boolean hasSpecData;
    private int upperLimit;
    private int activityStatus;
    private String miniProgramPath;
    private boolean videoFullscreen;
    private boolean autoAdjustMax;
    private int activityCount;
    private Map<String, String> specStorageMap;
    private List<String> specKeyList;
    private List<String> firstLevelKeys;
    private List<String> secondLevelKeys;
    private Map<String, String> firstLevelSelection;
    private Map<String, String> secondLevelSelection;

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
            specNameArray[i]=specsObj.optString(keyName);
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
                        JSONObject gs = (JSONObject) goodsData.get("goods_spec");
                        Iterator<String> gsIt = gs.keys();
                        for (int k = gs.length(); k > 0; k--) {
                            String b = "" + gs.optString(gsIt.next());
                            // Values are matched to goods_spec by display text, not by id. A
                            // missing goods_spec only skips highlighting.
                            if (TextUtils.equals(specValueObj.optString(key),  b)) {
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
            this.videoWidget.stopPlay(false);
            this.videoFullscreen = true;
        } else if (this.fullscreenButton.getVisibility() == View.GONE && pagerAdapter != null && pagerAdapter
                .getItemView(this.viewPager.getCurrentItem()).findViewById(R.id.fl_ijk).getTag() != null) {
            this.videoWidget.stopPlay(false);
            this.videoFullscreen = true;
        }
        // Exact float comparison: only 0.5 and 1.0 change the background, and values in between
        // leave it as it is.
        if (touchPosition == 0.5f) {
            this.fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.black_50_percent));
        } else if (touchPosition == 1.0) {
            this.fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // The flag is cleared after the click, so fullscreen is re-entered only once per stop.
        if (touchPosition == 1.0f && videoFullscreen) {
            fullscreenButton.performClick();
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
                bundle.putInt("recommend_type",1);
            }else{
                if (recommendOther!=null){
                    bundle.putString("goods_list",recommendOther.toString());
                }else{
                    bundle.putString("goods_list","");
                }
                bundle.putInt("recommend_type",0);
            }
            // goods must be set before this is called.
            bundle.putString("goods_common_id", goods.getGoodsCommonId());

            recommendFragment.setArguments(bundle);
            recommendFragments.add(recommendFragment);

        }

        recommendRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.r_btn_1:
                        backOneText.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        backTwoText.setBackgroundColor(getResources().getColor(R.color.white));
                        firstTabButton.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        recommendRadioTwo.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        // Checking a tab moves the pager. The page listener below restyles the
                        // tabs when the user swipes.
                        imagePager.setCurrentItem(0);
                        break;
                    case R.id.r_btn_2:
                        backTwoText.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        backOneText.setBackgroundColor(getResources().getColor(R.color.white));
                        firstTabButton.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        recommendRadioTwo.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        imagePager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        backOneText.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        backTwoText.setBackgroundColor(getResources().getColor(R.color.white));
                        firstTabButton.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        recommendRadioTwo.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        break;
                    case 1:
                        backTwoText.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                        backOneText.setBackgroundColor(getResources().getColor(R.color.white));
                        firstTabButton.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                        recommendRadioTwo.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        int fragmentSize = recommendFragments.size();
        // The limit equals the tab count, so both fragments stay created while switching.
        imagePager.setOffscreenPageLimit(fragmentSize);

        detailPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), recommendFragments
                );
        imagePager.setAdapter(detailPagerAdapter);
        // RadioGroup fires its listener only when the checked button changes. If r_btn_1 was
        // already checked, the listener does not run, so the colours below are set directly.
        firstTabButton.setChecked(true);
        firstTabButton.setTextColor(getResources().getColor(R.color.black_1b1b1b));
        recommendRadioTwo.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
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

            new ShareAction(this,
                    new ShareConfig(this,ShareConfig.ShareType.GOODS))
                    .share(web);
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
    private void bounceView(final View view, int tension, final float initialScale) {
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
    /**
     * 详情部份
     */
    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        View bottomLine;


        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            this.detailLayout = (LinearLayout) itemView.findViewById(R.id.detail);
            this.bottomLine = itemView.findViewById(R.id.detail_bottom_line);
        }
    }

    private int min(int a, int b) {
        return (a < b) ? a : b;
    }
}
