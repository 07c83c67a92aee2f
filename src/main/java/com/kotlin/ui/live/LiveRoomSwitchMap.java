/*
 * Maps each LiveRoomState ordinal to a case number: SUCCESS is 1, DEFAULT_ERROR is 2 and
 * LIVE_ROOM_INVALID is 3, and any other state reads 0.
 */
package com.kotlin.ui.live;

import app.base.live.state.LiveRoomState;

public final class LiveRoomSwitchMap {
  public static final int[] $SwitchMap$app$base$live$state$LiveRoomState = new int[LiveRoomState.values().length];

  static {
    $SwitchMap$app$base$live$state$LiveRoomState[LiveRoomState.SUCCESS.ordinal()] = 1;
    $SwitchMap$app$base$live$state$LiveRoomState[LiveRoomState.DEFAULT_ERROR.ordinal()] = 2;
    $SwitchMap$app$base$live$state$LiveRoomState[LiveRoomState.LIVE_ROOM_INVALID.ordinal()] = 3;
  }
}
