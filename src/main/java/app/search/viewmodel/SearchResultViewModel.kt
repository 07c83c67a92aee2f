/*
 * Turns search results into adapter items and tracks the cart count for the search result screen.
 * loadCartNum publishes a ShoppingCartNumAndAnim into cartNum, read either from a local DAO count
 * or from the API. buildItems first drops beans whose goods_commonid is null, empty or already in
 * seenCommonIds. It then maps the rest into line or staggered entities, flagging each whose
 * goods_id is in goodsIds. goodsIds and seenCommonIds are state shared across calls, and neither
 * is cleared in this class.
 */
package app.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNumAndAnim
import com.kotlin.api.domain.search.SearchBean
import com.kotlin.api.domain.search.SearchLineItemEntity
import com.kotlin.api.domain.search.SearchStaggeredItemEntity
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.common.MyApplication
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs

class SearchResultViewModel : BaseViewModel() {

    var keyword: String? = null

    var cartNum = MutableLiveData<ShoppingCartNumAndAnim>()

    fun loadCartNum() {
        launchRequest({
            // When AppPrefsFlags.isEnabled() is false, the count is the number of rows in the
            // local packageGoodsInfo table, with no network call. Otherwise it is the cartNum
            // field of the API response for UserPrefs.userKey.
            if (!AppPrefsFlags.isEnabled()) {
                // 从本地数据获取shopping cart num
                val daoSession = MyApplication.getInstance().daoSession
                val queryBuilder = daoSession.packageGoodsInfoDao.queryBuilder()
                cartNum.setValue(ShoppingCartNumAndAnim(queryBuilder.buildCount().count().toInt()))
            } else {
                cartNum.value = ShoppingCartNumAndAnim(
                    ApiClient.apiService.getShoppingCartNum(
                        UserPrefs.userKey
                    ).apiData().cartNum
                )
            }
        }, showLoading = false)
    }

    // 搜索结果使用的商品ID列表
    val goodsIds = ArrayList<String>()
    // 本次搜索结果中已添加的公共商品ID等列表
    val seenCommonIds = HashSet<String>()


    /**
     * Returns an empty list for null input without touching seenCommonIds. type picks the entity
     * class for every item in one call: only 8000017 gives SearchLineItemEntity, and any other
     * value gives SearchStaggeredItemEntity.
     */
    fun buildItems(list: List<SearchBean>?, type: Int): ArrayList<MultiItemEntity> {
        if (list == null) return ArrayList()

        // 如果商品公共ID为空或重复，则跳过，重复时只显示第一个。
        val filteredList = ArrayList<SearchBean>()
        list.forEach { searchBean ->
            searchBean.goods_commonid?.let { commonId ->
                if (commonId.isNotEmpty() && seenCommonIds.add(commonId)) {
                    filteredList.add(searchBean)
                }
            }
        }

        val items = ArrayList<MultiItemEntity>()
        filteredList.forEach { bean ->
            run {
                val item =
                    when (type) {
                        // 8000017：列表样式
                        8000017 -> {
                            // Null strings become empty strings and null flags become false, so
                            // the entity holds no nulls. markLook is true only if goods_id appears
                            // in goodsIds, and a null goods_id gives false.
                            SearchLineItemEntity(
                                evaluation_count = bean.evaluation_count ?: "",
                                evaluation_good_star = bean.evaluation_good_star ?: "",
                                goods_id = bean.goods_id ?: "",
                                goods_image = bean.goods_image ?: "",
                                goods_marketprice = bean.goods_marketprice ?: "",
                                goods_name = bean.goods_name ?: "",
                                goods_price = bean.goods_price ?: "",
                                goods_salenum = bean.goods_salenum ?: "",
                                group_flag = bean.group_flag ?: false,
                                have_gift = bean.have_gift ?: "",
                                is_fcode = bean.is_fcode ?: "",
                                is_presell = bean.is_presell ?: "",
                                is_virtual = bean.is_virtual ?: "",
                                xianshi_flag = bean.xianshi_flag ?: false,
                                goods_is_new = bean.goods_is_new ?: "",
                                seat_id = bean.seat_id ?: "",
                                goods_commonid = bean.goods_commonid ?: "",
                                goods_activity = bean.goods_activity ?: "",
                                showCoupon = bean.showCoupon ?: false,
                                goodsPriceAfterSale = bean.goodsPriceAfterSale ?: "",
                                markId = bean.markId ?: "",
                                markCover = bean.markCover ?: "",
                                markType = bean.markType ?: "",
                                searchWord = bean.searchWord ?: "",
                                gcId = bean.gcId ?: "",
                                markLook = goodsIds.contains(bean.goods_id)
                            )
                        }
                        else -> {
                            // Arguments are positional, so their order must match the
                            // SearchStaggeredItemEntity constructor. Beyond the line form, this
                            // adds freight (0 when null), green tag name, a voucher flag and a
                            // label. The voucher flag is true only for the exact string "1", so
                            // null or any other value gives false.
                            SearchStaggeredItemEntity(
                                bean.evaluation_count ?: "",
                                bean.evaluation_good_star ?: "",
                                bean.goods_id ?: "",
                                bean.goods_image ?: "",
                                bean.goods_marketprice ?: "",
                                bean.goods_name ?: "",
                                bean.goods_price ?: "",
                                bean.goods_salenum ?: "",
                                bean.group_flag ?: false,
                                bean.have_gift ?: "",
                                bean.is_fcode ?: "",
                                bean.is_presell ?: "",
                                bean.is_virtual ?: "",
                                bean.xianshi_flag ?: false,
                                bean.goods_is_new ?: "",
                                bean.seat_id ?: "",
                                bean.goods_commonid ?: "",
                                bean.goods_activity ?: "",
                                bean.showCoupon ?: false,
                                bean.goodsPriceAfterSale ?: "",
                                bean.markId ?: "",
                                bean.markCover ?: "",
                                bean.markType ?: "",
                                bean.searchWord ?: "",
                                bean.gcId ?: "",
                                goodsIds.contains(bean.goods_id),
                                bean.goodsFreight ?: 0F,
                                bean.greenTagName ?: "",
                                bean.voucherNow == "1",
                                bean.goodsLabel ?: ""
                            )
                        }
                    }
                items.add(item)
            }
        }
        // Items keep the order of the input list, minus the filtered-out beans.
        return items
    }

}
