/*
 * Binds a home-feed list whose rows use four layouts: a two-row entrance block, a scrolling
 * news-flash strip, a flash-sale block with a live countdown, and an ad carousel followed by the
 * same two-row block. convert picks a binder from the row's view type. Each binder fills views
 * through the BaseViewHolder helpers and wires tap handlers that log a click report, then either
 * open login or route through IntentRouter. Image rows build fresh CircleViewPager instances on
 * every bind and swap them in through posted runnables. The countdown runs on one shared
 * java.util.Timer whose per-holder tasks post a message each second to MessageHandler, which calls
 * updateCountdown on the handler's Looper thread; detaching any view stops both, and the next
 * flash-sale bind recreates them.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.bean.MultipleInfo;
import com.veldadex.mobimarketsim.bean.MultipleentranceInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.NoticeView;
import com.veldadex.mobimarketsim.selfview.circleviewpager.CircleViewPager;
import com.veldadex.mobimarketsim.selfview.circleviewpager.PagerImageLoader;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every flash-sale row shares the timer and handler fields. Any detach sets them to null and
 * bindSeckillItem rebuilds them lazily, so code that uses them must check for null first.
 */
public class MultipleAdapter extends BaseMultiItemQuickAdapter<MultipleInfo, MultipleAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list reference that goes to the superclass; convert stores it as a tag on every
     * item view under R.id.recycler_item_data.
     */
    private List<MultipleInfo> mItems;
    /**
     * Null after a view detach until the next flash-sale bind; timer tasks copy it to a local
     * before sending.
     */
    private MessageHandler mHandler;
    /**
     * Null after a view detach; a cancelled Timer cannot take new tasks, so it is replaced rather
     * than reused.
     */
    private Timer mTimer;

    /**
     * Delivers countdown ticks on the Looper of the thread that built it. It holds the adapter
     * only weakly, so pending messages do not keep the adapter reachable, and once the adapter is
     * collected, ticks are silently dropped.
     */
    static class MessageHandler extends Handler {
        private WeakReference<MultipleAdapter> activityRef;
        public MessageHandler(MultipleAdapter activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MultipleAdapter adapter = activityRef.get();
            if (adapter != null) {
                Object o = msg.obj;
                // Only an Object[] built by bindSeckillItem's task is acted on. Any other obj, or one whose
                // elements have the wrong types, is ignored.
                if (o != null && o instanceof Object[]) {
                    // Index 0 must be the holder and index 1 the entrance data, the order in which
                    // the timer task builds the array.
                    Object[] params = (Object[]) o;
                    if (params[0] instanceof MultipleAdapter.ViewHolder && params[1] instanceof MultipleentranceInfo) {
                        adapter.updateCountdown((MultipleAdapter.ViewHolder) params[0], (MultipleentranceInfo) params[1]);
                    }
                }
            }
        }
    }

    /**
     * data may be null; it is forwarded to the superclass and also kept as mItems. The timer and
     * handler are created here, so the first flash-sale bind finds them ready.
     */
    public MultipleAdapter(Context context, @Nullable List<MultipleInfo> data) {
        super(data);
        this.mItems = data;
        this.mContext = context;
        // The numbers 0 to 3 are the view types tested in the dispatch in convert. A new type needs a
        // matching branch there, or it falls into bindQbItem.
        this.addItemType(0, R.layout.item_multiple_sgt);
        this.addItemType(1, R.layout.item_multiple_qb);
        this.addItemType(2, R.layout.item_multiple_seckill);
        this.addItemType(3, R.layout.item_multiple_advertising);
        mTimer = new Timer();
        mHandler = new MessageHandler(this);
    }

    @Override
    protected void convert(ViewHolder helper, MultipleInfo item) {
        // Every row gets the whole data list as its tag, not just its own item.
        helper.itemView.setTag(R.id.recycler_item_data, mItems);
        if (helper.getItemViewType() == 0) {
            bindSgtItem(helper, item);
        } else if (helper.getItemViewType() == 2) {
            bindSeckillItem(helper, item);
        } else if (helper.getItemViewType() == 3) {
             bindCarouselItem(helper, item);
        } else {
            bindQbItem(helper, item);
        }

    }

    /**
     * Adds a slot for this row's countdown task, so a recycled holder can cancel the task from its
     * previous bind before scheduling a new one.
     */
    class ViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
        private int itemType;
        /**
         * Null until this holder's first flash-sale bind; it is assigned in the same expression
         * that schedules it on the shared timer.
         */
        private TimerTask countdownTask;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private void setItemType(int type) {
            this.itemType = type;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mHandler != null) {
            // The null token removes every pending message and callback, including ticks the timer
            // thread has already queued.
            mHandler.removeCallbacksAndMessages(null);  // 保证所有的任务都停掉
            mHandler = null;
        }
    }

    //处理超顾推荐的绑定
    private void bindSgtItem(ViewHolder helper, MultipleInfo item) {
        helper.setVisible(R.id.ll_sgt, true);
        //1.显示第一行
        if (item.getMultipleentranceInfo_type1() != null) {
            helper.setVisible(R.id.rl_sgt_1, true);
            MultipleentranceInfo multipleentranceInfo_1 = item.getMultipleentranceInfo_type1();
            //2.判断具体的数据类型
            if (multipleentranceInfo_1.getGroupPurchaseBean() != null) {
                helper.setVisible(R.id.ll_seckill_1, true);
                helper.setVisible(R.id.ll_topic_1, false);
                helper.setVisible(R.id.ll_sale_1, false);
                helper.setText(R.id.tv_seckill_desc_1, multipleentranceInfo_1.getImage_title());

                AttachDraweeView iv_goods_pic1 = helper.getView(R.id.iv_goods_pic1_1);
                AttachDraweeView iv_goods_pic2 = helper.getView(R.id.iv_goods_pic2_1);

                List<MultipleentranceInfo.GroupPurchaseBean> groupPurchaseBeans = multipleentranceInfo_1.getGroupPurchaseBean();
                // Indexes above 1 fall through both branches, so a list of five goods still fills
                // only two picture and price slots.
                if (groupPurchaseBeans != null && groupPurchaseBeans.size() > 0) {
                    int size = groupPurchaseBeans.size();
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.GroupPurchaseBean groupPurchaseBean = groupPurchaseBeans.get(i);
                        if (i == 0) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupPurchaseBean.getGoods_image(), iv_goods_pic1, -1);
                            helper.setText(R.id.tv_norml_price1_1, DisplayUtils.formatPrice(groupPurchaseBean.getGroup_purchase_price()));
                            helper.setVisible(R.id.tv_original_pricedesc1_1, true);
                            // The people-count label is the group_people_num string with each
                            // literal "50" replaced by the member limit; if the string holds no
                            // "50", the text is shown unchanged.
                            helper.setText(R.id.tv_original_pricedesc1_1, mContext.getResources().getString(R.string.group_people_num).replace("50",groupPurchaseBean.getGroup_purchase_member_limit()));

                        } else if (i == 1) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupPurchaseBean.getGoods_image(), iv_goods_pic2, -1);
                            helper.setText(R.id.tv_norml_price2_1, DisplayUtils.formatPrice(groupPurchaseBean.getGroup_purchase_price()));
                            helper.setVisible(R.id.tv_original_pricedesc1_2, true);
                            helper.setText(R.id.tv_original_pricedesc1_2, mContext.getResources().getString(R.string.group_people_num).replace("50",groupPurchaseBean.getGroup_purchase_member_limit()));
                        }
                    }

                }
                // If building the report data throws, the exception is dropped and the listener is
                // created with null report data.
                ClickReportData clickReportData = null;
                try {
                    clickReportData = new ClickReportData(
                            ReportHelper.getCurrentPageId(),
                            "click",
                            "",
                            multipleentranceInfo_1.getSeat_id(),
                            multipleentranceInfo_1.getImage_title(),
                            "",
                            ReportHelper.getCurrentPageParams());
                } catch (Exception e) {
                }
                // On tap, an entrance of type "is_new" sends a logged-out user to the login screen
                // instead of routing. Otherwise the route gets the entrance type and data, plus a
                // bundle with the title (left out for "url" entrances) and the seat id under
                // fromPageSeatId.
                helper.getView(R.id.ll_seckill_1).setOnClickListener(new ReportClickListener(clickReportData) {
                    @Override
                    protected void onClick(View v, String refreshId) {
                        if (TextUtils.equals("is_new", multipleentranceInfo_1.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(mContext);
                        } else {
                            Bundle bundle = new Bundle();
                            if (!multipleentranceInfo_1.getImage_type().equals("url"))
                                bundle.putString("title",multipleentranceInfo_1.getImage_title());
                            bundle.putString("fromPageSeatId", multipleentranceInfo_1.getSeat_id());
                            IntentRouter.openRoute(mContext,multipleentranceInfo_1.getImage_type(), multipleentranceInfo_1.getImage_data(), bundle);
                        }
                    }
                });

            }else if (multipleentranceInfo_1.getSaleGoodsBeans() != null) {
                helper.setVisible(R.id.ll_seckill_1, false);
                helper.setVisible(R.id.ll_topic_1, false);
                helper.setVisible(R.id.ll_sale_1, true);
                helper.setText(R.id.tv_sale_desc_1, multipleentranceInfo_1.getImage_title());

                AttachDraweeView iv_goods_pic1 = helper.getView(R.id.iv_sale_pic1_1);
                AttachDraweeView iv_goods_pic2 = helper.getView(R.id.iv_sale_pic2_1);
                LinearLayout tv_sale_2_1 = helper.getView(R.id.tv_sale_2_1);

                List<MultipleentranceInfo.SaleGoodsBean> saleGoodsBeans = multipleentranceInfo_1.getSaleGoodsBeans();
                if (saleGoodsBeans != null && saleGoodsBeans.size() > 0) {
                    int size = saleGoodsBeans.size();
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.SaleGoodsBean saleGoodsBean = saleGoodsBeans.get(i);
                        // tv_sale_2_1 is hidden when the first good is bound and shown only when a
                        // second good exists, so a one-item list shows a single picture, even on a
                        // recycled row.
                        if (i == 0) {
                            //设置图片和描述
                            tv_sale_2_1.setVisibility(View.GONE);
                            FrescoImageHelper.loadImage(saleGoodsBean.getGoods_image(), iv_goods_pic1, -1);
                            helper.setText(R.id.tv_norml_sale_price1_1, DisplayUtils.formatPrice(saleGoodsBean.getGoods_price()));
                        } else if (i == 1) {
                            //设置图片和描述
                            tv_sale_2_1.setVisibility(View.VISIBLE);
                            FrescoImageHelper.loadImage(saleGoodsBean.getGoods_image(), iv_goods_pic2, -1);
                            helper.setText(R.id.tv_norml_sale_price2_1, DisplayUtils.formatPrice(saleGoodsBean.getGoods_price()));
                        }
                    }

                }

                ClickReportData clickReportData1 = null;
                try {
                    clickReportData1 = new ClickReportData(
                            ReportHelper.getCurrentPageId(),
                            "click",
                            "",
                            multipleentranceInfo_1.getSeat_id(),
                            multipleentranceInfo_1.getImage_title(),
                            "",
                            ReportHelper.getCurrentPageParams());
                } catch (Exception e) {
                }
                helper.getView(R.id.ll_sale_1).setOnClickListener(new ReportClickListener(clickReportData1) {
                    @Override
                    protected void onClick(View v, String refreshId) {
                        if (TextUtils.equals("is_new", multipleentranceInfo_1.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(mContext);

                        } else {
                            Bundle bundle = new Bundle();
                            if (!multipleentranceInfo_1.getImage_type().equals("url"))
                                bundle.putString("title",multipleentranceInfo_1.getImage_title());
                            bundle.putString("fromPageSeatId", multipleentranceInfo_1.getSeat_id());
                            IntentRouter.openRoute(mContext,multipleentranceInfo_1.getImage_type(), multipleentranceInfo_1.getImage_data(), bundle);
                        }
                    }
                });

            }else {
                // Topic panel: two non-swipeable pagers share the container with equal weight.
                // Both get interval 1600 * 3 = 4800 and differ only in delay, 3000 for the top and
                // 5400 for the bottom.
                helper.setVisible(R.id.ll_seckill_1, false);
                helper.setVisible(R.id.ll_sale_1, false);
                helper.setVisible(R.id.ll_topic_1, true);
                helper.setText(R.id.tv_desc_1, multipleentranceInfo_1.getImage_title());
                /**
                 * 上下结构的 viewpager
                 */
                LinearLayout llViewpager = helper.getView(R.id.llViewpager1);
                // A new pager pair is built on every bind; the posted removeAllViews below drops
                // the pair from any earlier bind of this holder.
                CircleViewPager vpTop = new CircleViewPager(mContext, new PagerImageLoader());
                vpTop.setCanScroll(false);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                vpTop.setLayoutParams(lp1);
                vpTop.setInterval(1600 * 3);
                vpTop.setDelay(3000);
                vpTop.setNeedCircle(false);

                CircleViewPager vpBottom = new CircleViewPager(mContext, new PagerImageLoader());
                vpBottom.setCanScroll(false);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                vpBottom.setLayoutParams(lp2);
                vpBottom.setInterval(1600 * 3);
                vpBottom.setDelay(5400);
                vpBottom.setNeedCircle(false);

                // Both runnables go to the same view's queue and run in posting order, so the old
                // children are removed before the top pager is added, and the bottom pager lands
                // below it. The data binding that follows runs now, before either pager is
                // attached.
                llViewpager.post(() -> { llViewpager.removeAllViews(); llViewpager.addView(vpTop); });
                llViewpager.post(() -> llViewpager.addView(vpBottom));
                try {
                    // Expects at least two image entries, index 0 for the top pager and index 1
                    // for the bottom. An exception on either, such as a shorter list, is swallowed
                    // and leaves any pager not yet bound without data.
                    List<MultipleentranceInfo.ImageDatas> imageDatas = multipleentranceInfo_1.getImageDatas();
                    // isIs_rotate selects the multi-image binder; otherwise the entry's single
                    // image is shown.
                    if (imageDatas.get(0).isIs_rotate()) {
                        bindRotatingPager(imageDatas.get(0), vpTop, imageDatas.get(0).getSeat_id());
                    } else {
                        bindStaticPager(imageDatas.get(0), vpTop, imageDatas.get(0).getSeat_id());
                    }
                    if (imageDatas.get(1).isIs_rotate()) {
                        bindRotatingPager(imageDatas.get(1), vpBottom, imageDatas.get(1).getSeat_id());
                    } else {
                        bindStaticPager(imageDatas.get(1), vpBottom, imageDatas.get(1).getSeat_id());
                    }
                } catch (Exception e) {
                }
            }
        }

        helper.setVisible(R.id.view_line, true);

        //2.显示第二行
        if (item.getMultipleentranceInfo_type2() != null) {
            helper.setVisible(R.id.rl_sgt_2, true);
            MultipleentranceInfo multipleentranceInfo_2 = item.getMultipleentranceInfo_type2();
            //2.判断具体的数据类型
            //判断是否是秒杀数据
            if (multipleentranceInfo_2.getGroupbuy_data() != null) {
                helper.setVisible(R.id.ll_seckill_2, true);
                helper.setVisible(R.id.ll_topic_2, false);
                helper.setVisible(R.id.ll_sale_2, false);

                helper.setText(R.id.tv_seckill_desc_2, multipleentranceInfo_2.getImage_title());
                AttachDraweeView iv_goods_pic1 = helper.getView(R.id.iv_goods_pic1_2);
                AttachDraweeView iv_goods_pic2 = helper.getView(R.id.iv_goods_pic2_2);
                LinearLayout tv_liner_2_2 = helper.getView(R.id.tv_liner_2_2);

                List<MultipleentranceInfo.GroupbuyGoodsBean> groupbuyGoodsBeans = multipleentranceInfo_2.getGroupbuy_goods();
                if (groupbuyGoodsBeans != null && groupbuyGoodsBeans.size() > 0) {
                    int size = groupbuyGoodsBeans.size();
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.GroupbuyGoodsBean groupbuyGoodsBean = groupbuyGoodsBeans.get(i);
                        // tv_liner_2_2 follows the same rule as the sale panels: hidden on the
                        // first good, shown again only if a second one exists.
                        if (i == 0) {
                            //设置图片和描述
                            tv_liner_2_2.setVisibility(View.GONE);
                            FrescoImageHelper.loadImage(groupbuyGoodsBean.getGoods_image(), iv_goods_pic1, -1);
                            helper.setText(R.id.tv_norml_price1_2, DisplayUtils.formatPrice(groupbuyGoodsBean.getGroupbuy_price()));
                        } else if (i == 1) {
                            //设置图片和描述
                            tv_liner_2_2.setVisibility(View.VISIBLE);
                            FrescoImageHelper.loadImage(groupbuyGoodsBean.getGoods_image(), iv_goods_pic2, -1);
                            helper.setText(R.id.tv_norml_price2_2, DisplayUtils.formatPrice(groupbuyGoodsBean.getGroupbuy_price()));
                        }
                    }

                }
                ClickReportData clickReportData2 = null;
                try {
                    clickReportData2 = new ClickReportData(
                            ReportHelper.getCurrentPageId(),
                            "click",
                            "",
                            multipleentranceInfo_2.getSeat_id(),
                            multipleentranceInfo_2.getImage_title(),
                            "",
                            ReportHelper.getCurrentPageParams());
                } catch (Exception e) {
                }
                // Same tap rule as the first-row listeners, using the second entrance's type,
                // data, title and seat id.
                helper.getView(R.id.ll_seckill_2).setOnClickListener(new ReportClickListener(clickReportData2) {
                    @Override
                    protected void onClick(View v, String refreshId) {
                        if (TextUtils.equals("is_new", multipleentranceInfo_2.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(mContext);

                        } else {
                            Bundle bundle = new Bundle();
                            if (!multipleentranceInfo_2.getImage_type().equals("url"))
                                bundle.putString("title",multipleentranceInfo_2.getImage_title());
                            bundle.putString("fromPageSeatId", multipleentranceInfo_2.getSeat_id());
                            IntentRouter.openRoute(mContext,multipleentranceInfo_2.getImage_type(), multipleentranceInfo_2.getImage_data(), bundle);
                        }
                    }
                });

            }else if (multipleentranceInfo_2.getGroupPurchaseBean() != null) {
                // Shares the ll_seckill_2 panel and price views with the branch above, but also
                // fills the people-count labels; the listener set here replaces any earlier one on
                // that panel.
                helper.setVisible(R.id.ll_seckill_2, true);
                helper.setVisible(R.id.ll_topic_2, false);
                helper.setVisible(R.id.ll_sale_2, false);
                helper.setText(R.id.tv_seckill_desc_2, multipleentranceInfo_2.getImage_title());

                AttachDraweeView iv_goods_pic1 = helper.getView(R.id.iv_goods_pic1_2);
                AttachDraweeView iv_goods_pic2 = helper.getView(R.id.iv_goods_pic2_2);
                List<MultipleentranceInfo.GroupPurchaseBean> groupPurchaseBeans = multipleentranceInfo_2.getGroupPurchaseBean();
                if (groupPurchaseBeans != null && groupPurchaseBeans.size() > 0) {
                    int size = groupPurchaseBeans.size();
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.GroupPurchaseBean groupPurchaseBean = groupPurchaseBeans.get(i);
                        if (i == 0) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupPurchaseBean.getGoods_image(), iv_goods_pic1, -1);
                            helper.setText(R.id.tv_norml_price1_2, DisplayUtils.formatPrice(groupPurchaseBean.getGroup_purchase_price()));
                            helper.setVisible(R.id.tv_original_pricedesc2_1, true);
                            helper.setText(R.id.tv_original_pricedesc2_1, mContext.getResources().getString(R.string.group_people_num).replace("50",groupPurchaseBean.getGroup_purchase_member_limit()));
                        } else if (i == 1) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupPurchaseBean.getGoods_image(), iv_goods_pic2, -1);
                            helper.setText(R.id.tv_norml_price2_2, DisplayUtils.formatPrice(groupPurchaseBean.getGroup_purchase_price()));
                            helper.setVisible(R.id.tv_original_pricedesc2_2, true);
                            helper.setText(R.id.tv_original_pricedesc2_2, mContext.getResources().getString(R.string.group_people_num).replace("50",groupPurchaseBean.getGroup_purchase_member_limit()));

                        }
                    }

                }

                ClickReportData clickReportData3 = null;
                try {
                    clickReportData3 = new ClickReportData(
                            ReportHelper.getCurrentPageId(),
                            "click",
                            "",
                            multipleentranceInfo_2.getSeat_id(),
                            multipleentranceInfo_2.getImage_title(),
                            "",
                            ReportHelper.getCurrentPageParams());
                } catch (Exception e) {
                }
                // Same tap rule as the other entrance listeners, for the second entrance.
                helper.getView(R.id.ll_seckill_2).setOnClickListener(new ReportClickListener(clickReportData3) {
                    @Override
                    protected void onClick(View v, String refreshId) {
                        if (TextUtils.equals("is_new", multipleentranceInfo_2.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(mContext);
                        } else {
                            Bundle bundle = new Bundle();
                            if (!multipleentranceInfo_2.getImage_type().equals("url"))
                                bundle.putString("title",multipleentranceInfo_2.getImage_title());
                            bundle.putString("fromPageSeatId", multipleentranceInfo_2.getSeat_id());
                            IntentRouter.openRoute(mContext,multipleentranceInfo_2.getImage_type(), multipleentranceInfo_2.getImage_data(), bundle);
                        }
                    }
                });

            }else if (multipleentranceInfo_2.getSaleGoodsBeans() != null) {
                helper.setVisible(R.id.ll_seckill_2, false);
                helper.setVisible(R.id.ll_topic_2, false);
                helper.setVisible(R.id.ll_sale_2, true);

                helper.setText(R.id.tv_sale_desc_2, multipleentranceInfo_2.getImage_title());
                AttachDraweeView iv_goods_pic1 = helper.getView(R.id.iv_sale_pic1_2);
                AttachDraweeView iv_goods_pic2 = helper.getView(R.id.iv_sale_pic2_2);
                LinearLayout tv_sale_2_2 = helper.getView(R.id.tv_sale_2_2);

                List<MultipleentranceInfo.SaleGoodsBean> saleGoodsBeans = multipleentranceInfo_2.getSaleGoodsBeans();
                if (saleGoodsBeans != null && saleGoodsBeans.size() > 0) {
                    int size = saleGoodsBeans.size();
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.SaleGoodsBean saleGoodsBean = saleGoodsBeans.get(i);
                        // Same one-or-two picture toggle as the first row's sale panel, using
                        // tv_sale_2_2.
                        if (i == 0) {
                            //设置图片和描述
                            tv_sale_2_2.setVisibility(View.GONE);
                            FrescoImageHelper.loadImage(saleGoodsBean.getGoods_image(), iv_goods_pic1, -1);
                            helper.setText(R.id.tv_norml_sale_price1_2, DisplayUtils.formatPrice(saleGoodsBean.getGoods_price()));
                        } else if (i == 1) {
                            //设置图片和描述
                            tv_sale_2_2.setVisibility(View.VISIBLE);
                            FrescoImageHelper.loadImage(saleGoodsBean.getGoods_image(), iv_goods_pic2, -1);
                            helper.setText(R.id.tv_norml_sale_price2_2, DisplayUtils.formatPrice(saleGoodsBean.getGoods_price()));
                        }
                    }

                }


                ClickReportData clickReportData4 = null;
                try {
                    clickReportData4 = new ClickReportData(
                            ReportHelper.getCurrentPageId(),
                            "click",
                            "",
                            multipleentranceInfo_2.getSeat_id(),
                            multipleentranceInfo_2.getImage_title(),
                            "",
                            ReportHelper.getCurrentPageParams());
                } catch (Exception e) {
                }
                // Same tap rule again, attached to the second row's sale panel.
                helper.getView(R.id.ll_sale_2).setOnClickListener(new ReportClickListener(clickReportData4) {
                    @Override
                    protected void onClick(View v, String refreshId) {
                        if (TextUtils.equals("is_new", multipleentranceInfo_2.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                            LoginDefaultActivity.Companion.start(mContext);
                        } else {
                            Bundle bundle = new Bundle();
                            if (!multipleentranceInfo_2.getImage_type().equals("url"))
                                bundle.putString("title",multipleentranceInfo_2.getImage_title());
                            bundle.putString("fromPageSeatId", multipleentranceInfo_2.getSeat_id());
                            IntentRouter.openRoute(mContext,multipleentranceInfo_2.getImage_type(), multipleentranceInfo_2.getImage_data(), bundle);
                        }
                    }
                });

            }else {
                // Same two-pager arrangement and timing as the first row's topic panel, placed in
                // llViewpager2.
                helper.setVisible(R.id.ll_seckill_2, false);
                helper.setVisible(R.id.ll_sale_2, false);
                helper.setVisible(R.id.ll_topic_2, true);
                helper.setText(R.id.tv_desc_2, multipleentranceInfo_2.getImage_title());
                LinearLayout llViewpager = helper.getView(R.id.llViewpager2);
                CircleViewPager vpTop = new CircleViewPager(mContext, new PagerImageLoader());
                vpTop.setCanScroll(false);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                vpTop.setLayoutParams(lp1);
                vpTop.setInterval(1600 * 3);
                vpTop.setDelay(3000);
                vpTop.setNeedCircle(false);

                CircleViewPager vpBottom = new CircleViewPager(mContext, new PagerImageLoader());
                vpBottom.setCanScroll(false);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                vpBottom.setLayoutParams(lp2);
                vpBottom.setInterval(1600 * 3);
                vpBottom.setDelay(5400);
                vpBottom.setNeedCircle(false);

                llViewpager.post(() -> { llViewpager.removeAllViews(); llViewpager.addView(vpTop); });
                llViewpager.post(() -> llViewpager.addView(vpBottom));
                try {
                    List<MultipleentranceInfo.ImageDatas> imageDatas = multipleentranceInfo_2.getImageDatas();
                    if (imageDatas.get(0).isIs_rotate()) {
                        bindRotatingPager(imageDatas.get(0), vpTop, imageDatas.get(0).getSeat_id());

                    } else {
                        bindStaticPager(imageDatas.get(0), vpTop, imageDatas.get(0).getSeat_id());
                    }
                    if (imageDatas.get(1).isIs_rotate()) {
                        bindRotatingPager(imageDatas.get(1), vpBottom,imageDatas.get(1).getSeat_id());
                    } else {
                        bindStaticPager(imageDatas.get(1), vpBottom,imageDatas.get(1).getSeat_id());
                    }
                } catch (Exception e) {
                }
            }
        } else {
            helper.setVisible(R.id.rl_sgt_2, false);
        }

    }

    //快报的绑定
    private void bindQbItem(ViewHolder helper, MultipleInfo item) {
        // Shows the news-flash strip only when the entrance has at least one flash item, and hides
        // the whole strip for an empty list. The title falls back to a fixed brand label when the
        // server sends an empty value or the text "null".
        if (item.getMultipleentranceInfo() != null) {
            MultipleentranceInfo multipleentranceInfo = item.getMultipleentranceInfo();
            helper.setVisible(R.id.ll_qb, true);
            if (TextUtils.isEmpty(multipleentranceInfo.getNewsflash_title()) || TextUtils.equals("null", multipleentranceInfo.getNewsflash_title())) {
                helper.setText(R.id.tv_qbtitle1, "VELMORA HOT" + "");
            } else {
                helper.setText(R.id.tv_qbtitle1, multipleentranceInfo.getNewsflash_title() + "");
            }
            List<MultipleentranceInfo.NewsFlashBean> newsFlashInfos = multipleentranceInfo.getNewsFlashBeans();

            if (newsFlashInfos.size() > 0) {
                final NoticeView noticeView = helper.getView(R.id.qb_info);
                noticeView.setNewsFlashList(newsFlashInfos);
                // Flipping is started from a posted runnable, so it runs after this bind has
                // returned and the new list has been handed to the view.
                noticeView.post(new Runnable() {
                    @Override
                    public void run() {
                        noticeView.startFlipping();
                    }
                });
            } else {
                helper.setVisible(R.id.ll_qb, false);
            }

        }
    }


    //处理秒杀的绑定
    private void bindSeckillItem(ViewHolder helper, MultipleInfo item) {
        // Binds the flash-sale panel: title, tap routing, up to four goods, and a one-second
        // countdown task. The countdown is scheduled only when the goods list is non-null, and it
        // updates this holder through the handler instead of touching views from the timer thread.
        if (item.getMultipleentranceInfo() != null) {
            MultipleentranceInfo multipleentranceInfo = item.getMultipleentranceInfo();
            helper.setVisible(R.id.ll_seckill, true);
            helper.setText(R.id.tv_seckill_desc, multipleentranceInfo.getImage_title());
            ClickReportData clickReportData = null;
            try {
                clickReportData = new ClickReportData(
                        ReportHelper.getCurrentPageId(),
                        "click",
                        "",
                        multipleentranceInfo.getSeat_id(),
                        multipleentranceInfo.getImage_title(),
                        "",
                        ReportHelper.getCurrentPageParams());
            } catch (Exception e) {
            }

            helper.getView(R.id.ll_seckill).setOnClickListener(new ReportClickListener(clickReportData) {
                @Override
                protected void onClick(View v, String refreshId) {
                    if (TextUtils.equals("is_new", multipleentranceInfo.getImage_type()) && !AppPrefs.getInstance(mContext).isLoggedIn()) {
                        LoginDefaultActivity.Companion.start(mContext);
                    } else {
                        Bundle bundle = new Bundle();
                        if (!multipleentranceInfo.getImage_type().equals("url"))
                            bundle.putString("title",multipleentranceInfo.getImage_title());
                        bundle.putString("fromPageSeatId", multipleentranceInfo.getSeat_id());
                        IntentRouter.openRoute(mContext,multipleentranceInfo.getImage_type(), multipleentranceInfo.getImage_data(), bundle);
                    }
                }
            });

            if (multipleentranceInfo.getGroupbuy_goods() != null) {
                AttachDraweeView iv_seckill_goods_pic1 = helper.getView(R.id.iv_seckill_goods_pic1);
                AttachDraweeView iv_seckill_goods_pic2 = helper.getView(R.id.iv_seckill_goods_pic2);
                AttachDraweeView iv_seckill_goods_pic3 = helper.getView(R.id.iv_seckill_goods_pic3);
                AttachDraweeView iv_seckill_goods_pic4 = helper.getView(R.id.iv_seckill_goods_pic4);

                List<MultipleentranceInfo.GroupbuyGoodsBean> groupbuyGoodsBean = multipleentranceInfo.getGroupbuy_goods();
                if (groupbuyGoodsBean != null && groupbuyGoodsBean.size() > 0) {
                    int size = groupbuyGoodsBean.size();
                    // Goods past index 3 are read but not shown.
                    for (int i = 0; i < size; i++) {
                        MultipleentranceInfo.GroupbuyGoodsBean groupbuyGoods = groupbuyGoodsBean.get(i);
                        if (i == 0) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupbuyGoods.getGoods_image(), iv_seckill_goods_pic1, -1);
                            helper.setText(R.id.tv_seckill_norml_price1, DisplayUtils.formatPrice(groupbuyGoods.getGroupbuy_price()));
                        } else if (i == 1) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupbuyGoods.getGoods_image(), iv_seckill_goods_pic2, -1);
                            helper.setText(R.id.tv_seckill_norml_price2, DisplayUtils.formatPrice(groupbuyGoods.getGroupbuy_price()));
                        } else if (i == 2) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupbuyGoods.getGoods_image(), iv_seckill_goods_pic3, -1);
                            helper.setText(R.id.tv_seckill_norml_price3, DisplayUtils.formatPrice(groupbuyGoods.getGroupbuy_price()));
                        } else if (i == 3) {
                            //设置图片和描述
                            FrescoImageHelper.loadImage(groupbuyGoods.getGoods_image(), iv_seckill_goods_pic4, -1);
                            helper.setText(R.id.tv_seckill_norml_price4, DisplayUtils.formatPrice(groupbuyGoods.getGroupbuy_price()));
                        }
                    }

                }

                // Both are null after any view detach. Recreating them here restarts ticking for
                // this row only; tasks of other rows cancelled by that detach return when those
                // rows are bound again.
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                if (mHandler == null) {
                    mHandler = new MessageHandler(this);
                }
                // Cancelling the previous task keeps at most one live task per holder on the
                // shared timer.
                if (helper.countdownTask != null) {
                    helper.countdownTask.cancel();
                }
                // The first run is immediate (delay 0), then one run every 1000 ms on the timer's
                // own thread. The message carries the holder and the entrance object captured by
                // this bind.
                mTimer.schedule(helper.countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.obj = new Object[]{helper, multipleentranceInfo};
                        // Read once into a local, because a detach on the main thread can null the
                        // field between the check and the send.
                        MessageHandler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                }, 0, 1000);

            }
        }

    }

    //处理轮播图的绑定逻辑
    private void bindCarouselItem(ViewHolder helper, MultipleInfo item) {
        // Builds a fresh auto-playing carousel with 10 dp margins from the first image entry's ad
        // pictures. It then binds the two-row entrance block into the same holder, so the carousel
        // layout must also hold every view bindSgtItem sets.
        LinearLayout llCarousel = helper.getView(R.id.llCarousel);
        // Built with the one-argument constructor, unlike the entrance pagers, which pass a
        // PagerImageLoader.
        CircleViewPager vpCarousel = new CircleViewPager(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp1.bottomMargin = DisplayUtils.dp2px(mContext, 10f);
        lp1.topMargin = DisplayUtils.dp2px(mContext, 10f);
        lp1.leftMargin = DisplayUtils.dp2px(mContext, 10f);
        lp1.rightMargin = DisplayUtils.dp2px(mContext, 10f);
        vpCarousel.setLayoutParams(lp1);
        vpCarousel.setInterval(3000);
        vpCarousel.setDotWidth(5f);
        vpCarousel.setCircle(true);
        // Removing all children first leaves only the newest carousel on a rebound row; the data
        // below is set on the pager before this posted runnable attaches it.
        llCarousel.post(() -> { llCarousel.removeAllViews(); llCarousel.addView(vpCarousel); });
        try {
            // The URL list and the JSON list are built in the same order, so position i pairs the
            // i-th picture with its type, value and seat id. Any exception, such as a null
            // entrance or an empty image list, skips all of this, but the empty pager is still
            // attached by the posted runnable.
            List<MultipleentranceInfo.ImageDatas> imageDatas = item.getMultipleentranceInfo().getImageDatas();
            List<MultipleentranceInfo.AdsPictureDatas> adsPictureDatasList = imageDatas.get(0).getAdspictures();

            List<String> pictureUrlList = new ArrayList<>();
            for (MultipleentranceInfo.AdsPictureDatas pictureDatas : adsPictureDatasList) {
                pictureUrlList.add(pictureDatas.getImage());
            }
            vpCarousel.setUrlList(pictureUrlList);
            JSONArray jsonDataArray = new JSONArray();
            int size = adsPictureDatasList.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                obj.put("type", adsPictureDatasList.get(i).getImage_type());
                obj.put("data", adsPictureDatasList.get(i).getImage_value());
                obj.put("seat_id", adsPictureDatasList.get(i).getSeat_id());
                jsonDataArray.put(obj);
            }
            vpCarousel.setJsonData(jsonDataArray);
            vpCarousel.startAutoPlay();
        } catch (Exception e) {
        }

        //再绑定两行入口
        bindSgtItem(helper, item);
    }


    /**
     * Pads to exactly two digits with grouping off. For example, 5 gives "05", and 123 gives "23",
     * because a maximum of two integer digits keeps only the low-order ones.
     */
    private String formatTwoDigits(long value) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumIntegerDigits(2);
        return nf.format(value);
    }

    /**
     * Whole hours in the count, or 0 for a negative value; 3725 gives 1. Hours above 99 lose their
     * high digits in formatTwoDigits.
     */
    private long hoursPart(long diffSeconds) {
        if (diffSeconds < 0) {
            return 0;
        }
        return diffSeconds / 3600;
    }

    /**
     * Minutes left after whole hours: 3725 % 3600 = 125, and 125 / 60 = 2.
     */
    private long minutesPart(long diffSeconds) {
        if (diffSeconds < 0) {
            return 0;
        }
        return (diffSeconds % 3600) / 60;
    }

    /**
     * Seconds left after whole minutes: 125 % 60 = 5, so 3725 displays as 01, 02, 05. Taking %
     * 3600 first does not change the result for non-negative input.
     */
    private long secondsPart(long diffSeconds) {
        if (diffSeconds < 0) {
            return 0;
        }
        return ((diffSeconds % 3600) % 60);
    }


    /***
     * 将秒级时间戳格式化为 HH:mm
     */
    private String formatStartTime(long timeStamp) {
        // Uses the default locale and time zone on a 24-hour clock; the seconds value is
        // multiplied by 1000 because format expects epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(timeStamp * 1000);
    }

    /**
     * Loads every URL of the entry's image array and adds one identical JSON entry per image,
     * since the entry carries a single type, data and seat id; the two lists therefore have the
     * same length. Failures, such as a null image array, are swallowed and can leave the pager
     * unbound or partly bound.
     */
    void bindRotatingPager(MultipleentranceInfo.ImageDatas imageData, CircleViewPager pager, String seatId) {
        try {
            pager.setUrlList(imageData.getImage_array());
            JSONArray jsonDataArray = new JSONArray();
            int size = imageData.getImage_array().size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = new JSONObject();
                obj.put("type", imageData.getImage_type());
                obj.put("data", imageData.getImage_data());
                obj.put("seat_id", seatId);
                jsonDataArray.put(obj);
            }

            pager.setJsonData(jsonDataArray);
            pager.startAutoPlay();
        } catch (Exception e) {
        }
    }


    /**
     * Single-page version: one URL from getImage and one matching JSON entry, after which autoplay
     * is started as for the multi-image pager.
     */
    private void bindStaticPager(MultipleentranceInfo.ImageDatas imageData, CircleViewPager pager, String seatId) {
        try {
            List<String> pictureUrlList = new ArrayList<>();
            pictureUrlList.add(imageData.getImage());
            pager.setUrlList(pictureUrlList);
            JSONArray jsonDataArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("type", imageData.getImage_type());
            obj.put("data", imageData.getImage_data());
            obj.put("seat_id", seatId);
            jsonDataArray.put(obj);
            pager.setJsonData(jsonDataArray);
            pager.startAutoPlay();
        } catch (Exception e) {
        }

    }


    /**
     * Runs once per tick on the handler's thread. It shows the stored counttime as hours, minutes
     * and seconds (or hides the digits once it is zero or less), sets the start label, then
     * recomputes counttime from the local now_time. The display therefore lags the computation by
     * one tick. With start 1200 and now 1000, a tick shows the old counttime and stores 200 with
     * now 1001; the next tick shows 00:03:20 and stores 199.
     */
    public void updateCountdown(MultipleAdapter.ViewHolder helper, MultipleentranceInfo multipleentranceInfo) {
        //倒计时的计算
        MultipleentranceInfo.GroupbuyDataBean groupBuyDataInfo = multipleentranceInfo != null ? multipleentranceInfo.getGroupbuy_data() : null;
        if (groupBuyDataInfo != null) {
            long countdown = groupBuyDataInfo.getCounttime();
            // The time block is made visible on every tick, even when the digits inside it are
            // hidden.
            helper.setVisible(R.id.rl_seckill_time, true);
            //显示具体的时间
            if (countdown <= 0) {
                helper.setVisible(R.id.tv_seckill_hour, false);
                helper.setVisible(R.id.tv_m1, false);
                helper.setVisible(R.id.tv_seckill_minute, false);
                helper.setVisible(R.id.tv_m2, false);
                helper.setVisible(R.id.tv_seckill_seconds, false);
            } else {
                helper.setVisible(R.id.tv_seckill_hour, true);
                helper.setVisible(R.id.tv_m1, true);
                helper.setVisible(R.id.tv_seckill_minute, true);
                helper.setVisible(R.id.tv_m2, true);
                helper.setVisible(R.id.tv_seckill_seconds, true);
            }
            //显示开始的时间
            long timeStamp = 0, nowstamp = 0;
            try {
                timeStamp = Long.parseLong(groupBuyDataInfo.getStart_time());
            } catch (Exception e) {
            }
            try {
                nowstamp = Long.parseLong(groupBuyDataInfo.getNow_time());
            } catch (Exception e) {
            }
            // A start time after now shows the about-to-start text. Otherwise the sessions string
            // has its literal "10:00" replaced by the start time formatted as HH:mm. Values that
            // fail to parse stay 0.
            if (timeStamp > nowstamp) {
                helper.setText(R.id.tv_start, mContext.getResources().getString(R.string.about_to_start));
            } else {
                String startTime = formatStartTime(timeStamp);
                helper.setText(R.id.tv_start, mContext.getResources().getString(R.string.sessions).replace("10:00", startTime));
            }

            //显示具体的时间
            helper.setText(R.id.tv_seckill_hour, formatTwoDigits(hoursPart(countdown)));
            helper.setText(R.id.tv_seckill_minute, formatTwoDigits(minutesPart(countdown)));
            helper.setText(R.id.tv_seckill_seconds, formatTwoDigits(secondsPart(countdown)));
            if (groupBuyDataInfo != null) {
                long startSecond = 0, endSecond = 0, nowSecond = 0, diffSecond = 0;
                try {
                    startSecond = Long.parseLong(groupBuyDataInfo.getStart_time());
                } catch (Exception e) {
                }
                try {
                    endSecond = Long.parseLong(groupBuyDataInfo.getEnd_time());
                } catch (Exception e) {
                }
                try {
                    nowSecond = Long.parseLong(groupBuyDataInfo.getNow_time());
                } catch (Exception e) {
                }
                // Before the start, the count runs down to the start; from start to end inclusive,
                // it runs down to the end. After the end, diffSecond stays 0, which hides the
                // digits on the next tick.
                if (nowSecond < startSecond) {
                    //秒杀开始的倒计时
                    diffSecond = startSecond - nowSecond;
                } else if (nowSecond >= startSecond && nowSecond <= endSecond) {
                    diffSecond = endSecond - nowSecond;
                }
                multipleentranceInfo.getGroupbuy_data().setCounttime(diffSecond);
                // now_time moves forward by one on each tick instead of reading the device clock.
                // With the one-second period set in bindSeckillItem, it follows the server time plus the seconds
                // elapsed since loading.
                multipleentranceInfo.getGroupbuy_data().setNow_time(String.valueOf(nowSecond + 1));
            }

        }
    }


}
