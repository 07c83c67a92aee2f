/*
 * Animates a number in a TextView: showNumber adds an increment to the stored value and shows the
 * sum, and startRun then counts the display up from the old value to that sum. Each tick of the
 * run is a handler message that moves currentValue by a fixed step, rounds it to decimals places
 * and formats it through DisplayUtils. valueText holds the latest numeric string and is shared by
 * showNumber, startRun and each tick, so showNumber must come before startRun for a run to have a
 * new target.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class DcTextViewRunNumber extends BazirimTextView {
    //动画间隔
    private final int defaultDelayMillis = 50;

    //默认保留小数位数
    private final int defaultDecimals = 2;
    private final int MSG_UPDATE =101;
    private final int MSG_FINISH =102;
    // 每个值运行次数
    private final int defaultRunCount = 40;

    /**
     * currentValue is the value shown during a run, targetValue is where it stops, totalIncrement
     * is the last amount passed to showNumber and step is the amount added per tick; step is 0
     * between runs.
     */
    private float currentValue,targetValue,totalIncrement,step;

    private boolean running =false;

    /**
     * decimals sets the rounding of every shown value, runCount the intended number of ticks per
     * run and delayMillis the pause between ticks.
     */
    private int decimals =defaultDecimals,runCount = defaultRunCount, delayMillis = defaultDelayMillis;

    public DcTextViewRunNumber(Context context) {
        super(context);
    }

    /**
     * Splits the increment into runCount equal steps rounded to decimals places; an increment of
     * 10 over 40 ticks gives 0.25. If rounding makes the step 0, as with 0.001 at 2 decimals, it
     * becomes one unit of the last decimal place, 0.01, so the run still reaches its target.
     */
    private float getSpeed(){
        BigDecimal speed = toScale(String.valueOf(totalIncrement/(float) runCount));
        if(speed.signum() == 0)
            speed = BigDecimal.ONE.movePointLeft(decimals);
        return speed.floatValue();
    }

    /**
     * Built with no looper argument, so it handles messages on the thread that created the view.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_UPDATE){
                // A zero step marks the first tick of a run, so the step is computed once here and
                // the count starts one step above the old value.
                if(step == 0){
                    // A target of 0 ends the run before it starts, so running is cleared.
                    if(targetValue==0){
                        running = false;
                        return;
                    }
                    step = getSpeed();
                    currentValue = currentValue+step;
                }
                // advance returns true once the target is reached, so another tick is queued only
                // while the count is still below it.
                running = !advance();
                if(running)
                    this.sendEmptyMessageDelayed(MSG_UPDATE,delayMillis);
                else {
                    // Resetting step to 0 makes the next run compute its step again; valueText is
                    // left as the plain float string of the target, not the rounded one.
                    step =0;
                    currentValue =0;
                    setValue(String.valueOf(targetValue));
                }
            }
        }
    };

    /**
     * Latest numeric value as a string, starting at "0"; showNumber reads it as the start of the
     * next count and startRun reads it as the target.
     */
    private String valueText = "0";

    private String getValue(){
        return valueText;
    }
    private void setValue(String text){
        this.valueText = text;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getRunCount() {
        return runCount;
    }

    /**
     * A negative count is ignored, but the stored value is still re-rounded and redisplayed with
     * the current decimals.
     */
    public void setDecimals(int decimals) {
        if(decimals>=0)
            this.decimals = decimals;
        setText(DisplayUtils.formatNumber(""+toScale(getValue())));
        setValue(""+toScale(getValue()));
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setRunCount(int runCount) {
        if(runCount <=0)
            return;
        this.runCount = runCount;
    }

    public void setShowNum(String number){
        showNumber(number,2);
    }

    /**
     * Changes only the shown text; valueText and any running count are untouched.
     */
    public void setTextValue(String text){
        setText(DisplayUtils.formatNumber(text));
    }

    /**
     * Shows currentValue, then adds one step; when the result meets or passes targetValue the
     * target is shown instead and true is returned, so the last value shown is the target itself.
     */
    private boolean advance(){
        setText(DisplayUtils.formatNumber(""+toScale(String.valueOf(currentValue))));
        setValue(""+toScale(String.valueOf(currentValue)));
        // The step is added after the value is shown, so the comparison below decides whether the
        // next tick would overshoot.
        currentValue += step;
        if(currentValue >= targetValue){
            setText(DisplayUtils.formatNumber(""+toScale(String.valueOf(targetValue))));
            setValue(""+toScale(String.valueOf(targetValue)));
            return true;
        }
        return false;
    }
    /**
     * Rounds half up, so at 2 decimals "1.005" becomes 1.01; a string BigDecimal cannot parse
     * throws NumberFormatException.
     */
    private BigDecimal toScale(String value){
        return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Ignores the call while a run is active, and does nothing when valueText is not a plain
     * unsigned number.
     */
    public void startRun(){
        if(running)
            return;
        if (isNumeric(getValue())){
            targetValue = toScale(getValue()).floatValue();
            running = true;
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    private boolean isNumeric(String num){
        if("".equals(num) || num == null)
            return false;
        // Accepts unsigned digits with an optional fractional part, such as "12" or "3.50"; "-1",
        // ".5", "1." and "1e3" are rejected.
        Pattern p = Pattern.compile("^(\\d+|\\d+\\.\\d+)$");
        return p.matcher(num).find();
    }

    /**
     * For a number accepted by isNumeric, records it as the increment, sets currentValue to the
     * stored value and stores and shows the sum, so "10" added to "2.5" gives 12.5; setDecimals
     * then rounds both to decimals places. No animation starts here.
     */
    public void showNumber(String number,int decimals) {
        if (!isNumeric(number)) return;
        float num = Float.valueOf(number);
        totalIncrement = num;
        currentValue = Float.valueOf(getValue());
        setValue(String.valueOf(currentValue + Float.valueOf(number).floatValue()));
        setText(DisplayUtils.formatNumber(String.valueOf(currentValue + Float.valueOf(number).floatValue())));
        setDecimals(decimals);
    }

    public DcTextViewRunNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DcTextViewRunNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
