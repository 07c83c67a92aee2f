/*
 * Runs the order confirmation screen. A buy_step1 response is split into per-store maps by
 * parseCartStores, and initUI then builds one inflated row per store with its goods, vouchers, red
 * packet, points and payment choices. Most voucher, points, address and quantity changes re-run
 * onResume, which asks buy_step1 again and rebuilds every row. Red-packet toggles and voucher
 * re-checks only recompute money through updateTotals. storeIds, storeGoodsMap and storeVoucherMap
 * are the shared state, and each store's first map holds the price strings that updateTotals sums.
 * submitOrder posts buy_step2 and hands the pay serial to PayManager or to a share flow, and a
 * sticky PayResult event then picks the next screen.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.CommonDialogFragment;
import com.kotlin.common.dialog.DetentionAwardDialog;
import com.kotlin.common.providers.entity.VoucherAvailableEntity;
import com.kotlin.common.providers.entity.VoucherUnAvailableEntity;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.address.EditAddressActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.kotlin.ui.voucher.VoucherForAddOrderDialogFragment;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FreeGoodsAdapter;
import com.veldadex.mobimarketsim.adapter.OrderGoodsAdapter;
import com.veldadex.mobimarketsim.adapter.PayTypeAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.ItemData;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.model.AddoderStore;
import com.veldadex.mobimarketsim.model.FreeGoods;
import com.veldadex.mobimarketsim.pay.client.PayClientComponentView;
import com.veldadex.mobimarketsim.pay.client.PayManager;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AddressConfirmDialog;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.ConfirmDialog;
import com.veldadex.mobimarketsim.selfview.InputMoneyDialog;
import com.veldadex.mobimarketsim.selfview.MyListView;
import com.veldadex.mobimarketsim.selfview.NumberOverLimitDialog;
import com.veldadex.mobimarketsim.selfview.PointsHintDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HandlerCountdown;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.okhttputils.json.JsonUtils;
import com.veldadex.statistics.protobuf.Probe;
import com.veldadex.statistics.utils.StatisticsUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.util.ContextUtils;
import app.util.TextFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AddOrder extends BaseActivity implements View.OnClickListener {
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userAddrHanView;
    private TextView userAddrWView;
    private TextView userDetailAddrView;
    private TextView postageView;
    private TextView totalPriceView;
    private TextView totalFreightView;
    private TextView payByStagesTipView;
    private TextView submitView;
    private TextView chooseVoucherView;
    private TextView maxVoucherView;
    private NestedScrollView scrollView;
    private ImageView bubbleIconView;
    private LinearLayout bubbleLayout;
    private SimpleDraweeView bubbleImageView;
    private BazirimTextView bubbleDescView;
    private MyListView goodsListView;
    private LinearLayout addressLayout;
    /**
     * Taken from every goods entry while buy_step1 results are parsed for a direct buy, so the
     * last entry read wins; submitOrder sends it as host_order_id only when it is non-empty.
     */
    private String hostOrderId;
    //从bundle传入的商品数据
    List<Map<String, Object>> bundleList;
    /**
     * Reassigned by bindGoodsList for each goods entry that has specs. Each goods map keeps its
     * own list, so this field only ever points at the most recently built one.
     */
    List<Map<String, Object>> goodsSpecList;
    /**
     * When the goods come from the intent bundle, this field and bundleList refer to the same list
     * object.
     */
    List<Map<String, Object>> bundleListCopy;
    OrderGoodsAdapter goodsAdapter;
    private DatabaseHelper databaseHelper;
    private EditText messageEdit;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout scrollAllView;
    private LinearLayout storeLayout;
    /**
     * "1" means the goods arrive from the cart as a serialized bundle, and "0" means a direct buy
     * identified by cart_id. Quantity events, statistics and the request parameters all branch on
     * this value.
     */
    String cartFlag = "0";
    PopupWindow payPopup;
    /**
     * Comma-separated "id|count" pairs, such as "12|1,34|2". It is either built from the bundle in
     * bindViews or taken from the intent, and refreshCart rewrites it when a count changes.
     */
    String cartId = "";
    /**
     * Copied from the buy_step1 response in initUI and sent back to change_address so that freight
     * can be priced for the chosen address.
     */
    String freightHash = "";
    /**
     * Payment code of the latest choice. loadPaymentList resets it to the first entry on every
     * load. "offline" hides the online pay container and keeps the plain submit label.
     */
    String payName = "";
    //支付方式集合，用于记录多个商店的支付方式list
    List<String> payCodes = new ArrayList<>();
    //商店id列表
    private List<String> storeIds;
    //商店的信息映射
    private Map<String, List<Map<String, String>>> storeGoodsMap;
    //使用的红包额
    private String redPacketAmount = "0";
    //商店对应的代金券
    private Map<String, List<Map<String, String>>> storeVoucherMap;
    //商店的支付信息
    List<AddoderStore> addOrderStores = new ArrayList<>();
    /**
     * Filled from change_address responses. submitOrder looks for a "false" substring in
     * allowOffpayBatch and sends both hash values, and allowOffpay "0" only triggers a toast after
     * an offline order is created.
     */
    String allowOffpay = "";
    String offpayHash = "";
    String offpayHashBatch = "";
    String allowOffpayBatch = "";
    private DialogInterface.OnCancelListener cancelListener;
    private List<Map<String, String>> messageList;
    //支付方式使用
    List<Map<String, String>> paymentList;
    //选择的收货地址id
    String selectedAddressId = "";
    //商品信息
    private List<Map<String, String>> orderGoodsList = new ArrayList<>();
    private List<Map<String, String>> orderPriceList = new ArrayList<>();
    /**
     * Goods total minus vouchers and red packets, floored at zero, plus freight. Only updateTotals
     * recomputes it, and both installment tables read it.
     */
    private Double payAmount = 0.0;
    private Double goodsTotal = 0.0;
    private Double freightTotal = 0.0;
    private Double voucherTotal = 0.0;
    private Double redPacketTotal = 0.0;

    /**
     * Voucher parameter in the form "voucher_t_id|storeId|voucher_price", or "0" when no voucher
     * is used. onResume sends it only while voucherState is 1.
     */
    private String voucherToken = "0";
    private String voucherPriceText = "0";
    /**
     * Largest voucher price of the store currently being built. It is reset for each store in
     * initUI and saved into AddoderStore, so the best-voucher label can be matched after a later
     * pick.
     */
    private Double maxVoucherPrice = 0.0;
    private Double selectedVoucherPrice = 0.0;
    /**
     * Index of the chosen voucher. It is -1 before any choice and -2 once the buyer opts out;
     * initUI re-applies the opt-out after every reload while it stays at -2.
     */
    private int voucherPos = -1;
    /**
     * Starts at 0 and becomes 1 after any voucher action. onResume adds the voucher parameter at 1
     * and skips the reload entirely at 2.
     */
    private int voucherState = 0;
    private String selectedVoucherId = "";
    /**
     * Last buy_step1 response. initUI, updateTotals, the voucher chooser and submitOrder all read
     * its datas object, so loadOrderData must set it before any of them run.
     */
    private JSONObject cartResponse;
    /**
     * Created only after buy_step2 succeeds for online payment. While it is non-null, onResume
     * does not reload the page, and submitOrder may reuse the order it already created.
     */
    private PayManager payOrderPresenter;
    private String paySn;
    private String friendUrl;
    private String shareImageUrl;
    /**
     * addressChanged is raised when an address result arrives. voucherChanged with voucherUpdated
     * false tells onResume to skip a single reload after the buyer kept the same voucher.
     */
    private boolean addressChanged = false, voucherChanged = false, voucherUpdated = false;
    /**
     * Reset to false whenever a submit attempt ends or is rejected by the pay-code checks.
     */
    private boolean submitting = false;
    /**
     * "center_points" makes buy_step1 and buy_step2 carry seat_id center_points, and that value
     * replaces any seat id taken from fromPageInfo in submitOrder.
     */
    private String fromPage = "goodsInfo";
    private FromPageInfo fromPageInfo;
    private String groupId; //拼团ID
    private boolean groupBuy = false;
    /**
     * Gson text of the last buy_step2 parameter map. An identical map while a PayManager exists
     * re-requests payment instead of creating a second order.
     */
    private String lastRequestJson = "";
    /**
     * Address id sent to buy_step1 so the server prices against it. It is seeded from the intent,
     * cleared by any address result and then set to the chosen id once an address comes back.
     */
    private String pendingAddressId;
    /**
     * Makes the missing-address prompt appear only on the first load that has no address; initUI
     * clears it after that load.
     */
    private boolean showNoAddressDialog = true;
    /**
     * Holds the pay-method label of the submit button while updateTotals forces the plain submit
     * text for a zero total, so that label can come back once the total is positive again.
     */
    private String submitLabel = null;
    /**
     * True only for the first updateTotals call, which passes it to the installment section's
     * visibility change.
     */
    private boolean firstLoad = true;

    private HandlerCountdown countdownTimer;
    /**
     * Seconds left before the order is cancelled. initUI sets it from order_cancel_time (1800 when
     * absent), and each countdown tick keeps it current.
     */
    private long countdownSeconds;
    /**
     * Same source as countdownSeconds but never ticked down; choosing an online pay type formats
     * it into orderEndTime when that text is still empty.
     */
    private long cancelTimeSeconds;
    /**
     * Optional payment_bubble block from buy_step1. It controls the bubble views and is forwarded
     * as a string to the success screens.
     */
    private JSONObject paymentBubble = null;
    private LinearLayout payTypeLayout;
    private JSONObject pointsExchangeInfo;
    /**
     * Sent as points_exchange "1" or "0" on buy_step1 and buy_step2. initUI overwrites it from
     * is_points_exchange every time it runs with points data.
     */
    private boolean pointsExchangeOn = true;
    /**
     * Set per store in initUI, so the last store's red packet decides it, and the buyer's checkbox
     * also sets it. When false, updateTotals ignores every red packet and submitOrder sends
     * red_packet 0.
     */
    private boolean redPacketAvailable;
    /**
     * Survives reloads, so initUI can uncheck the red packet again after onResume rebuilds the
     * rows.
     */
    private boolean redPacketSkipped = false;
    /**
     * Turned off around programmatic setChecked calls so that the voucher checkbox listener
     * ignores them.
     */
    private boolean voucherListenerEnabled = true;
    /**
     * True after the buyer opts out of vouchers. initUI then zeroes the voucher price and voucher
     * position of every store it builds.
     */
    private boolean voucherDisabled = false;
    /**
     * Present only when the intent carries integralCount. It forces goods_storage to "1" in the
     * goods rows and adds a points line to the price details.
     */
    private String integralCount;
    /**
     * Formatted time left before cancellation; countdown callbacks update it, and online pay
     * selection fills it when it is still empty.
     */
    private String orderEndTime = "";
    /**
     * The extend block of the flower_divide entry from app_payment_list. It holds min_money and
     * the period array used for installment rows and their reports.
     */
    private JSONObject flowerDivideInfo;
    private String submitText2;
    boolean flowerDivideSelected = false;
    /**
     * Last reported visibility of each module: index 0 for address, 1 for store and 2 for
     * payModule. onCreate adds the three entries before anything reads them.
     */
    private List<Boolean> exposureFlags = new ArrayList<>();
    String lastCartId = "";
    /**
     * Latest quantity-change event; refreshCart reads its title as the cart id to patch and its
     * count as the new quantity.
     */
    ItemData cartEvent = null;
    /**
     * Pay type picked in the pay component. It is reapplied after the opened types reload, so a
     * rebuilt page keeps the buyer's choice.
     */
    private String selectedPayType;

    /**
     * Builds every store row from cartResponse. parseCartStores must run first because the loop
     * reads storeIds, storeGoodsMap and storeVoucherMap. payCodes and addOrderStores are cleared
     * so that their indexes match the store index again.
     */
    private void initUI(){
        payCodes.clear();
        addOrderStores.clear();
        JSONObject  storeInfoMap=cartResponse.optJSONObject("datas").optJSONObject("store_cart_list");
        storeLayout = (LinearLayout) findViewById(R.id.storeLL);
        // Old rows are dropped because each load inflates fresh ones, and other methods address a
        // store by child index, so row i must belong to storeIds.get(i).
        storeLayout.removeAllViews();
        Double storeGoodsTotal = 0.0;
        Double storeOriginalTotal = 0.0;
        for (int i = 0; i < storeIds.size() ; i++) {
            final View view=View.inflate(this, R.layout.item_add_order,null);
            storeLayout.addView(view);
            final String storeId=storeIds.get(i);
            // Tapping the store header opens that store through DisplayUtils.StoreClickListener.
            view.findViewById(R.id.rl_store).setOnClickListener(new DisplayUtils.StoreClickListener(this, storeId));
            JSONObject storeInfoJSON = storeInfoMap.optJSONObject(storeId);
            // Both cancel fields are overwritten for every store, so the last store's
            // order_cancel_time is the one startCountdown uses after the loop.
            countdownSeconds = storeInfoJSON.optLong("order_cancel_time", 1800);
            cancelTimeSeconds = storeInfoJSON.optLong("order_cancel_time", 1800);
            String storeName=storeInfoJSON.optString("store_name");
            // Only the first map of each store list is read or written anywhere in this class;
            // parseCartStores puts exactly one map there.
            final Map<String,String> goodsMap=storeGoodsMap.get(storeId).get(0);
            TextView productNum = ((TextView)view.findViewById(R.id.product_num));
            productNum.setText(storeName);
            ListView storeGoodsListView = (ListView) view.findViewById(R.id.list_goods);
            RecyclerView storeFreeGoodsListView = (RecyclerView) view.findViewById(R.id.rv_free);
            // Fills this row's goods list and gift list from the store's goods_list and
            // mansong_list arrays.
            bindGoodsList(storeInfoJSON.optJSONArray("goods_list"),storeGoodsListView,storeInfoJSON.optJSONArray("mansong_list"),storeFreeGoodsListView);
            // The tag carries the store index that onClick parses to learn whose vouchers to
            // offer.
            view.findViewById(R.id.layout_voucher).setTag(i);

            final TextView chooseVoucherView=(TextView)view.findViewById(R.id.txt_choose_voucher);
            final TextView maxVoucherView=(TextView)view.findViewById(R.id.max_vouvher);
            final TextView payTotalTv=(TextView)view.findViewById(R.id.tv_pay_detail_total);
            final ImageView freight_iv =(ImageView)view.findViewById(R.id.content_iv);
            //代金券是否使用
            final CheckBox cbVouvher=(CheckBox)view.findViewById(R.id.cbVouvher);

            // Built by parseCartStores from store_voucher_list, and empty rather than null when
            // the store has no vouchers.
            final List<Map<String,String>> voucherList=storeVoucherMap.get(storeId);
            // Reset per store so that the loop below finds the highest price of this store only.
            maxVoucherPrice = 0.0;
            int pos;
            if (voucherList!=null&&voucherList.size()>0){
                //选择的代金券
                this.selectedVoucherId = goodsMap.get("selected_voucher");
                pos=0;
                // Defaults to the first voucher. If selected_voucher equals a voucher_t_id, pos
                // and the price move to that entry, and a later match replaces an earlier one.
                selectedVoucherPrice = Double.parseDouble(voucherList.get(0).get("voucher_price"));
                for (int j = 0; j <voucherList.size() ; j++) {
                    if (TextUtils.equals(""+this.selectedVoucherId,""+voucherList.get(j).get("voucher_t_id"))){
                        selectedVoucherPrice = Double.parseDouble(voucherList.get(j).get("voucher_price"));
                        pos=j;//选中代金券的位置，默认是0
                    }
                    Double voucherPrice = Double.parseDouble(voucherList.get(j).get("voucher_price"));
                    // Tracks the highest voucher price; with prices 3, 10 and 5 the result is
                    // 10.0.
                    if (voucherPrice > maxVoucherPrice){
                        //取代金券最大值
                        maxVoucherPrice = voucherPrice;
                    }
                }
                // With voucher_t_id 88, store 12 and price 5.00 the token is "88|12|5.00";
                // submitOrder sends the tokens of the stores whose voucher box is checked.
                voucherToken=voucherList.get(pos).get("voucher_t_id") +"|"+ storeId + "|"+voucherList.get(pos).get("voucher_price");
                this.storeGoodsMap.get(storeId).get(0).put("voucherPos",pos+"");
                this.storeGoodsMap.get(storeId).get(0).put("voucherPrice",selectedVoucherPrice+"");
                this.storeGoodsMap.get(storeId).get(0).put("voucher",voucherToken);

                chooseVoucherView.setText(DisplayUtils.formatPrice(String.valueOf(selectedVoucherPrice), "-", ""));
                // Compares the Double strings, so a selected 10.0 against a maximum of 10.0 shows
                // the best-voucher label.
                if (TextUtils.equals(""+selectedVoucherPrice.toString(),""+maxVoucherPrice.toString())){
                    maxVoucherView.setText(""+getResources().getString(R.string.max_mvoucher));
                }else {
                    maxVoucherView.setText("");
                }
                chooseVoucherView.setTextColor(Color.parseColor("#eb1818"));

                view.findViewById(R.id.layout_voucher).setOnClickListener(this);
                view.findViewById(R.id.layout_voucher).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.max_vouvher)).setVisibility(View.VISIBLE);
                ((CheckBox)view.findViewById(R.id.cbVouvher)).setVisibility(View.VISIBLE);
            }else {
                // The voucher row stays visible and clickable even without vouchers, so the buyer
                // can still open the chooser and see unusable vouchers.
                view.findViewById(R.id.layout_voucher).setVisibility(View.VISIBLE);
                chooseVoucherView.setText(getResources().getString(R.string.no_voucher));
                chooseVoucherView.setTextColor(Color.parseColor("#9b9b9b"));
                ((TextView)view.findViewById(R.id.max_vouvher)).setVisibility(View.GONE);
                view.findViewById(R.id.layout_voucher).setOnClickListener(this);
                ((CheckBox)view.findViewById(R.id.cbVouvher)).setVisibility(View.GONE);
                // Without vouchers the row position defaults to 0, which the checkbox listener
                // captures as finalPos.
                pos = 0;
            }
            final int finalPos = pos;
            // Once the buyer opts out, the checkbox can no longer be tapped; a rebuilt row keeps
            // that state.
            cbVouvher.setClickable(!voucherDisabled);
            // Parses the server's store_goods_total; a missing or non-numeric value throws
            // NumberFormatException here.
            Double goodTotal=Double.parseDouble(goodsMap.get("totalGoodsPrice"));
            storeGoodsTotal += goodTotal;

            Double originalPrice = Double.parseDouble(goodsMap.get("totalGoodsOriginalPrice"));
            storeOriginalTotal += originalPrice;

            //设置支付方式
            final String finalStoreId = storeId;
            final TextView paytype = (TextView) view.findViewById(R.id.add_order_paytype_text);
            // One AddoderStore is added per store, in store order, so showPayTypePopup can read
            // its payment list by row index.
            AddoderStore Store = new AddoderStore();
            //加入该商铺对应的值
            Store.setStoreid(storeId);
            Store.setStorename(storeName);
            Store.setMaxvoucher(maxVoucherPrice);
            Store.setPaytype(false);
            List<Map<String, String>> payData = new ArrayList<Map<String, String>>(0);
            // Only code and name are kept for each store payment, and they become the choices of
            // the pay-type popup.
            JSONArray paymentListJSON = storeInfoJSON.optJSONArray("payment_list");
            for (int j = 0; j < paymentListJSON.length(); j++) {
                JSONObject payment = paymentListJSON.optJSONObject(j);
                Map<String, String> paymentMap = new HashMap<String, String>();
                paymentMap.put("payment_code", payment.optString("payment_code"));
                paymentMap.put("payment_name", payment.optString("payment_name"));
                payData.add(paymentMap);
            }
            //设置数据
            Store.setPayData(payData);
            //添加到数组中
            addOrderStores.add(Store);
            // The same first map as goodsMap, fetched again by index. The base amount is added to
            // 0 through addMoney so that it passes through BigDecimal.
            Map<String,String> goodMap = this.storeGoodsMap.get(this.storeIds.get(i)).get(0);
            final double storeGoodsAmount = this.addMoney(0.00, Double.parseDouble(goodMap.get("totalGoodsPrice")));
            Double youhui = Double.parseDouble(goodMap.get("voucherPrice"));
            if(this.voucherDisabled){
                youhui = 0.0;
            }
            // Remaining store amount after the voucher, floored at zero. Goods of 50.00 with a
            // 5.00 voucher leave 45.0; with vouchers disabled, the whole 50.0 remains.
            double amountLeft = this.subtractMoney(storeGoodsAmount, this.addMoney(0, youhui));
            if(amountLeft<0){
                amountLeft=0;
            }

            //可用红包>0时才展示红包栏
            final LinearLayout layout_money=(LinearLayout)view.findViewById(R.id.layout_money);
            final BazirimTextView txt_choose_money=(BazirimTextView) view.findViewById(R.id.txt_choose_money);
            final BazirimTextView max_money=(BazirimTextView) view.findViewById(R.id.max_money);
            final CheckBox cbRed=(CheckBox)view.findViewById(R.id.cb_friends_pay);
            final String redPacketBalance=storeInfoJSON.optString("red_packet_balance","0");
            // The usable red packet is the smaller of that remainder and the balance. With 45.0
            // left and a balance of 60, 45.0 is offered.
            final String usableRedPacket=(amountLeft < Double.parseDouble(redPacketBalance))?String.valueOf(amountLeft):redPacketBalance;
            redPacketAmount=usableRedPacket;
            // This store's amount: the usable amount until the buyer enters another one.
            final String[] storeRedPacket = {usableRedPacket};
            // Stored as the store's red packet amount so that updateTotals includes it in the
            // total.
            this.storeGoodsMap.get(this.storeIds.get(i)).get(0).put("red_packet_balance",usableRedPacket);

            // redPacketAvailable is overwritten for every store, so after the loop it reflects the
            // last store only.
            if (Double.parseDouble(usableRedPacket)>0){
                layout_money.setVisibility(View.VISIBLE);
                redPacketAvailable = true;
            }else {
                layout_money.setVisibility(View.GONE);
                redPacketAvailable = false;
            }

            txt_choose_money.setText(DisplayUtils.formatPrice(usableRedPacket, "-", ""));
            final int storeIndex = i;
            // Opens an amount dialog bounded by the usable amount and the balance. The entered
            // value replaces the row text, the store map entry and redPacketAmount, and then
            // updateTotals reruns.
            layout_money.setOnClickListener(v -> {
                //使用红包，跳出提示框，输入实际使用金额，之后再减去相应的金额
                InputMoneyDialog inputMoneyDialog = new InputMoneyDialog(this, usableRedPacket,redPacketBalance);
                inputMoneyDialog.setListener(editText -> {
                    // Parsing and reformatting normalises the entry: "3" becomes "3.0". The
                    // use-all label appears only when the entry is not below the usable amount.
                    String value = String.valueOf(Double.parseDouble(editText));
                    txt_choose_money.setText(DisplayUtils.formatPrice(value, "-", ""));
                    if (Double.parseDouble(value) < Double.parseDouble(usableRedPacket)) {
                        max_money.setText("");
                    } else {
                        max_money.setText(getResources().getString(R.string.friends_pay_use_all));
                    }
                    redPacketAmount = value;
                    storeRedPacket[0] = value;
                    storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("red_packet_balance",value);
                    updateTotals();
                });
                inputMoneyDialog.show();
            });

            //积分抵扣
            final RelativeLayout layout_points = (RelativeLayout) findViewById(R.id.layout_points);
            final TextView txt_deduct_money = (BazirimTextView) findViewById(R.id.txt_deduct_money);
            final TextView points_use_1 = (BazirimTextView) findViewById(R.id.points_use_1);
            final TextView points_use_2 = (BazirimTextView) findViewById(R.id.points_use_2);
            final ImageView img_points_deduct = (ImageView) findViewById(R.id.img_points_deduct);

            // The points section hides when the server sent no exchange block or an exchange_ratio
            // of "0", and points exchange is then turned off.
            if(pointsExchangeInfo == null || TextUtils.equals("0","" +pointsExchangeInfo.optString("exchange_ratio","0"))){
                layout_points.setVisibility(View.GONE);
                pointsExchangeOn = false;
            }else{
                if (TextUtils.equals("1","" + pointsExchangeInfo.optString("is_points_exchange","0"))){
                    pointsExchangeOn = true;
                }else{
                    pointsExchangeOn =  false;
                }
                layout_points.setVisibility(View.VISIBLE);

                // A missing or zero member_points also hides the section and turns the exchange
                // off.
                if(TextUtils.isEmpty(pointsExchangeInfo.optString("member_points")) || TextUtils.equals("0",pointsExchangeInfo.optString("member_points"))){
                    layout_points.setVisibility(View.GONE);
                    pointsExchangeOn  =  false;
                }else{
                    layout_points.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pointsExchangeOn){
                                pointsExchangeOn = false;
                            }else{
                                pointsExchangeOn = true;
                            }
                            // Re-running onResume asks buy_step1 again with the flipped
                            // points_exchange flag; initUI then reads is_points_exchange from the
                            // answer and redraws this section.
                            onResume();
                        }
                    });

                    // Language type 0 shows the needed points in a separate bold view; other
                    // languages replace "xx" inside the single resource string.
                    int langType = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();

                    if(pointsExchangeOn){
                        img_points_deduct.setImageResource(R.drawable.cb_mymoney_choose);
                        txt_deduct_money.setVisibility(View.VISIBLE);
                        txt_deduct_money.setText(DisplayUtils.formatPrice(pointsExchangeInfo.optString("exchange","0"), "-", ""));
                        if(langType == 0){
                            points_use_2.setVisibility(View.VISIBLE);
                            points_use_1.setText(getResources().getString(R.string.points_use_yeat));
                            points_use_2.setText(pointsExchangeInfo.optString("need_points","0"));
                            points_use_2.getPaint().setFakeBoldText(true);
                        }else{
                            points_use_2.setVisibility(View.GONE);
                            points_use_1.setText(getResources().getString(R.string.points_use_yeat).replace("xx",""+pointsExchangeInfo.optString("need_points","0")));
                        }
                    }else{
                        img_points_deduct.setImageResource(R.drawable.cb_mymoney_not_choose);
                        txt_deduct_money.setVisibility(View.GONE);
                        points_use_2.setVisibility(View.VISIBLE);
                        points_use_1.setText(getResources().getString(R.string.can_use_points_deduct));
                        // The "abc" and "dd" markers in the resource string are replaced with
                        // need_points and exchange respectively.
                        points_use_2.setText(getResources().getString(R.string.can_use_points_deduct_2).replace("abc",pointsExchangeInfo.optString("need_points","0")).replace("dd",pointsExchangeInfo.optString("exchange","0")));
                    }
                }
            }


            // Checking the red packet restores this store's last amount, and unchecking writes
            // "0"; both paths recompute the totals locally without a reload.
            cbRed.setOnCheckedChangeListener((buttonView, isChecked) -> {
                redPacketAvailable = isChecked;
                redPacketSkipped = !isChecked;
                if(isChecked){
                    storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("red_packet_balance",storeRedPacket[0]);
                }else {
                    storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("red_packet_balance","0");
                }
                updateTotals();
            });

            // Changes the voucher locally when re-checked, but an uncheck triggers a full reload.
            // Programmatic changes are ignored while voucherListenerEnabled is false.
            cbVouvher.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!voucherListenerEnabled) {
                    return;
                }
                if (voucherList == null || voucherList.size() == 0) {
                    TipToast.getInstance(AddOrder.this).showText("" + getResources().getString(R.string.no_voucher));
                    return;
                }
                // The opt-out is page-wide, so unchecking any store disables vouchers for every
                // store rebuilt on the next load.
                voucherDisabled = !isChecked;
                if (isChecked){
                    //勾选使用
                    if (maxVoucherPrice.equals(selectedVoucherPrice)){
                        maxVoucherView.setText(getResources().getString(R.string.max_mvoucher));
                    }else {
                        maxVoucherView.setText("");
                    }
                    storeGoodsMap.get(finalStoreId).get(0).put("voucherPos",String.valueOf(finalPos));
                    chooseVoucherView.setVisibility(View.VISIBLE);
                    cbVouvher.setClickable(true);
                    chooseVoucherView.setText(DisplayUtils.formatPrice(String.valueOf(selectedVoucherPrice), "-", ""));
                    storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("voucherPrice", selectedVoucherPrice.toString());
                    updateTotals();
                }else{
                    storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("voucherPrice", "0");
                    maxVoucherView.setText(getResources().getString(R.string.have_can_use_voucher));
                    chooseVoucherView.setVisibility(View.GONE);
                    cbVouvher.setClickable(false);
                    // -2 marks the opt-out in the store map; the voucher chooser passes it back as
                    // the initial selection.
                    storeGoodsMap.get(finalStoreId).get(0).put("voucherPos",-2+"");
                    voucherToken = "0";
                    voucherPos = -2;
                    voucherState = 1;
                    // onResume then reloads with voucherState 1 and the token "0", so the server
                    // prices the order without a voucher.
                    onResume();
                }
            });

            // voucherPos keeps -2 across reloads, so the rebuilt row returns to its no-voucher
            // state. The listener is paused so that setChecked(false) does not trigger another
            // reload.
            if (voucherPos == -2){
                //不使用代金券
                voucherToken = "0";
                storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("voucherPrice","0");
                maxVoucherView.setText(getResources().getString(R.string.have_can_use_voucher));
                chooseVoucherView.setVisibility(View.GONE);
                storeGoodsMap.get(finalStoreId).get(0).put("voucherPos",-2+"");
                updateTotals();
                voucherListenerEnabled = false;
                cbVouvher.setChecked(false);
                voucherListenerEnabled = true;
            }
            // Repeats the buyer's red packet opt-out after a reload, because the server answer
            // would otherwise turn it on again.
            if (redPacketSkipped) {
                cbRed.setChecked(false);
                storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("red_packet_balance", "0");
                updateTotals();
            }
            // Applies the page-wide voucher opt-out to this store. setChecked runs with the
            // listener paused, and the store map price and position are cleared.
            if (voucherDisabled) {
                voucherToken = "0";
                voucherListenerEnabled = false;
                cbVouvher.setChecked(false);
                voucherListenerEnabled = true;
                storeGoodsMap.get(storeIds.get(storeIndex)).get(0).put("voucherPrice", "0");
                storeGoodsMap.get(finalStoreId).get(0).put("voucherPos", "-2");
                updateTotals();
            }

            LinearLayout pay_detail_top = (LinearLayout) view.findViewById(R.id.ll_pay_detail_top);
            final LinearLayout pay_detail_container = (LinearLayout) view.findViewById(R.id.ll_pay_detail_container);


            // Draws the store's pay_detail lines. Lines with cut true get a minus prefix, and a
            // missing or invalid color falls back to #4a4a4a.
            JSONArray storeListJson=storeInfoJSON.optJSONArray("pay_detail");
            if(storeListJson != null && storeListJson.length() > 0){
                for (int k = 0; k < storeListJson.length(); k++) {
                    JSONObject jsonObject = storeListJson.optJSONObject(k);
                    View rootView = View.inflate(this,R.layout.layout_pay_detail,null);
                    TextView priceTV = (TextView) rootView.findViewById(R.id.price);
                    TextView nameTV = (TextView) rootView.findViewById(R.id.name);
                    if(jsonObject.optBoolean("cut")){
                        priceTV.setText(DisplayUtils.formatPrice(jsonObject.optString("price"),"-",""));
                    }else{
                        priceTV.setText(DisplayUtils.formatPriceText(jsonObject.optString("price")));
                    }

                    priceTV.setTextColor(TextFormatter.parseColorOr(jsonObject.optString("color"), "#4a4a4a"));
                    nameTV.setText(jsonObject.optString("des"));
                    pay_detail_container.addView(rootView);
                }
            }

            //支付明细展开
            final ImageView iv_pay_detail_arrow = (ImageView) view.findViewById(R.id.iv_pay_detail_arrow);
            pay_detail_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the detail list and swaps the arrow between up and collapsed icons.
                    boolean collapsed = pay_detail_container.getVisibility() == View.GONE;
                    pay_detail_container.setVisibility(collapsed ? View.VISIBLE : View.GONE);
                    iv_pay_detail_arrow.setImageDrawable(collapsed?getResources().getDrawable(R.drawable.pay_detail_arrow_up):getResources().getDrawable(R.drawable.order_collect_more));
                }
            });
            // The detail list starts expanded on every rebuild.
            pay_detail_container.setVisibility(View.VISIBLE);
            iv_pay_detail_arrow.setImageDrawable(getResources().getDrawable(R.drawable.pay_detail_arrow_up));

            final LinearLayout pay_online_container = (LinearLayout) view.findViewById(R.id.ll_online_pay_container);
            // Offline payment hides the online pay component for this row.
            if(TextUtils.equals(payName,"offline")){
                pay_online_container.setVisibility(View.GONE);
            }else{
                pay_online_container.setVisibility(View.VISIBLE);
            }
            final PayClientComponentView payComponentView = (PayClientComponentView) view.findViewById(R.id.pay_component);

            // Uses the page-wide payment_list rather than the store's own list, and it appends one
            // payCodes entry for each store row.
            loadPaymentList(cartResponse.optJSONObject("datas").optJSONArray("payment_list"),paytype,pay_online_container,payComponentView);

            // The pay type text view rides in the tag, so the popup can write the chosen name back
            // into it.
            view.findViewById(R.id.add_order_paytype).setTag(paytype);
            view.findViewById(R.id.add_order_paytype).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayTypePopup((TextView) v.getTag(), pay_online_container, storeIndex);
                }
            });


            // Picking a pay type reports it, remembers it for reloads, and sets the submit label:
            // "dfpay" uses the friend-pay text and every other type uses the submit text.
            payComponentView.setOnChoosePayListener(payType -> {
                reportClickEvent(payType);
                selectedPayType = payType;
                if (payType.equals("dfpay")) {
                    submitText2 = getResources().getString(R.string.look_forfriends);
                } else {
                    submitText2 = getResources().getString(R.string.submit_order);
                }
                submitLabel = submitText2;
                // Except for offline payment, an empty orderEndTime is filled from the cancel time
                // converted to milliseconds.
                if (!"offline".equals(payName)) {
                    if (TextUtils.isEmpty(orderEndTime)) {
                        orderEndTime = CountdownFormatter.formatDuration(cancelTimeSeconds * 1000);
                    }
                }
                submitView.setText(submitText2);

                // The installment tip under the total shows only for flower_divide.
                if (TextUtils.equals("flower_divide", payType)) {
                    payByStagesTipView.setVisibility(View.VISIBLE);
                } else {
                    payByStagesTipView.setVisibility(View.GONE);
                }
            });

            // index -1 skips reporting. Otherwise, the period at that index of flowerDivideInfo is
            // reported as a click, together with the pay method of the first row.
            payComponentView.setOnPerStagePriceChangeListener((s, index) -> {
                if (index != -1) {
                    Map<String, String> params = ReportHelper.getCurrentPageParams();
                    params.put("pay_method", DisplayUtils.getPayMethodName(((PayClientComponentView)storeLayout.getChildAt(0).findViewById(R.id.pay_component)).getPayType()));
                    if (flowerDivideInfo != null) {
                        JSONObject perItem = flowerDivideInfo.optJSONArray("period").optJSONObject(index);
                        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "" + perItem.optString("seat_id", ""), "" + perItem.optString("desc", ""), "", params);
                        ReportManager.getInstance().reportClickEvent(clickReportData);
                    }
                }
                // An empty per-period text asks the buyer to pick a period; otherwise the tip
                // combines the total with the per-period price.
                if (TextUtils.isEmpty(s)) {
                    payByStagesTipView.setText(getString(R.string.please_choose_stage_text));
                } else {
                    Map<String, String> textMap = new HashMap<>();
                    // The textMap keys are tokens that replaceResourceString swaps inside
                    // pay_by_stage_price_text; the second key is the per_pay_price_text string
                    // itself.
                    textMap.put("1825427189", totalPriceView.getText().toString());
                    String perPriceText;
                    // isValidText decides whether the currency sign follows the amount with a line
                    // break or precedes it.
                    if (TextFormatter.isValidText(getString(R.string.per_pay_price_text))) {
                        perPriceText = "<font color='#1b1b1b'>" + ContextUtils.replaceResourceString(AddOrder.this, R.string.per_pay_price_text, "5", s) + "¥" + "</font><br/>";
                    } else {
                        perPriceText = "<font color='#1b1b1b'>¥" + ContextUtils.replaceResourceString(AddOrder.this, R.string.per_pay_price_text, "5", s) + "</font>";
                    }
                    textMap.put(getString(R.string.per_pay_price_text), perPriceText);
                    payByStagesTipView.setText(Html.fromHtml(ContextUtils.replaceResourceString(AddOrder.this, R.string.pay_by_stage_price_text, textMap)));
                }
            });
        }
        // Saved after the loop so that requestAddressChange can send it back for freight pricing.
        freightHash = cartResponse.optJSONObject("datas").optString("freight_hash","");
        JSONObject address_info = cartResponse.optJSONObject("datas").optJSONObject("address_info");


        // An address_info that prints as "{}" is treated like a missing one.
        if (address_info == null || cartResponse.optJSONObject("datas").optString("address_info").equals("{}")) {
            // Totals are drawn immediately here, because without an address no change_address call
            // will arrive to trigger them.
            updateTotals();
            findViewById(R.id.add_order_no_addr_img).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_addr).setVisibility(View.GONE);

            if (this.showNoAddressDialog){
                // The Timer runs its task on a background thread, hence runOnUiThread. The task
                // fires once after 500 ms and cancels its own timer.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //没有地址的时候弹出的
                                final AddressConfirmDialog confirmDialog = new AddressConfirmDialog(AddOrder.this,getResources().getString(R.string.no_address_add));
                                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming the prompt opens the new-address editor with
                                        // request code 1, and onActivityResult handles what it
                                        // returns.
                                        DialogUtils.showCancelableDialog(AddOrder.this,false);
                                        Intent intent = new Intent();
                                        intent.putExtra(EditAddressActivity.EDIT_FROM_TYPE_KEY, EditAddressActivity.FROM_TYPE_NEW);
                                        intent.setClass(AddOrder.this, EditAddressActivity.class);
                                        startActivityForResult(intent,1);
                                        confirmDialog.cancel();
                                    }
                                });

                                // The prompt is not shown when the screen is already finishing by
                                // the time the delay elapses.
                                if (!AddOrder.this.isFinishing()) {
                                    confirmDialog.show();
                                }
                            }
                        });
                        timer.cancel();
                    }
                }, 500);
            }

            // Cleared after the first address-less load, so later reloads do not prompt again.
            this.showNoAddressDialog = false;
        } else {
            // City and area feed requestAddressChange, which prices freight and then fills the
            // address views and totals.
            cityId = address_info.optString("city_id","");
            areaId = address_info.optString("area_id","");
            requestAddressChange();//改变地址加载数据
            // The points hint appears only while the preference says it has not been shown and a
            // non-zero exchange ratio exists.
            if(!AppPrefs.getInstance(AddOrder.this).isPointsDialogShown()){
                if(pointsExchangeInfo != null && !TextUtils.equals("0","" +pointsExchangeInfo.optString("exchange_ratio","0"))){
                    new PointsHintDialog(AddOrder.this,""+pointsExchangeInfo.optString("exchange_ratio","0")).show();
                }
            }
        }

        // Both modules are reported as visible; reportExposureEvent sends nothing when a module's
        // flag already holds true.
        reportExposureEvent("store", true);
        reportExposureEvent("address", true);

        // Restarts the cancel countdown from the freshly loaded cancel time on every load.
        startCountdown();
    }

    /**
     * Maps a pay type to a report seat and sends a click; an unknown type sends empty seat fields.
     */
    private void reportClickEvent(String payType) {
        // Cleared on every pick, so only choosing flower_divide leaves installment reporting
        // active for onPause and onResume.
        flowerDivideSelected = false;
        String seatId = "";
        String seatValue = "";
        if (TextUtils.equals(payType, "alipay")) {
            seatId = "alipay_payment";
            seatValue = "支付宝支付";
        } else if (TextUtils.equals(payType, "wxpay")) {
            seatId = "wechat_payment";
            seatValue = "微信支付";
        } else if (TextUtils.equals(payType, "upacp")) {
            seatId = "cloud_flash_payment";
            seatValue = "云闪付";
        } else if (TextUtils.equals(payType, "dfpay")) {
            seatId = "frieds_payment";
            seatValue = "找好友代付";
        } else if (TextUtils.equals(payType, "flower_divide")) {
            // flower_divide reports every installment period as exposed and returns without a
            // click report.
            flowerDivideSelected = true;
            reportInstallmentExposure(true);
            return;
        }
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "" + seatId,
                "" + seatValue, "", ReportHelper.getCurrentPageParams());
        ReportManager.getInstance().reportClickEvent(clickReportData);
    }

    /**
     * Sends a template exposure only when a module's visibility differs from the last value stored
     * in exposureFlags, so repeated scroll callbacks do not repeat reports.
     */
    private void reportExposureEvent(String type, boolean reportTemplate) {
        if (TextUtils.equals(type, "store")) {
            if (exposureFlags.get(1) != reportTemplate) {
                exposureFlags.set(1, reportTemplate);
                reportTemplateExposure("enter_store", "进入店铺", reportTemplate);
            }
        } else if (TextUtils.equals(type, "address")) {
            if (exposureFlags.get(0) != reportTemplate) {
                exposureFlags.set(0, reportTemplate);
                String seatId, seatValue;
                // The address seat depends on whether the address block or the add-address
                // placeholder is showing.
                if (addressLayout.getVisibility() == View.VISIBLE) {
                    seatId = "select_address";
                    seatValue = "选择收货地址";
                } else {
                    seatId = "order_address";
                    seatValue = "添加收货地址";
                }
                reportTemplateExposure(seatId, seatValue, reportTemplate);
            }
        } else if (TextUtils.equals(type, "payModule")) {
            // The pay module reports four fixed payment seats together.
            if (exposureFlags.get(2) != reportTemplate) {
                exposureFlags.set(2, reportTemplate);
                reportTemplateExposure("wechat_payment", "微信支付", reportTemplate);
                reportTemplateExposure("alipay_payment", "支付宝支付", reportTemplate);
                reportTemplateExposure("cloud_flash_payment", "云闪付", reportTemplate);
                reportTemplateExposure("frieds_payment", "找好友代付", reportTemplate);
            }
        }
    }

    /**
     * Handles quantity changes posted through EventBus while this screen is registered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainCountChangeEvent(ItemData event){
        // A loading dialog is shown first; the reload or the quantity update dismisses it when it
        // finishes.
        DialogUtils.showCancelableDialog(this,false);
        this.cartEvent=event;
        // A direct buy rewrites cart_id locally and reloads, while a cart order asks the server to
        // change the cart quantity first.
        if (cartFlag.equals("0")){
            refreshCart();
        }else {
            updateCartQuantity(event.getTitle(), event.getCount());
        }
    }

    /**
     * Receives the payment outcome; the sticky flag delivers a result posted while this screen was
     * not registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void obtainPayResultState(PayResult state) {
        // The event is removed first, because the next registration in onStart would otherwise
        // deliver the same result again.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(state);
        if (state == PayResult.SUCCESS) {
            // After 100 ms, success opens the confirmation screen with the pay serial and the
            // bubble when present. Nothing happens when no PayManager exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (payOrderPresenter != null) {
                        if (paymentBubble != null) {
                            PayInConfirm.startWithBubble(AddOrder.this, payOrderPresenter.getPaySn(), groupBuy, paymentBubble.toString());
                        } else {
                            PayInConfirm.startWithGroupFlag(AddOrder.this, payOrderPresenter.getPaySn(),groupBuy);
                        }
                        AddOrder.this.finish();
                    }
                }
            },100);

        } else {
            // Any other result closes this screen and opens the order detail for the saved order
            // of this pay serial.
            finish();
            OrderDetailActivity.start(this, AppPrefs.getInstance(this).getOrderInfo(payOrderPresenter.getPaySn()).getOrderId(), new FromPageInfo(""));
        }
    }

    Intent intent;
    /**
     * Address parts kept between the address screens and requestAddressChange; townInfo is also
     * filled by parseCartStores.
     */
    private String cityId,areaId,townInfo;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingAddressId is cleared before the null check, so a result without data leaves no
        // pinned address for the next reload.
        if (requestCode==1){
            pendingAddressId="";
        }
        if (data==null){
            return;
        }
        //添加地址返回
        if (requestCode==1){
            // resultCode 1 returns a newly added address, whose fields are copied before freight
            // is repriced.
            if (resultCode==1){
                addressChanged=true;
                cityId = data.getStringExtra("city_id");
                areaId = data.getStringExtra("area_id");
                selectedAddressId = data.getStringExtra("address_id");
                receiverName = data.getStringExtra("addrs_name");
                receiverPhone = data.getStringExtra("addrs_phone");
                areaInfoW = data.getStringExtra("addrs_info_w");
                areaInfoHan = data.getStringExtra("addrs_info_han");
                addressDetail = data.getStringExtra("addrs_info_detail");
                townId = data.getStringExtra("town_id");
                townInfo = data.getStringExtra("town_info");
                requestAddressChange();
            }

            // resultCode 2 comes from the address list; a null id or "-1" means no usable address,
            // so the placeholder shows instead.
            if (resultCode==2){
                String addressId = data.getStringExtra("address_id");
                if(addressId == null){
                    findViewById(R.id.add_order_no_addr_img).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_addr).setVisibility(View.GONE);
                    return;
                }

                if (addressId.equals("-1")) {
                    findViewById(R.id.add_order_no_addr_img)
                                        .setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_addr)
                                        .setVisibility(View.GONE);
                } else {
                    //跳转过来选择收货地址的
                    addressChanged=true;
                    cityId = data.getStringExtra("city_id");
                    areaId = data.getStringExtra("area_id");
                    selectedAddressId = data.getStringExtra("address_id");
                    receiverName = data.getStringExtra("addrs_name");
                    receiverPhone = data.getStringExtra("addrs_phone");
                    areaInfoW = data.getStringExtra("addrs_info_w");
                    areaInfoHan = data.getStringExtra("addrs_info_han");
                    addressDetail = data.getStringExtra("addrs_info_detail");
                    townId = data.getStringExtra("town_id");
                    townInfo = data.getStringExtra("town_info");
                    requestAddressChange();
                }
            }

            // Pins the chosen address, so the next buy_step1 request prices against it.
            pendingAddressId=this.selectedAddressId;

        } else if (requestCode == 0) {
            //选择代金券返回
            this.voucherState = 1;
            // "change" defaults to true when the extra is missing.
            if (data.getBooleanExtra("change", true)) {
                voucherChanged = true;
                voucherUpdated = true;
                // storePos selects both the store id and the row whose voucher views are
                // refreshed.
                int voucherPos = data.getIntExtra("storePos", -1);
                String voucherStoreId = this.storeIds.get(voucherPos);
                this.voucherPos = data.getIntExtra("pos", -1);
                selectedVoucherPrice = Double.parseDouble(voucherPriceText=data.getStringExtra("voucher_price"));
                voucherToken=data.getStringExtra("checked_voucher");
                //更新商品map
                Map<String, String> goodsMap = this.storeGoodsMap.get(voucherStoreId).get(0);
                goodsMap.put("voucherPrice", voucherPriceText);
                goodsMap.put("voucherPos", this.voucherPos + "");
                goodsMap.put("voucher", voucherToken);
                //刷新界面
                TextView chooseVoucherView = (TextView) storeLayout.getChildAt(voucherPos).findViewById(R.id.txt_choose_voucher);
                TextView maxVoucherView = (TextView) storeLayout.getChildAt(voucherPos).findViewById(R.id.max_vouvher);
                // A negative position means no voucher: the text is cleared and vouchers are
                // disabled page-wide.
                if (this.voucherPos<0){
                    chooseVoucherView.setText("");
                    voucherDisabled = true;
                }else {
                    voucherDisabled = false;
                    Double voucherPrice = Double.parseDouble(voucherPriceText);
                    // The best-voucher label compares strings of the store's saved maximum and the
                    // new price, such as "10.0" against "10.0".
                    if (this.addOrderStores.get(voucherPos).getMaxvoucher().toString().equals(voucherPrice.toString())){
                        maxVoucherView.setText(""+getResources().getString(R.string.max_mvoucher));
                    }else {
                        maxVoucherView.setText("");
                    }
                    chooseVoucherView.setText(DisplayUtils.formatPrice(String.valueOf(voucherPrice), "-", ""));
                }
                // Looks up the store's row by id rather than by storePos, and stops at the first
                // match.
                for (int i = 0; i < storeIds.size(); i++) {
                    if (TextUtils.equals(voucherStoreId, storeIds.get(i))) {
                        LinearLayout pay_detail_container = (LinearLayout) storeLayout.getChildAt(i).findViewById(R.id.ll_pay_detail_container);
                        //购物券固定是在最后一个
                        ((TextView) pay_detail_container.getChildAt(pay_detail_container.getChildCount()-1).findViewById(R.id.price)).setText(DisplayUtils.formatPrice(voucherPriceText, "-", ""));
                        break;
                    }
                }

            } else {
                voucherChanged = true;
                voucherUpdated = false;
            }
        }else{
            // Results for other request codes are passed to the payment flow only after an order
            // exists.
            if (payOrderPresenter != null) {
                payOrderPresenter.onPayResult(data);
            }
        }
    }

    /**
     * Prevents stacking quit dialogs when both the timeout and the retention request try to show
     * one.
     */
    private boolean quitDialogShowing = false;
    /**
     * The first back press of a qualifying user requests a retention award; everyone else goes
     * straight to the quit dialog.
     */
    @Override
    public void onBackPressed() {
        // Reset on every back press, so a dismissed dialog can be shown again.
        quitDialogShowing = false;
        // Applies only when miniProgramType is "1" and the envelope flag is still unset;
        // requestRetentionAward sets that flag once an award is shown.
        if ("1".equals(MyApplication.miniProgramType) && !SpPrefsUtils.getValue("is_displayed_red_envelope", false)) {
            DialogUtils.showCancelableDialog(this,true);
            requestRetentionAward();
            //3秒后仍未拿到挽留奖励则弹出退出弹窗
            titleView.postDelayed(() -> {
                // After 3000 ms the quit dialog appears unless both award fields have arrived; the
                // guard in showQuitDialog keeps a second call from the request callback harmless.
                if (TextUtils.isEmpty(redEnvelopeAmount) || TextUtils.isEmpty(redEnvelopeContent)) {
                    showQuitDialog();
                }
                DialogUtils.dismissDialog();
            }, 3000);
        } else {
            showQuitDialog();
        }
    }

    /**
     * Handles the address views, the per-store voucher rows and the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 地址管理
            case R.id.add_order_no_addr_img:
                // The add-address placeholder opens the editor in new-address mode with request
                // code 1.
                Intent intent2=new Intent();
                intent2.putExtra(EditAddressActivity.EDIT_FROM_TYPE_KEY, EditAddressActivity.FROM_TYPE_NEW);
                intent2.setClass(this, EditAddressActivity.class);
                startActivityForResult(intent2,1);
                ClickReportData addAddressData = new ClickReportData(ReportHelper.getPageId(), "click", "",
                        "order_address", "添加收货地址", "", ReportHelper.getCurrentPageParams());
                ReportManager.getInstance().reportClickEvent(addAddressData);
                break;
            case R.id.layout_addr:
                Intent intent=new Intent();
                intent.putExtra("tag",0);
                // The current address id is passed so the list can mark it; the chosen address
                // comes back as resultCode 2.
                intent.putExtra("address_id",selectedAddressId);
                intent.setClass(this,AddressManager.class);
                startActivityForResult(intent,1);
                ClickReportData selectAddressData = new ClickReportData(ReportHelper.getPageId(), "click", "",
                        "select_address", "选择收货地址", "", ReportHelper.getCurrentPageParams());
                ReportManager.getInstance().reportClickEvent(selectAddressData);
                break;
            case R.id.layout_voucher:
                // The row tag is the store index set in initUI.
                final int storePos = Integer.parseInt(v.getTag().toString());
                final String voucherStoreId = storeIds.get(storePos);
                List<Map<String, String>> storeVoucher = storeVoucherMap.get(voucherStoreId);//该商户对应的代金券的list
                // Reads the saved position, which may be -1 (no choice) or -2 (opted out), and
                // passes it to the chooser as the initial selection.
                final int selectIndex = Integer.parseInt(this.storeGoodsMap.get(voucherStoreId).get(0).get("voucherPos"));
                //显示代金券选择弹框
                JSONObject  storesJSON = cartResponse.optJSONObject("datas").optJSONObject("store_cart_list");
                // Nothing opens when the loaded response has no store list or no entry for this
                // store.
                if (storesJSON == null || storesJSON.length() <= 0) {
                    return;
                }
                JSONObject storeJSON = storesJSON.optJSONObject(voucherStoreId);
                if (storeJSON == null) {
                    return;
                }
                JSONArray storeVoucherJSON= storeJSON.optJSONArray("store_voucher_list");
                JSONArray storeNVoucherJSON= storeJSON.optJSONArray("store_not_voucher_list");
                List<VoucherAvailableEntity> availableVouchers = new ArrayList<>();

                List<VoucherUnAvailableEntity> unavailableVouchers = new ArrayList<>();

                // Available and unavailable vouchers are parsed from JSON into entities for the
                // chooser; missing arrays leave the lists empty.
                if (storeVoucherJSON != null) {
                    for (int i = 0; i < storeVoucherJSON.length(); i++) {
                        JSONObject jsonObject = storeVoucherJSON.optJSONObject(i);
                        VoucherAvailableEntity entity = JsonUtils.fromJson(jsonObject.toString(), VoucherAvailableEntity.class);
                        availableVouchers.add(entity);
                    }
                }

                if(storeNVoucherJSON != null){
                    for (int i = 0; i < storeNVoucherJSON.length(); i++) {
                        JSONObject jsonObject = storeNVoucherJSON.optJSONObject(i);
                        VoucherUnAvailableEntity entity = JsonUtils.fromJson(jsonObject.toString(), VoucherUnAvailableEntity.class);
                        unavailableVouchers.add(entity);
                    }
                }
                final VoucherForAddOrderDialogFragment dialogFragment = VoucherForAddOrderDialogFragment.Companion.create(selectIndex, availableVouchers, unavailableVouchers);
                // integer is the picked index, and a null entity is the do-not-use entry.
                dialogFragment.setSelectionListener((integer, voucherAvailableEntity) -> {
                    voucherState = 1;
                        // A different pick updates the store map and the row, then re-runs
                        // onResume with voucherState 1 so the server prices the new voucher.
                        if (integer!=selectIndex){
                            voucherChanged=true;
                            voucherUpdated = true;

                            voucherPos = integer;
                            //在此更新显示的信息和最终提交使用的信息

                            if (voucherAvailableEntity!=null){
                                voucherPriceText=voucherAvailableEntity.getVoucher_price();
                                selectedVoucherPrice  = Double.parseDouble(voucherPriceText);
                                voucherToken=voucherAvailableEntity.getVoucher_t_id() +"|"+ voucherStoreId + "|"+voucherAvailableEntity.getVoucher_price();
                            }else {
                                //此时选择的是 不使用
                                voucherPriceText="0";
                                selectedVoucherPrice  = Double.parseDouble("0");
                                // The do-not-use pick stores an empty token and position -2.
                                voucherToken="";
                                voucherPos = -2;
                            }

                            // The store map carries the new price, position and token, which
                            // updateTotals and submitOrder read.
                            Map<String, String> goodsMap = this.storeGoodsMap.get(voucherStoreId).get(0);
                            goodsMap.put("voucherPrice", voucherPriceText);
                            goodsMap.put("voucherPos", voucherPos + "");
                            goodsMap.put("voucher", voucherToken);
                            //刷新界面
                            TextView chooseVoucherView = (TextView) storeLayout.getChildAt(storePos).findViewById(R.id.txt_choose_voucher);
                            TextView maxVoucherView = (TextView) storeLayout.getChildAt(storePos).findViewById(R.id.max_vouvher);
                            // A negative position clears the text and disables vouchers for every
                            // store.
                            if (voucherPos<0){
                                chooseVoucherView.setText("");
                                voucherDisabled = true;
                            }else {
                                voucherDisabled = false;
                                Double voucherPrice = Double.parseDouble(voucherPriceText);
                                // The best-voucher label is compared against the maximum that
                                // initUI stored for this store.
                                if (this.addOrderStores.get(storePos).getMaxvoucher().toString().equals(voucherPrice.toString())){
                                    maxVoucherView.setText(""+getResources().getString(R.string.max_mvoucher));
                                }else {
                                    maxVoucherView.setText("");
                                }
                                chooseVoucherView.setText(DisplayUtils.formatPrice(String.valueOf(voucherPrice), "-", ""));
                            }

                            // The detail row update is shown at once, before the reload below
                            // rebuilds the page.
                            for (int i = 0; i < storeIds.size(); i++) {
                                if (TextUtils.equals(voucherStoreId, storeIds.get(i))) {
                                    LinearLayout pay_detail_container = (LinearLayout) storeLayout.getChildAt(i).findViewById(R.id.ll_pay_detail_container);
                                    //购物券固定是在最后一个
                                    TextView tv=(TextView) pay_detail_container.getChildAt(pay_detail_container.getChildCount()-1).findViewById(R.id.price);
                                    tv.setText(DisplayUtils.formatPrice(voucherPriceText, "-", ""));
                                    break;
                                }
                            }
                            //刷新界面
                            this.onResume();
                        }else {
                            // Picking the same entry sets the flags so that onResume skips one
                            // reload.
                            voucherChanged = true;
                            voucherUpdated = false;
                        }
                    // The chooser is closed for both branches.
                    dialogFragment.dismiss();
                    return null;
                });
                dialogFragment.show(getSupportFragmentManager());

                break;
            // Case order does not matter in a switch, so the btn_2 case below is still matched.
            default:
                break;

            case R.id.btn_2:
                // The back button follows the same retention and quit flow as the system back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Reads the launch extras, creates the exposure flags and binds the views. The first load
     * happens in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_add_order);
        // Tells the personal page to refresh when it is next shown.
        LiveEventBusHelper.instance.postTyped("personal_need_refresh", true, Boolean.class);
        this.databaseHelper = DatabaseHelper.getInstance();
        this.bundleList = new ArrayList<Map<String, Object>>();
        Intent intentReceived = getIntent();
        this.intent = intentReceived;
        if (intentReceived != null) {
            // A group buy adds group_buying to every buy_step1 request, with the group id appended
            // when one is given.
            this.groupBuy = intentReceived.getBooleanExtra("groupBuyFlag", false);
            this.groupId = this.intent.getStringExtra("groupId");
            // integralCount appears only for a points exchange, and its presence shows the success
            // toast.
            if (this.intent.getStringExtra("integralCount") != null) {
                this.integralCount = this.intent.getStringExtra("integralCount");
                ToastHelper.getInstance().showMessage(getResources().getString(R.string.congratulations_exchange_success));
            }
            if (this.intent.getStringExtra("ifcart") != null) {
                this.cartFlag = this.intent.getStringExtra("ifcart");
            }
            if (this.intent.getStringExtra("fromPage") != null) {
                this.fromPage = this.intent.getStringExtra("fromPage");
            }
            // A cart order reads the goods bundle; a direct buy reads cart_id. Any other flag
            // leaves both unset.
            if (this.cartFlag.equals("1")) {
                if (this.intent.getBundleExtra("bundle") != null) {
                    this.bundleListCopy = this.bundleList = (List<Map<String, Object>>) this.intent.getBundleExtra("bundle").getSerializable("data");
                }
            } else if (this.cartFlag.equals("0")) {
                this.cartId = this.intent.getStringExtra("cart_id");
            }

            // Pins a preselected address for the first buy_step1 request.
            pendingAddressId = getIntent().getStringExtra("address_id");

            fromPageInfo = (FromPageInfo) this.intent.getParcelableExtra("fromPageInfo");
        }
        // Logs the page source that submitOrder will send: the resolved page at depth 2 when no
        // fromPageInfo came with the intent.
        if (fromPageInfo==null){
            Log.e("WP","hhh: " +PageResolver.resolve(2));
        }else {
            Log.e("WP","hhh: fromPageId:" +fromPageInfo.getFromPageId()+",fromPageValue:"+fromPageInfo.getFromPageValue()+",fromPageSeatId:"+fromPageInfo.getFromSeatId());
        }

        // Three flags are created, one each for address, store and pay module, before any exposure
        // report reads them.
        exposureFlags.add(false);
        exposureFlags.add(false);
        exposureFlags.add(false);
        // bindViews also builds cartId from the bundle, so it must run after the extras are read.
        this.bindViews();
    }

    /**
     * Stops the countdown so that its finish callback cannot close an already destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks every module as hidden; reportExposureEvent only sends the modules whose flag was
        // true.
        reportExposureEvent("store", false);
        reportExposureEvent("address", false);
        reportExposureEvent("payModule", false);

        // The page stop report follows 500 ms after the page end report, on a Timer thread that
        // cancels itself.
        ReportManager.getInstance().reportPageEnd("create_page");
        if (flowerDivideSelected) {
            reportInstallmentExposure(false);
        }
        final Timer pageStopTimer = new Timer();
        pageStopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("create_page");
                pageStopTimer.cancel();
            }
        }, 500);
    }
    /**
     * Reloads buy_step1 with the current flags unless the state below says not to, and re-runs
     * when the buyer changes vouchers, points or quantities.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The submit text is reset on every resume; updateTotals and the pay component set it
        // again later.
        submitText2 = getResources().getString(R.string.submit_order);
        submitLabel = getResources().getString(R.string.submit_order);

        MyApplication.specialType = "create_page";
        //上报进入下单页事件
        ReportManager.getInstance().reportPageEvent(new PageReportData("create_page", "下单页", "create", ReportHelper.getPageParams("create_page")));
        // A load happens only while addressChanged is false; requestAddressChange resets it before
        // the screen resumes from an address result.
        if (!this.addressChanged) {
            this.addressChanged = false;
            // An unchanged voucher pick consumes both flags and skips this one reload.
            if (this.voucherChanged && !this.voucherUpdated) {
                this.voucherChanged = false;
                this.voucherUpdated = false;
                return;
            }
            // cart_id, ifcart, user key and the points flag are sent on every load.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("cart_id", this.cartId);
            paramsMap.put("ifcart", this.cartFlag);
            paramsMap.put("key", AppPrefs.getInstance(this).getUserKey());
            if(this.pointsExchangeOn){
                paramsMap.put("points_exchange","1");
            }else{
                paramsMap.put("points_exchange","0");
            }
            // A group buy with group id 77 sends group_buying "1|77"; without an id it sends "1",
            // and a normal order sends "0".
            if (this.groupBuy) {
                if (TextUtils.isEmpty(this.groupId)) {
                    paramsMap.put("group_buying", "1");
                } else {
                    paramsMap.put("group_buying", "1|" + this.groupId);
                }
            } else {
                paramsMap.put("group_buying", "0");
            }
            if (this.fromPage.equals("center_points")) {
                paramsMap.put("seat_id", "center_points");
            }

            // A pinned address makes the server price the order for it.
            if(!TextUtils.isEmpty(this.pendingAddressId)){
                paramsMap.put("address_id", this.pendingAddressId);
            }
            // No reload happens once a PayManager exists, so returning from a payment app does not
            // rebuild the page.
            if (this.payOrderPresenter == null && this.voucherState != 2) {
                this.lastCartId=this.cartId;
                // The voucher token is sent only after the buyer has touched vouchers; before that
                // the server chooses by itself.
                if (this.voucherState == 1) {
                    paramsMap.put("voucher", this.voucherToken);
                }
                //重新加载页面数据
                loadOrderData(paramsMap);
            }
        }
        // Installment periods are reported again when flower_divide is the current pick.
        if (flowerDivideSelected) {
            reportInstallmentExposure(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Recomputes all money from the store maps and redraws the total, freight, submit label,
     * installment table and the first row's price details.
     */
    private void updateTotals(){

        goodsTotal = 0.0;
        freightTotal = 0.0;
        voucherTotal = 0.0;
        redPacketTotal = 0.0;
        // Sums across stores with BigDecimal-backed helpers. Every value is parsed from the map,
        // so a missing key throws here.
        for (int i = 0; i < storeIds.size(); i++) {
            Map<String,String> storeMap= storeGoodsMap.get(storeIds.get(i)).get(0);
            Double goodsPrice = Double.parseDouble(storeMap.get("totalGoodsPrice"));
            goodsTotal = addMoney(goodsTotal, goodsPrice);
            Double freightPrice = Double.parseDouble(storeMap.get("freightPrice"));
            freightTotal = addMoney(freightTotal, freightPrice);
            Double voucherPrice = Double.parseDouble(storeMap.get("voucherPrice"));
            voucherTotal = addMoney(voucherTotal, voucherPrice);
            Double redPacketBalance = Double.parseDouble(storeMap.get("red_packet_balance"));
            redPacketTotal = addMoney(redPacketTotal, redPacketBalance);
        }
        // A cleared red packet flag ignores every store's red packet, not only the last one.
        if(!redPacketAvailable){
            redPacketTotal = 0.0;
        }
        // Goods 100, vouchers 10 and red packets 95 give -5, which is floored to 0; freight 8 then
        // makes payAmount 8.0.
        payAmount = subtractMoney(goodsTotal, addMoney(voucherTotal,redPacketTotal));
        if(payAmount < 0){
            payAmount = 0.0;
        }
        payAmount = addMoney(payAmount, freightTotal);

        //应付总价为0时按钮显示提交订单，线下支付也显示提交订单，否则沿用所选支付方式的文案
        if (payAmount == 0.0) {
            // A zero total forces the plain submit text but keeps any pay-method label in
            // submitLabel for later.
            if (!TextUtils.equals(submitText2, getResources().getString(R.string.submit_order))) {
                submitLabel = submitText2;
            }
            submitText2 = getResources().getString(R.string.submit_order);
            submitView.setText(submitText2);
        }else if("offline".equals(this.payName)){
            submitView.setText(getResources().getString(R.string.submit_order));
        }else {
            // A positive online total restores the remembered label; submitLabel is null until
            // onResume or a pay pick sets it.
            submitText2 = submitLabel;
            submitView.setText(submitText2);
        }


        // The installment table lives only in the first row's pay component and appears only when
        // payAmount reaches min_money.
        if (this.flowerDivideInfo != null && this.storeLayout.getChildCount() > 0) {
            PayClientComponentView payComponentView = (PayClientComponentView) this.storeLayout.getChildAt(0).findViewById(R.id.pay_component);
            double minMoney = this.flowerDivideInfo.optDouble("min_money", 0);
            if (payAmount >= minMoney) {
                JSONArray array = this.flowerDivideInfo.optJSONArray("period");
                if (array == null || array.length() == 0) {
                    payComponentView.onFbfqVisibilityChanged(View.GONE, true);
                } else {
                    payComponentView.onFbfqVisibilityChanged(View.VISIBLE, firstLoad);
                    List<PayClientComponentView.FeeItem> itemList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            // Works in cents, so 100.00 becomes 10000.0; the rate field is a
                            // percentage, so 1.5 becomes 0.015.
                            double amount = payAmount*100;
                            double rate = object.optDouble("rate", 0) / 100;

                            int period = object.optInt("num", 1);
                            // divide with mode 1 is BigDecimal.ROUND_DOWN at the dividend's scale:
                            // 10000.0 over 3 periods gives 3333.3.
                            BigDecimal amountPerPeriod = BigDecimal.valueOf(amount).divide(new BigDecimal(period), 1);
                            // The total fee is rounded half-even to whole cents before being
                            // split: 10000.0 × 0.015 = 150, and 150 over 3 periods gives 50.
                            BigDecimal feePerPeriod = BigDecimal.valueOf(BigDecimal.valueOf(amount)
                                            .multiply(BigDecimal.valueOf(rate))
                                            .setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue())
                                    .divide(new BigDecimal(period), 1);
                            // Per-period price and fee, truncated to whole cents: 50 + 3333.3
                            // gives 3383, and the fee is 50.
                            int priceCents = feePerPeriod.add(amountPerPeriod).intValue();
                            int feeCents = feePerPeriod.intValue();
                            // Formats cents as yuan with two digits: 3383 becomes "33.83" and 50
                            // becomes "0.50".
                            String priceText = priceCents / 100 + "." + priceCents % 100 / 10 + priceCents % 100 % 10;
                            String feeText = feeCents / 100 + "." + feeCents % 100 / 10 + feeCents % 100 % 10;
                            Map<String,String> stage1Map = new HashMap<>();
                            // The numeric keys are tokens inside pay_by_stage_des1, filled with
                            // the per-period price and the period count; the currency sign is
                            // added only when isValidText is false.
                            stage1Map.put("1314159",(TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des1)))?priceText:"<small>¥</small>"+priceText);
                            stage1Map.put("787760",""+period);
                            String stage2Text   ;
                            if(TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des2))){
                                stage2Text = ")<br>(" + ContextUtils.replaceResourceString(this, R.string.per_pay_price_text, "5", feeText+"<small>¥</small>");
                            }else{
                                stage2Text = ContextUtils.replaceResourceString(this, R.string.per_pay_price_text, "5", "<small>¥</small>"+feeText);
                            }
                            // Each item carries the period, both description texts and the price;
                            // onFbfqVisibilityChanged and setupHbfqFeeList belong to
                            // PayClientComponentView.
                            itemList.add(new PayClientComponentView.FeeItem("" + period, ContextUtils.replaceResourceString(this, R.string.pay_by_stage_des1, stage1Map), ContextUtils.replaceResourceString(this, R.string.pay_by_stage_des2, getResources().getString(R.string.per_pay_price_text),stage2Text) , priceText,false));
                        }
                    }
                    payComponentView.setupHbfqFeeList(itemList);
                }

            } else {
                payComponentView.onFbfqVisibilityChanged(View.GONE, firstLoad);
            }
        }
        // After the first pass, later visibility changes are passed false.
        firstLoad = false;

        //订单的价格
        totalPriceView.setText(DisplayUtils.formatPriceText(String.valueOf(payAmount)));
        // A zero freight shows the shipping-fee text instead of an amount.
        if (freightTotal==0){
            totalFreightView.setText(getResources().getString(R.string.shippingfee));
        }else {
            totalFreightView.setText(DisplayUtils.formatPrice(String.valueOf(freightTotal), getResources().getString(R.string.carriage), ""));
        }

        //商店信息更新，便于选定支付方式的时候更新信息
        View storeLayoutChild = storeLayout.getChildAt(0);
        // Only the first store row shows the page total, the pay-type row and the rebuilt price
        // details.
        if (storeLayoutChild != null) {
            TextView tv_pay_detail_total = (TextView) storeLayoutChild.findViewById(R.id.tv_pay_detail_total);
            TextView txt_choose_voucher = (TextView) storeLayoutChild.findViewById(R.id.txt_choose_voucher);

            tv_pay_detail_total.setText(DisplayUtils.formatPriceText(String.valueOf(payAmount)));

            LinearLayout pay_detail_container = (LinearLayout) storeLayoutChild.findViewById(R.id.ll_pay_detail_container);
            payTypeLayout = (LinearLayout) storeLayoutChild.findViewById(R.id.add_order_paytype);
            // A zero total hides the pay-type chooser, and the scroll listener reads this same
            // view to report the pay module.
            if(payAmount == 0){
                payTypeLayout.setVisibility(View.GONE);
            }else{
                payTypeLayout.setVisibility(View.VISIBLE);
            }

            //重新加载商品优惠后金额
            pay_detail_container.removeAllViews();
            // The detail list is rebuilt from scratch with a 1 dp divider first, so the voucher
            // line that the voucher handlers edit is the last one added.
            View dividerView = new View(this);
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 1.0f)));
            dividerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            pay_detail_container.addView(dividerView);

            // Page-level price_detail lines come from the response; is_cut adds a minus sign, and
            // the color falls back to #9b9b9b.
            JSONArray priceDetails = cartResponse.optJSONObject("datas").optJSONArray("price_detail");
            if (priceDetails != null && priceDetails.length() > 0) {
                for (int k = 0; k < priceDetails.length(); k++) {
                    JSONObject jsonObject = priceDetails.optJSONObject(k);
                    View rootView = View.inflate(this, R.layout.layout_pay_detail, null);
                    TextView priceTV = (TextView) rootView.findViewById(R.id.price);
                    TextView nameTV = (TextView) rootView.findViewById(R.id.name);
                    priceTV.setText(DisplayUtils.formatPrice(jsonObject.optString("price"),jsonObject.optBoolean("is_cut")?"-":"",""));
                    priceTV.setTextColor(TextFormatter.parseColorOr(jsonObject.optString("color"), "#9b9b9b"));
                    nameTV.setText(jsonObject.optString("name"));
                    pay_detail_container.addView(rootView);
                }
            }

            // The red packet line uses redPacketAmount, the last value written by any store, and
            // appears only while the packet is in use.
            if (Double.parseDouble(this.redPacketAmount) > 0 && redPacketAvailable && !redPacketSkipped) {
                //红包抵扣
                View rootView = View.inflate(this, R.layout.layout_pay_detail, null);
                TextView priceTV = (TextView) rootView.findViewById(R.id.price);
                TextView nameTV = (TextView) rootView.findViewById(R.id.name);
                priceTV.setText(DisplayUtils.formatPrice(redPacketAmount,"-",""));
                nameTV.setText(getResources().getString((R.string.my_mpney)));
                pay_detail_container.addView(rootView);
            }
            // The voucher line is skipped when the first row shows the no-voucher text or when the
            // summed voucher amount is zero.
            if (!TextUtils.equals((txt_choose_voucher.getText().toString()),getResources().getString(R.string.no_voucher))) {

                if (voucherTotal!=0){
                    View rootView = View.inflate(this, R.layout.layout_pay_detail, null);
                    TextView priceTV = (TextView) rootView.findViewById(R.id.price);
                    TextView nameTV = (TextView) rootView.findViewById(R.id.name);
                    priceTV.setText(DisplayUtils.formatPrice(String.valueOf(voucherTotal),"-",""));
                    priceTV.setTextColor(TextFormatter.parseColorOr("#4a4a4a"));
                    nameTV.setText(getResources().getString(R.string.per_coupon));
                    pay_detail_container.addView(rootView);
                }
            }
            //积分抵扣
            if (!TextUtils.isEmpty(integralCount)) {
                // The points line shows integralCount with a minus sign in bold.
                View rootView = View.inflate(this, R.layout.layout_pay_detail, null);
                TextView priceTV = (TextView) rootView.findViewById(R.id.price);
                TextView nameTV = (TextView) rootView.findViewById(R.id.name);
                priceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                priceTV.setText("-"+integralCount);
                priceTV.setTextColor(TextFormatter.parseColorOr("#4a4a4a"));
                nameTV.setText(getResources().getString(R.string.person_my_score));
                pay_detail_container.addView(rootView);
            }
        }

    }

    /**
     * Each call discards the old timer, so only one countdown runs. When the time runs out, the
     * screen closes.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }

        countdownTimer = new HandlerCountdown(countdownSeconds, new HandlerCountdown.CountdownListener() {
            @Override
            public void onStart(String formattedMinutes, long totalSeconds) {
                orderEndTime = formattedMinutes;
            }

            @Override
            public void onTick(String formattedMinutes, long totalSeconds) {
                orderEndTime = formattedMinutes;
                // Keeping the remaining seconds means a restart without a reload would resume from
                // here; initUI resets them from the server first.
                countdownSeconds = totalSeconds;
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
        countdownTimer.start();
    }
    //请求改变地址信息
    private void requestAddressChange(){
        // Cleared before the request so that the next onResume is allowed to reload.
        this.addressChanged=false;
        Map<String,String> addressMap = new HashMap<>();
        addressMap.put("city_id",this.cityId);
        addressMap.put("area_id",this.areaId);
        addressMap.put("freight_hash",this.freightHash);
        addressMap.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
        // Freight is repriced for the address's city and area against freight_hash.
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=change_address", addressMap,new NetworkRequester.ResponseCallback(){

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                // A null response, an error field at the top level or inside datas, or a network
                // failure shows a toast and leaves the totals unchanged.
                if(response == null){
                    TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
                    return;
                }
                if(response.opt("error") != null){
                    postageView.setText("￥0.00");
                    TipToast.getInstance(AddOrder.this).showText(response.optString("error",""));
                    return;
                }
                if(response.optJSONObject("datas") != null &&  response.optJSONObject("datas").opt("error") != null){
                    if (postageView != null) {
                        postageView.setText("￥0.00");
                    }
                    TipToast.getInstance(AddOrder.this).showText(response.optJSONObject("datas").optString("error",""));
                    return;
                }
                // Status 102002 opens the login screen, then the checks continue.
                if(response.optString("status_code","").equals("102002")){
                    LoginDefaultActivity.Companion.start(AddOrder.this);
                }
                // Status 707001 is the only branch that updates freight, the address views and the
                // totals.
                if (response.optString("status_code","").equals("707001")){
                    //请求成功处理
                    JSONObject  datas = response.optJSONObject("datas");
                    // Offline-payment flags and hashes are kept for submitOrder.
                    allowOffpay = datas.optString("allow_offpay", "0");
                    offpayHash = datas.optString("offpay_hash", "0");
                    offpayHashBatch = datas.optString("offpay_hash_batch", "0");
                    allowOffpayBatch = datas.opt("allow_offpay_batch").toString();
                    JSONObject priceJSON = datas.optJSONObject("content");
                    // Each key of content is a store id whose value replaces that store's
                    // freightPrice; a store id missing from storeGoodsMap throws.
                    Iterator<String> iterator = priceJSON.keys();
                    //更新各店铺运费
                    while (iterator.hasNext()) {
                        String storeId = iterator.next();
                        List<Map<String, String>> list = storeGoodsMap.get(storeId);
                        String price = priceJSON.optString(storeId);
                        list.get(0).put("freightPrice", price);
                    }
                    // The address is drawn before the totals, and both read the freight that was
                    // just stored.
                    fillAddressInfo();
                    updateTotals();

                }else{
                    JSONObject errorDatas = response.optJSONObject("datas");
                    TipToast.getInstance(AddOrder.this).showText(errorDatas == null ? "" : errorDatas.optString("error",""));
                }

            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
            }
        });

    }

    //判断是否是新用户
    public void checkNewMember() {
        // Asks whether the member is new and syncs the answer into MyApplication and preferences.
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index" + "&bz_func=member_info_for_new", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only status 202001 with member_is_new "1" or "0" is used; errors are ignored.
                if (TextUtils.equals("" + response.optString("status_code", ""), "202001")) {
                    JSONObject object = response.optJSONObject("datas");
                    String is_member = object.optString("member_is_new", "");
                    if (TextUtils.equals("1", is_member) || TextUtils.equals("0", is_member)) {
                        // A changed value is also posted as a VersionHolder event so that other
                        // screens learn about it.
                        if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + is_member)) {
                            MyApplication.miniProgramType = is_member;
                            org.greenrobot.eventbus.EventBus.getDefault().post(new VersionHolder("" + is_member));
                        }
                        AppPrefs.getInstance(AddOrder.this).setNewUserPrice("" + is_member);
                    }
                }
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {

            }
        });
    }

    /**
     * Rewrites the count in cart_id for the event's cart id and reloads with the current flags.
     */
    public void refreshCart(){
        // Example: cartId "12|1,34|2" with event title "34" and count 5 becomes "12|1,34|5";
        // entries for other ids stay as they were.
        String[] idS1 = cartId.split(",");
        cartId="";
        String[] idS2;
        for (int i = 0; i < idS1.length; i++) {
            if (TextUtils.equals(idS1[i].split("[|]")[0], ""+cartEvent.getTitle())) {
                idS2 = idS1[i].toString().split("[|]");//竖线在正则中有特殊含义，放入字符类中匹配
                idS2[1]=""+cartEvent.getCount();
                idS1[i]=idS2[0]+"|"+idS2[1];
            }
            cartId+=","+idS1[i];
        }
        // Drops the leading comma that the loop added before the first entry.
        cartId=cartId.substring(1);
        // Sends the same parameters as onResume except the voucher token.
        Map<String, String> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("ifcart", cartFlag);
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        if (this.groupBuy) {
            if (TextUtils.isEmpty(this.groupId)) {
                params.put("group_buying", "1");
            } else {
                params.put("group_buying", "1|" + this.groupId);
            }
        } else {
            params.put("group_buying", "0");
        }
        if(!TextUtils.isEmpty(this.pendingAddressId)){
            params.put("address_id", this.pendingAddressId);
        }
        if (fromPage.equals("center_points")) {
            params.put("seat_id", "center_points");
        }

        if(pointsExchangeOn){
            params.put("points_exchange","1");
        }else{
            params.put("points_exchange","0");
        }

        loadOrderData(params);
    }
      //绑定地址信息
    private void fillAddressInfo(){

            // An empty receiver name shows the add-address placeholder and skips the address and
            // postage views.
            if(receiverName == null || receiverName.equals("")){
                findViewById(R.id.add_order_no_addr_img).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_addr).setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.add_order_no_addr_img).setVisibility(View.GONE);
            findViewById(R.id.layout_addr).setVisibility(View.VISIBLE);
        userNameView.setText(receiverName);
        // Each address part shows only when it is non-empty.
        if (!TextUtils.isEmpty(areaInfoW)) {
            userAddrWView.setVisibility(View.VISIBLE);
            userAddrWView.setText(areaInfoW);
        }else {
            userAddrWView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(areaInfoHan)) {
            userAddrHanView.setVisibility(View.VISIBLE);
            userAddrHanView.setText(areaInfoHan);
        }else {
            userAddrHanView.setVisibility(View.GONE);
        }
        userDetailAddrView.setText(addressDetail);
        userPhoneView.setText(receiverPhone);


            // Writes each store's freight into its row, such as "￥8.0" for 8.0, using the
            // unformatted Double text.
            for (int i = 0; i < storeIds.size(); i++) {
                String storeId= storeIds.get(i);
                Double goodsPrice = Double.parseDouble(storeGoodsMap.get(storeId).get(0).get("freightPrice"));
                TextView goodsPriceTV = (TextView) storeLayout.getChildAt(i).findViewById(R.id.txt_goods_postage);
                goodsPriceTV.setText("￥"+goodsPrice);
            }
    }


    /**
     * Binds the views, builds cartId for cart orders, and installs the scroll listener that drives
     * exposure reports.
     */
    private void bindViews(){
        // DisplayUtils.getStatusAndTitleBarHeight is called on the tab bar before the title is
        // set.
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
        this.titleView  = (TextView) findViewById(com.sdk.R.id.title);
        titleView.setText(getResources().getString(R.string.ensure_order));
        titleView.setGravity(Gravity.CENTER);
        backButton = (ImageView) findViewById(R.id.btn_2);
        backButton.setOnClickListener(this);

        this.userNameView = (TextView) findViewById(R.id.txt_user_name);
        this.userPhoneView = (TextView) findViewById(R.id.txt_user_phone);
        this.userAddrHanView = (TextView) findViewById(R.id.txt_user_addr_han);
        this.userAddrWView = (TextView) findViewById(R.id.txt_user_addr_w);
        this.userDetailAddrView = (TextView) findViewById(R.id.txt_user_detail_addr);
        this.postageView = (TextView) findViewById(R.id.txt_goods_postage);
        this.totalPriceView = (TextView) findViewById(R.id.txt_total_price);
        this.payByStagesTipView = (TextView) findViewById(R.id.tv_pay_by_stages_tip);
        this.submitView = (TextView) findViewById(R.id.txt_accounts);
        this.submitView.setGravity(Gravity.CENTER);
        this.chooseVoucherView = (TextView) findViewById(R.id.txt_choose_voucher);
        this.maxVoucherView = (TextView) findViewById(R.id.max_vouvher);
        this.goodsListView = (MyListView) findViewById(R.id.list_goods);
        this.addressLayout = (LinearLayout) findViewById(R.id.layout_addr);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        scrollAllView = (LinearLayout) findViewById(R.id.llScrollAllView);
        bubbleIconView = (ImageView) findViewById(R.id.iv_bubble_icon);
        bubbleLayout = (LinearLayout) findViewById(R.id.llBubble);
        bubbleImageView = (SimpleDraweeView) findViewById(R.id.ivBubble);
        bubbleDescView = (BazirimTextView) findViewById(R.id.tvBubbleDesc);
        this.addressLayout.setOnClickListener(this);
        findViewById(R.id.add_order_no_addr_img).setOnClickListener(this);
        this.messageEdit = (EditText) findViewById(R.id.message);
        this.totalFreightView = (TextView) findViewById(R.id.txt_total_price_freight);


        ((TextView) findViewById(R.id.tv_total_text)).getPaint().setFakeBoldText(true);

        // Builds cartId from the bundle: two items give "a|1,b|2"; a missing bundle returns before
        // the scroll listener is set.
        if (this.cartFlag.equals("1")) {
            if (this.bundleList == null) {
                return;
            }
            for (int i = 0; i < this.bundleList.size(); i++) {
                if (i == this.bundleList.size() - 1) {
                    cartId = cartId + this.bundleList.get(i).get("cart_id").toString() + "|" + this.bundleList.get(i).get("goods_num").toString();
                } else {
                    cartId = cartId + this.bundleList.get(i).get("cart_id").toString() + "|" + this.bundleList.get(i).get("goods_num").toString() + ",";
                }
            }
        } else if (!this.cartFlag.equals("0") || this.cartId == null || this.cartId.equals("")) {
            return;
        }
        // Measures the content once with unspecified sizes; the scroll listener compares against
        // this height.
        scrollAllView.measure(0, 0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The address module counts as visible while the scroll offset is under 120 dp.
                if (scrollY < DisplayUtils.dip2px(AddOrder.this, 120)) {
                    reportExposureEvent("address", true);
                } else {
                    reportExposureEvent("address", false);
                }

                //屏幕高度
                int realScreenHeight = DisplayUtils.getScreenHeight(AddOrder.this);
                // Near the bottom, within 160 dp, the pay module is reported as visible only when
                // the pay-type row is showing.
                if ((scrollY + realScreenHeight) > (scrollAllView.getMeasuredHeight() - DisplayUtils.dip2px(AddOrder.this, 160))) {
                    if (payTypeLayout != null && payTypeLayout.getVisibility() == View.VISIBLE) {
                        reportExposureEvent("payModule", true);
                    }
                } else {
                    if (payTypeLayout != null && payTypeLayout.getVisibility() != View.VISIBLE) {
                        reportExposureEvent("payModule", false);
                    }
                }
            }
        });
    }

    /**
     * Expects paymentBubble to be non-null, which loadOrderData checks first; is_show decides
     * whether the icon and bubble appear.
     */
    private void showPaymentBubble() {
        if (paymentBubble.optBoolean("is_show", false)) {
            FrescoImageHelper.loadImage(paymentBubble.optString("img"), bubbleImageView, -1);
            bubbleDescView.setText(paymentBubble.optString("desc1"));

            bubbleIconView.setVisibility(View.VISIBLE);
            bubbleLayout.setVisibility(View.VISIBLE);
        } else {
            bubbleIconView.setVisibility(View.GONE);
            bubbleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(){
        // Validates the payment choices, builds the buy_step2 parameters, and either re-requests
        // payment on an identical order or creates a new one.
        String payType="";
        // The pay-code checks run only when every store has a code, which loadPaymentList adds one
        // per row.
        if(this.storeIds.size()>=1&&this.payCodes.size()==this.storeIds.size()){
            // Mixing online and offline codes across stores is rejected and re-enables the submit
            // button.
            if(this.payCodes.toString().contains("online")&&this.payCodes.toString().contains("offline")){
                TipToast.getInstance(this).showText(""+getResources().getString(R.string.paychoose_sam_pay));
                this.submitting = false;
                this.submitView.setEnabled(true);
                return;
            }

            // Offline payment is rejected when the batch flag text contains "false".
            if(this.payCodes.toString().contains("offline")){
                if(this.allowOffpayBatch.contains("false")){
                    TipToast.getInstance(this).showText(""+getResources().getString(R.string.exist_store_not_support));
                    this.submitting = false;
                    this.submitView.setEnabled(true);
                    return;
                }
            }
        }

        // Fixed parameters are sent alongside the address, cart, hashes and the current pay name.
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(this).getUserKey());
        map.put("cart_id", this.cartId);
        map.put("ifcart", this.cartFlag);
        map.put("address_id", this.selectedAddressId);
        map.put("vat_hash", cartResponse.optJSONObject("datas").optString("vat_hash",""));
        map.put("offpay_hash", this.offpayHash);
        map.put("offpay_hash_batch", this.offpayHashBatch);
        map.put("pay_name", this.payName);
        map.put("invoice_id", "undefined");
        map.put("pd_pay", "0");
        map.put("password", "");
        map.put("fcode", "");
        if (!TextUtils.isEmpty(hostOrderId)) {
            map.put("host_order_id", hostOrderId);
        }
        // Page source fields go only with direct buys: the intent's fromPageInfo when present,
        // otherwise the page resolved at depth 2.
        if (!TextUtils.equals(this.cartFlag, "1")) {
            if (this.fromPageInfo != null) {
                if (!TextUtils.isEmpty(this.fromPageInfo.getFromPageId())) {
                    map.put("page_id", this.fromPageInfo.getFromPageId());
                }
                if (!TextUtils.isEmpty(this.fromPageInfo.getFromPageValue())) {
                    map.put("page_value", this.fromPageInfo.getFromPageValue());
                }
                if (!TextUtils.isEmpty(this.fromPageInfo.getFromSeatId())) {
                    map.put("seat_id", this.fromPageInfo.getFromSeatId());
                }
            } else {
                SeatPageInfo seatPageInfo = PageResolver.resolve(2);
                if (!TextUtils.isEmpty(seatPageInfo.getPageId())) {
                    map.put("page_id", seatPageInfo.getPageId());
                }
                if (!TextUtils.isEmpty(seatPageInfo.getPageValue())) {
                    map.put("page_value", seatPageInfo.getPageValue());
                }
                if (!TextUtils.isEmpty(seatPageInfo.getSeatId())) {
                    map.put("seat_id", seatPageInfo.getSeatId());
                }
            }
        }
        // center_points overrides any seat id set above.
        if (this.fromPage.equals("center_points")) {
            map.put("seat_id", "center_points");
        }


        // Buyer messages are keyed by store id and sent as a JSON object, such as {"12":"leave at
        // door"}.
        Map<String, String> messages = new HashMap<>();
        StringBuilder actApplyInfo = new StringBuilder();
        String voucherInfo = "";
        for (int i = 0; i < this.storeIds.size(); i++) {
            final String storeId = storeIds.get(i);
            EditText messageText = (EditText)storeLayout.getChildAt(i).findViewById(R.id.message);
            //代金券的选择栏
            CheckBox cbVouvher = (CheckBox)storeLayout.getChildAt(i).findViewById(R.id.cbVouvher);
            messages.put(storeId,messageText.getText().toString());
            // Only stores whose voucher box is checked add their token; several become
            // "88|12|5.00,91|34|3.00".
            if (cbVouvher.isChecked()){
                if (!TextUtils.isEmpty(voucherInfo)) {
                    voucherInfo += ("," + storeGoodsMap.get(storeId).get(0).get("voucher"));
                }else {
                    voucherInfo=storeGoodsMap.get(storeId).get(0).get("voucher");
                }
            }
            // Clearing focus closes editing in each message field before the request.
            messageText.clearFocus();
            List<Map<String, String>> maps = storeGoodsMap.get(storeId);
            // Joins each store's activity_infos with commas; empty entries are skipped.
            for (int j = 0; j < maps.size(); j++) {
                String orderActInfo = maps.get(j).get("activity_infos");
                if (!TextUtils.isEmpty(orderActInfo)) {
                    if (j == maps.size() - 1) {
                        actApplyInfo.append(orderActInfo);
                    } else {
                        actApplyInfo.append(orderActInfo);
                        actApplyInfo.append(",");
                    }
                }
            }
        }
        map.put("goods_activity_info", actApplyInfo.toString());
        map.put("voucher", voucherInfo);
        Gson gson = new Gson();
        String json = gson.toJson(messages);
        Logger2.debug("json",json);
        map.put("pay_message", json);

        // The pay type is read from the first row's component only.
        if(storeLayout.getChildCount() > 0){
            PayClientComponentView payComponentView =(PayClientComponentView) storeLayout.getChildAt(0).findViewById(R.id.pay_component);
            if(payComponentView != null){
                payType = payComponentView.getPayType();
                // Friend payment is sent to the server as pay_name "friends".
                if(payType.equals("dfpay")){
                    map.put("pay_name","friends");
                }
                // flower_divide without a period is rejected while the pay-type row shows, and a
                // toast asks for a period.
                if (TextUtils.equals(payType, "flower_divide") && TextUtils.isEmpty(payComponentView.getPeriod())) {
                    if (payTypeLayout != null && payTypeLayout.getVisibility() == View.VISIBLE) {
                        submitView.setEnabled(true);
                        ContextUtils.showToastById(AddOrder.this, R.string.please_choose_stages_count_text);
                        return;
                    }
                }
            }
        }

        //红包选项
        if(redPacketAvailable){
            // The red packet sent is redPacketAmount, the last amount written by any store.
            map.put("red_packet",redPacketAmount);
        }else{
            map.put("red_packet","0");
        }
        //抵扣积分
        if(this.pointsExchangeOn){
            map.put("points_exchange","1");
        }else{
            map.put("points_exchange","0");
        }
        Gson gson2 = new Gson();
        // Serialises the full map so that the next submit can tell whether anything changed.
        String requestJson = gson2.toJson(map);
        // An identical map with an existing PayManager pays the existing order again, except for
        // friend payment, which always creates a new order.
        if(TextUtils.equals(requestJson,lastRequestJson) && payOrderPresenter != null && !payType.equals("dfpay")){
            //参数未变且已创建过订单时，直接发起支付而不重复创建订单
            this.submitView.setEnabled(true);
            if(storeLayout.getChildCount() > 0) {
                PayClientComponentView payComponentView = (PayClientComponentView) storeLayout.getChildAt(0).findViewById(R.id.pay_component);
                if (payComponentView != null) {
                    payOrderPresenter.requestPay(payComponentView.getPayType(), payComponentView.getPeriod());
                }
            }

            return;
        }else {
            // Any other submit drops the old PayManager and remembers this map.
            this.payOrderPresenter = null;
            this.lastRequestJson = requestJson;
        }

        DialogUtils.showDialogWithCancelListener(this,true,cancelListener);

        // Creates the order; submitting and the button are restored in both callbacks.
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=buy_step2", map, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                AddOrder.this.submitView.setEnabled(true);
                AddOrder.this.submitting = false;
                DialogUtils.dismissDialog();
                if(response == null){
                    TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
                    return ;
                }
                // Status 102002 opens the login screen, and a toast with status_desc follows
                // because 402017 did not match.
                if(response.optString("status_code","").equals("102002")){
                    LoginDefaultActivity.Companion.start(AddOrder.this);
                }
                // Status 402017 is the only branch that handles a created order.
                if(response.optString("status_code","").equals("402017")){
                    checkNewMember();
                    Intent intent2 = new Intent();
                    // The pay serial, friend link and share image come from datas; need_pay
                    // defaults to true.
                    paySn = response.optJSONObject("datas").optString("pay_sn","");
                    friendUrl = response.optJSONObject("datas").optString("friend_url","");
                    shareImageUrl  = response.optJSONObject("datas").optString("image_url","");
                    boolean needGoToPay = response.optJSONObject("datas").optBoolean("need_pay",true);
                    //记录订单来源
                    if (cartFlag.equals("0")){
                        // The order source is stored under the pay serial: goods info for direct
                        // buys, shopping cart for cart orders.
                        databaseHelper.insertKeyValue(paySn, String.valueOf(Probe.PBOrderFrom.GOODS_INFO));
                    }else if (cartFlag.equals("1")){
                        databaseHelper.insertKeyValue(paySn, String.valueOf(Probe.PBOrderFrom.SHOP_CART));
                    }
                    // Order ids from the server object are joined with commas, such as
                    // "1001,1002".
                    StringBuilder orderId = new StringBuilder();
                    JSONObject orderIdObj = response.optJSONObject("datas").optJSONObject("order_id");
                    Iterator<String> iterator = orderIdObj.keys();
                    int i = 0;
                    while (iterator.hasNext()){
                        String orderKey = iterator.next();
                        String value = orderIdObj.optString(orderKey,"");
                        if(i == 0){
                            orderId = new StringBuilder(value);
                        }else {
                            orderId.append(",");
                            orderId.append(value);
                        }
                        i++;
                    }
                    switch (AddOrder.this.payName) {
                        case "offline":
                            // Offline orders are saved with type 2 and go to the success screen
                            // even when allowOffpay is "0", which only adds a toast.
                            if (allowOffpay.equals("0")) {
                                TipToast.getInstance(AddOrder.this).showText(getResources().getString(R.string.not_allow_offpay));
                            }
                            AppPrefs.getInstance(AddOrder.this).saveOrderInfo(paySn, orderId.toString(), userNameView.getText().toString(), userPhoneView.getText().toString(), userAddrHanView.getText().toString(), totalPriceView.getText().toString(), 2);

                            if (paymentBubble != null) {
                                PaySucessful.startWithPayIdAndBubble(AddOrder.this, paySn, paymentBubble.toString());
                            } else {
                                PaySucessful.startWithPayId(AddOrder.this, paySn);
                            }

                            AddOrder.this.finish();
                            break;
                        // Online orders are saved with type 1 before payment starts.
                        case "online": {
                            AppPrefs.getInstance(AddOrder.this).saveOrderInfo(paySn, orderId.toString(), userNameView.getText().toString(), userPhoneView.getText().toString(), userAddrHanView.getText().toString(), totalPriceView.getText().toString(), 1);
                            JSONObject orderSnObj = response.optJSONObject("datas").optJSONObject("order_sn");
                            List<HashMap<String, String>> orderSnList = new ArrayList<HashMap<String, String>>();
                            // Pairs each store with its order_sn; the order price is the sum of
                            // goods, freight and the stored voucher price.
                            for (int storeIndex = 0; storeIndex < storeIds.size(); storeIndex++) {
                                final String storeId = storeIds.get(storeIndex);
                                Map<String, String> goodsMap = storeGoodsMap.get(storeId).get(0);
                                Iterator<String> iterator1 = orderSnObj.keys();
                                while (iterator1.hasNext()){
                                    String orderSnKey = iterator1.next();
                                    if(storeId.equals(orderSnKey)){
                                        HashMap<String, String> orderSnMap = new HashMap<String, String>();
                                        orderSnMap.put("order_sn", orderSnObj.optString(storeId));
                                        Double goodsPrice = Double.parseDouble(goodsMap.get("totalGoodsPrice"));
                                        Double freightPrice = Double.parseDouble(goodsMap.get("freightPrice"));
                                        Double voucherPrice = Double.parseDouble(goodsMap.get("voucherPrice"));
                                        Double orderPrice = goodsPrice + freightPrice + voucherPrice;
                                        orderSnMap.put("order_price", String.valueOf(orderPrice));
                                        orderSnMap.put("shopId", storeId);
                                        orderSnList.add(orderSnMap);
                                    }
                                }
                            }

                            /*
                            * 数据关联
                            * */
                            Set<String> shopId = new HashSet<>();
                            // Keeps one order_sn entry per distinct shop, following the order of
                            // shops in orderGoodsList.
                            List<HashMap<String, String>> orderSnShopId = new ArrayList<HashMap<String, String>>();
                            for (Map<String,String> stringMap : AddOrder.this.orderGoodsList) {
                                String goodsShopId = stringMap.get("shopId");
                                if (shopId.add(goodsShopId)) {
                                    for (HashMap<String, String> stringStringHashMap : orderSnList) {
                                        if (stringStringHashMap.get("shopId").equals(goodsShopId)) {
                                            orderSnShopId.add(stringStringHashMap);
                                        }
                                    }
                                }
                            }

                            //统一下单,创建支付
                            if (needGoToPay) {
                                // A new PayManager is created for this serial, so onResume stops
                                // reloading and a resubmit with the same map can reuse it.
                                AddOrder.this.payOrderPresenter = new PayManager(AddOrder.this,paySn);
                                if(AddOrder.this.storeLayout.getChildCount() > 0) {
                                    PayClientComponentView payComponentView = (PayClientComponentView) AddOrder.this.storeLayout.getChildAt(0).findViewById(R.id.pay_component);
                                    if (payComponentView != null) {
                                        // Friend payment shares the friend link to WeChat through
                                        // the Umeng ShareAction, falling back to the app icon when
                                        // no image URL is given.
                                        if (payComponentView.getPayType().equals("dfpay")) {
                                            //找好友代付，分享到微信
                                            UMImage image;
                                            if (TextUtils.isEmpty(AddOrder.this.shareImageUrl)) {
                                                image = new UMImage(AddOrder.this, R.drawable.appico_share);
                                            } else {
                                                image = new UMImage(AddOrder.this, shareImageUrl);
                                            }
                                            UMWeb web = new UMWeb(friendUrl);
                                            web.setThumb(image);  //缩略图
                                            web.setTitle(getResources().getString(R.string.friends_pay_title));//标题
                                            web.setDescription(getResources().getString(R.string.friends_pay_description));//描述
                                            new ShareAction(AddOrder.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                                    .setCallback(new ShareCallback(AddOrder.this, ShareCallback.ShareTarget.FRISENDSPAY,paySn))
                                                    .withMedia(web)
                                                    .share();
                                        } else {
                                            // Other pay types go straight to PayManager with the
                                            // chosen type and period.
                                            AddOrder.this.payOrderPresenter.requestPay(payComponentView.getPayType(),payComponentView.getPeriod());
                                        }
                                    }
                                }

                            } else {
                                // need_pay false closes this screen and opens the order detail.
                                AddOrder.this.finish();
                                OrderDetailActivity.start(AddOrder.this, orderId.toString(), new FromPageInfo(""));
                            }
                            break;
                        }
                    }

                    // The cart screen is marked for refresh, and cart orders also post a refresh
                    // event.
                    Shoppingcart.needRefresh = true;
                    if (cartFlag.equals("1")) {
                        LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                    }

                    // An error inside datas is still shown after a created order.
                    if(response.optJSONObject("datas").opt("error") != null){
                        TipToast.getInstance(AddOrder.this).showText(response.optJSONObject("datas").optString("error"));
                    }
                    return;
                }
                TipToast.getInstance(AddOrder.this).showText(response.optString("status_desc"));
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                // A network failure re-enables the button and dismisses the loading dialog.
                AddOrder.this.submitView.setEnabled(true);
                AddOrder.this.submitting = false;
                DialogUtils.dismissDialog();
                TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
            }
        });

    }

    /**
     * Shows at most one quit confirmation at a time; the negative button leaves the screen through
     * the default back handling.
     */
    private void showQuitDialog() {
        if (quitDialogShowing) {
            return;
        }
        quitDialogShowing = true;
        CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance();
        dialogFragment.setCancelableOnTouchOutside(false);
        dialogFragment.setTitleResId(R.string.confirm_quit_pay_text);
        dialogFragment.setTitleBold(true);
        // The message fills "X" with a random number from 10 to 99.
        dialogFragment.setMessage(ContextUtils.replaceResourceString(this, R.string.looking_current_goods_text, "X", new Random().nextInt(90) + 10));
        dialogFragment.setNegativeResId(R.string.quit_pay_text);
        dialogFragment.setPositiveResId(R.string.continue_pay_text);
        // super.onBackPressed is called here, so leaving does not pass through this class's
        // override again.
        dialogFragment.setNegativeListener(() -> {
            super.onBackPressed();
            return null;
        });
        dialogFragment.show(getSupportFragmentManager());
    }

    private String redEnvelopeAmount = null, redEnvelopeContent = null;

    /**
     * Fetches a retention award; a valid award is shown once, and every failure path falls back to
     * the quit dialog.
     */
    private void requestRetentionAward() {
        NetworkRequester.getInstance(this).getJsonTagged(MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=obtain_retention_award", this, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                DialogUtils.dismissDialog();
                if (response == null) {
                    showQuitDialog();

                } else if (response.optString("status").equals("1")) {
                    // The award needs status "1" and a data object with both amount and content.
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        redEnvelopeAmount = data.optString("amount");
                        redEnvelopeContent = data.optString("content");
                        if (TextUtils.isEmpty(redEnvelopeAmount) || TextUtils.isEmpty(redEnvelopeContent)) {
                            showQuitDialog();
                        } else {
                            // The flag is set before showing the award, so later back presses skip
                            // the request.
                            SpPrefsUtils.putValue("is_displayed_red_envelope", true);
                            final DetentionAwardDialog dialog = new DetentionAwardDialog(AddOrder.this, redEnvelopeAmount, redEnvelopeContent);
                            // Closing the award re-runs onResume, which reloads the order.
                            dialog.setOnDismissListener(dialog1 -> {
                                AddOrder.this.onResume();
                            });
                            dialog.show();
                        }
                    } else {
                        showQuitDialog();
                    }
                } else {
                    showQuitDialog();
                }
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                DialogUtils.dismissDialog();
                showQuitDialog();
            }
        });
    }

    /**
     * Reports exposure for every installment period in
     * flowerDivideInfo. true uses reportTemplate and false uses reportTemplateNoExtra. It returns
     * early when no store row exists, because the pay method is read from the first row's pay
     * component.
     */
    private void reportInstallmentExposure(boolean withExtra) {
        // The check guards the pay component lookup on the first row.
        if (storeLayout == null || storeLayout.getChildCount() == 0) {
            return;
        }
        Map<String, String> params = ReportHelper.getCurrentPageParams();
        // The pay method comes from the first row, as in every other installment report.
        params.put("pay_method", DisplayUtils.getPayMethodName(((PayClientComponentView)storeLayout.getChildAt(0).findViewById(R.id.pay_component)).getPayType()));
        if (flowerDivideInfo != null) {
            JSONArray periods = flowerDivideInfo.optJSONArray("period");
            // Assumes the period array exists whenever flowerDivideInfo does.
            for (int i = 0; i < periods.length(); i++) {
                JSONObject perItem = periods.optJSONObject(i);
                TemplateReportData reportData = new TemplateReportData("create_page", "exposure", perItem.optString("seat_id"), perItem.optString("desc"), "", params);
                if (withExtra) {
                    ReportManager.getInstance().reportTemplate(reportData);
                } else {
                    ReportManager.getInstance().reportTemplateNoExtra(reportData);
                }
            }
        }
    }

    /**
     * Turns a store's goods_list into adapter rows and its mansong_list gifts into free-goods
     * rows.
     */
    private void bindGoodsList(JSONArray goodsList,ListView goodsListView, JSONArray mansongList, RecyclerView rvFree) {
        List<Map<String, Object>> orderGoodsList = new ArrayList<>();
        List<FreeGoods> freeGoodsList = new ArrayList<>();
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject goodsObject = goodsList.optJSONObject(i);
            String bl_id = goodsObject.optString("bl_id", "");
            // An empty or "0" bl_id is a single goods entry; any other value expands the bundle's
            // goods into separate rows.
            if (bl_id.equals("") || bl_id.equals("0")) {
                Map<String, Object> map = new HashMap<>();
                map.put("buyer_id", goodsObject.optString("buyer_id", ""));
                map.put("gc_id", goodsObject.optString("gc_id", ""));
                map.put("goods_num", goodsObject.optString("goods_num", ""));
                map.put("state", goodsObject.optString("state", ""));
                map.put("goods_image_url", goodsObject.optString("goods_image_url", ""));
                map.put("goods_name", goodsObject.optString("goods_name", ""));
                map.put("store_id", goodsObject.optString("store_id", ""));
                map.put("is_fcode", goodsObject.optString("is_fcode", ""));
                // A points exchange forces goods_storage "1" for every single goods row.
                if (!TextUtils.isEmpty(integralCount)) {
                    map.put("goods_storage", "1");
                } else {
                    map.put("goods_storage", goodsObject.optString("goods_storage", ""));
                }
                map.put("goods_image", goodsObject.optString("goods_image", ""));
                map.put("goods_vat", goodsObject.optString("goods_vat", ""));
                map.put("goods_total", goodsObject.optString("goods_total", ""));
                map.put("transport_id", goodsObject.optString("transport_id", ""));
                map.put("goods_freight", goodsObject.optString("goods_freight", ""));
                map.put("bl_id", goodsObject.optString("bl_id", ""));
                map.put("groupbuy_info", goodsObject.optString("groupbuy_info", ""));
                map.put("goods_price", goodsObject.optString("goods_price", ""));
                map.put("cart_id", goodsObject.optString("cart_id", ""));
                map.put("xianshi_info", goodsObject.optString("xianshi_info", ""));
                map.put("have_gift", goodsObject.optString("have_gift", ""));
                map.put("goods_storage_alarm", goodsObject.optString("goods_storage_alarm", ""));
                map.put("goods_commonid", goodsObject.optString("goods_commonid", ""));
                map.put("goods_id", goodsObject.optString("goods_id", ""));
                map.put("storage_state", goodsObject.optString("storage_state", ""));
                map.put("store_name", goodsObject.optString("store_name", ""));
                map.put("ifcart", this.cartFlag);
                map.put("group_purchase", goodsObject.optString("group_purchase", ""));
                // goods_activity_type defaults to "0".
                map.put("goods_activity_type", goodsObject.optString("goods_activity_type", 0 + ""));


                if (goodsObject.has("promotion")) {
                    map.put("promotion", goodsObject.optString("promotion", ""));
                }
                // Array specs become one map per entry under goodsSpec.
                if (goodsObject.optJSONArray("goods_spec") != null) {
                    JSONArray jsonArray = goodsObject.optJSONArray("goods_spec");
                    goodsSpecList = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Map<String, Object> goodsSpec = new HashMap<>();
                        goodsSpec.put("goods_spec", jsonArray.optString(j));
                        goodsSpecList.add(goodsSpec);
                    }
                    map.put("goodsSpec", goodsSpecList);
                }
                orderGoodsList.add(map);
            } else {
                // Bundle rows take name, image, id, price and storage from each bundle item, but
                // count, state, cart id and promotion from the parent entry.
                JSONArray newGoods = goodsObject.optJSONArray("bl_goods_list");
                for (int j = 0; j < newGoods.length(); j++) {
                    JSONObject goods = newGoods.optJSONObject(j);
                    Map<String, Object> map = new HashMap<>();
                    map.put("goods_num", goodsObject.optString("goods_num", ""));
                    map.put("state", goodsObject.optString("state", ""));
                    map.put("goods_name", goods.optString("goods_name", ""));
                    map.put("goods_storage", goods.optString("goods_storage", ""));
                    map.put("goods_image_url", goods.optString("goods_image", ""));
                    map.put("goods_id", goods.optString("bl_goods_id", ""));
                    map.put("groupbuy_info", goodsObject.optString("groupbuy_info", ""));
                    map.put("goods_price", goods.optString("bl_goods_price", ""));
                    map.put("xianshi_info", goodsObject.optString("xianshi_info", ""));
                    map.put("group_purchase", goodsObject.optString("group_purchase", ""));
                    map.put("goods_activity_type", goodsObject.optString("goods_activity_type", 0 + ""));
                    map.put("cart_id", goodsObject.optString("cart_id", ""));
                    map.put("ifcart", this.cartFlag);
                    if (goodsObject.has("promotion")) {
                        map.put("promotion", goodsObject.optString("promotion", ""));
                    }
                    // Bundle specs are an object, and each value becomes one spec map.
                    JSONObject goodsSpec = goods.optJSONObject("goods_spec");
                    if (goodsSpec != null) {
                        goodsSpecList = new ArrayList<>();
                        Iterator<String> iterator = goodsSpec.keys();
                        while (iterator.hasNext()) {
                            Map<String, Object> spec = new HashMap<>();
                            spec.put("goods_spec", goodsSpec.optString(iterator.next()));
                            goodsSpecList.add(spec);
                        }
                        map.put("goodsSpec", goodsSpecList);
                    }
                    //拼接数据
                    orderGoodsList.add(map);
                }
            }
        }

        // Gifts from every mansong entry are flattened into one list, skipping entries without a
        // gift_list.
        if (mansongList != null && mansongList.length() > 0) {
            int storeNum = mansongList.length();
            for (int i = 0; i < storeNum; i++) {
                JSONObject storeObj = mansongList.optJSONObject(i);
                if (storeObj == null) {
                    continue;
                }

                JSONArray giftListArray = storeObj.optJSONArray("gift_list");
                if (giftListArray == null || giftListArray.length() <= 0) {
                    continue;
                }

                for (int j = 0; j < giftListArray.length(); j++) {
                    JSONObject giftObj = giftListArray.optJSONObject(j);

                    //设置 freeGoods
                    FreeGoods freeGoods = new FreeGoods();
                    freeGoods.setGoodsImage(giftObj.optString("goods_image"));
                    freeGoods.setGoodsName(giftObj.optString("goods_name"));
                    freeGoods.setGoodsSpec(giftObj.optString("goods_spec"));
                    // Gift counts read like "X2", with send_num defaulting to "0".
                    freeGoods.setGoodsCount("X" + giftObj.optString("send_num", "0"));
                    freeGoodsList.add(freeGoods);
                }
            }
        }


        // A fresh adapter is set on every rebuild; the gift adapter is set only when gifts exist.
        goodsListView.setAdapter(new OrderGoodsAdapter(this, orderGoodsList));
        if (freeGoodsList.size() > 0) {
            rvFree.setAdapter(new FreeGoodsAdapter(freeGoodsList));
        }
    }

    /**
     * Shows this store's payment list in a bottom popup and writes the pick into payName, payCodes
     * and the row text.
     */
    private void showPayTypePopup(final TextView payTypeText,final LinearLayout ll_online_pay_container,final int storeinfo) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_addorder_pay, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // Full width and content height; focusable and outside-touchable, so a tap outside
        // dismisses it.
        payPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView popupList = (ListView) contentView.findViewById(R.id.list_addorder_pay);

        payPopup.setFocusable(true);
        payPopup.setTouchable(true);
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new BitmapDrawable());
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        // The popup is shown and the window dimmed to 0.5 before the list is filled; dismissal
        // restores full opacity.
        payPopup.showAtLocation(payTypeText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        setWindowAlpha(0.5f);
        if (addOrderStores.get(storeinfo).getPayData() == null
                || addOrderStores.get(storeinfo).getPayData().size() < 0) {
            popupList.setVisibility(View.GONE);
            return;
        }
        // The adapter gets this store's current code from payCodes so it can mark it.
        PayTypeAdapter pay = new PayTypeAdapter(
                AddOrder.this, addOrderStores.get(storeinfo).getPayData(),
                R.layout.item_addorder_textview, new String[]{"payment_name"},
                new int[]{R.id.value},payCodes.get(storeinfo));

        popupList.setAdapter(pay);

        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pick also becomes the page-wide payName that submitOrder and updateTotals
                // read.
                payName = addOrderStores.get(storeinfo).getPayData().get(position).get("payment_code");
                payTypeText.setText(addOrderStores.get(storeinfo).getPayData().get(position)
                        .get("payment_name"));
                //修改支付的集合
                payCodes.set(storeinfo, payName);
                // Only "online" shows the online pay component.
                if (payName.equals("online")) {
                    ll_online_pay_container.setVisibility(View.VISIBLE);
                } else {
                    ll_online_pay_container.setVisibility(View.GONE);
                }
                payPopup.dismiss();

            }

        });

    }
    // 设置屏幕透明度0.0~1.0
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Asks the server to set a cart item's quantity; on success the order reloads with
     * refreshCart.
     */
    public void updateCartQuantity(String cartId,final int count){
        Map<String,String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("cart_id",cartId);
        params.put("quantity",""+count);

        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_edit_quantity", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response == null){
                    DialogUtils.dismissDialog();
                    TipToast.getInstance(AddOrder.this).showTextResource(R.string.ysf_network_error);
                    return ;
                }
                // Status 303001 reloads the order through refreshCart, whose cart id still holds
                // the old counts for cart orders, and posts a cart refresh event.
                if(response.optString("status_code","").equals("303001")){
                    refreshCart();
                    LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                }else{
                    // Any other status shows the server's text and re-runs onResume to reload the
                    // current state.
                    TipToast.getInstance(AddOrder.this).showText(""+response.optString("status_desc",""));
                    AddOrder.this.onResume();
                }
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                // A network failure also reloads, so the page shows the unchanged quantity.
                DialogUtils.dismissDialog();
                TipToast.getInstance(AddOrder.this).showTextResource(R.string.ysf_network_error);
                AddOrder.this.onResume();
            }
        });

    }

    /**
     * Sets the default payment for a row from the page payment_list, then asks app_payment_list
     * which online types are open.
     */
    private void loadPaymentList(JSONArray payment_list, final TextView paytype,final LinearLayout ll_online_pay_container,final PayClientComponentView payComponentView){
        // Rebuilt on every call, so it ends up holding the last row's list.
        this.paymentList = new ArrayList<Map<String, String>>(0);
        boolean friendsOpen = false;
        for (int i = 0; i < payment_list.length(); i++) {
            JSONObject payment = payment_list.optJSONObject(i);
            Map<String, String> pay = new HashMap<String, String>();
            pay.put("payment_code", payment.optString("payment_code"));
            pay.put("payment_name", payment.optString("payment_name"));
            this.paymentList.add(pay);
            // Friend payment is open only when the "friends" entry has payment_state "1".
            if(payment.optString("payment_code").equals("friends")){
                friendsOpen = payment.optString("payment_state").equals("1");
            }

        }
        // The first payment entry is the default for the row and for payName.
        paytype.setText(this.paymentList.get(0).get("payment_name"));
        // One code per row; initUI clears payCodes first, so index i matches store i.
        this.payCodes.add(this.paymentList.get(0).get("payment_code"));
        this.payName = this.paymentList.get(0).get("payment_code");
        if (TextUtils.equals("offline", this.payName)) {
            ll_online_pay_container.setVisibility(View.GONE);
        } else {
            ll_online_pay_container.setVisibility(View.VISIBLE);
        }
        payComponentView.setOpenFriendsPay(friendsOpen);

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", AppPrefs.getInstance(AddOrder.this).getUserKey());
        NetworkRequester.getInstance(AddOrder.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_payment&bz_func=app_payment_list", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Responses arriving after the screen starts finishing are ignored.
                if(isFinishing()){
                    return;
                }
                // Only status 1002001 with a datas array updates the opened types.
                if(response != null && TextUtils.equals("1002001",response.optString("status_code"))){
                    JSONArray datas =  response.optJSONArray("datas");
                    if(datas != null){
                        List<String> payTypeList = new ArrayList<>();
                        for (int i = 0; i <datas.length() ; i++) {
                            // The flower_divide entry's extend block is kept for installment rows
                            // and reports.
                            if(TextUtils.equals(datas.optJSONObject(i).optString("type"),"flower_divide")){
                                flowerDivideInfo = datas.optJSONObject(i).optJSONObject("extend");
                            }
                            payTypeList.add(datas.optJSONObject(i).optString("type"));
                        }
                        payComponentView.setOpenedPayType(payTypeList);
                        // Reapplies the buyer's earlier pick after the opened types reset the
                        // component.
                        if (!TextUtils.isEmpty(selectedPayType)) {
                            payComponentView.setPayType(selectedPayType);
                        }
                    }

                    // Same installment math as updateTotals, using the current payAmount and
                    // always passing true as the second argument.
                    if (flowerDivideInfo != null && storeLayout.getChildCount() > 0) {
                        PayClientComponentView payComponentView = (PayClientComponentView) storeLayout.getChildAt(0).findViewById(R.id.pay_component);
                        double minMoney = flowerDivideInfo.optDouble("min_money", 0);
                        if (payAmount >= minMoney) {
                            JSONArray array = flowerDivideInfo.optJSONArray("period");
                            if (array == null || array.length() == 0) {
                                payComponentView.onFbfqVisibilityChanged(View.GONE, true);
                            } else {
                                payComponentView.onFbfqVisibilityChanged(View.VISIBLE, true);
                                List<PayClientComponentView.FeeItem> itemList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        double amount = payAmount*100;
                                        double rate = object.optDouble("rate", 0) / 100;

                                        int period = object.optInt("num", 1);
                                        BigDecimal amountPerPeriod = BigDecimal.valueOf(amount).divide(new BigDecimal(period), 1);
                                        BigDecimal feePerPeriod = BigDecimal.valueOf(BigDecimal.valueOf(amount)
                                                        .multiply(BigDecimal.valueOf(rate))
                                                        .setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue())
                                                .divide(new BigDecimal(period), 1);
                                        int priceCents = feePerPeriod.add(amountPerPeriod).intValue();
                                        int feeCents = feePerPeriod.intValue();
                                        String priceText = priceCents / 100 + "." + priceCents % 100 / 10 + priceCents % 100 % 10;
                                        String feeText = feeCents / 100 + "." + feeCents % 100 / 10 + feeCents % 100 % 10;
                                        Map<String,String> stage1Map = new HashMap<>();
                                        stage1Map.put("1314159",(TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des1)))?priceText:"<small>¥</small>"+priceText);
                                        stage1Map.put("787760",""+period);
                                        String stage2Text   ;
                                        if(TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des2))){
                                            stage2Text = ")<br>(" + ContextUtils.replaceResourceString(AddOrder.this, R.string.per_pay_price_text, "5", feeText+"<small>¥</small>");
                                        }else{
                                            stage2Text = ContextUtils.replaceResourceString(AddOrder.this, R.string.per_pay_price_text, "5", "<small>¥</small>"+feeText);
                                        }
                                        itemList.add(new PayClientComponentView.FeeItem("" + period, ContextUtils.replaceResourceString(AddOrder.this, R.string.pay_by_stage_des1, stage1Map), ContextUtils.replaceResourceString(AddOrder.this, R.string.pay_by_stage_des2, getResources().getString(R.string.per_pay_price_text),stage2Text) , priceText,false));
                                    }
                                }
                                payComponentView.setupHbfqFeeList(itemList);
                            }

                        } else {
                            payComponentView.onFbfqVisibilityChanged(View.GONE, true);
                        }
                    }
                }
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {

            }
        });

    }
    /**
     * Adds through BigDecimal built from the decimal strings, so 0.1 + 0.2 returns 0.3 rather than
     * 0.30000000000000004.
     */
    public double addMoney(double a,double b){
        BigDecimal c = new BigDecimal(Double.toString(a));
        BigDecimal d = new BigDecimal(Double.toString(b));
        return c.add(d).doubleValue();
    }
    /**
     * Subtracts the same way: 0.3 - 0.1 returns 0.2 rather than 0.19999999999999998.
     */
    public double subtractMoney(double a,double b){
        BigDecimal c = new BigDecimal(Double.toString(a));
        BigDecimal d = new BigDecimal(Double.toString(b));
        return c.subtract(d).doubleValue();
    }

    /**
     * 加载页面数据
     */
    private void loadOrderData(Map<String,String>  params){
        // Requests buy_step1 with the given parameters; a usable answer rebuilds the whole page
        // through parseCartStores and initUI.
        DialogUtils.showCancelableDialog(this,true);
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=buy_step1", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Callbacks arriving after the screen starts finishing are dropped.
                if(isFinishing()){
                    return;
                }
                DialogUtils.dismissDialog();
                // The response replaces cartResponse before validation; a null response shows a
                // timeout toast.
                AddOrder.this.cartResponse = response;
                if(AddOrder.this.cartResponse == null){
                    TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
                    return ;
                }
                // Status 102002 opens the login screen, then the status checks below continue.
                if(AddOrder.this.cartResponse.optString("status_code","").equals("102002")){
                    LoginDefaultActivity.Companion.start(AddOrder.this);
                }
                // Status 401009 shows the over-limit dialog, and confirming it closes this screen.
                if(TextUtils.equals("401009",AddOrder.this.cartResponse.optString("status_code",""))){
                    //购买数量超出限制，弹窗
                    final NumberOverLimitDialog overLimitDialog=new NumberOverLimitDialog(AddOrder.this,"");
                    overLimitDialog.show();
                    overLimitDialog.setListener(new NumberOverLimitDialog.KnowListener() {
                        @Override
                        public void onKnow() {
                            AddOrder.this.finish();
                        }
                    });

                }else if (AddOrder.this.cartResponse.optString("status_code","").equals("401005")) {
                    //获取地址标识
                    if(AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("address_info") != null){
                        // Status 401005 is the success path; the address id from address_info
                        // becomes selectedAddressId, or an empty string when absent.
                        AddOrder.this.selectedAddressId = AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("address_info").optString("address_id","");
                    }else{
                        AddOrder.this.selectedAddressId = "";
                    }

                    // Rebuilds the goods lists used for statistics and shop pairing on every load.
                    String targetIds="";
                    AddOrder.this.orderGoodsList.clear();
                    AddOrder.this.orderPriceList.clear();
                    // Direct buys read goods from the response; the last goods entry's id is kept
                    // as targetIds.
                    if(AddOrder.this.cartFlag.equals("0")){
                        JSONObject storeCartList = AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("store_cart_list");
                        Iterator<String> iterator = storeCartList.keys();
                        while (iterator.hasNext()){
                            String storeIndex = iterator.next();
                            JSONArray goodsList = storeCartList.optJSONObject(storeIndex).optJSONArray("goods_list");
                            if(goodsList == null || goodsList.length() <=0){
                                continue;
                            }
                            for (int i = 0; i < goodsList.length(); i++) {
                                Map<String,String> orderGoodsMap=new HashMap<String,String>();
                                targetIds= goodsList.optJSONObject(i).optString("goods_id");
                                String goodsName= goodsList.optJSONObject(i).optString("goods_name");
                                String goodsPrice= goodsList.optJSONObject(i).optString("goods_price");
                                String goods_commonid= goodsList.optJSONObject(i).optString("goods_commonid");
                                String shop_id= goodsList.optJSONObject(i).optString("store_id");
                                String shop_name= goodsList.optJSONObject(i).optString("store_name");
                                // Each goods entry overwrites hostOrderId, so the last entry read
                                // sets it.
                                AddOrder.this.hostOrderId = goodsList.optJSONObject(i).optString("host_order_id");
                                orderGoodsMap.put("targetId",targetIds);
                                orderGoodsMap.put("goodsName",goodsName);
                                orderGoodsMap.put("goodsPrice",goodsPrice);
                                orderGoodsMap.put("goods_commonid",goods_commonid);
                                orderGoodsMap.put("shopId",shop_id);
                                orderGoodsMap.put("shopName",shop_name);
                                AddOrder.this.orderGoodsList.add(orderGoodsMap);
                                Map<String,String> orderPriceMap=new HashMap<>();
                                orderPriceMap.put("goodsPrice",goodsPrice);
                                orderPriceMap.put("shopId",shop_id);
                                AddOrder.this.orderPriceList.add(orderPriceMap);
                            }
                        }

                    }else if(AddOrder.this.cartFlag.equals("1")) {
                        // Cart orders read goods from the intent bundle and join their ids with
                        // commas; a bad item is skipped by the catch.
                        for (int i = 0; i < AddOrder.this.bundleList.size(); i++) {
                            try {
                                Map<String, Object> item = AddOrder.this.bundleList.get(i);
                                Map<String,String> orderGoodsMap=new HashMap<String,String>();
                                Map<String,String> orderPriceMap=new HashMap<>();
                                if (item.containsKey("goods_id")) {
                                    orderGoodsMap.put("targetId",item.get("goods_id").toString());
                                    if(!targetIds.equals("")) {
                                        targetIds += "," + item.get("goods_id");
                                    }else{
                                        targetIds =item.get("goods_id").toString();
                                    }
                                }
                                if (item.containsKey("goods_name")) {
                                    orderGoodsMap.put("goodsName",item.get("goods_name").toString());
                                }
                                if (item.containsKey("goods_price")) {
                                    orderGoodsMap.put("goodsPrice",item.get("goods_price").toString());
                                    orderPriceMap.put("goodsPrice",item.get("goods_price").toString());
                                }
                                if (item.containsKey("goods_common_id")) {
                                    orderGoodsMap.put("goods_commonid",item.get("goods_common_id").toString());
                                }
                                if (AddOrder.this.bundleList.get(i).get("store_id") != null) {
                                    orderGoodsMap.put("shopId", AddOrder.this.bundleList.get(i).get("store_id") + "");
                                    orderPriceMap.put("shopId", AddOrder.this.bundleList.get(i).get("store_id") + "");
                                }
                                if (AddOrder.this.bundleList.get(i).get("store_name") != null) {
                                    orderGoodsMap.put("shopName", AddOrder.this.bundleList.get(i).get("store_name") + "");
                                }
                                AddOrder.this.orderGoodsList.add(orderGoodsMap);
                                AddOrder.this.orderPriceList.add(orderPriceMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }//循环
                    }

                    // Statistics properties are built for a buy event, and goodsIds from the
                    // intent is added when present.
                    Map<String,Object> properties = StatisticsUtils.getInstance().setStatisticsClickGoodsMap(
                            "buy",targetIds, "", AddOrder.this.orderGoodsList,AddOrder.this.cartFlag);
                    //获取跳入的商品ids
                    String goodsIds = AddOrder.this.getIntent().getStringExtra("goodsIds");
                    if(!TextUtils.isEmpty(goodsIds)){
                        properties.put("goodsIds",goodsIds);
                    }
                    // The submit listener is replaced on every load. The button is disabled first
                    // so that a double tap cannot start two submissions.
                    AddOrder.this.submitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddOrder.this.submitView.setEnabled(false);
                            AddOrder.this.submitOrder();
                            Map<String, String> paramsMap = ReportHelper.getCurrentPageParams();
                            paramsMap.put("pay_method", DisplayUtils.getPayMethodName(((PayClientComponentView)storeLayout.getChildAt(0).findViewById(R.id.pay_component)).getPayType()));
                            ClickReportData data = new ClickReportData("create_page", "click",
                                    "", "create_order", "提交订单", "", paramsMap);
                            ReportManager.getInstance().reportClickEvent(data);
                        }
                    });


                    // voucher_status "1" shows a toast that vouchers were claimed automatically.
                    if(TextUtils.equals("1",AddOrder.this.cartResponse.optJSONObject("datas").optString("voucher_status"))){
                        ToastHelper.getInstance().showResource(AddOrder.this, R.string.auto_receive_voucher_success_text);
                    }

                    // The store maps must be parsed and the points and bubble fields set before
                    // initUI reads them.
                    AddOrder.this.parseCartStores(AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("store_cart_list"));
                    pointsExchangeInfo = AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("points_exchange");
                    paymentBubble = AddOrder.this.cartResponse.optJSONObject("datas").optJSONObject("payment_bubble");
                    if (paymentBubble != null) {
                        showPaymentBubble();
                    }
                    initUI();
                    DialogUtils.dismissDialog();
                }else{
                    // Any other status shows status_desc and closes the screen.
                    TipToast.getInstance(AddOrder.this).showText(AddOrder.this.cartResponse.optString("status_desc"));
                    AddOrder.this.finish();
                }
            }

            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                // Network failure leaves the current page as it is after the toast.
                DialogUtils.dismissDialog();
                TipToast.getInstance(AddOrder.this).showTextResource(R.string.get_out_time);
            }
        });
    }

    /**
     * Rebuilds the store id list and the per-store goods and voucher maps from store_cart_list,
     * then copies the response's address fields.
     */
    private void parseCartStores(JSONObject store_cart_list){
        if(store_cart_list != null  && store_cart_list.length() > 0){
                Iterator<String> iterator = store_cart_list.keys();
                // The maps are replaced only when the list is non-empty; an empty list keeps the
                // previous store data.
                this.storeGoodsMap = new HashMap<String,List<Map<String,String>>>(0);
                this.storeVoucherMap = new HashMap<String, List<Map<String, String>>>(0);
                this.storeIds = new ArrayList<>(0);
                while (iterator.hasNext()){
                    String storeId = iterator.next();
                    // Store order follows the JSON key order, which sets the row order in initUI.
                    this.storeIds.add(storeId);
                    List<Map<String,String>> maps = new ArrayList<>();
                    Map<String,String> map = new HashMap<>();

                    JSONObject store_cart_list_item = store_cart_list.optJSONObject(storeId);
                    JSONArray goodsList = store_cart_list_item.optJSONArray("goods_list");

                    // Freight is the sum of each goods entry's goods_freight: 5 and 3 give "8.0".
                    double totalFreight = 0.0;
                    for (int j = 0; j < goodsList.length(); j++) {
                        totalFreight +=goodsList.optJSONObject(j).optDouble("goods_freight",0);
                    }

                    // This map holds string values for freight, totals, red packet, voucher price,
                    // position, token, selected voucher and activity infos.
                    map.put("freightPrice", String.valueOf(totalFreight));
                    String goodsPrice = store_cart_list_item.optString("store_goods_total");
                    map.put("totalGoodsPrice", goodsPrice);
                    String goodsOriginalPrice = store_cart_list_item.optString("store_goods_original_total");
                    map.put("totalGoodsOriginalPrice", goodsOriginalPrice);
                    //红包余额
                    map.put("red_packet_balance",store_cart_list_item.optString("red_packet_balance"));
                    // 抵用券金额
                    map.put("voucherPrice", "0");
                    //抵用券位置
                    map.put("voucherPos", "-1");
                    //抵用券
                    map.put("voucher", "");
                    map.put("message", "");
                    // selected_voucher is the voucher_t_id that initUI preselects.
                    map.put("selected_voucher",store_cart_list_item.optString("selected_voucher"));
                    // Joins the goods activity infos with commas, skipping empty entries.
                    StringBuilder orderActInfo = new StringBuilder();
                    JSONArray goods_list = store_cart_list_item.optJSONArray("goods_list");
                    if(goods_list != null && goods_list.length() > 0){
                        for (int i = 0; i < goods_list.length(); i++) {
                            JSONObject goodsIndexJSON = goods_list.optJSONObject(i);
                            String goodsActInfo = goodsIndexJSON.optString("goods_activity_info");
                            if (!TextUtils.isEmpty(goodsActInfo)) {
                                if (i == goods_list.length() - 1) {
                                    orderActInfo.append(goodsActInfo);
                                } else {
                                    orderActInfo.append(goodsActInfo);
                                    orderActInfo.append(",");
                                }
                            }
                        }
                    }
                    map.put("activity_infos", orderActInfo.toString());
                    maps.add(map);
                    this.storeGoodsMap.put(storeId,maps);
                    // Each store's voucher list is built from store_voucher_list and stored even
                    // when empty.
                    List<Map<String,String>> list = new ArrayList<>();

                    JSONObject storeJSONObject = store_cart_list.optJSONObject(storeId);
                    JSONArray storeListJson = storeJSONObject.optJSONArray("store_voucher_list");

                    if(storeListJson != null && storeListJson.length() > 0){
                        for (int i = 0; i < storeListJson.length(); i++) {
                            JSONObject storeJson = storeListJson.optJSONObject(i);
                            Map<String,String> vouvh = new HashMap<String,String>();
                            vouvh.put("voucher_id",storeJson.optString("voucher_id"));
                            vouvh.put("voucher_t_id",storeJson.optString("voucher_t_id"));
                            vouvh.put("voucher_start_date",storeJson.optString("voucher_start_date"));
                            vouvh.put("voucher_end_date",storeJson.optString("voucher_end_date"));
                            vouvh.put("voucher_price",storeJson.optString("voucher_price"));
                            vouvh.put("voucher_limit",storeJson.optString("voucher_limit"));
                            vouvh.put("voucher_title",storeJson.optString("voucher_title"));
                            // voucher_t_storename reads store_name from the outer store list
                            // object, not from this store's entry.
                            vouvh.put("voucher_t_storename",store_cart_list.optString("store_name"));
                            list.add(vouvh);
                        }
                    }
                    this.storeVoucherMap.put(storeId,list);
                    }

                // Receiver fields stay unchanged when the response has no address_info.
                JSONObject addressInfo=this.cartResponse.optJSONObject("datas").optJSONObject("address_info");
                if (addressInfo != null){
                    this.receiverName = addressInfo.optString("true_name","");

                    // A literal "null" town text is treated as empty, so the han area reads as
                    // area_info alone.
                    if (addressInfo.optString("town_info").equals("null")) {
                        this.townInfo = "";
                    } else {
                        this.townInfo = addressInfo.optString("town_info");
                    }
                    // The han area line appends the town text directly to area_info.
                    this.areaInfoHan = addressInfo.optString("area_info","")+this.townInfo;
                    this.areaInfoW = addressInfo.optString("area_info_w","");
                    this.addressDetail = addressInfo.optString("address","");
                    this.receiverPhone = addressInfo.optString("mob_phone","");
                }
        }
    }

    /**
     * Sends a template exposure for the current page; hidden modules use the variant without
     * extras.
     */
    private void reportTemplateExposure(String seatId, String seatValue, boolean isShow) {
        TemplateReportData reportData = new TemplateReportData(ReportHelper.currentPageId, "exposure", seatId, seatValue, "",
                ReportHelper.getCurrentPageParams());
        if (isShow) {
            ReportManager.getInstance().reportTemplate(reportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(reportData);
        }
    }

     //收货人信息
     private String receiverName,receiverPhone,areaInfoW,areaInfoHan,addressDetail,townId;

}
