/*
 * Backs the shopping cart screen: each method sends one cart request through ApiClient inside
 * launch and publishes the result into MutableLiveData fields that the screen observes. loadCart
 * is the main path: it reads the login flag, picks the refreshing or loading flag, then maps the
 * server's nullable cart groups, goods, vouchers, activity gifts and specs into non-null entities,
 * filling gaps with fixed defaults. The delete, quantity, selection and purchase-limit calls each
 * set loading while their request is pending and put their result in a separate field. selectAll
 * and editable are read during mapping, so their values at load time shape every group and goods
 * entry.
 */
package com.kotlin.ui.main.shoppingcart

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.priceSpanned
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.providers.entity.CartGoodsSpec
import com.kotlin.common.providers.entity.CartIntroGoods
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.providers.entity.ShoppingCartGroupEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardGiftGoodsEntity
import com.kotlin.ui.main.shoppingcart.entity.CartEditQuantityEntity
import com.kotlin.ui.main.shoppingcart.entity.CartPriceInfoEntity
import com.kotlin.ui.main.shoppingcart.entity.CartVoucherEntity
import com.kotlin.ui.main.shoppingcart.entity.CartBuyLimitCheckEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardActivityEntity
import com.veldadex.mobimarketsim.common.AppPrefs

/**
 * Every request runs through launch from BaseViewModel, whose second lambda handles failure; in
 * the failure lambdas here, the spinner flags are cleared and, in loadCart, the error state is
 * set.
 */
class ShoppingCartViewModel2 : BaseViewModel() {

    /**
     * loadCart sets SUCCESS both before and after its request and sets DEFAULT_ERROR only in the
     * failure block.
     */
    val loadState = MutableLiveData<LoadContentStatus>()

    /**
     * Set by loadCart only when isRefresh is true, so pull-to-refresh and the blocking spinner can
     * be shown separately.
     */
    val refreshing = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Holds one entry per server cart group, or an empty list when the server returns no groups.
     */
    var goodsList = MutableLiveData<List<ShoppingCartGroupEntity>>()
    var summary = MutableLiveData<CartPriceInfoEntity>()
    var message = MutableLiveData<String>()
    var editMode = MutableLiveData<Boolean>(false)
    /**
     * Its value at load time seeds isSelected on each group and isInEdit on each goods entry.
     */
    var selectAll = MutableLiveData<Boolean>(false)
    /**
     * loadCart keeps this equal to the stored login flag, and the mapping copies it into each
     * group's isExpanded.
     */
    var editable = MutableLiveData<Boolean>(false)
    /**
     * Starts as "" and receives whatever apiData returns for a delete, unchanged.
     */
    var deleteResult = MutableLiveData<String>("")
    var priceInfo = MutableLiveData<CartEditQuantityEntity>()
    /**
     * Receives the apiData result of cartUpdateGoodsSpec as it is.
     */
    var allSelected = MutableLiveData<Boolean>()
    var shopList = MutableLiveData<List<CartBuyLimitCheckEntity>>()
    /**
     * Publishes topImage to message only when status is 1, with a null status treated as 0.
     * Failures are dropped because the error lambda is empty.
     */
    fun loadCartTotal() {

        launch({

            val result = ApiClient.apiService.topCategory()
            val data = result.apiData()
            if ((data.status ?: 0) == 1) {
                message.value = data.topImage
            }
        }, {

        })
    }

