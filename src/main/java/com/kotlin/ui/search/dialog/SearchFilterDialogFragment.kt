/*
 * Shows a search filter sheet anchored to the right edge. In it a user edits a price range, picks
 * one of up to three preset price intervals, toggles activity types, checks goods parameters and
 * selects a category, all pre-filled from the arguments built by newInstance. initView reads those
 * arguments, builds the three lists over the same objects held in searchInfo, and wires the click
 * handlers; the lists and Reset change those shared objects in place and then refresh the
 * adapters. Every change goes out through the single callback lambda, with each event filling only
 * its own slots and passing null for the rest. Price state is split between the two edit fields,
 * priceInterval and pricePoint1/pricePoint2, and applyPriceFilter re-derives the highlighted
 * interval from the field text, so it must run after the fields and price points are set.
 */
package com.kotlin.ui.search.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ContextUtils
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.search.SearchGoodsParams
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.base.BaseVmDialogFragment
import app.search.adapter.ActivityTypeAdapter
import app.search.adapter.PopupClassAdapter
import app.search.adapter.SearchParamsAdapter
import com.kotlin.ui.search.adapter.entity.PayLoad
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.recyclerview.GridOffsetDecoration
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * Every view access goes through requireView(), so each method here that touches a view is only
 * valid while the fragment's view exists.
 */
class SearchFilterDialogFragment : BaseVmDialogFragment<SearchFilterDialogBase>(){

    /**
     * showNow commits the transaction at once under a fixed tag, so the dialog is attached when
     * this returns rather than on a later frame.
     */
    fun showDialog(manager: FragmentManager) {
        super.showNow(manager, "SearchFilterDialogFragment")
    }

    /**
     * Set only inside initView, and only when arguments exist. applyPriceFilter checks
     * isInitialized first. The three price interval handlers read searchInfo.searchTag directly,
     * so they rely on arguments having been supplied, as newInstance always does.
     */
    lateinit var searchInfo:SearchInfo
    /**
     * A single instance is added to both rvActivity and rvClass. Being lazy, it only reads context
     * when the first list is set up, after the fragment is attached. It receives 10dp top and left
     * offsets and the value 3.
     */
    private val decoration by lazy {
        GridOffsetDecoration(
            hashMapOf(
                "top_decoration" to DisplayUtils.dp2px(context, 10f),
                "left_decoration" to DisplayUtils.dp2px(context, 10f)
            ),
            3
        )
    }
    override fun getViewModelClass(): Class<SearchFilterDialogBase> = SearchFilterDialogBase::class.java

    override fun getLayoutId(): Int = R.layout.dialog_search_filter

    /**
     * -1 means no preset interval is highlighted; otherwise it holds INTERVAL_ONE, INTERVAL_TWO or
     * INTERVAL_THREE. Only resetPriceFilter and the selectInterval methods write it, and the
     * interval click handlers compare against it to detect a repeat tap.
     */
    private var priceInterval = -1
    /**
     * Interval boundaries copied from searchTag in initView, defaulting to "0" when there is no
     * tag. applyPriceFilter compares them to the edit text as exact strings, so "50" and "50.0" do
     * not match.
     */
    private var pricePoint1: String? ="0"
    private var pricePoint2: String? ="0"
    /**
     * Slot order is maxPrice, minPrice, categoryId, activityTypeList, categoryIsUp,
     * selectedParamsIds, selectedParamsValues, activityIsClick. Each sender fills only the slots
     * it changed. For example, an activity tap sends only the id list and true, and dismissal
     * sends the two prices and the expand state with false.
     */
    var callback: ((maxPrice:String?,minPrice:String?,categoryId:String?,
                    activityTypeList:ArrayList<String>?,categoryIsUp:Boolean?,
                    selectedParamsIds: String?, selectedParamsValues: String?,
                    activityIsClick : Boolean? )-> Unit)? = null

