package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.quavoria.VideoWidget;
import com.veldadex.busiya.mytabbar.DensityUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;

/**
 * 商品详情
 */

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
    //商品数据
    Map<String, Object> goodsData;
    private boolean needRefresh;
    AddAndSubView quantityView;//数量加减
    JSONArray activityArray;
    private boolean autoAdjustMax;
    /**
     * 团购商品可参团数量
     */
    private int groupQuantity;
    TextView cartCountText;
    TextView subtitleView;
    private boolean isFinishing;
    private boolean groupMode;
    //拼团是否可用
    private boolean groupAvailable;
    //团购活动倒计时
    private Boolean activityRunning;
    TextView leftButton;
    TextView rightButton;

    private TextView tabIndicator3;
    private StaggeredRecyclerView recommendRecyclerView;
    private LinearLayout goodsDetailIndicatorContainer;
    private RelativeLayout commentTopLayout;
    TextView activityText;
    private VideoWidget videoWidget;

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

    class GoodsDetailViewHolder extends
            RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        View bottomLine;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail);
            bottomLine = itemView.findViewById(R.id.detail_bottom_line);
        }
    }

    //滚动视图和recyclerview
    private PullableLayout pullLayout;
    private PullableScrollView scrollView;
    //Tab文字view
    private List<View> tabTextViews;
    private ViewPager viewPager;
    private GoodsContentPage contentPage;

    //给滚动切换tab的时候用的
    private int currentTab;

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
                        tabTextViews.get(i).setOnClickListener(new
                                IndicatorClickListener(i));
                    }
                }
            }, 800);
            switch (v.getId()) {
                case R.id.tv_indicator1:
                    currentTab = 0;
                    pullLayout.showTopPage();
                    scrollView.setScrollState(0);
                    scrollView.smoothScrollToPosition(0, viewPager.getTop());
                    break;
                case R.id.tv_indicator2:
                    currentTab = 1;
                    pullLayout.showBottomPage();
                    goodsDetailIndicatorContainer.setAlpha(1);
                    ((StaggeredGridLayoutManager) recommendRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0,
                            DensityUtil.dip2px(GoodsInfoPro.this, 50));
                    break;
                case R.id.tv_indicator3:
                    currentTab = 2;
                    pullLayout.showTopPage();
                    goodsDetailIndicatorContainer.setAlpha(1);
                    // Scrolls so the comment header ends up 70 dp below the top of the scroll
                    // view.
                    scrollView.smoothScrollToPosition(0, commentTopLayout.getTop() - DensityUtil.dip2px(GoodsInfoPro
                            .this, 70));
                    break;
                case R.id.tv_indicator4:
                    currentTab = 3;
                    pullLayout.showBottomPage();
                    goodsDetailIndicatorContainer.setAlpha(1);
                    ((StaggeredGridLayoutManager) recommendRecyclerView
                            .getLayoutManager()).scrollToPositionWithOffset(1, DensityUtil
                            .dip2px(GoodsInfoPro.this, 40));
                    break;
            }
            // Tab clicks are disabled after each click; the timer above attaches fresh listeners
            // for tabs 0 to 3 after 800 ms. This blocks repeated taps while a scroll or page
            // switch runs. tabTextViews must hold at least four views.
            for (int i = 0; i < 4; i++) {
                tabTextViews.get(i).setOnClickListener(null);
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
                    countdownHandler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    }

    private Handler countdownHandler;


}
