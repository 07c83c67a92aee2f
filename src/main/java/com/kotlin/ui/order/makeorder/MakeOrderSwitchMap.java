/*
 * Holds tables that turn PayType and PayResult ordinals into case numbers, filled once by the
 * static initializer when the class is first used. Each array is sized by values().length, so
 * every constant's ordinal is a valid index, and any constant that is not assigned reads 0.
 */
package com.kotlin.ui.order.makeorder;

import com.kotlin.common.pay.PayResult;
import com.kotlin.common.pay.PayType;

public final class MakeOrderSwitchMap {
  public static final int[] $SwitchMap$com$kotlin$common$pay$PayType = new int[PayType.values().length];

  public static final int[] $SwitchMap$com$kotlin$common$pay$PayType$ = new int[PayType.values().length];

  public static final int[] $SwitchMap$com$kotlin$common$pay$PayType$$;

  public static final int[] $SwitchMap$com$kotlin$common$pay$PayResult;

  static {
    // The PayType$ and PayType$$ tables share one numbering: ALI_PAY_TYPE is 1, UNION_PAY_TYPE is
    // 2 and FRIENDS_PAY_TYPE is 3.
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.ALI_PAY_TYPE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.UNION_PAY_TYPE.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayType$[PayType.FRIENDS_PAY_TYPE.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayType$$ = new int[PayType.values().length];
    $SwitchMap$com$kotlin$common$pay$PayType$$[PayType.ALI_PAY_TYPE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayType$$[PayType.UNION_PAY_TYPE.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayType$$[PayType.FRIENDS_PAY_TYPE.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayResult = new int[PayResult.values().length];
    // FAILED is 2 and CANCEL is 3 here, the reverse of OrderDetailSwitchMap, so a case number from
    // one table does not carry over to the other.
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.FRIEND_PAY_SHARE_COMPLETE.ordinal()] = 1;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.FAILED.ordinal()] = 2;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.CANCEL.ordinal()] = 3;
    $SwitchMap$com$kotlin$common$pay$PayResult[PayResult.SUCCESS.ordinal()] = 4;
  }
}
