/*
 * Runnable base whose public pending flag callers set and read themselves.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

public abstract class RefreshTask implements Runnable {

    /**
     * 表示任务是否在启动还是未启动状态
     */
    public boolean pending = false;
}
