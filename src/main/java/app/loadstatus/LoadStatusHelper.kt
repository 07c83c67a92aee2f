package app.loadstatus

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.loadsir.category.CategoryGoodsListEmptyCallback
import app.loadsir.comment.CommentCenterLoadEmptyCallback
import app.loadsir.message.MessageLoadEmptyCallback
import app.loadsir.voucher.VoucherGoodsListEmptyCallback
import app.loadsir.voucher.VoucherListLoadEmptyCallback
import app.loadsir.voucher.VoucherListNotLoginCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.veldadex.mobimarketsim.R

// 加载状态辅助方法
object LoadStatusHelper {

/**
 * 创建LoadSir
 * @param emptyTextRes 优惠券列表空时提示文案
 * @param loginTextRes 优惠券未登录时提示文案
 * @param emptyColorRes 优惠券列表空时提示文案颜色
 */
@JvmStatic
fun getLoadSir(
    @StringRes emptyTextRes: Int = R.string.emp_voucher,
    @StringRes loginTextRes: Int = R.string.voucher_list_goto_login_text,
    @ColorRes emptyColorRes: Int = R.color.black_4a4a4a,
): LoadSir {
    // One instance is registered per callback class. showStatus looks callbacks up by
    // class, so any class it shows must be added here or LoadSir rejects it. The text and color
    // arguments are fixed into the voucher callbacks when the LoadSir is built. Different voucher
    // text needs another LoadSir.
    return LoadSir.Builder()
        .addCallback(DefaultLoadingCallback())
        .addCallback(TopLoadingCallback())
        .addCallback(DefaultEmptyCallback())
        .addCallback(DefaultErrorCallback())
        .addCallback(CommentCenterLoadEmptyCallback())
        .addCallback(MessageLoadEmptyCallback())
        .addCallback(VoucherListLoadEmptyCallback(emptyTextRes, emptyColorRes))
        .addCallback(VoucherListNotLoginCallback(loginTextRes))
        .addCallback(VoucherGoodsListEmptyCallback())
        .addCallback(BrowseHistoryEmptyCallback())
        .addCallback(GoodsListEmptyCallback())
        .addCallback(CategoryGoodsListEmptyCallback())
        .addCallback(TransparentBackgroundCallback())
        .addCallback(LiveRoomInvalidCallback())
        .addCallback(RecommendGoodsEmptyCallback())
        .addCallback(SearchOrderEmptyCallback())
        .addCallback(SearchCollectEmptyCallback())
        .build()

}


/**
 * 展示页面
 */
@JvmStatic
fun showStatus(loadService: LoadService<Any>, loadContentStatus: LoadContentStatus): Unit = with(loadService) {
    // A new LoadContentStatus needs its own branch here and a matching addCallback in
    // getLoadSir. The service must be a LoadService<Any>; services with another type argument
    // cannot be passed.
    when (loadContentStatus) {
        LoadContentStatus.DEFAULT_LOADING -> showCallback(DefaultLoadingCallback::class.java)
        LoadContentStatus.TOP_LOADING -> showCallback(TopLoadingCallback::class.java)
        // Reveals the original content instead of a registered callback page.
        LoadContentStatus.SUCCESS -> showSuccess()
        LoadContentStatus.DEFAULT_ERROR -> showCallback(DefaultErrorCallback::class.java)
        LoadContentStatus.DEFAULT_EMPTY -> showCallback(DefaultEmptyCallback::class.java)
        LoadContentStatus.COMMENT_CENTER_EMPTY -> showCallback(
            CommentCenterLoadEmptyCallback::class.java
        )
        LoadContentStatus.MESSAGE_EMPTY -> showCallback(MessageLoadEmptyCallback::class.java)
        // The voucher text and color shown here are the ones passed to getLoadSir.
        LoadContentStatus.VOUCHER_LIST_EMPTY -> showCallback(VoucherListLoadEmptyCallback::class.java)
        LoadContentStatus.VOUCHER_LIST_NOT_LOGIN -> showCallback(
            VoucherListNotLoginCallback::class.java
        )
        LoadContentStatus.VOUCHER_GOODS_LIST_EMPTY -> showCallback(
            VoucherGoodsListEmptyCallback::class.java
        )
        LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY -> showCallback(
            BrowseHistoryEmptyCallback::class.java
        )
        LoadContentStatus.GOODS_LIST_EMPTY -> showCallback(GoodsListEmptyCallback::class.java)
        LoadContentStatus.CATEGORY_GOODS_LIST_EMPTY -> showCallback(
            CategoryGoodsListEmptyCallback::class.java
        )
        LoadContentStatus.VIEW_TRANSPARENT_BACKGROUND -> showCallback(
            TransparentBackgroundCallback::class.java
        )
        LoadContentStatus.LIVE_ROOM_INVALID -> showCallback(LiveRoomInvalidCallback::class.java)
        LoadContentStatus.RECOMMEND_GOODS_EMPTY -> showCallback(RecommendGoodsEmptyCallback::class.java)
        LoadContentStatus.SEARCH_ORDER_EMPTY -> showCallback(SearchOrderEmptyCallback::class.java)
        LoadContentStatus.SEARCH_COLLECT_EMPTY -> showCallback(SearchCollectEmptyCallback::class.java)
    }
}
}
