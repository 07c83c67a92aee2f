/*
 * Maps LoadMoreStatus ordinals to switch case numbers, filled once at class load: COMPLETED is 1,
 * ERROR is 2 and END is 3. Any other status reads 0 and so matches none of these cases.
 */
package com.kotlin.common.paging;

/**
 * PagingState 在 switch 中使用的序号映射表
 */
public final class PagingStateSwitchMap {
    public static final int[] $SwitchMap$com$kotlin$common$paging$PagingState = new int[LoadMoreStatus.values().length];

    static {
        $SwitchMap$com$kotlin$common$paging$PagingState[LoadMoreStatus.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$kotlin$common$paging$PagingState[LoadMoreStatus.ERROR.ordinal()] = 2;
        $SwitchMap$com$kotlin$common$paging$PagingState[LoadMoreStatus.END.ordinal()] = 3;
    }
}
