/*
 * Shows a list of one-line notices that take turns sliding vertically, as a ViewFlipper whose
 * children are rebuilt by one of three list setters: news-flash beans, template bulletins or plain
 * strings. The scrollMode attribute picks the child type. Scroll mode creates scrolling text
 * children that get a switch listener calling showNext; otherwise it creates single-line
 * ellipsized text children. The cycle is driven by the out-animation listener installed at
 * construction: each time a child finishes leaving, the new child either starts scrolling or a
 * delayed showNext is posted, so one startFlipping call keeps it turning. currentKeyWord follows
 * the text on show.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.kotlin.common.exposure.ExposureBazirimTextView;
import com.kotlin.common.exposure.ExposureScrollTextView;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.template.entity.WallBulletin;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.bean.MultipleentranceInfo;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 垂直轮播多条文字的ViewFlipper
 */
public class NoticeView extends ViewFlipper {

    /**
     * Pause in milliseconds, passed to postDelayed, before advancing when the current item needs
     * no scrolling.
     */
    private int delayTime = 2000;
    private boolean rightAligned;
    /**
     * Read once at construction. It decides which child type the setters create and which cast the
     * flip listener makes, so it has to match the children present.
     */
    private boolean scrollMode;
    /**
     * Used only by the non-scroll branches; scroll children take their colour from the item or
     * from a fixed string instead.
     */
    private int textColor;