    @SuppressLint("RtlHardcoded")
    override fun onStart() {
        super.onStart()
        // Width is 13/15 of the screen, e.g. 1080 px gives 936. Height is the screen height minus
        // the navigation bar height when that is non-zero, otherwise minus the status bar height,
        // e.g. 2340 - 126 = 2214.
        dialog?.window?.setLayout(
            com.app.hubert.guide.util.ScreenUtils.getScreenWidth(MyApplication.getAppContext())*13/15,
            if(DisplayUtils.getNavigationBarHeight((MyApplication.getAppContext()))!=0) (DisplayUtils.getScreenHeight(MyApplication.getAppContext())- DisplayUtils.getNavigationBarHeight((MyApplication.getAppContext())))   else (DisplayUtils.getScreenHeight(MyApplication.getAppContext())-  com.app.hubert.guide.util.ScreenUtils.getStatusBarHeight(MyApplication.getAppContext())))
        dialog?.window?.let {
            // The attributes are read, changed and assigned back to the window, since the window
            // only applies attributes it is given. The right and bottom gravity anchors the sheet
            // to that corner, matching the slide animation style.
            val windowParams = dialog?.window?.attributes
            windowParams?.windowAnimations = R.style.ActionSheetDialogRight
            windowParams?.gravity = Gravity.RIGHT or Gravity.BOTTOM
            it.attributes = windowParams
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on every dismissal, including the one started by tvConfirm. It sends whatever text the
     * two price fields hold plus the category expand state, with false in the last slot and null
     * for category, activities and parameters.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(
            requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString(),
            requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString(),
            null,null,(requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).isExpanded()
        , null, null, false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The price interval starts with none selected; the applyPriceFilter call inside the tag
        // block can then highlight one that matches the incoming prices.
        priceInterval = -1
        // 回显传过来的价格和参数
        arguments?.let {
            // A missing price key leaves the field blank rather than showing "null".
            val maxPrice = it.getString(KEY_MAX_PRICE) ?: ""
            val minPrice = it.getString(KEY_MIN_PRICE) ?: ""
            requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText(maxPrice)
            requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText(minPrice)
            // The cast fails if the search info key is absent. Everything below depends on
            // searchInfo being set here.
            searchInfo = it[KEY_SEARCH_INFO] as SearchInfo
            // With no searchTag, the whole price, activity and parameter setup is skipped and
            // pricePoint1/pricePoint2 keep their "0" defaults.
            searchInfo.searchTag?.let { tag->
                pricePoint1 = tag.pricePoint1
                pricePoint2 = tag.pricePoint2
                // Must come after the fields are filled above and the price points are copied. For
                // example, passed min "0" and max "50" with pricePoint1 "50" highlight interval
                // one.
                applyPriceFilter()
                //设置标签跟价格那些带价格的如果没有就删除(包含间隙)也不能点击
                requireView().findViewById<Space>(R.id.spacePrice).visibility= if(tag.pricePoint1!=null) View.VISIBLE else View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clPriceInterval).visibility= if(tag.pricePoint1!=null) View.VISIBLE else View.GONE
                // INVISIBLE, unlike GONE, keeps the box's space in the row. Interval two needs
                // both points, and interval three also needs pricePointAbove to be true.
                requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).visibility=
                    if(tag.pricePoint1==null) View.INVISIBLE else View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).visibility=
                    if(tag.pricePoint1==null||tag.pricePoint2==null) View.INVISIBLE else View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).visibility=
                    if(tag.pricePoint1==null||tag.pricePoint2==null||tag.pricePointAbove==null||tag.pricePointAbove == false) View.INVISIBLE else View.VISIBLE

                // With pricePoint1 "50" and pricePoint2 "200" the labels read "¥0-¥50" and
                // "¥50-¥200", and the third label is search_or_more with "xx" replaced by "200".
                requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalOne).text= "¥0-¥${tag.pricePoint1?:0}"
                requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalTwo).text= "¥${tag.pricePoint1?:0}-¥${tag.pricePoint2?:0}"
                requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalThree).text= resources.getString(R.string.search_or_more).replace("xx",tag.pricePoint2?:"0")
                // Each percent label replaces "xx" in search_select_precent with its own
                // pricePrecent value, or with nothing when that value is null.
                requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectOne).text= resources.getString(R.string.search_select_precent).replace("xx",tag.pricePrecent1?:"")
                requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectTwo).text= resources.getString(R.string.search_select_precent).replace("xx",tag.pricePrecent2?:"")
                requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectThree).text= resources.getString(R.string.search_select_precent).replace("xx",tag.pricePrecent3?:"")

                //营销活动是否存在
                listOf(requireView().findViewById<View>(R.id.tvActivity), requireView().findViewById<View>(R.id.spaceActivity), requireView().findViewById<View>(R.id.rvActivity)).forEach {
                    it.visibility = if (tag.activityTypeFliter.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                // The adapter gets the tag's own list, so flipping ischeck here changes the same
                // objects Reset clears later.
                tag.activityTypeFliter?.run {
                    requireView().findViewById<RecyclerView>(R.id.rvActivity).apply {
                        val adapter = ActivityTypeAdapter(this@run)
                        // Toggles one entry in place, rebinds only that row with a payload, then
                        // sends the full current selection, not just the change.
                        adapter.setOnItemChildClickListener { _, _, position ->
                            this@run[position].ischeck = !this@run[position].ischeck
                            adapter.notifyItemChanged(position, "search params select change")
                            // Checked entries flagged isFreeShippingFliter or isVoucherFliter are
                            // left out of the ids. For example, checked A and a voucher entry send
                            // only A's typeId.
                            val selectedIds = this@run
                                .filter { it.ischeck && !it.isFreeShippingFliter && !it.isVoucherFliter }
                                .mapTo(ArrayList()) { it.typeId }
                            callback?.invoke(null, null, null, selectedIds, null, null, null, true)
                        }
                        this.adapter = adapter
                        this.addItemDecoration(decoration)
                    }
                }

                // 1. 界面显隐：有参数才显示
                listOf(requireView().findViewById<View>(R.id.spaceParams), requireView().findViewById<View>(R.id.viewParams), requireView().findViewById<View>(R.id.rvGoodsParams)).forEach {
                    it.visibility = if (tag.searchGoodsParams.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                tag.searchGoodsParams?.let { paramsList ->
                    requireView().findViewById<RecyclerView>(R.id.rvGoodsParams)?.apply {
                        // With no item animator, the payload rebinds below update a group without
                        // a change animation.
                        itemAnimator = null

                        // The adapter shares paramsList. Both handlers change it in place and then
                        // notify with a PayLoad that carries the inner position.
                        val adp = SearchParamsAdapter(paramsList)
                        adp.onParamSelected = setOnParamSelected@{ goods, paramInfo ->
                            val gPos = paramsList.indexOfFirst { it.goodsParamsId == goods.goodsParamsId }
                            if (gPos == -1) return@setOnParamSelected

                            // 语言类型 1 时按汉语参数列表查找
                            val clickPos = if (MultiLanguageUtil.getInstance().languageType != 1) {
                                paramsList[gPos].paramsInfo?.indexOfFirst { it.paramsName == paramInfo.paramsName } ?: -1
                            } else {
                                paramsList[gPos].paramsInfoHan?.indexOfFirst { it.paramsName == paramInfo.paramsName } ?: -1
                            }
                            // Throws IllegalArgumentException when the two lists differ in size.
                            // It runs before the clickPos check, so a mismatch throws even when
                            // the name was not found.
                            require(paramsList[gPos].paramsInfo?.size == paramsList[gPos].paramsInfoHan?.size) { "汉语参数和维语参数数组大小不一致" }
                            if (clickPos == -1) return@setOnParamSelected
                            val isSelect = paramsList[gPos].paramsInfo?.get(clickPos)?.paramsIsCheck ?: false  //判断点击的是否勾选
                            // Counted on paramsInfo only; paramsInfoHan is kept in step by the
                            // writes below.
                            var count = paramsList[gPos].paramsInfo?.count { it.paramsIsCheck } ?: 0
                            // The deselect branch lowers count to the state after this tap.
                            // Example: two checked, one unchecked gives 1, so the group stays
                            // checked; unchecking the last one gives 0 and clears the group's
                            // isCheck, which drops it from dispatchParamsChange.
                            if (isSelect){
                                --count
                                paramsList[gPos].paramsInfo?.get(clickPos)?.paramsIsCheck = !isSelect //更新勾选状态  取反。
                                paramsList[gPos].paramsInfoHan?.get(clickPos)?.paramsIsCheck = !isSelect //更新勾选状态
                                if (count<=0) paramsList[gPos].isCheck = false  //勾选条目数量为0了。关掉大的那一层
                                adp.notifyItemChanged(gPos, PayLoad("notify_search_params", clickPos))
                                dispatchParamsChange(paramsList)
                            }else{
                                paramsList[gPos].isCheck = true
                                // The cap is five per group. With four already checked a fifth is
                                // accepted; with five, the toast shows and neither list changes.
                                if (count>=5){ //超过5了
                                    ContextUtils.showToastById(context, R.string.select_max_count)
                                }else{
                                    paramsList[gPos].paramsInfo?.get(clickPos)?.paramsIsCheck = !isSelect //更新勾选状态  取反。
                                    paramsList[gPos].paramsInfoHan?.get(clickPos)?.paramsIsCheck = !isSelect //更新勾选状态
                                    adp.notifyItemChanged(gPos, PayLoad("notify_search_params", clickPos))
                                    dispatchParamsChange(paramsList)
                                }
                            }
                        }
                        adp.onOpenToggle = setOnOpenToggle@{ goods ->
                            val gPos = paramsList?.indexOfFirst { it.goodsParamsId == goods.goodsParamsId } ?: -1
                            if (gPos == -1) return@setOnOpenToggle
                            // 1. 切换当前商品的展开/收起
                            val isExpand = paramsList[gPos].isOpen
                            paramsList[gPos].isOpen = !isExpand
                            // 2. 刷新当前 item
                            adp.notifyItemChanged(gPos, PayLoad("notify_search_open", 0))
                        }
                        adapter = adp
                    }
                }
            }



            // A new list without the isactivity entries. Its elements are the same objects as in
            // gc_list, so Reset clearing gc_list also clears what rvClass shows.
            val filteredGcList = ArrayList(searchInfo.gc_list.filter { !it.isactivity })
            listOf(
                requireView().findViewById<ConstraintLayout>(R.id.clClass),
                requireView().findViewById<Space>(R.id.spaceClassOne),
                requireView().findViewById<RecyclerView>(R.id.rvClass),
                requireView().findViewById<Space>(R.id.spaceClassTwo)
            ).forEach{
                // The category section is hidden when no more than one category remains after
                // filtering.
                it.visibility= if (filteredGcList.size>1) View.VISIBLE else View.GONE
            }

            requireView().findViewById<RecyclerView>(R.id.rvClass).apply {
                val adapter = PopupClassAdapter(filteredGcList)
                // Single selection: the tapped entry toggles and every other entry is unchecked. A
                // tap that checks sends its cate_id; a tap that unchecks sends "", e.g. tapping
                // the selected category twice sends its id, then "".
                adapter.setOnItemChildClickListener { _, _, position ->
                    filteredGcList.forEachIndexed { index, searchGcbean ->
                        searchGcbean.ischeck =if(index==position){
                            !searchGcbean.ischeck
                        }else false
                    }
                    // A full refresh, since up to two rows change: the one newly checked and the
                    // one that lost its check.
                    adapter.notifyDataSetChanged()
                    callback?.invoke(null,null,if(filteredGcList[position].ischeck) filteredGcList[position].cate_id else "",null,null, null, null, true)
                }
                this.adapter = adapter

                this.addItemDecoration(decoration)
            }
            // The expand icon only appears when the adapter holds more than 6 categories.
            requireView().findViewById<ImageView>(R.id.ivClass).visibility=
                if ((requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).data.size>6) View.VISIBLE else View.GONE

            //设置展开跟隐藏的图标
            val isUp = it.getBoolean(KEY_CATEGORY_IS_UP)
            // isUp defaults to false when absent. The icon and the adapter's expanded state are
            // set together here and in the ivClass handler, and they must agree.
            requireView().findViewById<ImageView>(R.id.ivClass).setImageDrawable(ContextCompat.getDrawable(requireContext(),if (isUp) R.drawable.search_filter_up else R.drawable.search_filter_down))
            (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).setExpandedAndNotify(isUp)
        }

        //重复点击以及正常点击。
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).setOnClickListener{
            // A tap on the interval already selected clears both fields and the highlight.
            // Otherwise the fields become min "0" and max pricePoint1. Either way the resulting
            // fields are sent, e.g. with pricePoint1 "50" the first tap sends ("50", "0") and the
            // second ("", "").
            if (priceInterval == INTERVAL_ONE) {
                // 如果已经选中，重复点击取消选中
                resetPriceFilter()
            } else {
                //更新数值
                searchInfo.searchTag?.let {
                    requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText("0")
                    requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText(pricePoint1)
                }
                selectIntervalOne()
            }
            callback?.invoke(requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString(),requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString(),null,null,null, null, null, true)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).setOnClickListener{
            // Interval two fills min with pricePoint1 and max with pricePoint2, and a repeat tap
            // clears them as in interval one.
            if (priceInterval == INTERVAL_TWO) {
                // 如果已经选中，重复点击取消选中
                resetPriceFilter()
            } else {
                //更新数值
                searchInfo.searchTag?.let {
                    requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText(pricePoint1)
                    requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText(pricePoint2)
                }
                selectIntervalTwo()
            }
            callback?.invoke(requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString(),requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString(),null,null,null, null, null, true)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).setOnClickListener{
            // Interval three fills min with pricePoint2 and leaves max empty; applyPriceFilter
            // recognises this open upper bound by the empty max.
            if (priceInterval == INTERVAL_THREE) {
                // 如果已经选中，重复点击取消选中
                resetPriceFilter()
            } else {
                //更新数值
                searchInfo.searchTag?.let {
                    requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText(pricePoint2)
                    requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText("")
                }
                selectIntervalThree()
            }
            callback?.invoke(requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString(),requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString(),null,null,null, null, null, true)
        }
        requireView().findViewById<ImageView>(R.id.ivClass).setOnClickListener{
            // Flips the adapter's expanded state and shows the up icon when expanded and the down
            // icon when collapsed, the same pairing initView uses.
            if ((requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).isExpanded()){
                (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).setExpandedAndNotify(false)
                requireView().findViewById<ImageView>(R.id.ivClass).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.search_filter_down
                    )
                )
            }else{
                (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).setExpandedAndNotify(true)
                requireView().findViewById<ImageView>(R.id.ivClass).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.search_filter_up
                    )
                )
            }
        }
        requireView().findViewById<BazirimTextView>(R.id.tvReset).setOnClickListener{
            // Both fields become "", which matches no interval unless a price point is itself
            // empty, so applyPriceFilter removes the highlight while keeping the now empty text.
            requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText("")
            requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText("")
            applyPriceFilter()   // 清空EditText，就会自动重置价格选择
            // Each pass restores one box's background. It also clears every activity, parameter
            // and category check flag and refreshes all three lists; these writes leave the same
            // state no matter how often they repeat.
            listOf(requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne),requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo),requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree)).forEach {
                // When the fragment has no context the background is set to null.
                it.background= if (context!=null) ContextCompat.getDrawable(requireContext(),R.drawable.shape_search_pup_class_bg)  else null
                searchInfo.searchTag?.let { tag ->
                    tag.activityTypeFliter?.forEach { activityType->
                        activityType.ischeck =false
                    }
                    // Both language lists are cleared together so the index pairing used by the
                    // parameter handler stays valid.
                    tag.searchGoodsParams?.forEach { p ->
                        p.isOpen = false
                        p.isCheck = false
                        p.paramsInfo?.forEach {inner-> inner.paramsIsCheck = false }
                        p.paramsInfoHan?.forEach {inner-> inner.paramsIsCheck = false }
                    }
                }
                searchInfo.gc_list.forEach { category->
                    category.ischeck = false
                }
                // 刷新三个列表
                requireView().findViewById<RecyclerView>(R.id.rvGoodsParams).adapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvActivity).adapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvClass).adapter?.notifyDataSetChanged()
            }
            // Reports the cleared state: empty strings for prices, category, parameter ids and
            // values, an empty activity list and false for categoryIsUp.
            callback?.invoke("","","", arrayListOf(),false,"", "", true)
        }
        requireView().findViewById<BazirimTextView>(R.id.tvConfirm).setOnClickListener{
            // Re-syncs the highlight with whatever was typed before the fields are read. The
            // fields are read after dismiss(), through requireView().
            applyPriceFilter()
            this@SearchFilterDialogFragment.dismiss()

            val maxPrice = requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString()
            val minPrice = requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString()
            // When both fields parse as numbers the larger goes in the max slot. Example: max
            // "20", min "100" fails 20 > 100, so "100" is sent as max and "20" as min. Equal
            // values, e.g. "50" and "50", take the same swapped call and send the same strings.
            if(maxPrice.toDoubleOrNull()!=null&&minPrice.toDoubleOrNull()!=null){
                if(maxPrice.toDouble()>minPrice.toDouble()){
                    callback?.invoke(maxPrice, minPrice, null, null, (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).isExpanded(), null, null, true)
                }else{
                    callback?.invoke(minPrice, maxPrice, null, null, (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).isExpanded(), null, null, true)
                }
            }else{
                // With either field empty or not a number the values go through unswapped, and
                // an empty one is sent as "".
                callback?.invoke(maxPrice, minPrice, null, null, (requireView().findViewById<RecyclerView>(R.id.rvClass).adapter as PopupClassAdapter).isExpanded(), null, null, true)
            }
        }
    }

    /**
     * Removes the highlight and restores the default colours and backgrounds on all three boxes.
     * The fields are cleared only when clearPrices is true; false or null keeps the typed text.
     */
    private fun resetPriceFilter(clearPrices: Boolean? = true) {
        priceInterval = -1
        if (clearPrices == true) {
            requireView().findViewById<BazirimEditText>(R.id.etMinPrice).setText("")
            requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).setText("")
        }
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
    }

    /**
     * Picks the interval whose exact strings match the fields; the first matching branch wins.
     * With pricePoint1 "50" and pricePoint2 "200": ("0","50") gives one, ("50","200") gives two,
     * ("200","") gives three, and ("50.0","200") matches none, so the highlight is removed and the
     * text is left alone. Returns without change when searchInfo is unset or has no tag.
     */
    private fun applyPriceFilter() {
        if (!this::searchInfo.isInitialized) return
        this@SearchFilterDialogFragment.searchInfo.searchTag ?:return
        val min = requireView().findViewById<BazirimEditText>(R.id.etMinPrice).text.toString()
        val max = requireView().findViewById<BazirimEditText>(R.id.etMaxPrice).text.toString()
        when {
            min == "0" && max == pricePoint1 -> selectIntervalOne()
            min == pricePoint1 && max == pricePoint2 -> selectIntervalTwo()
            min == pricePoint2 && max.isEmpty() -> selectIntervalThree()
            else -> resetPriceFilter(clearPrices = false)   // 不要自动清价格！
        }
    }

    /**
     * Stores INTERVAL_ONE (1). The clPriceIntervalOne handler checks the same constant to detect
     * a repeat click, so the two must change together.
     */
    private fun selectIntervalOne(){
        priceInterval = INTERVAL_ONE
        // The chosen box's price and percent texts turn red and the other boxes return to the same
        // colours resetPriceFilter uses, so exactly one box looks selected.
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        // Only the chosen box gets the selected background.
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_select_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
    }
    /**
     * Stores INTERVAL_TWO (2). The clPriceIntervalTwo handler checks the same constant.
     */
    private fun selectIntervalTwo(){
        priceInterval = INTERVAL_TWO
        // Same colour and background pattern as selectIntervalOne, with the second box highlighted
        // instead.
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_select_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
    }
    /**
     * Stores INTERVAL_THREE, which the clPriceIntervalThree handler checks for a repeat tap. It is
     * reached from that tap and from applyPriceFilter when min equals pricePoint2 and max is
     * empty.
     */
    private fun selectIntervalThree() {
        priceInterval = INTERVAL_THREE
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black_4a4a4a
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvPriceIntervalThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectOne).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectTwo).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray_9b9b9b
            )
        )
        requireView().findViewById<BazirimTextView>(R.id.tvIntervalSelectThree).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_eb1818
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalOne).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalTwo).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_class_bg)
        requireView().findViewById<ConstraintLayout>(R.id.clPriceIntervalThree).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_pup_select_class_bg)
    }


    /**
     * 聚合参数勾选变化 → 统一回调
     */
    private fun dispatchParamsChange(list: List<SearchGoodsParams>) {
        // The goodsParamsId of every group whose isCheck is true, comma-joined in list order.
        val selectedIds = list
            .filter { it.isCheck }
            .map { it.goodsParamsId }
            .joinToString(",")

        // Values always come from paramsInfoHan, whatever the display language, skipping null or
        // empty names. Example: group g1 with "a" and "b" checked and group g2 unchecked give ids
        // "g1" and values "a,b".
        val selectedValues = ArrayList<String?>().apply {
            list.filter { it.isCheck }.forEach { item ->
                val names = item.paramsInfoHan?.filter { it.paramsIsCheck && !it.paramsName.isNullOrEmpty() } ?: emptyList()
                names.forEach { add(it.paramsName?: "" ) }
            }
        }.joinToString(",")

        // Only the two parameter slots and the final true are filled; the price, category,
        // activity and expand slots stay null.
        callback?.invoke(
            null,
            null,
            null,
            null,
            null,
            selectedIds,
            selectedValues,
            true
        )
    }
    companion object {
        /**
         * The same keys are written by newInstance and read by initView, so a changed value must
         * stay the same for both.
         */
        private const val KEY_SEARCH_INFO = "search_info"
        private const val KEY_MAX_PRICE = "max_price"
        private const val KEY_MIN_PRICE = "min_price"
        private const val KEY_CATEGORY_ID = "category_id"
        private const val KEY_ACTIVITY_LIST = "activity_list"
        private const val KEY_CATEGORY_IS_UP = "category_is_up"
        private const val KEY_PARAMS_ID = "params_id" //选规格ID
        private const val KEY_PARAMS_VALUE = "parmas_value"


        /**
         * The values priceInterval holds while a preset is highlighted; -1 stands for none.
         */
        private const val INTERVAL_ONE = 1
        private const val INTERVAL_TWO = 2
        private const val INTERVAL_THREE = 3

        /**
         * Packs every value into the arguments, which survive fragment recreation. searchInfo goes
         * in as a Parcelable, so SearchInfo must implement Parcelable.
         */
        fun newInstance(
            searchInfo:SearchInfo, maxPrice:String,minPrice:String,
            categoryId:String,activityList:ArrayList<String>,categoryIsUp:Boolean,
            paramsId: String, parmasValue: String
        ): SearchFilterDialogFragment {
            val fragment = SearchFilterDialogFragment()
            val bundle = Bundle().apply {
                putParcelable(KEY_SEARCH_INFO,searchInfo)
                putString(KEY_MAX_PRICE,maxPrice)
                putString(KEY_MIN_PRICE,minPrice)
                putString(KEY_CATEGORY_ID,categoryId)
                putStringArrayList(KEY_ACTIVITY_LIST,activityList)
                putBoolean(KEY_CATEGORY_IS_UP,categoryIsUp)
                putString(KEY_PARAMS_ID,paramsId)
                putString(KEY_PARAMS_VALUE,parmasValue)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
