package app.contract

/**
 * 必要时需要刷新自身数据
 */
interface Refreshable {
    /**
     * 刷新自身
     */
    fun refresh()
}
