/*
 * A frame that keeps a checked flag and reports it as the state_checked drawable state, so
 * state-list drawables on it follow setChecked and toggle.
 */
package com.kotlin.ui.search.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableTagView extends FrameLayout implements Checkable {
  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

  private boolean checked;

  public CheckableTagView(Context context) {
    super(context);
  }

  @Override
  public boolean isChecked() {
    return this.checked;
  }

  @Override
  public void setChecked(boolean checked) {
    // The drawable state is refreshed only on a real change, so setting the same value again does
    // nothing.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public void toggle() {
    setChecked(!this.checked);
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so that mergeDrawableStates has room for state_checked.
    int[] states = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(states, CHECKED_STATE_SET);
    }
    return states;
  }

  public View getTagView() {
    // With no child this returns null.
    return this.getChildAt(0);
  }
}
