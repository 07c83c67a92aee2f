/*
 * Shows HTML text capped at a collapsed line count and offers a tap target that shows all lines or
 * caps them again. The click listener on the toggle container flips expanded, tells the listener
 * and then swaps the arrow, label and line cap. setHtmlContent applies a given state the same way
 * and then waits for the text layout to decide whether the toggle is shown at all. The child views
 * exist before any setter runs because every constructor path ends in initViews.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.veldadex.mobimarketsim.R;

public class ExpandTextView extends FrameLayout {

    private TextView contentText;
    private ConstraintLayout toggleContainer;
    private ImageView arrowIcon;
    private TextView toggleText;
    /**
     * Line cap used whenever the text is collapsed; setTextViewMaxLines changes it.
     */
    private int collapsedMaxLines = 5;
    private boolean expanded = false;

    /**
     * Created on the constructing thread; it repeats the layout check posted by setHtmlContent.
     */
    private Handler handler = new Handler();
    private OnExpandClickListener expandListener;

    public interface OnExpandClickListener {
        void onExpandChanged(boolean expanded);
    }

    public ExpandTextView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The inflated layout has to contain the four ids looked up below, since the click
        // listener is set on the container straight away.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expand_text_view, null);
        addView(view);
        contentText = view.findViewById(R.id.uighurTextView);
        arrowIcon = view.findViewById(R.id.ivExpandOrClose);
        toggleText = view.findViewById(R.id.tvExpandOrClose);
        toggleContainer = view.findViewById(R.id.clExpandOrCloseContainer);
        toggleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the views change, with the already flipped state.
                expanded = !expanded;
                if(expandListener!=null){
                    expandListener.onExpandChanged(expanded);
                }
                if(expanded){
                    arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_up_red));
                    toggleText.setText(getContext().getResources().getString(R.string.content_put_away));
                    contentText.setMaxLines(Integer.MAX_VALUE);
                }else {
                    arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_down_red));
                    toggleText.setText(getContext().getResources().getString(R.string.content_expansion));
                    contentText.setMaxLines(collapsedMaxLines);
                }
            }
        });
    }
    /**
     * Set html content to tv
     *
     * @param htmlText    html content
     * @param expandState whether the content is shown expanded
     */
    public void setHtmlContent(String htmlText, boolean expandState) {
        // setText to tv.
        contentText.setText(Html.fromHtml(htmlText));
        // Replaces the tap-toggled state, so the next tap starts from expandState.
        expanded = expandState;
        if (expandState) {
            // if is expanded, show every line of the content.
            contentText.setMaxLines(Integer.MAX_VALUE);
            arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_up_red));
            toggleText.setText(getContext().getResources().getString(R.string.content_put_away));
        } else {
            // if is collapsed, show max line we want.
            contentText.setMaxLines(collapsedMaxLines);
            arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_down_red));
            toggleText.setText(getContext().getResources().getString(R.string.content_expansion));
        }
        // delay for processing text change
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getLayout stays null until the TextView has been laid out, so the check posts
                // itself again every 50 ms until a layout exists.
                Layout layout = contentText.getLayout();
                if (layout == null) {
                    handler.postDelayed(this, 50);
                    return;
                }
                // Drops any still-queued copy of this runnable before acting on the layout.
                handler.removeCallbacks(this);
                // if need expand?
                if (layout.getEllipsisCount(contentText.getLineCount() - 1) > 0) {
                    // A nonzero ellipsis count on the last laid-out line means the line cap hid
                    // text, so the toggle is needed; this check relies on the TextView
                    // ellipsizing.
                    toggleContainer.setVisibility(VISIBLE);
                } else {
                    toggleContainer.setVisibility(GONE);
                }
                // if expanded, should always show view.
                if (expandState) {
                    toggleContainer.setVisibility(VISIBLE);
                }
            }
        }, 50);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setOnExpandClickListener(OnExpandClickListener l) {
        expandListener = l;
    }

    public void setTextColor(@ColorInt int color) {
        contentText.setTextColor(color);
    }

    /**
     * Also applies the new cap to the text at once, whatever the current expanded state.
     */
    public void setTextViewMaxLines(int lines) {
        collapsedMaxLines = lines;
        contentText.setMaxLines(lines);
    }
}
