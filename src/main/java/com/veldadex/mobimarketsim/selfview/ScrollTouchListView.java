/*
 * List that scrolls itself one item forward at a fixed interval and snaps to whole items after any
 * scroll. startAutoPlay selects currentPosition and schedules a Timer whose ticks post an
 * increment and a smooth scroll to the main thread. Touches do not pause the timer; only
 * stopAutoPlay or a detach stops it, and the next attach resumes a timer that a detach cancelled.
 * setEnableScroll keeps parents from intercepting this list's touches.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollTouchListView extends ListView {
	/**
	 * Per instance, so each list keeps its own position.
	 */
	private int currentPosition;
	private boolean touchDown;
	private boolean touchMoved;
	private boolean autoPlayEnabled;
	private long autoPlayInterval;//轮询时间间隔
	private Timer timer;
	/**
	 * Set only when a detach cancelled a running timer; onAttachedToWindow reads it and clears it.
	 */
	private boolean playOnAttach;
	private boolean scrollEnabled;
	public ScrollTouchListView(Context context) {  
        super(context);  
        autoPlayInterval = 3000;
        autoPlayEnabled = true;
        initListeners();
    }  
	private void initListeners() {

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view , int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Snaps a partly scrolled list so the first visible item sits at the top.
					setSelection(getFirstVisiblePosition());
				}
			}
		});
	}

	/**
	 * 设置当前显示item
	 * @param cPosition
     */
	public void setCurrentPosition(int cPosition) {
		currentPosition = cPosition;
	}

	/**
	 * @return 获取当前item
     */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 设置是否自动轮询
	 * @param use_enable
     */
	public void setEnableAutoPlay(boolean use_enable) {
		autoPlayEnabled = use_enable;
	}

	/**
	 * 获取是否自动轮询
	 */
	public boolean getIsListAutoPlay() {
		return autoPlayEnabled;
	}

	/**
	 * 设置是否禁止父控件拦截触摸事件
	 * @param use_enable
     */
	public void setEnableScroll(boolean use_enable) {
		scrollEnabled = use_enable;
	}

	/**
	 * 按显示的item数目设置高度
	 * @param num
     */
	public void setListItemNumb(int num) {
		if (this.getAdapter() == null) {
            return;
        }

		// Caps the count at the adapter size: num 4 with 2 rows of 48 px gives a height of 96 px.
		// The cast below requires a LinearLayout parent.
		if (num > this.getAdapter().getCount()) {
            num = this.getAdapter().getCount();
        }

		int totalHeight = 0;
		for (int i = 0 ; i < num ; i++) {
			View listItem = this.getAdapter().getView(i , null , this);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height; getView gets no
			// recycled view, so each row is built afresh.
			listItem.measure(0 , 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.height = totalHeight;
		setLayoutParams(params);
	}

	public ScrollTouchListView(Context context , AttributeSet attrs) {
		super(context , attrs);
		autoPlayInterval = 3000;
		autoPlayEnabled = true;
		initListeners();
	}

	public ScrollTouchListView(Context context , AttributeSet attrs , int defStyle) {
		super(context , attrs , defStyle);
		autoPlayInterval = 3000;
		autoPlayEnabled = true;
		initListeners();
	}

	/**
	 * 开始自动轮询滚动
	 * @param interval
	 */
	public void startAutoPlay(long interval) {
		autoPlayEnabled = true;
		autoPlayInterval = interval;
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		timer = new Timer();
		setSelection(currentPosition);
		// With no start delay, the list jumps to currentPosition and then scrolls one item further
		// at once: from 0 it goes to 1 straight away, then to 2 one interval later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The step runs on the main thread, where touches and layout use the same position.
				post(new Runnable() {
					@Override
					public void run() {
						currentPosition++;
						smoothScrollToPosition(currentPosition);
					}
				});
			}
		} , 0 , interval);
	}

	/**
	 * 从第几个轮询
	 * @param interval
	 * @param startPosition
     */
	public void startAutoPlayAt(long interval , int startPosition) {
		currentPosition = startPosition;
		startAutoPlay(interval);
	}

	/**
	 * 停止轮询
	 */
	public void stopAutoPlay() {
		// Clears the flag even when no timer runs, so a later attach does not resume.
		autoPlayEnabled = false;
		if (timer == null) {
            return;
        }
		timer.cancel();
		timer.purge();
		timer = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-play paused by the detach below starts again, unless it was stopped meanwhile.
		if (playOnAttach && autoPlayEnabled) {
			startAutoPlay(autoPlayInterval);
		}
		playOnAttach = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer would otherwise run on, holding this view and its context.
		if (timer != null) {
			playOnAttach = true;
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(scrollEnabled){
			// Asked on every event while scrolling is enabled, so an enclosing scroll view cannot
			// take over the gesture.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}

}
