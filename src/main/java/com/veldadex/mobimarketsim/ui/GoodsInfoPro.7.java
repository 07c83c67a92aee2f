package com.veldadex.mobimarketsim.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.busiya.mytabbar.DpUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.event.NetworkClient;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.multipick.MultiPickActivity;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
    private Map<String, String> firstLevelSelection;
    private Map<String, String> secondLevelSelection;
    boolean pendingEventSend;
    AddAndSubView quantityView;
    private ViewPager viewPager;
    private PullableScrollView scrollView;
    private AutofitViewPager imagePager;
    private JSONObject detailObject;
    JSONArray activityArray;
    private PopupWindow detailPopup;
    private int upperLimit;
    private int activityStatus;
    private boolean groupMode;
    private boolean autoAdjustMax;
    private Set<String> selectedSpecs;
    private int goodsStorage;
    TextView subtitleView;
    Map<String, View> specViewMap;
    private int selectedSpecIndex;
    private int groupQuantity;
    private boolean needsRefresh;
    private boolean groupAvailable;
    private GoodsPresenter dataHelper;
    private JSONArray commendGoods;
    private JSONArray imageArray;
    private RelativeLayout commentTopLayout;
    private StaggeredRecyclerView recommendRecyclerView;
    Map<String, Object> goodsData;
    private FrameLayout bottomVideoContainer;
    private View popupView;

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
        detailPopup.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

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
                        DiscountPurchaseActivity.start(GoodsInfoPro.this, promotionCopy.optString("id"),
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
                            MultiPickActivity.start(GoodsInfoPro.this, pickInfo.optJSONArray("pick_rule").optJSONObject(0).optString("pick_id"));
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
        if (recommendRecyclerView != null) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recommendRecyclerView.getLayoutManager();
            int[] positions = layoutManager.b((int[]) null);
            int firstPosition = positions[0];
            if (positions.length > 0 && firstPosition == 0) {
                // Tab 1 stays selected while the first item's bottom is more than 75dp down;
                // otherwise, or when the first item has scrolled away, tab 3.
                if (recommendRecyclerView.getChildAt(0).getBottom() > DpUtil.dpToPx(GoodsInfoPro.this, 75.0F)) {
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

}