    /**
     * Sets editable from the login flag, then returns without a request when the user is logged
     * out. Otherwise, it raises one spinner flag, fetches the cart for cartChooseData, and
     * replaces summary and goodsList in one step.
     */
    fun loadCart(context: Context, isRefresh: Boolean, cartChooseData: String) {

        loadState.value = LoadContentStatus.SUCCESS
        // Keep the stored login flag in sync before loading
        if (editable.value != (AppPrefs.getInstance(context).isLoggedIn())) {
            editable.value = AppPrefs.getInstance(context).isLoggedIn()
        }

        // On this early return, no spinner flag has been raised, and goodsList and summary keep
        // whatever values they held before.
        if (!AppPrefs.getInstance(context).isLoggedIn()) {
            return
        }
        if (isRefresh) {
            refreshing.value = true
        } else {
            loading.value = true
        }

        launch({

            val result = ApiClient.apiService
                .getShoppingCartGoodsList(cartChooseData = cartChooseData)
            val data = result.apiData()
            val cartGoodsList = data.cartGoodsList
            // When cartGoodsList is null or empty, the summary becomes "0", "0", 0 and no groups
            // are built.
            if (cartGoodsList.isNullOrEmpty()) {
                goodsList.value = emptyList()
                summary.value = CartPriceInfoEntity("0", "0", 0)
            } else {

                // Missing price fields become "" and 0 here, so a non-empty cart with no priceInfo
                // shows empty amounts rather than "0".
                summary.value = CartPriceInfoEntity(
                    data.priceInfo?.totalAmountValue ?: "",
                    data.priceInfo?.totalDiscountAmountValue ?: "",
                    data.priceInfo?.totalGoodsNumValue ?: 0
                )
                // Null server fields in the mapping become fixed defaults: storage and upper limit
                // 1000, goods count 1, price "0.00", and gift state and storage 1 and 1000.
                // cartIntroGoods stays null when absent. The goods list is wrapped in a new
                // ArrayList, so the group holds its own mutable list.
                goodsList.value = cartGoodsList.map {
                    // isEnabled compares "1" with the string form of invalidGoods. For example,
                    // invalidGoods of 1 gives "1", so the result is true, while null gives "null",
                    // so the result is false. On each goods entry, checked is true only when
                    // goodsSelect is exactly 1.
                    ShoppingCartGroupEntity(isSelected = selectAll.value ?: false,
                        isExpanded = editable.value ?: false,
                        goodsCount = it.goodsActivity ?: 0,
                        isEnabled = TextUtils.equals("1", "" + it.invalidGoods),
                        voucherList = it.voucherListValue?.map { voucher ->
                            CartVoucherEntity(
                                voucher.voucherTIdValue ?: "",
                                voucher.voucherTTitleValue ?: "",
                                voucher.voucherTPriceValue ?: "",
                                voucher.voucherTLimitValue ?: "",
                                voucher.voucherTTypeValue ?: ""
                            )
                        } ?: emptyList(),
                        activityInfo = CartCardActivityEntity(
                            it.activityInfo?.activityId ?: "",
                            it.activityInfo?.activityType ?: "",
                            it.activityInfo?.title ?: "",
                            it.activityInfo?.nextTip ?: "",
                            it.activityInfo?.unmetRules ?: emptyList(),
                            it.activityInfo?.satisfyRule ?: "",
                            it.activityInfo?.seatId ?: "",
                            it.activityInfo?.giftGoods?.map { gift ->
                                CartCardGiftGoodsEntity(
                                    gift.goodsId ?: "",
                                    gift.goodsCommonId ?: "",
                                    gift.goodsState ?: 1,
                                    gift.goodsStorage ?: 1000,
                                    gift.goodsName ?: "",
                                    gift.goodsPrice ?: "",
                                    gift.goodsImage ?: "",
                                    gift.goodsSpec ?: "",
                                    gift.sendState ?: "",
                                    gift.goodsNum ?: "",
                                    gift.giftId ?: "",
                                    gift.singleValue ?: "",
                                    gift.sendNum ?: "",
                                    gift.sendValue ?: "",
                                    gift.manSongId ?: "",
                                    gift.seatId ?: ""
                                )
                            } ?: emptyList(),
                            it.goodsActivity ?: 0
                        ),
                        cartGoodsList = ArrayList(it.goodsList?.map { cartGoods ->
                            ShoppingCartGoodsEntity(
                                cartId = cartGoods.cartIdValue ?: "",
                                cartGoodsId = cartGoods.goodsIdValue ?: "",
                                cartGoodsCommonId = cartGoods.goodsCommonIdValue ?: "",
                                cartGoodsName = cartGoods.goodsNameValue ?: "",
                                cartGoodsSeatId = cartGoods.goodsSeatIdValue ?: "",
                                cartGoodsPrice = cartGoods.goodsPriceValue ?: "0.00",
                                cartGoodsPriceSpanned = cartGoods.goodsPriceValue.priceSpanned(),
                                cartGoodsImageUrl = cartGoods.goodsImage ?: "",
                                cartGoodsNum = cartGoods.goodsNum ?: 1,
                                cartGoodsStorage = cartGoods.goodsStorageValue ?: 1000,
                                cartGoodsLowerLimit = cartGoods.lowerLimitValue ?: 0,
                                cartGoodsUpperLimit = cartGoods.upperLimitValue ?: 1000,
                                cartGoodsSaleCount = cartGoods.goodsSaleCount ?: 0,
                                cartGoodsState = cartGoods.goodsStateValue ?: 1,
                                cartGoodsSoldState = cartGoods.goodsSoldState ?: 0,
                                cartGoodsSelect = cartGoods.goodsSelect ?: 0,
                                cartGoodsInActivityId = cartGoods.activityId ?: "",
                                cartGoodsFromPageId = cartGoods.fromPageId ?: "",
                                cartGoodsFromPageValue = cartGoods.fromPageValue ?: "",
                                cartGoodsFromSeatId = cartGoods.fromSeatId ?: "",
                                cartCutDownPrice = cartGoods.cutDownPriceValue ?: "",
                                goodsSpec = CartGoodsSpec(
                                    cartGoods.goodsSpecValue?.specCombName2 ?: "",
                                    cartGoods.goodsSpecValue?.specCombIdValue ?: "",
                                    cartGoods.goodsSpecValue?.isSingleSpecValue ?: false
                                ),
                                cartIntroGoods = cartGoods.introGoodsValue?.map { introGoods ->
                                    CartIntroGoods(
                                        introGoods.goodsId ?: "",
                                        introGoods.goodsCommonId ?: "",
                                        introGoods.goodsName ?: "",
                                        introGoods.goodsPromotionPrice ?: "",
                                        introGoods.goodsImage ?: ""
                                    )
                                },
                                isInEdit = selectAll.value ?: false,
                                checked = (cartGoods.goodsSelect ?: 0) == 1
                            )
                        } ?: emptyList())
                    )
                }
            }
            // Only the flag raised at the start is cleared, using the same isRefresh test.
            loadState.value = LoadContentStatus.SUCCESS
            if (isRefresh) {
                refreshing.value = false
            } else {
                loading.value = false
            }
        }, {
            // refreshing is cleared on every failure, and loading only for a non-refresh call, so
            // a failed refresh leaves loading untouched.
            refreshing.value = false
            if (!isRefresh) loading.value = false
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        })
    }

