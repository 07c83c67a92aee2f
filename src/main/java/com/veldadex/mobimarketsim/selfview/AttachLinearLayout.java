/*
 * A LinearLayout that keeps a single flag saying whether it is visible. Both the view-visibility
 * and window-visibility callbacks overwrite the flag, so whichever fired last decides it.
 * getIsRealVisible logs the flag and returns it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.utils.Logger2;

public class AttachLinearLayout extends LinearLayout {
    /**
     * Treated as visible until the first visibility callback arrives.
     */
    private Boolean realVisible = true;

    public AttachLinearLayout(Context context) {
        super(context);
    }

    public AttachLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public Boolean getIsRealVisible(){
        Logger2.log("goodsProvider",realVisible.toString());
        return realVisible;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        realVisible=visibility==View.VISIBLE;
        Logger2.log("goodsProviderVisible",realVisible.toString());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        realVisible = visibility == VISIBLE;
        Logger2.log("goodsProviderWindow",realVisible.toString());
    }

}
