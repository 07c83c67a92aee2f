/*
 * Built from xlistview_header and added with zero height, so nothing shows at first. Callers grow
 * or shrink it through setVisibleHeight and read the result back with getVisibleHeight. setState
 * only swaps views, hint text and arrow rotations, and keeps no timing of its own.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * Pull-to-refresh header. setVisibleHeight drives how much shows, and state (STATE_NORMAL,
 * STATE_READY or STATE_LOADING) drives the arrow, progress bar and hint text.
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	/**
	 * The current state, starting at STATE_NORMAL. setState compares against it to choose the
	 * arrow animation, so it is updated only after the views have changed.
	 */
	private int state;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	/**
	 * Both arrow rotations last 180 ms.
	 */
	private final int rotateDuration = 180;
	private Animation rotateUpAnimation, rotateDownAnimation;

	public XListViewHeader(Context context) {
		super(context);
		this.state = STATE_NORMAL;
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.state = STATE_NORMAL;
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0); // 初始高度为0
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(headerView, layoutParams);
		// Bottom gravity keeps headerView against the bottom edge of this layout.
		setGravity(Gravity.BOTTOM);
		headerView.setOnClickListener(null);
		headerView.setOnTouchListener(null);

		arrowImage = findViewById(R.id.xlistview_header_arrow);
		hintText = findViewById(R.id.xlistview_header_hint_textview);

		progressBar = findViewById(R.id.xlistview_header_progressbar);
		progressBar.setOnClickListener(null);
		hintText.setOnClickListener(null);

		// Turns the arrow half a turn about its center. fillAfter keeps it at -180 degrees after
		// the animation ends, so the ready pose stays.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		// Reverses the half turn, from -180 degrees back to 0.
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * Returns the height from the last layout pass, so right after setVisibleHeight it can still
	 * report the old value until the view is laid out again.
	 */
	public int getVisibleHeight() {
		return headerView.getHeight();
	}

	public void setState(int state) {
		// Setting the current state again does nothing, which stops the arrow animation from
		// restarting.
		if (state == this.state) {
			return;
		}

		// Only the loading state hides the arrow and shows the progress bar. The other two states
		// show the arrow.
		if (state == STATE_LOADING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming back from ready turns the arrow down again. Coming from loading just clears
			// any leftover rotation.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}
			final Resources resources = getResources();
			hintText.setText(resources.getString(R.string.xlistview_header_hint_normal));
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_ready));
			}
			break;
		case STATE_LOADING:
			hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_loading));
			break;
		}

		this.state = state;
	}

	public void setVisibleHeight(int height) {
		// Negative values clamp to 0, so setVisibleHeight(-30) gives height 0 and hides the
		// header.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		layoutParams.height = height;
		headerView.setLayoutParams(layoutParams);
	}
}
