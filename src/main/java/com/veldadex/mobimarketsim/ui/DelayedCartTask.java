/*
 * Waits 300 ms on whichever thread runs it, then posts an AddToCartRunnable to the goods screen's
 * UI thread; an interrupt during the wait drops the add.
 */
package com.veldadex.mobimarketsim.ui;

class DelayedCartTask implements Runnable {

    final GoodsInfoPro goodsInfo;
    final String specId;

    DelayedCartTask(GoodsInfoPro goodsInfo, String specId) {
        this.goodsInfo = goodsInfo;
        this.specId = specId;
    }

    @Override
    public void run() {
        try {
            // 等待300ms
            Thread.sleep(300);
            goodsInfo.runOnUiThread(new AddToCartRunnable(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
