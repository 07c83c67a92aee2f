/*
 * Scrolls one line of text sideways by drawing content itself at a shifting x offset. run moves
 * the offset by mySpeed pixels and reposts itself every 5 ms until stopScroll is called, while
 * onDraw paints the text at the current offset. Text no wider than the view is placed flush right
 * and does not scroll.
 */
package com.veldadex.mobimarketsim.selfview.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.veldadex.mobimarketsim.selfview.BazirimTextView;

/**
 * Draws content itself at a moving x offset; run() reposts every 5 ms while scrolling.
 */
public class MarqueeTextView extends BazirimTextView implements Runnable {

	private int textWidth;
	private int viewWidth;
	private int offset = 0;
	private boolean stopped = false;
	private boolean measured = false;
	private String content = "";
	private int mySpeed = 5;
	private Boolean l2r = true;

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * Pending callbacks are removed first so that repeated calls do not stack several run loops,
	 * which would multiply the speed.
	 */
	public void startScroll() {
		stopped = false;
		this.removeCallbacks(this);
		this.post(this);
	}

	public void stopScroll() {
		stopped = true;
	}

	public Boolean getL2r() {
		return l2r;
	}

	public String getContent() {
		return content;
	}

	public int getMySpeed() {
		return mySpeed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both widths are captured once, on the first draw, because getWidth only holds a value
		// after layout. The cached viewWidth is not refreshed later, while setContent does refresh
		// textWidth.
		if (!this.measured) {
			this.textWidth = (int) getPaint().measureText(content);
			this.viewWidth = this.getWidth();
			measured = true;
		}
		float x = offset;
		// Puts the baseline near the vertical centre: a height of 100, text size 40 and descent 10
		// give y = 50 + 20 - 10 = 60.
		float y = this.getHeight() / 2 + getPaint().getTextSize() / 2 - getPaint().getFontMetrics().descent;
		canvas.drawText(content, x, y, getPaint());
	}

	@Override
	public void run() {
		if (stopped)
			return;
		// Text fits in the view: show it statically instead of scrolling
		if ((int) getPaint().measureText(content) <= this.getWidth()){
			stopped = true;
			this.setGravity(Gravity.RIGHT);
			// With a view 300 wide and text 200 wide, offset becomes 100, so the text sits against
			// the right edge; stopped makes later run calls return at once.
			offset = this.getWidth() - (int) getPaint().measureText(content);
			this.invalidate();
			this.removeCallbacks(null);
			return;
		}
    	if (l2r == false) {
			offset -= mySpeed;
			// Right-to-left only wraps once the text has fully left on the left side: with
			// textWidth 500, the reset to viewWidth happens at offset -500.
			if (offset < 0)
				if (Math.abs(offset) >= textWidth) {
					offset = viewWidth;
				}
		}else {
			offset += mySpeed;
			if (offset >= viewWidth) {
				// Left-to-right restarts the text just outside the left edge, so it slides back
				// in.
				offset = -this.textWidth;
			}
		}
		this.invalidate();
		this.postDelayed(this, 5);
	}

	public void setL2r(Boolean l2r) {
		this.l2r = l2r;
	}

	public void setContent(String content) {
		this.content = content;
		this.textWidth = (int) getPaint().measureText(content);
	}

	public void setMySpeed(int mySpeed) {
		// Clamps the step to 1..15 pixels: 0 becomes 1 and 20 becomes 15.
		this.mySpeed = mySpeed;
		if (mySpeed<=0)
			this.mySpeed = 1;
		if (mySpeed>=15)
			this.mySpeed=15;
	}
}
