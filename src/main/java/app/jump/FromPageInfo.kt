package app.jump

/**
 * 跳转来源页面信息
 *      fromPageId ：必须
 *      fromPageValue ：可以为空
 */
data class FromPageInfo @JvmOverloads constructor(
    val fromPageId: String,
    val fromPageValue: String? = null,
    val fromSeatId: String? = null,
)
