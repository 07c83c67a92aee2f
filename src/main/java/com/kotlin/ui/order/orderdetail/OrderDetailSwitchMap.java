/*
 * Holds tables that turn PayType, PayResult and OrderState ordinals into case numbers, filled once
 * by the static initializer when the class is first used. Each array is sized by values().length,
 * so every ordinal is a valid index, and any constant that is not assigned reads 0.
 */
package com.kotlin.ui.order.orderdetail;

import com.kotlin.common.pay.PayResult;
import com.kotlin.common.pay.PayType;
import com.kotlin.common.providers.entity.OrderState;

public final class OrderDetailSwitchMap {
  public static final int[] $SwitchMap$com$kotlin$common$pay$PayType = new int[PayType.values().length];

  public static final int[] $SwitchMap$com$kotlin$common$pay$PayType$;

  public static final int[] $SwitchMap$com$kotlin$common$pay$PayResult;

  public static final int[] $SwitchMap$com$kotlin$common$providers$entity$OrderStatus;

  static {
    // PayType and PayType$ share one numbering: ALI_PAY_TYPE is 1, UNION_PAY_TYPE is 2 and
    // FRIENDS_PAY_TYPE is 3.
    $SwitchMap$com$kotlin$common$pay$PayType[PayType.ALI_PAY_TYPE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayType[PayType.UNION_PAY_TYPE.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayType[PayType.FRIENDS_PAY_TYPE.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayType$ = new int[PayType.values().length];
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.ALI_PAY_TYPE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.UNION_PAY_TYPE.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.FRIENDS_PAY_TYPE.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayResult = new int[PayResult.values().length];
    // CANCEL is 2 and FAILED is 3 here, the reverse of MakeOrderSwitchMap, so the same number
    // stands for a different result in each table.
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.FRIEND_PAY_SHARE_COMPLETE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.CANCEL.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.FAILED.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.SUCCESS.ordinal()] = 4;
    // This table is sized by OrderState and indexed by its ordinals. The six listed states get 1
    // through 6, in order from ORDER_WAIT_PAY to ORDER_CANCEL, and any other state reads 0.
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus = new int[OrderState.values().length];
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_WAIT_PAY.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_WAIT_DELIVER.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_ALREADY_DELIVER.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_WAIT_COMMENT.ordinal()] = 4;
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_COMPLETE.ordinal()] = 5;
    $SwitchMap$com$kotlin$common$providers$entity$OrderStatus[OrderState.ORDER_CANCEL.ordinal()] = 6;
  }
}
