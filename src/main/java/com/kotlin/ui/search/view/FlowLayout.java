/*
 * Arranges visible children left to right in rows that fit the width inside the padding, and stops
 * once maxLine rows are used. onMeasure rebuilds the parallel lists lines, lineHeights and
 * lineWidths and sets exceedingMaxLimit. onLayout then reads those lists to place each row at
 * start, center or end according to gravity, which is mirrored for right-to-left locales. Layout
 * therefore needs a measure pass first, and child margins count toward each row's size.
 */
package com.kotlin.ui.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import com.veldadex.mobimarketsim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
  /**
   * Gravity values read from tagFlowLayoutGravity: -1 is start, 0 is center and 1 is end.
   */
  protected static final int GRAVITY_CENTER = 0;

  protected static final int GRAVITY_END = 1;

  protected static final int GRAVITY_START = -1;

  private static final String TAG = "FlowLayout";

  /**
   * onMeasure sets this to true when maxLine leaves children out; onMeasure never sets it back to
   * false, so only setExceedingMaxLimit clears it.
   */
  private boolean exceedingMaxLimit;

  protected int gravity;

  /**
   * Parallel per-row lists: entry n of lineHeights and lineWidths holds the height and width,
   * margins included, of the views in entry n of lines.
   */
  protected List<List<View>> lines = new ArrayList<>();

  protected List<Integer> lineHeights = new ArrayList<>();

  protected List<Integer> lineWidths = new ArrayList<>();

  /**
   * The row being filled during onMeasure; onLayout also points it at each row as it places that
   * row.
   */
  protected List<View> currentLine = new ArrayList<>();

  /**
   * A value of zero or less turns the row limit off. The three-argument constructor replaces this
   * default with the maxLine attribute, or with 2 when the attribute is unset.
   */
  private int maxLine = -1;

  public FlowLayout(Context context) {
    this(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
    this.gravity = ta.getInt(R.styleable.TagFlowLayout_tagFlowLayoutGravity, GRAVITY_START);
    // Mirror the gravity for right-to-left locales.
    if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
      if (this.gravity == GRAVITY_START) {
        this.gravity = GRAVITY_END;
      } else if (this.gravity == GRAVITY_END) {
        this.gravity = GRAVITY_START;
      }
    }
    this.maxLine = ta.getInt(R.styleable.TagFlowLayout_maxLine, 2);
    ta.recycle();
  }

  public boolean isExceedingMaxLimit() {
    return this.exceedingMaxLimit;
  }

  public void setMaxLine(int maxLine) {
    this.maxLine = maxLine;
  }

  public int getMaxLine() {
    return this.maxLine;
  }

  public int getTotalLine() {
    // Counts the rows from the last measure pass. With no visible children this is still 1,
    // because onMeasure always appends the final row, even when it is empty.
    return this.lines.size();
  }

  public void setExceedingMaxLimit(boolean exceedingMaxLimit) {
    this.exceedingMaxLimit = exceedingMaxLimit;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.lines.clear();
    this.lineHeights.clear();
    this.lineWidths.clear();
    this.currentLine.clear();
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    int width = 0;
    int height = 0;
    int lineWidth = 0;
    int lineHeight = 0;
    int cCount = getChildCount();
    for (int i = 0; i < cCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != View.GONE) {
        // measureChild does not account for margins, so they are added afterwards to get each
        // child's footprint in the row.
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        // A child wraps when it would overflow the width between the paddings. For example, with
        // 280 available, a lineWidth of 200 and a childWidth of 90, the total is 290 > 280, so the
        // child starts a new row.
        if (lineWidth + childWidth > (sizeWidth - getPaddingLeft()) - getPaddingRight()) {
          // With maxLine 2, the first wrap (lines.size() 0) closes row one and the second wrap
          // (size 1) breaks, so every child from there on is left out of lines. With maxLine 1,
          // the very first wrap breaks.
          if (this.maxLine > 0 && this.lines.size() + 1 >= this.maxLine) {
            this.exceedingMaxLimit = true;
            break;
          }
          // A first child wider than the row gets a line of its own.
          if (i == 0 && width == 0 && lineWidth == 0 && height == 0 && lineHeight == 0) {
            lineHeight = childHeight;
            this.currentLine.add(child);
            height = lineHeight;
            lineWidth = childWidth;
            width = lineWidth;
          } else {
            // This closes an ordinary row: its width is folded into the widest row so far and its
            // height is added to the total.
            width = Math.max(width, lineWidth);
            height += lineHeight;
          }
          this.lineHeights.add(Integer.valueOf(lineHeight));
          this.lineWidths.add(Integer.valueOf(lineWidth));
          this.lines.add(this.currentLine);
          this.currentLine = new ArrayList();
          // Once an oversized first child with nonzero size has its own row, the shared add below
          // is skipped so the child is not added a second time.
          if (i == 0 && width > 0 && height > 0) {
            lineWidth = 0;
            lineHeight = 0;
            continue;
          }
          lineWidth = 0;
          lineHeight = 0;
        }
        lineWidth += childWidth;
        lineHeight = Math.max(lineHeight, childHeight);
        this.currentLine.add(child);
      }
    }
    // The open row is always appended, including the row left open at a break. It is empty when an
    // oversized first child is the only child.
    width = Math.max(lineWidth, width);
    height += lineHeight;
    this.lineHeights.add(Integer.valueOf(lineHeight));
    this.lineWidths.add(Integer.valueOf(lineWidth));
    this.lines.add(this.currentLine);
    // Any mode other than MeasureSpec.EXACTLY uses the content size plus padding, without
    // clamping to the spec size.
    int measuredWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : (width + getPaddingLeft()) + getPaddingRight();
    int measureHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : (height + getPaddingTop()) + getPaddingBottom();
    setMeasuredDimension(measuredWidth, measureHeight);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = getWidth();
    int lineNum = this.lines.size();
    int top = getPaddingTop();
    int left = getPaddingLeft();
    for (int lineIndex = 0; lineIndex < lineNum; lineIndex++) {
      this.currentLine = this.lines.get(lineIndex);
      int lineHeight = this.lineHeights.get(lineIndex).intValue();
      int lineWidth = this.lineWidths.get(lineIndex).intValue();
      int startLeft = left;
      int gravity = this.gravity;
      if (gravity != GRAVITY_START) {
        if (gravity == GRAVITY_CENTER) {
          // Example: width 300, lineWidth 200, padding 10 on each side gives startLeft 50.
          startLeft = getPaddingLeft() + ((width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2);
        } else if (gravity == GRAVITY_END) {
          // Example: width 300, lineWidth 200, padding 10 on each side gives startLeft 90.
          // Children are then placed in reverse order.
          startLeft = (width - lineWidth) - getPaddingRight();
          // The copy is reversed so that the order stored in lines stays as measured.
          this.currentLine = new ArrayList<>(this.currentLine);
          Collections.reverse(this.currentLine);
        }
      } else {
        startLeft = getPaddingLeft();
      }
      for (int i = 0; i < this.currentLine.size(); i++) {
        View child = this.currentLine.get(i);
        if (child.getVisibility() != View.GONE) {
          MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
          // Each child sits inside its margins, and startLeft then advances by the child's full
          // footprint so the next child follows directly after it.
          int lc = startLeft + lp.leftMargin;
          int tc = top + lp.topMargin;
          int rc = lc + child.getMeasuredWidth();
          int bc = tc + child.getMeasuredHeight();
          child.layout(lc, tc, rc, bc);
          startLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
        }
      }
      // A gravity other than start, center or end continues where the previous line ended.
      left = startLeft;
      // Rows stack with no extra gap, because lineHeight already includes the tallest child's
      // vertical margins.
      top += lineHeight;
    }
  }

  /**
   * Counts the children placed in rows before lineIndex. For example, with rows of sizes 3, 2 and
   * 1, a lineIndex of 2 gives 5, any lineIndex past the row count gives 6, and a lineIndex of zero
   * or less gives 0. Children that are GONE or were dropped by maxLine are never counted.
   */
  public int getChildCountUpToLine(int lineIndex) {
    int byLine = 0;
    if (lineIndex <= this.lines.size()) {
      for (int line = 0; line < lineIndex; line++) {
        byLine += this.lines.get(line).size();
      }
    } else {
      for (int line = 0; line < this.lines.size(); line++) {
        byLine += this.lines.get(line).size();
      }
    }
    return byLine;
  }

  /**
   * All three factories return MarginLayoutParams because onMeasure and onLayout cast every
   * child's params to that type.
   */
  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }
}
