/*
 * Shows a count as a small badge with white text laid over the top-right corner of another view.
 * The count lives only in the view's text: setBadgeCount writes it, getBadgeCount parses it back,
 * and addBadgeCount and subtractBadgeCount combine the two. The setText override decides
 * visibility, hiding the badge for null, empty or "0" text while hideOnNull is set, so every text
 * change also shows or hides it. setTargetView places the badge over a target inside a
 * FrameLayout, wrapping the target in a new FrameLayout when needed, and the gravity and margin
 * methods assume the badge has FrameLayout params.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldadex.mobimarketsim.R;

/**
 * BadgeView 显示在某一个view的顶端
 */
public class BadgeView extends AppCompatTextView {
    private boolean hideOnNull=true;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Selects the fixed 9 dp square layout in initBadge instead of wrap-content; only the
     * four-argument constructor can set it before initBadge runs.
     */
    private boolean compact=false;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBadge();
    }


    public BadgeView(Context context, boolean compact, int defStyle) {
        super(context, null, defStyle);
        // Must come before initBadge, which reads compact to choose the layout size.
        this.compact=compact;
        initBadge();
    }

    private void initBadge() {
        // A freshly constructed view normally has no layout params yet, so this branch gives the
        // badge FrameLayout params that the margin and gravity methods later cast to.
        if(!(getLayoutParams() instanceof FrameLayout.LayoutParams)){
            if(compact){
                //设置文本显示的区域，大小为width、height
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(dpToPx(9),dpToPx(9), Gravity.TOP | Gravity.RIGHT);
                setLayoutParams(params);
                setBadgeMargin(2);
            }else {
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.RIGHT);
                setLayoutParams(params);
            }
        }
