/*
 * Reports ready only while FloatingViewLayout.isShown is false and AppPrefs.isOpenAppDateChanged()
 * returns false for the application context, so both conditions must hold.
 */
package com.veldadex.mobimarketsim.floatview;

import com.veldadex.mobimarketsim.callback.Readiness;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.FloatingViewLayout;

/**
* 判断当前是否允许展示悬浮按钮
* */
public class FloatingViewShowChecker implements Readiness {

    @Override
    public boolean isReady() {
        return !FloatingViewLayout.isShown && !AppPrefs.getInstance(MyApplication.getAppContext()).isOpenAppDateChanged();
    }
}