    /**
     * Kept from construction and used to create children, open routes and build report data in the
     * setters.
     */
    private Context context;
    /**
     * Each setter leaves this at the last item's text, so the list ["A","B","C"] gives "C". After
     * each flip the listener sets it to the text now on show.
     */
    private String currentKeyWord;
    /**
     * Stores the context, reads the attributes and installs the flip animations; the one-argument
     * constructor comes here too. The list setters build their children from that stored context.
     */
    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取属性集合
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NoticeView);
        initAttributes(context, array);
        array.recycle();
    }

    public NoticeView(Context context) {
        this(context, null);
    }

    public String getCurrentKeyWord() {
        return currentKeyWord;
    }

    /**
     * Read when each flip ends, so a change takes effect from the next scheduled advance.
     */
    public void setDelayTime(int delayTime){
        this.delayTime = delayTime;
    }

    public void setNewsFlashList(List<MultipleentranceInfo.NewsFlashBean> newsFlashList) {
        // Dropping the old children makes a repeated call replace the list rather than append to
        // it. An empty list leaves the flipper with no children.
        removeAllViews();
        int length = newsFlashList.size();
        for (int i = 0; i < length; i++) {
            if (scrollMode) {
                final String key = newsFlashList.get(i).getNewsflash_title();
                ScrollTextView view = new ScrollTextView(context);
                view.setText(key);
                currentKeyWord = key;
                // String concatenation turns the colour value into the string form that
                // setText_color takes.
                view.setText_color(newsFlashList.get(i).getNewsflash_color() + "");
                // The tag holds this item's position in the list.
                view.setTag(i);
                final MultipleentranceInfo.NewsFlashBean bean = newsFlashList.get(i);
                ClickReportData reportData = null;
                try {
                    // Serializes the bean with Gson, then sets the "type" and "data" keys from the
                    // bean's news-flash fields before building the click report. Any exception is
                    // swallowed, and the listener is then created with a null report object.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(bean));
                    jsonObject.put("type", bean.getNewsflash_type());
                    jsonObject.put("data", bean.getNewsflash_data());
                    reportData = ClickReportUtils.buildReportData(context, jsonObject);
                } catch (Exception ignored) {

                }
                view.setOnClickListener(new ReportClickListener(reportData) {
                    @Override
                    protected void onClick(View v, String data) {
                        // Type "is_new" opens the login screen. Every other type is routed by its
                        // type and data, with the title passed in the bundle.
                        if (TextUtils.equals("is_new", bean.getNewsflash_type())) {
                            LoginDefaultActivity.Companion.start(context);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", bean.getNewsflash_title());
                            IntentRouter.openRoute(context, bean.getNewsflash_type(), bean.getNewsflash_data(), bundle);
                        }
                    }
                });
                // When the child invokes this listener the flipper advances, and the out-animation
                // listener then picks the next step.
                view.setSwitchListener(() -> NoticeView.this.showNext());
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            } else {
                TextView view = new BazirimTextView(context);
                view.setText(newsFlashList.get(i).getNewsflash_title());
                currentKeyWord = newsFlashList.get(i).getNewsflash_title();
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
                // Text size goes through DisplayUtils.scaleTextSize rather than the plain 12 used
                // by setTexts.
                view.setTextSize(DisplayUtils.scaleTextSize(context,12));
                view.setTextColor(textColor);
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

            }

        }
    }


    public void setTemplateItems(List<WallBulletin> data) {
        removeAllViews();
        int length = data.size();
        for (int i = 0; i < length; i++) {
            if (scrollMode) {
                final String wallBulletin = data.get(i).getTitle();
                ExposureScrollTextView view = new ExposureScrollTextView(context);
                // Binds exposure data for this child, keyed by its seat id and title.
                view.setExposureBindData(new TemplateExposureReportData("exposure",
                        data.get(i).getSeatId(), wallBulletin, "", new LinkedHashMap<>(), true));
                view.setText(wallBulletin);
                currentKeyWord = wallBulletin;
                view.setText_color(data.get(i).getColor() + "");
                view.setTag(i);
                final WallBulletin bean = data.get(i);
                view.setOnClickListener(v -> {

                    // Only the routed branch reports a click to BigDataReporter; "is_new" opens
                    // login without reporting.
                    if (TextUtils.equals("is_new", bean.getType())) {
                        LoginDefaultActivity.Companion.start(context);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bean.getTitle());
                        IntentRouter.openRoute(context, bean.getType(), bean.getData(), bundle);
                        BigDataReporter.reportClickEvent(
                                ReportHelper.pageId,
                                "click",
                                "",
                                bean.getSeatId(),
                                bean.getTitle(),
                                "",
                                ReportHelper.getCurrentPageParams()
                        );
                    }
                });

                view.setSwitchListener(() -> NoticeView.this.showNext());
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            } else {
                String title = data.get(i).getTitle();
                String seatId = data.get(i).getSeatId();
                ExposureBazirimTextView view = new ExposureBazirimTextView(context);
                view.setExposureBindData(new TemplateExposureReportData("exposure",
                        seatId, title, "", new LinkedHashMap<>(), true));

                // In non-scroll mode a tap only reports the click and opens no route.
                view.setOnClickListener(v -> {
                    BigDataReporter.reportClickEvent(
                            ReportHelper.pageId,
                            "click",
                            "",
                            seatId,
                            title,
                            "",
                            ReportHelper.getCurrentPageParams()
                    );
                });
                view.setText(data.get(i).getTitle());
                currentKeyWord = data.get(i).getTitle();
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextSize(DisplayUtils.scaleTextSize(context,12));
                view.setTextColor(textColor);
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

            }

        }
    }

    /**
     * Reads right alignment (default true), scroll mode (default true) and text colour (default
     * gray_aaaaaa).
     */
    private void initAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        scrollMode = typedArray.getBoolean(R.styleable.NoticeView_scrollMode, true);
        textColor = typedArray.getColor(R.styleable.NoticeView_textColor, ContextCompat.getColor(context,R.color.gray_aaaaaa));
        rightAligned = typedArray.getBoolean(R.styleable.NoticeView_rightAligned, true);
        // Both animations are set before getOutAnimation() is called below, which relies on the
        // out animation already being present.
        Animation in = AnimationUtils.loadAnimation(this.context, R.anim.notice_in);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(this.context, R.anim.notice_out);
        setOutAnimation(out);
        // The listener sits on the out animation, so it runs once each time a child finishes
        // sliding away after showNext. This is what keeps the carousel moving.
        getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (scrollMode) {
                    int childCount = getChildCount();
                    // Finds the index of the child that just left, wrapping around the end of the
                    // list. With 3 children and child 0 now current, (0 - 1 + 3) % 3 = 2.
                    int index = (NoticeView.this.indexOfChild(NoticeView.this
                            .getCurrentView()) - 1 + childCount)
                            % childCount;
                    ScrollTextView preView = (ScrollTextView) getChildAt(index);
                    preView.resetPosition();
                    ScrollTextView currentView = (ScrollTextView) getCurrentView();
                    currentKeyWord = currentView.getText();

                    // Measures how far the text overflows the view. Text 500 px wide in a 300 px
                    // view gives 200, which is passed to startScroll. Text 250 px wide gives -50,
                    // so the next item is shown after delayTime instead.
                    int diff = currentView.getTextWidth()
                            - currentView.getWidth();

                    if (diff > 0) {
                        // No delayed showNext is posted in this branch; the advance comes from the
                        // child's switch listener.
                        currentView.startScroll(diff);
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NoticeView.this.showNext();
                            }
                        }, delayTime);

                    }
                } else {
                    BazirimTextView currentView = (BazirimTextView) getCurrentView();
                    if ( currentView != null) {
                        NoticeView.this.currentKeyWord = currentView.getText().toString();
                    }
                    // Non-scroll children always stay on screen for delayTime before the next
                    // flip.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoticeView.this.showNext();
                        }
                    }, delayTime);
                }
            }
        });
    }

    public void setTexts(List<String> texts) {
        removeAllViews();
        for (String text : texts) {
            if (scrollMode) {
                ScrollTextView view = new ScrollTextView(context);
                view.setText(text);
                // Scroll children here get a fixed colour string rather than the textColor
                // attribute, and get no tag or click listener.
                view.setText_color("#AAAAAA");
                currentKeyWord = text;
                view.setSwitchListener(this::showNext);
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

            } else {
                TextView view = new BazirimTextView(context);
                view.setText(text);
                currentKeyWord = text;
                view.setSingleLine();
                view.setEllipsize(TextUtils.TruncateAt.END);
                // Plain setTextSize(12) means 12 sp, without the scaling the other setters apply.
                // Gravity comes from rightAligned, which is read only in this method.
                view.setTextSize(12);
                if (rightAligned) {
                    view.setGravity(Gravity.RIGHT);
                } else {
                    view.setGravity(Gravity.LEFT);
                }
                view.setTextColor(textColor);
                addView(view, new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }

        }
    }

    /**
     * 显示下一条
     */
    public void startFlipping() {
        // Overrides ViewFlipper.startFlipping without calling super, so the built-in timed
        // flipping never starts. A single showNext triggers the out-animation listener, which
        // schedules every later flip.
        showNext();
    }
}