    /**
     * The cartId string is sent as given. loading is raised inside launch, so it goes up only once
     * the coroutine starts.
     */
    fun deleteCart(cartId: String) {

        launch({

            loading.value = true
            val result = ApiClient.apiService
                .shoppingCartDeleteGoods(cartId = cartId)
            loading.value = false
            // Observers tell each delete apart only by the new value, because a repeated identical
            // result is still posted again.
            deleteResult.value = result.apiData()
        }, {
            loading.value = false
        })
    }

    /**
     * quantityNum is passed through as a string with no range check here. A null quantity comes
     * back as 0, and null prices come back as "".
     */
    fun updateQuantity(cartId: String, quantityNum: String) {

        launch({

            loading.value = true
            val result = ApiClient.apiService.cartUpdateGoodsCount(cartId = cartId, quantityNum = quantityNum)
            loading.value = false
            val data = result.apiData()
            priceInfo.value = CartEditQuantityEntity(
                data.quantity ?: 0,
                data.goodsPrice ?: "",
                data.totalPrice ?: ""
            )
        }, {
            loading.value = false
        })
    }

    /**
     * Sends cartId, blId and goodsIds in one update call, and the returned value becomes
     * allSelected.
     */
    fun updateGoodsChecked(cartId: String, blId: String, goodsIds: String) {

        launch({

            loading.value = true
            val result = ApiClient.apiService.cartUpdateGoodsSpec(cartId = cartId, blId = blId, goodsIds = goodsIds)
            loading.value = false
            allSelected.value = result.apiData()
        }, {
            loading.value = false
        })
    }

    /**
     * loading is set false before launch and true once the coroutine starts, so a flag left over
     * from an earlier call is cleared first.
     */
    fun loadPromotions(goodsInfo: String) {
        loading.value = false
        launch({

            loading.value = true
            // The user key is read when the call runs, so a key changed after the call starts is
            // not used.
            val userKey = UserPrefs.getUserKey()
            val result = ApiClient.apiService.checkOrderLimit(userKey, goodsInfo)
            loading.value = false
            val data = result.apiData()
            // Each entry keeps its goodsList as the server sent it, and only a missing remindTitle
            // is replaced with "".
            shopList.value = data.map {
                CartBuyLimitCheckEntity(it.remindTitle ?: "", it.goodsList)
            }
        }, {
            loading.value = false
        })
    }
}
