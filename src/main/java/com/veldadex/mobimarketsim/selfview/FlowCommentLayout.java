package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow of the pictures of a comment (and its "add picture" cell): left to right, wrapping to a
 * new row when the next one does not fit.
 */
public class FlowCommentLayout extends MyLinearLayout {

    public FlowCommentLayout(Context context) {
        super(context);
    }

    public FlowCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
