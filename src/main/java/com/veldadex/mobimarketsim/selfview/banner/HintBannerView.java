/*
 * Shows a one-line notice banner whose title can slide horizontally across the screen, and can
 * fill that title from the notice endpoint. init inflates the layout, starts the view hidden, and
 * reads the XML attributes for text, background, gravity, animation type and load flag. loadNotice
 * reveals the banner only on an accepted reply. Scrolling runs on a java.util.Timer that moves
 * currentX off the main thread. Each step then posts setTranslationX to the UI thread through the
 * hosting BaseActivity, so the context must be a BaseActivity. The timer is cancelled when the
 * view leaves the window.
 */
package com.veldadex.mobimarketsim.selfview.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

import app.util.ContextUtils;

public class HintBannerView extends LinearLayout {
    private Context context;

    private Timer timer;
    private SimpleDraweeView imageView;
    private SongTiTextView titleView;
    private LinearLayout titleLayout;

    private float startX; //初始X放在屏幕外
    private float currentX;

    private final int TYPE_NONE = 0; //轮播动画类型：无
    private final int TYPE_LEFT = 1; //轮播动画类型：从左向右
    private final int TYPE_RIGHT = 2; //轮播动画类型：从右向左
    private float contentWidth;
    private int animationType;
    /**
     * Used by setAnimationType as the timer period in ms; at 0.1 px per tick every 1 ms the title
     * nominally moves 100 px per second.
     */
    private int speed = 1;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setAnimationType(int type) {
        startScroll(type, speed);
    }

    public void setHintBackgroundColor(int bgColorResId) {
        // setBackgroundColor takes a color int, and init passes a color already resolved from the
        // attributes.
        this.setBackgroundColor(bgColorResId);
    }

    public void setHintGravity(int gravity) {
        titleLayout.setGravity(gravity);
    }

    public void setHintTitleText(String titleText) {
        if (titleText != null) {
            // Width is estimated as text size times trimmed character count: 14 px text with 20
            // characters gives 280 px. Null text skips the resize.
            float txtWidth = titleView.getTextSize() * titleText.trim().length();
            titleView.setWidth((int) txtWidth);
        }
        // measure(0, 0) uses UNSPECIFIED specs; the resulting measured width sets the off-screen
        // start and wrap point in startScroll.
        titleView.measure(0, 0);
        titleView.setText(titleText);
    }

    private void init(Context context, AttributeSet attrs) {
        // Hidden from the start; only an accepted loadNotice reply makes it visible.
        this.setVisibility(View.GONE);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_hint_ranner, this, true);
        titleLayout = findViewById(R.id.hint_tanner_title_layout);
        titleView = findViewById(R.id.hint_tanner_title);
        imageView = findViewById(R.id.hint_tanner_image);
        timer = new Timer();
        // Measured early so the first startScroll, called later in init, can read a measured title
        // width.
        titleView.measure(0, 0);

        // The scroll range is the screen width minus 18 dp.
        this.contentWidth = DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dpToPx(this.context, 18);
        this.startX = -titleView.getMeasuredWidth(); // startX 放到屏幕外

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.HintBannerView);
        if (typedArray != null) {
            setHintTitleText(typedArray.getString(R.styleable.HintBannerView_hintTitleText));
            setHintBackgroundColor(typedArray.getColor(R.styleable.HintBannerView_hintBackgroundColor, ContextCompat.getColor(this.context, R.color.red_fff4e2)));
            int gravity = typedArray.getInt(R.styleable.HintBannerView_gravity, Gravity.LEFT);
            setHintGravity(gravity);
            // With the TYPE_NONE default, startScroll returns and no timer task is scheduled.
            animationType = typedArray.getInt(R.styleable.HintBannerView_animationType, TYPE_NONE);
            setAnimationType(animationType);
            // The notice is fetched only when the load attribute is true.
            boolean load = typedArray.getBoolean(R.styleable.HintBannerView_load,false);
            if(load){
               loadNotice();
            }
        }
        typedArray.recycle();
    }

    public void setHintTitleText(int titleTextResId) {
        setHintTitleText(this.context.getString(titleTextResId));
    }

    public HintBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HintBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * This constructor does not call init, so the layout, child views and timer are not set up.
     */
    public HintBannerView(Context context) {
        super(context);
        this.context = context;
    }


    public View findView(int id) {
        return findViewById(id);
    }

    // type 动画类型 speed 刷新间隔(毫秒)
    @SuppressLint("RtlHardcoded")
    public void startScroll(final int type, final int speed) {
        if (type == TYPE_NONE) {
            return;
        }
        // A left scroll starts just off the left edge, at minus the measured title width; a right
        // scroll starts at contentWidth.
        this.currentX = type == TYPE_LEFT ? -titleView.getMeasuredWidth() : contentWidth;
        // The task runs on the timer thread with no initial delay, then every speed ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (type == TYPE_LEFT) {
                    // Moves 0.1 px per tick; on reaching contentWidth it jumps back to just off
                    // the left edge.
                    currentX += 0.1f;
                    if (currentX >= contentWidth) {
                        // 重置起始位置回到屏幕外
                        currentX = -titleView.getMeasuredWidth();
                    }
                } else {
                    // Moves 0.1 px left per tick; once fully off the left edge it restarts at
                    // contentWidth.
                    currentX -= 0.1f;
                    if (currentX <= -titleView.getMeasuredWidth()) {
                        // 重置起始位置回到屏幕外
                        currentX = contentWidth;
                    }
                }

                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setTranslationX(currentX);
                    }
                });
            }
        }, 0, speed);
    }

    /**
     * 获取通告信息
     */
    public void loadNotice()
    {

        NetworkRequester.getInstance(context).get(MyApplication.apiUrl+"bz_ctr=app_notice&bz_func=notice_list",
                new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(Call error, Exception e)
                    {
                        // On a failed request the banner stays hidden and an offline toast is
                        // shown.
                        ContextUtils.showToastById(context,
                                R.string.offinternet);
                        setVisibility(GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject)
                    {
                        if(jsonObject == null)
                        {
                            ContextUtils.showToastById(context,
                                    R.string.offinternet);
                            setVisibility(GONE);
                            return;
                        }
                        String code = jsonObject.optString("code","");
                        String status_code =jsonObject.optString("status_code","");
                        // Both code "200" and status_code "1501001" must match exactly. Any other
                        // reply hides the banner and shows status_desc as a toast.
                        if(code.equals("200") && status_code.equals("1501001"))
                        {
                            setVisibility(VISIBLE);
                            // The notice text comes from "datas", with an empty string if it is
                            // absent.
                            setHintTitleText(jsonObject.optString("datas",""));
                        }else{
                            setVisibility(GONE);
                            TipToast.getInstance(context).showText(jsonObject.optString("status_desc",""));
                        }
                    }

                });

    }

}
