/*
 * Maps each PayType ordinal to a switch case number, filled once at class load. The five listed
 * constants are numbered 1 to 5, in order WE_CHAT_PAY_TYPE, ALI_PAY_TYPE, UNION_PAY_TYPE,
 * FRIENDS_PAY_TYPE and HBFQ_PAY, and any other constant reads 0.
 */
package com.kotlin.common.pay;

/**
 * PayType 在 switch 中使用的序号映射表
 */
public final class PayTypeSwitchMap {
    public static final int[] $SwitchMap$com$kotlin$common$pay$PayType = new int[PayType.values().length];

    static {
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.WE_CHAT_PAY_TYPE.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.ALI_PAY_TYPE.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.UNION_PAY_TYPE.ordinal()] = 3;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.FRIENDS_PAY_TYPE.ordinal()] = 4;
        $SwitchMap$com$kotlin$common$pay$PayType[PayType.HBFQ_PAY.ordinal()] = 5;
    }
}
