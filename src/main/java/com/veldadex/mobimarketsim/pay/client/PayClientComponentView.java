/*
 * A payment-method picker view that shows rows for wxpay, alipay, upacp, friends and the
 * flower_divide installment option, and tracks the chosen payType and installment period.
 * setOpenedPayType rebuilds the row order from the server list and preselects the first row.
 * onClick keeps one box checked, notifies the pay-type listener, and toggles the installment fee
 * list. setupHbfqFeeList feeds that list, and its clicks set period and notify the per-stage price
 * listener. Listeners should be set before setOpenedPayType to receive its flower_divide
 * notification, and onFbfqVisibilityChanged relies on the first and second types recorded there.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PayClientComponentView extends FrameLayout implements View.OnClickListener {
    /**
     * Defaults to TYPE_WXPAY until setOpenedPayType or a tap changes it.
     */
    private String payType = PayManager.TYPE_WXPAY;
    /**
     * An empty string means no installment period is chosen. Only a fee-list click changes it.
     */
    private String period = "";
    private List<String> openedPayTypes = new ArrayList<>();
    /**
     * Set when the first opened type is flower_divide. onFbfqVisibilityChanged uses it to decide
     * whether to reselect the installment row when that row reappears.
     */
    private boolean hasFbfqFirst = false;
    /**
     * The first and second opened types are the fallback targets when the installment row is
     * hidden while selected. Both default to wxpay before setOpenedPayType runs.
     */
    private String firstPayType = PayManager.TYPE_WXPAY;
    private String secondPayType = PayManager.TYPE_WXPAY;

    private LinearLayout rootLayout;
    private LinearLayout wechatContainer, aliContainer, unionContainer, friendsContainer, fbfqContainer, hbfqContainer;
    private RecyclerView hbfqFeeList;
    private CheckBox wechatCheckBox, aliCheckBox, unionCheckBox, friendsCheckBox, fbfqCheckBox;

    private OnPayTypeChangeListener payTypeListener;
    private OnPerStagePriceChangeListener perStagePriceListener;
    private HbfqFeeAdapter.OnFeeClickListener feeClickListener;
    /**
     * The separator added after the installment row. It is null unless that row exists and is not
     * last in the list, hence the null checks before use.
     */
    private View fbfqDivider;

    public PayClientComponentView(@NonNull Context context) {
        this(context, null);
    }

    public PayClientComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayClientComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_component, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        // The layout root must be a LinearLayout or this cast fails. setOpenedPayType later
        // empties it and re-adds the containers found here in server order.
        rootLayout = (LinearLayout) view;
        wechatContainer = view.findViewById(R.id.ll_wechat_pay_container);
        aliContainer = view.findViewById(R.id.ll_ali_pay_container);
        unionContainer = view.findViewById(R.id.ll_union_pay_container);
        friendsContainer = view.findViewById(R.id.ll_friends_pay_container);
        hbfqFeeList = view.findViewById(R.id.rv_hbfq_fee_list);

        wechatCheckBox = view.findViewById(R.id.cb_wechat_pay);
        aliCheckBox = view.findViewById(R.id.cb_ali_pay);
        unionCheckBox = view.findViewById(R.id.cb_union_pay);
        friendsCheckBox = view.findViewById(R.id.cb_friends_pay);
        fbfqCheckBox = view.findViewById(R.id.cb_fbfq_pay);
        fbfqContainer = view.findViewById(R.id.ll_fbfq_pay_container);
        hbfqContainer = view.findViewById(R.id.ll_hbfq_container);

        // Both the checkbox and its whole row route to onClick, so tapping either one selects that
        // method.
        wechatCheckBox.setOnClickListener(this);
        aliCheckBox.setOnClickListener(this);
        unionCheckBox.setOnClickListener(this);
        friendsCheckBox.setOnClickListener(this);
        fbfqCheckBox.setOnClickListener(this);
        wechatContainer.setOnClickListener(this);
        aliContainer.setOnClickListener(this);
        unionContainer.setOnClickListener(this);
        friendsContainer.setOnClickListener(this);
        fbfqContainer.setOnClickListener(this);
    }

    /**
     * Returns the list object last passed to setOpenedPayType, or an empty list before any call.
     */
    public List<String> getOpenedPayType() {
        return openedPayTypes;
    }

    public String getPayType() {
        return this.payType;
    }

    /**
     * period keeps the last fee choice even after another pay type is tapped, because onClick
     * never clears it.
     */
    public String getPeriod() {
        return this.period;
    }

    @Override
    public void onClick(View view) {
        // Each branch checks one box, unchecks the other four, stores payType and notifies the
        // listener. Only the flower_divide branch shows the fee list and hides its divider; every
        // other branch reverses both.
        switch (view.getId()) {
            case R.id.cb_ali_pay:
            case R.id.ll_ali_pay_container: {
                aliCheckBox.setChecked(true);
                payType = PayManager.TYPE_ALIPAY;
                wechatCheckBox.setChecked(false);
                unionCheckBox.setChecked(false);
                friendsCheckBox.setChecked(false);
                fbfqCheckBox.setChecked(false);
                if (payTypeListener != null) {
                    payTypeListener.onPayTypeChange(payType);
                }
                hbfqContainer.setVisibility(GONE);
                if (fbfqDivider != null) {
                    fbfqDivider.setVisibility(VISIBLE);
                }
                break;
            }
            case R.id.ll_union_pay_container:
            case R.id.cb_union_pay: {
                unionCheckBox.setChecked(true);
                payType = PayManager.TYPE_UPACP;
                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(false);
                fbfqCheckBox.setChecked(false);
                friendsCheckBox.setChecked(false);
                if (payTypeListener != null) {
                    payTypeListener.onPayTypeChange(payType);
                }
                hbfqContainer.setVisibility(GONE);
                if (fbfqDivider != null) {
                    fbfqDivider.setVisibility(VISIBLE);
                }
                break;
            }
            case R.id.cb_friends_pay:
            case R.id.ll_friends_pay_container: {
                payType = PayManager.TYPE_DFPAY;
                unionCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(false);
                fbfqCheckBox.setChecked(false);
                friendsCheckBox.setChecked(true);
                if (payTypeListener != null) {
                    payTypeListener.onPayTypeChange(payType);
                }
                hbfqContainer.setVisibility(GONE);
                if (fbfqDivider != null) {
                    fbfqDivider.setVisibility(VISIBLE);
                }
                break;
            }
            case R.id.cb_wechat_pay:
            case R.id.ll_wechat_pay_container: {
                wechatCheckBox.setChecked(true);
                payType = PayManager.TYPE_WXPAY;
                aliCheckBox.setChecked(false);
                unionCheckBox.setChecked(false);
                friendsCheckBox.setChecked(false);
                fbfqCheckBox.setChecked(false);
                if (payTypeListener != null) {
                    payTypeListener.onPayTypeChange(payType);
                }
                hbfqContainer.setVisibility(GONE);
                if (fbfqDivider != null) {
                    fbfqDivider.setVisibility(VISIBLE);
                }
                break;
            }
            case R.id.cb_fbfq_pay:
            case R.id.ll_fbfq_pay_container: {

                payType = PayManager.TYPE_FLOWER_DIVIDE;
                unionCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                aliCheckBox.setChecked(false);
                friendsCheckBox.setChecked(false);
                fbfqCheckBox.setChecked(true);
                if (payTypeListener != null) {
                    payTypeListener.onPayTypeChange(payType);
                }
                hbfqContainer.setVisibility(VISIBLE);
                if (fbfqDivider != null) {
                    fbfqDivider.setVisibility(GONE);
                }
                break;
            }
        }
    }

    public void setOnChoosePayListener(OnPayTypeChangeListener payTypeListener) {
        this.payTypeListener =  payTypeListener;
    }

    public void setOnPerStagePriceChangeListener(OnPerStagePriceChangeListener listener) {
        this.perStagePriceListener = listener;
    }
    /**
     * Only shows or hides the friends row. The current selection and payType are left unchanged.
     */
    public void setOpenFriendsPay(boolean isOpenFriendsPay) {
        if (isOpenFriendsPay) {
            friendsContainer.setVisibility(VISIBLE);
        } else {
            friendsContainer.setVisibility(GONE);
        }
    }


    /**
     * A null list is ignored. Otherwise rows are re-added in list order with a 0.5dp separator
     * between them, and the first row is preselected. For example, ["alipay","wxpay"] gives the
     * ali row, a divider, then the wechat row, with payType alipay. Entries that match no row add
     * nothing.
     */
    public void setOpenedPayType(List<String> payTypes) {
        if (payTypes == null) return;
        openedPayTypes = payTypes;
        rootLayout.removeAllViews();
        for (int i=0; i<payTypes.size();i++){
            // A fresh separator is made for each entry, but it is added only when the entry
            // matches a row and is not the last one.
            View view = new View(getContext());
            view.setBackgroundColor(Color.parseColor("#f5f5f5"));
            if (i == 0 && TextUtils.equals(payTypes.get(i), PayManager.TYPE_FLOWER_DIVIDE)) {
                hasFbfqFirst = true;
            }
            // Records the first and second entries for the fallback in onFbfqVisibilityChanged.
            if (i == 0) firstPayType = payTypes.get(i);
            if (i == 1) secondPayType = payTypes.get(i);
            if (TextUtils.equals(payTypes.get(i), PayManager.TYPE_WXPAY)){
                rootLayout.addView(wechatContainer);
                if (i != payTypes.size() -1) {
                    rootLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f)));
                }
                // Preselecting a non-installment first row sets payType and its box without
                // calling the listener.
                if (i == 0) {
                    payType = PayManager.TYPE_WXPAY;
                    wechatCheckBox.setChecked(true);
                }
            } else if (TextUtils.equals(payTypes.get(i), PayManager.TYPE_ALIPAY)) {
                rootLayout.addView(aliContainer);
                if (i != payTypes.size() -1) {
                    rootLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f)));
                }
                if (i == 0) {
                    payType = PayManager.TYPE_ALIPAY;
                    aliCheckBox.setChecked(true);
                }
            } else if (TextUtils.equals(payTypes.get(i), PayManager.TYPE_UPACP)) {
                rootLayout.addView(unionContainer);
                if (i != payTypes.size() -1) {
                    rootLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f)));
                }
                if (i == 0) {
                    payType = PayManager.TYPE_UPACP;
                    unionCheckBox.setChecked(true);
                }
            } else if (TextUtils.equals(payTypes.get(i), "friends")) {
                rootLayout.addView(friendsContainer);
                if (i != payTypes.size() -1) {
                    rootLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f)));
                }
                if (i == 0) {
                    payType = PayManager.TYPE_DFPAY;
                    friendsCheckBox.setChecked(true);
                }
            } else if (TextUtils.equals(payTypes.get(i), PayManager.TYPE_FLOWER_DIVIDE)) {
                rootLayout.addView(fbfqContainer);
                if (i != payTypes.size() -1) {
                    // Keeps a reference to the divider so onClick can hide it while installments
                    // are selected.
                    fbfqDivider = view;
                    rootLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f)));
                }
                // An installment first row also opens the fee list and notifies the listener. This
                // is the only preselection that fires onPayTypeChange.
                if (i == 0) {
                    payType = PayManager.TYPE_FLOWER_DIVIDE;
                    fbfqCheckBox.setChecked(true);
                    hbfqContainer.setVisibility(VISIBLE);
                    if (fbfqDivider != null) {
                        fbfqDivider.setVisibility(GONE);
                    }
                    if (payTypeListener != null) {
                        payTypeListener.onPayTypeChange(PayManager.TYPE_FLOWER_DIVIDE);
                    }
                }
            }
        }
    }
    /**
     * Delegates to onClick with the matching checkbox, so state changes and listener calls match a
     * real tap. Unknown values select wxpay, and a null payType throws NullPointerException from
     * the string switch.
     */
    public void setPayType(String payType) {
        switch (payType) {
            case PayManager.TYPE_WXPAY: {
                onClick(wechatCheckBox);
                break;
            }
            case PayManager.TYPE_ALIPAY: {
                onClick(aliCheckBox);
                break;
            }
            case PayManager.TYPE_UPACP: {
                onClick(unionCheckBox);
                break;
            }
            case PayManager.TYPE_DFPAY: {
                onClick(friendsCheckBox);
                break;
            }
            case "flower_divide": {
                onClick(fbfqCheckBox);
                break;
            }
            default: {
                onClick(wechatCheckBox);
            }
        }
    }

    /**
     * Binds the installment fee list. The click handler mutates the same list it was given, so at
     * most one item stays selected.
     */
    public void setupHbfqFeeList(List<FeeItem> list) {
        HbfqFeeAdapter adapter = new HbfqFeeAdapter(list);
        hbfqFeeList.setAdapter(adapter);
        adapter.setFeeClickListener(item -> {
            // The old state is captured before clearing, because the loop below resets this item
            // too. Tapping an already selected item therefore leaves none selected.
            Boolean isSelect = !item.selected;
            for(int i =0;i<list.size();i++) {
                list.get(i).setSelected(false);
            }
            item.setSelected(isSelect);
            FeeItem _item = null;
            int position = -1;
            // Finds the selected item, if any, to report its period, value and index. For items A
            // and B with B tapped, this gives period=B.period, price=B.value and position 1;
            // tapping B again gives "", "" and -1.
            for(int i =0;i<list.size();i++) {
                if (list.get(i).selected) {
                    _item = list.get(i);
                    position = i;
                    break;
                }
            }
            if (_item == null) {
                period = "";
            } else {
                period = _item.period;
            }
            String price = _item != null ? _item.value : "";
            if (perStagePriceListener != null) {
                perStagePriceListener.onPerStagePriceChange(price, position);
            }
            // Redraws every row, because the previous selection may sit on a different row than
            // the one tapped.
            adapter.notifyDataSetChanged();

        });
        // Reports "no period" once at setup, whatever the items' initial selected flags are.
        if (perStagePriceListener != null) {
            perStagePriceListener.onPerStagePriceChange("", -1);
        }
    }

    /**
     * Binds each FeeItem to item_hbfq_stages_count. The root, title and subtitle all receive the
     * selected state, and taps are forwarded to clickListener, which setupHbfqFeeList assigns
     * right after setAdapter.
     */
    private static class HbfqFeeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FeeItem, BaseViewHolder> {
        private OnFeeClickListener clickListener;
        public  HbfqFeeAdapter(@Nullable List<FeeItem> data) {
            super(R.layout.item_hbfq_stages_count, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeeItem item) {
            helper.getView(R.id.fl_root).setSelected(item.selected);
            TextView title = (TextView) helper.getView(R.id.title);
            TextView subtitle = (TextView) helper.getView(R.id.subtitle);
            title.setSelected(item.selected);
            // Title and subtitle are parsed as HTML, so the server text can carry markup.
            title.setText(Html.fromHtml(item.title));
            subtitle.setSelected(item.selected);
            subtitle.setText(Html.fromHtml(item.subtitle));
            helper.getView(R.id.fl_root).setOnClickListener(v -> {
                clickListener.onFeeClick(item);
            });
        }

        public void setFeeClickListener(OnFeeClickListener listener) {
            this.clickListener = listener;
        }
        public interface OnFeeClickListener {
            void onFeeClick(FeeItem item);
        }
    }
    /**
     * One installment option. period is what getPeriod returns after selection, value is reported
     * as the per-stage price, and selected is flipped by the fee list. The outer class reads these
     * fields directly.
     */
    public static class FeeItem {
        private String period;
        private String title;
        private String subtitle;
        private String value;
        private Boolean selected;

        public FeeItem(String period, String title, String subtitle, String value, Boolean selected) {
            this.period = period;
            this.title = title;
            this.subtitle = subtitle;
            this.value = value;
            this.selected = selected;
        }
        public String getValue() {
            return value;
        }

        public String getPeriod() {
            return period;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
        public void setValue(String value) {
            this.value = value;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * Shows or hides the installment row. If the row is hidden while selected, the selection falls
     * back to the first opened type, or to the second when the first is flower_divide. For
     * example, with [flower_divide, alipay], hiding it selects alipay. If the second type matches
     * no branch, installments stay checked.
     */
    public void onFbfqVisibilityChanged(int visibility, boolean switchCheckbox) {
        fbfqContainer.setVisibility(visibility);

        // 分期入口被隐藏且当前选中分期时，回退到列表中第一个（或第二个）支付方式
        if (visibility == GONE && fbfqCheckBox.isChecked()) {
            if (TextUtils.equals(firstPayType, PayManager.TYPE_WXPAY)) {
                onClick(wechatCheckBox);
            } else if (TextUtils.equals(firstPayType, PayManager.TYPE_ALIPAY)) {
                onClick(aliCheckBox);
            } else if (TextUtils.equals(firstPayType, PayManager.TYPE_UPACP)) {
                onClick(unionCheckBox);
            } else if (TextUtils.equals(firstPayType, "friends")) {
                onClick(friendsCheckBox);
            } else if (TextUtils.equals(firstPayType, PayManager.TYPE_FLOWER_DIVIDE)) {
                if (TextUtils.equals(secondPayType, PayManager.TYPE_WXPAY)) {
                    onClick(wechatCheckBox);
                } else if (TextUtils.equals(secondPayType, PayManager.TYPE_ALIPAY)) {
                    onClick(aliCheckBox);
                } else if (TextUtils.equals(secondPayType, PayManager.TYPE_UPACP)) {
                    onClick(unionCheckBox);
                } else if (TextUtils.equals(secondPayType, "friends")) {
                    onClick(friendsCheckBox);
                }
            }
        } else if (visibility == VISIBLE && switchCheckbox && hasFbfqFirst){
            onClick(fbfqCheckBox);
        }
    }

    public interface OnPayTypeChangeListener {
        void onPayTypeChange(String payType);
    }

    /**
     * amount is the selected FeeItem value or "". periodIndex is its list position, or -1 when
     * nothing is selected.
     */
    public interface OnPerStagePriceChangeListener {
        void onPerStagePriceChange(String amount, int periodIndex);
    }
}
