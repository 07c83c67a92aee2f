/*
 * Shows two after-sale order tabs in a ViewPager, with a cursor image that slides beneath the
 * selected tab and tab titles recolored to match. Tab taps and swipes both end in
 * PageChangeListener.onPageSelected, which moves the cursor, tells the adapter which page is
 * selected and updates the colors. A customer-service icon carries a badge refreshed by an
 * unread-count listener, registered in onCreate and unregistered in onDestroy, and a tap on it
 * opens a chat for the refund service group. On resume the page report starts, and the first page
 * reloads if the static needRefresh flag was set.
 */
package com.veldadex.mobimarketsim.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderTabAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.tracking.page.PageIdHelper;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.utils.ChatHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * 会员中心-售后服务
 */
public class AfterSaleOrderList extends BaseActivity implements View.OnClickListener {
    /**
     * Public static flag read in onResume: when it is true, page 0 of the adapter is refreshed and
     * the flag is reset, so setting it once causes one reload.
     */
    public static Boolean needRefresh = false;
    private ViewPager viewPager;
    private TextView tabOneText, tabTwoText;
    private ImageView cursorView;
    private OrderTabAdapter pagerAdapter;
    /**
     * Pixel width of the cursor bitmap; cursorOffset is its left margin, which centers it within
     * one half of the screen.
     */
    private int cursorWidth;

    private int cursorOffset = 0;
    /**
     * Index of the page the cursor currently sits under, used as the start of the next slide
     * animation.
     */
    private int currentPage = 0;
    private BadgeView badgeView;
    private ImageView serviceIcon;
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int unreadCount) {
            if (badgeView != null) {
                // The badge reads the count from ChatHelper rather than using the value passed to
                // this callback.
                badgeView.setBadgeCount(ChatHelper.getUnreadCount());
            }
        }
    };


    private void initTabs() {
        tabOneText = findViewById(R.id.text1);
        tabTwoText = (TextView) findViewById(R.id.text2);
        tabOneText.setOnClickListener(new TabClickListener(0));
        tabTwoText.setOnClickListener(new TabClickListener(1));
    }

    private void initCursor() {
        cursorView = findViewById(R.id.cursor);
        Bitmap cursorImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.card_hsb);
        cursorWidth = cursorImg.getWidth();
        // E.g. a screen 1080 px wide and a cursor 100 px wide give (540 - 100) / 2 = 220 px,
        // centering the cursor under the first tab.
        cursorOffset = (DisplayUtils.getScreenWidth(this) / 2 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_after_sale_order);

        findViewById(R.id.back).setOnClickListener(this);

        serviceIcon = findViewById(R.id.ic_service);
        serviceIcon.setVisibility(View.VISIBLE);
        serviceIcon.setOnClickListener(this);


        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.after_sale));

        initTabs();
        initCursor();

        viewPager = findViewById(R.id.after_sale_viewpager);
        // PageChangeListener copies cursorOffset and cursorWidth into its step fields when it is
        // constructed, so initCursor must run before this line or every step would be computed
        // from zero values.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new OrderTabAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Colors for the starting tab are set directly here, since no page change has happened
        // yet.
        updateTabColors(0);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));

        badgeView = new BadgeView(this);
        badgeView.setTargetView(serviceIcon);

        // Registered with true here and unregistered with false in onDestroy, so the listener does
        // not outlive this activity.
        ChatHelper.registerUnreadListener(unreadListener, true);

        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_service);
        serviceIcon.startAnimation(animation);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                MyApplication.finishCurrentActivity();
                break;
            case R.id.ic_service:
                // Loads the service group configuration first and opens the chat only in the
                // callback, using the refund group and the user's head picture.
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {

                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean datas) {
                        ChatHelper.openChat(AfterSaleOrderList.this, datas.getQiyu_group_refund(), AppPrefs.getInstance(AfterSaleOrderList.this).getUserHeadPic());
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.finishCurrentActivity();
    }

    private void updateTabColors(int index) {
        if (index == 0) {
            tabOneText.setTextColor(getResources().getColor(
                    R.color.red_cc0000));
            tabTwoText
                    .setTextColor(getResources().getColor(R.color.gray));
        } else {
            tabOneText.setTextColor(getResources().getColor(R.color.gray));
            tabTwoText.setTextColor(getResources().getColor(
                    R.color.red_cc0000));
        }
    }

    private class TabClickListener implements View.OnClickListener {
        private int index = 0;

        private TabClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Changing the item leads to onPageSelected, which moves the cursor and updates the
            // colors.
            viewPager.setCurrentItem(index);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between tab positions: with the numbers above, 220 * 2 + 100 = 540 px, which is
         * half the screen width.
         */
        int cursorStep = cursorOffset * 2 + cursorWidth;
        int pageStep = cursorStep * 2;

        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The slide starts from the previous page's position, so currentPage is updated only
            // after the animation is built; e.g. going from page 0 to page 1 moves the cursor from
            // 0 to 540 px.
            Animation animation = new TranslateAnimation(cursorStep
                    * currentPage, cursorStep * position, 0, 0);
            currentPage = position;
            // Keeps the cursor drawn at the end position, because a view animation does not move
            // the view itself.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorView.startAnimation(animation);
            pagerAdapter.selectPage(position);
            updateTabColors(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatHelper.registerUnreadListener(unreadListener, false);
    }

    /******************************
     * 下面是报表部分
     *************************************/
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().onPageEnd("center_order_refund_return");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as current before starting its list page report, which onPause ends.
        MyApplication.currentPageId = "center_order_refund_return";
        ReportManager.getInstance().onPageStart(new PageReportData("center_order_refund_return", PageIdHelper.getPageCode("center_order_refund_return"), "list"));

        if (needRefresh) {
            pagerAdapter.refresh(0);
            needRefresh = false;
        }
    }
}
