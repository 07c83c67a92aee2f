/*
 * Holds the drawable being configured and forwards text, typeface and maximum level settings to
 * it. Each setter returns the concrete builder type H, so chained calls keep the subclass's own
 * setters available.
 */
package progress.base;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

public abstract class BaseBuilder<T extends ProgressDrawable, H extends BaseBuilder> {
    /**
     * Assigned by each subclass constructor. Every setter writes straight to it, so it must be set
     * before any setter is called.
     */
    protected T target;

    public H setTextColor(int color){
        target.setTextColor(color);
        return (H) this;
    }

    public H setTextSize(int textSize){
        target.setTextSize(textSize);
        return (H) this;
    }

    public H setTextOffsetX(int textOffset){
        target.setTextOffsetX(textOffset);
        return (H) this;
    }

    public H setTextOffsetY(int textOffset){
        target.setTextOffsetY(textOffset);
        return (H) this;
    }


    public H setShowText(boolean showText){
        target.setShowText(showText);
        return (H) this;
    }

    public H setTextColorRes(@ColorRes int color, @NonNull Context context){
        target.setTextColor(context.getResources().getColor(color));
        return (H) this;
    }

    public H setMaxLevel(long max){
        this.target.setMaxLevel(max);
        return (H) this;
    }

    public H setTypeface(Typeface typeface){
        target.setTypeface(typeface);
        return (H) this;
    }

    public H setText(String text){
        target.setText(text);
        return (H) this;
    }

    /**
     * Returns the same instance the setters changed, so later builder calls still affect it.
     */
    public T getTarget(){
        return this.target;
    }
}
