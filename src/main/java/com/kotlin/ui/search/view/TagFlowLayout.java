package com.kotlin.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link FlowLayout} filled from a {@link FlowLayoutAdapter}: each item's view is wrapped in a
 * {@link CheckableTagView} (so selectors see a checked state), and taps on a tag go to the
 * {@link OnTagClickListener} with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {
    private FlowLayoutAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public FlowLayoutAdapter<?> getAdapter() {
        return adapter;
    }

    /** Rebuilds the tags from the adapter; null leaves the layout empty. */
    public void setAdapter(final FlowLayoutAdapter<?> adapter) {
        this.adapter = adapter;
        setExceedingMaxLimit(false);
        removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                // Only while this adapter is still the one shown here.
                if (TagFlowLayout.this.adapter == adapter) {
                    setAdapter(adapter);
                }
            }
        });
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(FlowLayoutAdapter<T> adapter, final int position) {
        final View tagView = adapter.getView(this, position, adapter.getItem(position));
        if (tagView == null) {
            return;
        }
        CheckableTagView wrapper = new CheckableTagView(getContext());
        ViewGroup.LayoutParams given = tagView.getLayoutParams();
        MarginLayoutParams wrapperParams;
        if (given instanceof MarginLayoutParams) {
            wrapperParams = new MarginLayoutParams((MarginLayoutParams) given);
            wrapperParams.width = LayoutParams.WRAP_CONTENT;
            wrapperParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            wrapperParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (tagView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tagView.getParent()).removeView(tagView);
        }
        tagView.setDuplicateParentStateEnabled(true);
        wrapper.addView(tagView, new LayoutParams(
                given != null && given.width == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT
                        : (given != null ? given.width : LayoutParams.WRAP_CONTENT),
                given != null && given.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT
                        : (given != null ? given.height : LayoutParams.WRAP_CONTENT)));
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            }
        });
        addView(wrapper, wrapperParams);
    }
}
