/*
 * Draws a notice string by hand, scrolling it horizontally inside a TextView subclass. The right
 * end of the text is covered by a background-colored mask and a notice icon. A java.util.Timer
 * shifts offsetX by 0.3 px every speed ms and posts invalidate to the UI thread through the
 * hosting BaseActivity. onDraw draws the text at offsetX and baseY, then the mask and icon on top.
 * onSizeChanged derives the baseline, icon and mask positions from the view height and screen
 * width. The text comes from setText or, when the XML flag is set, from the notice endpoint; a
 * null or blank text hides the view.
 */
package com.veldadex.mobimarketsim.selfview.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

import app.util.ContextUtils;

public class HorizontalRollingTextView extends SongTiTextView {

    /**
     * Taken from getPaint, so the hand-drawn text uses the TextView's own font, size and color.
     */
    private Paint textPaint; //文字画笔
    private String text; //文字
    private Rect textBounds; //文字边框
    private Bitmap iconBitmap;

    private Paint bgPaint;

    /**
     * Computed in onDraw, so it is 0 before the first draw, and a left scroll started from init
     * first begins at offset 0.
     */
    private float textWidth; //文字宽度
    private float baseY; //基线Y坐标

    private float offsetX = 0; //横向偏移

    public static final int TYPE_NONE = 0; //轮播动画类型：无
    public static final int TYPE_LEFT = 1; //轮播动画类型：从左向右
    public static final int TYPE_RIGHT = 2; //轮播动画类型：从右向左
    private int animationType;

    /**
     * Timer period in ms: 0.3 px every 2 ms is nominally 150 px per second.
     */
    private int speed = 2;
    private Timer timer;
    private float containerWidth;
    private Context context;
    private float maskX;
    private float iconX;
    private float iconY;

    public HorizontalRollingTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public HorizontalRollingTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public HorizontalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }


    public void loadNotice()
    {

        // Fetches the notice text; failures and unaccepted replies hide the view.
        NetworkRequester.getInstance(context).get(MyApplication.apiUrl+"bz_ctr=app_notice&bz_func=notice_list",
                new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(Call error, Exception e)
                    {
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
                        // Both code "200" and status_code "1501001" must match exactly, otherwise
                        // the view is hidden.
                        if(code.equals("200") && status_code.equals("1501001"))
                        {
                            setVisibility(VISIBLE);
                            // Assigns the field directly rather than calling setText, so the
                            // TextView's own text is unchanged; the next draw picks the new string
                            // up.
                            text = jsonObject.optString("datas","");
                        }else{
                            setVisibility(GONE);
                        }
                    }

                });

    }

    public void stopTimer()
    {
        if( timer != null) {
            // Pending tasks are purged and the timer cancelled; the field is nulled so startScroll
            // creates a fresh timer.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }


    //设置动画
    public void setAnimationType(int type) {
        startScroll(type, speed);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(text != null) {
            // Blank text hides the view, but this frame is still drawn.
            if(TextUtils.isEmpty(text.trim())){
                setVisibility(GONE);
            }
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The bounds width is the wrap distance used by the scrolling task.
            textWidth = textBounds.width(); //计算文字宽度

            //绘制文字
            canvas.drawText(text, offsetX, baseY, textPaint);
            //隐藏文字多余显示的部分
            canvas.drawRect(maskX, 0, getRight(), getHeight(), bgPaint);
            //绘制图标
            canvas.drawBitmap(iconBitmap, iconX, iconY, bgPaint);
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.text = text == null ? null : text.toString();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //计算基线Y坐标
        baseY = getHeight() / 2 - (fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2);

        // The icon sits 10 dp from the screen's right edge, measured from screen width rather than
        // view width.
        iconX = DisplayUtils.getScreenWidth(context)- DisplayUtils.dpToPx(context,10) -iconBitmap.getWidth();

        // Integer math puts the icon at three quarters of the free space: height 40 and icon
        // height 24 give 16*3/4 = 12.
        iconY = (getHeight()-iconBitmap.getHeight()) * 3/4;

        // The mask starts 6 dp left of the icon.
        maskX = iconX - DisplayUtils.dpToPx(context,6);


    }

    private void init(@Nullable AttributeSet attrs) {
        this.textPaint = getPaint(); //获得绘制文字的Paint
        this.textBounds = new Rect(); //文字边框
        this.bgPaint = new Paint(); //绘制背景和图标的Paint
        this.bgPaint.setColor(ContextCompat.getColor(context,R.color.red_fdf4de));
        iconBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_notice);
        // The scroll range is the screen width minus 18 dp.
        containerWidth =DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context,18);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalRollingTextView);
        if (typedArray != null) {
            // Reads positions 1 and 0 of the styleable array, so the declared attribute order
            // decides which is the animation type and which the load flag.
            animationType = typedArray.getInt(1, TYPE_NONE);
            setAnimationType(animationType);
            if(typedArray.getBoolean(0,false)){
               loadNotice();
            }

            typedArray.recycle();
        }
    }

    @SuppressLint("RtlHardcoded")
    public void startScroll(final int type, final int speed) {
        if (type == TYPE_NONE) {
            return;
        }
        // A left scroll starts at minus textWidth; a right scroll starts at containerWidth.
        this.offsetX = type == TYPE_LEFT ? -textWidth : containerWidth;

        // Cancels any earlier task, so only one scrolling task runs at a time.
        stopTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (type == TYPE_LEFT) {
                    // Moves 0.3 px per tick; on reaching containerWidth it jumps back to minus
                    // textWidth.
                    offsetX += 0.3f;
                    if (offsetX >= containerWidth) {
                        // 重置起始位置回到屏幕外
                        offsetX = -textWidth;
                    }
                } else {
                    // Moves 0.3 px left per tick; once the text is fully off the left edge it
                    // restarts at containerWidth.
                    offsetX -= 0.3f;
                    if (offsetX <= -textWidth) {
                        // 重置起始位置回到屏幕外
                        offsetX = containerWidth;
                    }
                }

                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate(); //刷新View
                    }
                });
            }
        }, speed, speed);
    }
}
