/*
 * Helpers for an Activity. Two lookups map the activity's simple class name to a page id and a
 * page name, one reads the display height, and one shows or hides the navigation bar. Both lookups
 * cover the same eleven class names and return "unknown" for any other class.
 */
package app.util

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

object ActivityUtils {

@JvmStatic
fun getPageId(activity: Activity): String {
    // Only the simple class name is matched, so a subclass of a listed activity falls to
    // "unknown".
    return when (activity.javaClass.simpleName) {
        "AdvertisementActivity" -> "launch_advertise"
        "StoreActivity" -> "storeHomepage"
        "CommentDetailActivity" -> "comment_detail"
        "PublishCommentActivity" -> "order_evaluate"
        "MyVoucherActivity" -> "my_coupons"
        "GoodsDetailActivity" -> "goods_detail"
        "SydeVoMarketActivity" -> "goodsMarket"
        "CollectActivity" -> "collection"
        "DiscountCarnivalActivity" -> "discountCarnival"
        "BrowseStepActivity" -> "goods_detail_history"
        "TopListActivity" -> "topList"
        else -> "unknown"
    }
}

@JvmStatic
fun getPageName(activity: Activity): String {
    return when (activity.javaClass.simpleName) {
        "AdvertisementActivity" -> "开机广告页"
        "StoreActivity" -> "店铺首页"
        "CommentDetailActivity" -> "评论详情页"
        "PublishCommentActivity" -> "订单评价页"
        "MyVoucherActivity" -> "我的优惠券"
        "GoodsDetailActivity" -> "商品详情页"
        "SydeVoMarketActivity" -> "好物集市"
        "CollectActivity" -> "收藏"
        "DiscountCarnivalActivity" -> "优惠狂欢"
        "BrowseStepActivity" -> "商品详情页历史记录弹窗"
        "TopListActivity" -> "top榜"
        else -> "unknown"
    }
}

@JvmStatic
fun getScreenHeight(activity: Activity) = try {
    val point = Point()
    val wm = activity.windowManager
    wm.defaultDisplay.getSize(point)
    point.y
} catch (ignored: Exception) {
    0
}

@JvmStatic
fun setNavBarVisible(activity: Activity, visible: Boolean) {
    (activity.window.decorView as? ViewGroup)?.let {
        // Keeps the decor view's direct children whose resource entry name is
        // navigationBarBackground. Views without an id, or whose name lookup throws, are skipped.
        val bottomViews = it.children.filter { view ->
            view.id != View.NO_ID && try {
                activity.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                ""
            }.equals("navigationBarBackground")
        }
        bottomViews.forEach { bottom ->
            bottom.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // Showing clears the hide-navigation, layout-hide-navigation and immersive-sticky flags
        // and keeps all other flags; hiding sets those three flags.
        it.systemUiVisibility = if (visible) {
            it.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY).inv()
        } else {
            it.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
}
