/*
 * Holds two PayType ordinal-to-case tables for two separate switches, both built once in the
 * static initializer. Each is sized from PayType.values(), so a constant that is not listed keeps
 * 0. Both tables use the same numbering but are separate arrays.
 */
package com.kotlin.common.pay.providers;

import com.kotlin.common.pay.PayType;

/**
 * PayType 在 switch 中使用的序号映射表
 */
public final class PayTypeSwitchMap {
    /**
     * Numbers the five pay types 1 to 5 in the order WE_CHAT_PAY_TYPE, ALI_PAY_TYPE,
     * UNION_PAY_TYPE, FRIENDS_PAY_TYPE, HBFQ_PAY.
     */
    public static final int[] $SwitchMap$com$kotlin$common$pay$PayType = new int[PayType.values().length];
    public static final int[] $SwitchMap$com$kotlin$common$pay$PayType$;

    static {
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.WE_CHAT_PAY_TYPE.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.ALI_PAY_TYPE.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.UNION_PAY_TYPE.ordinal()] = 3;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.FRIENDS_PAY_TYPE.ordinal()] = 4;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.HBFQ_PAY.ordinal()] = 5;
        // A distinct array that repeats the same 1 to 5 numbering; writing to one array does not
        // change the other.
        $SwitchMap$com$kotlin$common$pay$PayType$ = new int[PayType.values().length];
        $SwitchMap$com$kotlin$common$pay$PayType$[PayType.WE_CHAT_PAY_TYPE.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$pay$PayType$[PayType.ALI_PAY_TYPE.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$pay$PayType$[PayType.UNION_PAY_TYPE.ordinal()] = 3;
        $SwitchMap$com$kotlin$common$pay$PayType$[PayType.FRIENDS_PAY_TYPE.ordinal()] = 4;
        $SwitchMap$com$kotlin$common$pay$PayType$[PayType.HBFQ_PAY.ordinal()] = 5;
    }
}
