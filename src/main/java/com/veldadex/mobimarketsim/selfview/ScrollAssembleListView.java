/*
 * List that scrolls itself one item forward at a fixed interval and snaps to whole items.
 * startAutoPlay selects currentPosition and runs a Timer whose ticks post an increment and a
 * smooth scroll to the main thread. ACTION_DOWN stops the timer. Lifting the finger records the
 * first visible item and restarts the timer if setListItemNumb was given more than two items. A
 * detach pauses the timer and the next attach resumes it. While scrolling is disabled, finger
 * drags are consumed without moving the list.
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

public class ScrollAssembleListView extends ListView {
	/**
	 * Per instance, so each list keeps its own position.
	 */
	private int currentPosition;
	private boolean touchReleased;
	private boolean touchMoved;
	private boolean autoPlayEnabled;
	private long autoPlayInterval;
	private Timer timer;
	/**
	 * Set only when a detach cancelled a running timer; onAttachedToWindow reads it and clears it.
	 */
	private boolean playOnAttach;
	/**
	 * Count last passed to setListItemNumb, stored even when there is no adapter; a release
	 * restarts auto-play only when it is above 2.
	 */
	private int listItemNum;
	private boolean scrollEnabled;

	public ScrollAssembleListView(Context context) {  
        super(context);  
        autoPlayInterval = 3000;
        autoPlayEnabled = true;
        scrollEnabled = false;
        initListeners();
    }  
	
	private void initListeners() {
		this.touchReleased = false;
		this.touchMoved = false;
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view , MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						stopAutoPlay();
						break;
					case MotionEvent.ACTION_MOVE : {
						touchMoved = true;
						stopAutoPlay();
						// Returning true consumes the move so the list does not follow the finger,
						// while the timer stays stopped.
						if(!scrollEnabled){
							return true;
						}
						break;
						}
					case MotionEvent.ACTION_UP:
						currentPosition = getFirstVisiblePosition();
						if (listItemNum>2) {
							try {
								startAutoPlay(autoPlayInterval);
							} catch (Exception e) {
							}
						}
						touchReleased = true;
						break;
				}
				return false;
			}
		});
		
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

	public int getCurrentPosition() {
		return currentPosition;
	}

	public boolean getIsListAutoPlay() {
		return autoPlayEnabled;
	}

	public void setCurrentPosition(int cPosition) {
		currentPosition = cPosition;
	}

	public void setEnableAutoPlay(boolean use_enable) {
		autoPlayEnabled = use_enable;
	}
	
	public void setEnableScroll(boolean use_enable) {
		scrollEnabled = use_enable;
	}
	public ScrollAssembleListView(Context context , AttributeSet attrs) {
		super(context , attrs);
		autoPlayInterval = 3000;
		autoPlayEnabled = true;
		initListeners();
	}

	public ScrollAssembleListView(Context context , AttributeSet attrs , int defStyle) {
		super(context , attrs , defStyle);
		autoPlayInterval = 3000;
		autoPlayEnabled = true;
		initListeners();
	}

	/**
	 * 设置需要滚动的item条数
	 * @param num
	 */
	public void setListItemNumb(int num) {
		listItemNum = num;
		if (this.getAdapter() == null) {
            return;
        }

		// Caps the count at the adapter size: num 5 with 3 rows of 40, 40 and 50 px gives a height
		// of 130 px.
		if (num > this.getAdapter().getCount()) {
            num = this.getAdapter().getCount();
        }

		int totalHeight = 0;
		for (int i = 0 ; i < num ; i++) {
			View listItem = this.getAdapter().getView(i , null , this);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height; the cast below
			// requires a LinearLayout parent.
			listItem.measure(0 , 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.height = totalHeight;
		setLayoutParams(params);
	}
	
	/**
	 * 开始自动滚动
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
		// A delay of 0 runs the first step at once: starting at 2 selects 2, scrolls to 3 straight
		// away, then to 4 one interval later.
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

	public void startAutoPlayAt(long interval , int startPosition) {
		currentPosition = startPosition;
		startAutoPlay(interval);
	}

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