//        bulid a circular background
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT);
        setTextSize(TypedValue.COMPLEX_UNIT_PT,4);
        setPadding(0,0,0,0);

        //为文本增加抗锯齿功能，使绘制出来的文本较为清晰
        TextPaint paint=getPaint();
        paint.setAntiAlias(true);
        setBackgroundResource(R.drawable.message_circular_bg);
        setGravity(Gravity.CENTER);
        //默认隐藏
        setHideOnNull(true);
        setBadgeCount(0);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    }


    /**
     * The argument is used as all eight corner radii of a filled rounded rectangle in roundColor,
     * so 5 dp at density 2 gives 10 px corners.
     */
    public void setRoundBackground(int strokeWidth, int roundColor) {
        strokeWidth = dpToPx(strokeWidth);
        float[] rad = {strokeWidth, strokeWidth, strokeWidth, strokeWidth, strokeWidth, strokeWidth, strokeWidth, strokeWidth};
        RoundRectShape roundRectShape = new RoundRectShape(rad, null, rad);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(roundColor);
        setBackgroundDrawable(shapeDrawable);
    }

    public void setBadgeGravity(int gravity) {
        // Requires FrameLayout params, as set by initBadge or setTargetView; otherwise the cast
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    public int getBadgeGravity(){
        return ((FrameLayout.LayoutParams) getLayoutParams()).gravity;
    }

    /**
     * If the text does not parse, the delta replaces it: "3" plus 2 gives "5", and subtracting 5
     * from that gives "0", which hides the badge.
     */
    public void addBadgeCount(int count) {
        Integer currentCount = getBadgeCount();

        if (currentCount == null) {
            setBadgeCount(count);
        } else {
            setBadgeCount(currentCount + count);
        }
    }

    public void subtractBadgeCount(int count) {
        addBadgeCount(-count);
    }

    public boolean isHideOnNull() {
        return hideOnNull;
    }

    /**
     * Returns null for any text Integer.parseInt rejects, including an empty string.
     */
    public Integer getBadgeCount() {
        if (getText()==null)
            return null;
        String text =getText().toString();
        try {
            return Integer.parseInt(text);
        }catch (NumberFormatException e){
            return null;
        }
    }

    public void setTargetTab(TabWidget tabWidget, int position) {
        setTargetView(tabWidget.getChildTabViewAt(position));
    }


    public int[] getBadgeMargin(){
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)getLayoutParams();
        return new int[]{params.leftMargin,params.topMargin,params.rightMargin,params.bottomMargin};
    }
    //设置外边距
    public void setBadgeMargin(int leftDip,int topDip,int rightDip,int bottomDip){
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)getLayoutParams();
        params.leftMargin=dpToPx(leftDip);
        params.topMargin=dpToPx(topDip);
        params.rightMargin=dpToPx(rightDip);
        params.bottomMargin=dpToPx(bottomDip);
        setLayoutParams(params);

    }
    public void setBadgeMargin(int dipMargin){
        setBadgeMargin(dipMargin,dipMargin,dipMargin,dipMargin);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
    }
    public void setBadgeCount(int count) {
        setBadgeCount(String.valueOf(count));
    }
    public void setBadgeCount(String count) {
        // A single character keeps zero padding so the badge keeps its background shape, while
        // longer text such as "12" gets 3 dp on each side. A null string throws here.
        if(count.length()<=1){
            setPadding(0, 0, 0, 0);
        }else{
            setPadding(dpToPx(3), dpToPx(0), dpToPx(3), dpToPx(0));
        }
        setText(count);
    }


    /**
     * Padding is chosen from the count's digits even when the text is then replaced by the space
     * string resource.
     */
    public void setBadgeCountDisplay(int count,boolean isDisplay){
        setBadgeCount(count);
        if(isDisplay){
            setText(String.valueOf(count));
        }else{
            setText(getResources().getString(R.string.space));
        }
    }
    @Override
    public void setText(CharSequence text,TextView.BufferType type){
        // Visibility is set before the text is passed on. Calls made from the superclass
        // constructor see hideOnNull as false, since field initializers run after super() returns.
        if(this.isHideOnNull()&&(text==null||text.equals("")||text.toString().equalsIgnoreCase("0"))){
            setVisibility(View.GONE);

        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text,type);
    }

    /**
     * Only hides the badge: passing true changes nothing, and hiding also clears the stored count.
     */
    public void setBadgeVisibility(boolean isShow){
        if(!isShow){
            setText("");
        }
    }
    public void setHideOnNull(boolean hide){
        hideOnNull=hide;
        // Re-applies the visibility rule to the current text at once.
        setText(getText());//刷新文字
    }

    private int dpToPx(float dip){
        float ratio=getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 + 0.5 = 14 px.
        return (int)(dip*ratio+0.5f);
    }

    public void setTargetView(View view){
        // Detaches from any current parent first, so a null target just removes the badge.
        if(getParent()!=null){
            ((ViewGroup) getParent()).removeView(this);
        }
        if(view==null){
            return;
        }
        // A FrameLayout parent takes the badge as a later sibling, so it is drawn over the target.
        if(view.getParent() instanceof FrameLayout){
            ((FrameLayout)view.getParent()).addView(this,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }else if(view.getParent() instanceof ViewGroup){
            ViewGroup parentContainer=(ViewGroup)view.getParent();
            // The target is swapped for a new FrameLayout at the same index and with the target's
            // params, and then the target and the badge go inside it.
            int viewIndex=parentContainer.indexOfChild(view);
            parentContainer.removeView(view);
            FrameLayout badgeContainer=new FrameLayout(getContext());
            ViewGroup.LayoutParams parentParams=view.getLayoutParams();
            parentContainer.addView(badgeContainer,viewIndex,parentParams);
            badgeContainer.addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Added without params, so the badge keeps its existing layout params, such as the
            // top-right gravity set in initBadge.
            badgeContainer.addView(this);
        }else if(view.getParent()==null){
            // With no parent, the badge only logs an error and stays detached.
            Log.e(BadgeView.class.getSimpleName(),"ParentView is needed");
        }
    }
}
