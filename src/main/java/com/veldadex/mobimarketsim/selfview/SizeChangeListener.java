package com.veldadex.mobimarketsim.selfview;

/**
 * 尺寸改变回调
 */
public interface SizeChangeListener {

	/**
	 * 大小改变时调用
	 */
	public abstract void onBoundsChanged(int left, int top, int width, int height);

	/**
	 * 位置改变时调用
	 */
	public abstract void onPositionChanged(int left, int top);

}
