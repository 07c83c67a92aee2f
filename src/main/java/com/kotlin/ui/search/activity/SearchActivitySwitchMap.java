/*
 * Maps each SearchSortType ordinal to a case number, from SEARCH_HOT at 1 through
 * SEARCH_PRICE_DESC at 5. The table is filled once, when the class is first used, and any other
 * sort type reads 0.
 */
package com.kotlin.ui.search.activity;

import app.search.SearchSortType;

public final class SearchActivitySwitchMap {
  public static final int[] $SwitchMap$app$base$search$sort$SearchSortType = new int[SearchSortType.values().length];

  static {
    $SwitchMap$app$base$search$sort$SearchSortType[SearchSortType.SEARCH_HOT.ordinal()] = 1;
    $SwitchMap$app$base$search$sort$SearchSortType[SearchSortType.SEARCH_NEW_GOODS_TIME.ordinal()] = 2;
    $SwitchMap$app$base$search$sort$SearchSortType[SearchSortType.SEARCH_SALE.ordinal()] = 3;
    $SwitchMap$app$base$search$sort$SearchSortType[SearchSortType.SEARCH_PRICE_ASC.ordinal()] = 4;
    $SwitchMap$app$base$search$sort$SearchSortType[SearchSortType.SEARCH_PRICE_DESC.ordinal()] = 5;
  }
}
