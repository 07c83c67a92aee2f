/*
 * Maps each GoodsDetailImages.ImageEntry ordinal to a case number: GOODS_DETAIL_MAIN_PIC is 1 and
 * GOODS_DETAIL_PREVIEW is 2, and any other entry reads the array default 0.
 */
package com.kotlin.ui.goodsdetail;

public final class GoodsDetailSwitchMap {
  public static final int[] $SwitchMap$com$kotlin$ui$goodsdetail$GoodsDetailImages$ImageEntry = new int[GoodsDetailImages.ImageEntry.values().length];

  static {
    $SwitchMap$com$kotlin$ui$goodsdetail$GoodsDetailImages$ImageEntry[GoodsDetailImages.ImageEntry.GOODS_DETAIL_MAIN_PIC.ordinal()] = 1;
    $SwitchMap$com$kotlin$ui$goodsdetail$GoodsDetailImages$ImageEntry[GoodsDetailImages.ImageEntry.GOODS_DETAIL_PREVIEW.ordinal()] = 2;
  }
}
