/*
 * Holds five lookup tables, each an int array indexed by OpenSpecChooseDialogMethod ordinal, that
 * turn a constant into a small case number for a switch. All five are filled once, in the static
 * initializer, when the class loads. A constant not assigned in a given table keeps the default 0,
 * which matches no numbered case. Each table serves its own switch, so the numbering in one table
 * says nothing about the others.
 */
package com.kotlin.common.dialog.spec;

/**
 * OpenSpecChooseDialogMethod 在各个 switch 中使用的序号映射表
 */
public final class OpenSpecChooseDialogMethodSwitchMap {
    /**
     * Numbers all six listed constants 1 to 6 in the order shown. It is sized from values(), so
     * any constant beyond these six reads 0.
     */
    public static final int[] $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod = new int[OpenSpecChooseDialogMethod.values().length];
    /**
     * These four tables are final and have no initializer here, so the static block must assign
     * each of them exactly once.
     */
    public static final int[] $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$;
    public static final int[] $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$;
    public static final int[] $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$;
    public static final int[] $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$$;

    static {
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.ADD_SHOPPING_CART.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.BUY_NOW.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.MODIFY_SPEC.ordinal()] = 3;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.REDEMPTION_NOW.ordinal()] = 4;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.ORDER_BUY_NOW.ordinal()] = 5;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod[OpenSpecChooseDialogMethod.GOODS_DETAIL_SPEC_BAR.ordinal()] = 6;
        // Only REDEMPTION_NOW (1) and ORDER_BUY_NOW (2) are numbered here; BUY_NOW, for example,
        // reads 0 from this table.
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$ = new int[OpenSpecChooseDialogMethod.values().length];
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$[OpenSpecChooseDialogMethod.REDEMPTION_NOW.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$[OpenSpecChooseDialogMethod.ORDER_BUY_NOW.ordinal()] = 2;
        // A single-case table: MODIFY_SPEC maps to 1 and every other constant maps to 0.
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$ = new int[OpenSpecChooseDialogMethod.values().length];
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$[OpenSpecChooseDialogMethod.MODIFY_SPEC.ordinal()] = 1;
        // Three cases: MODIFY_SPEC is 1, REDEMPTION_NOW is 2 and ORDER_BUY_NOW is 3.
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$ = new int[OpenSpecChooseDialogMethod.values().length];
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$[OpenSpecChooseDialogMethod.MODIFY_SPEC.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$[OpenSpecChooseDialogMethod.REDEMPTION_NOW.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$[OpenSpecChooseDialogMethod.ORDER_BUY_NOW.ordinal()] = 3;
        // Differs from the previous table only in having BUY_NOW instead of MODIFY_SPEC as case 1.
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$$ = new int[OpenSpecChooseDialogMethod.values().length];
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$$[OpenSpecChooseDialogMethod.BUY_NOW.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$$[OpenSpecChooseDialogMethod.REDEMPTION_NOW.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$dialog$spec$OpenSpecChooseDialogMethod$$$$[OpenSpecChooseDialogMethod.ORDER_BUY_NOW.ordinal()] = 3;
    }
}
