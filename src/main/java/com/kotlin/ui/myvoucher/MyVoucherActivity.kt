/*
 * Shows the user's vouchers in three swipeable tabs (not used, used, invalid), each a
 * MyVoucherListFragment built from a type code, under a header whose labels and indicator lines
 * follow the selected page. Counts come from MyVoucherViewModel: onStart requests them each time
 * the page becomes visible, and the observer in observeData rewrites the tab labels. Two bus
 * events also trigger a recount. A config loaded once in initData decides whether a jump entrance
 * shows, what it says, which icon it has and where a tap routes. Page reporting starts in onResume
 * and ends in onPause.
 */
package com.kotlin.ui.myvoucher

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.util.isValidText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.myvoucher.fragment.MyVoucherListFragment
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.util.ActivityUtils
import app.util.ContextUtils
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter

/** 我的優惠券頁面 */
class MyVoucherActivity : BaseVmActivity<MyVoucherViewModel>() {
  /**
   * The tab indices must match the order of fragmentList in initView, because both the header
   * clicks and onPageSelected go by page position.
   */
  companion object {
    private const val TAB_NOT_USE_INDEX = 0
    private const val TAB_USED_INDEX = 1
    private const val TAB_INVALID_INDEX = 2
    internal const val TYPE_NOT_USE = "1"
    private const val TYPE_USED = "2"
    internal const val TYPE_INVALID = "3"
    private const val FROM_PAGE_INFO_KEY = "from_page_info_key"

    /**
     * A null context makes the safe call skip starting the activity, so nothing happens.
     */
    fun start(context: Context?, fromPageInfo: FromPageInfo) {
      context?.startActivity(
          Intent(context, MyVoucherActivity::class.java).apply {
            putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
          },
      )
    }
  }

  override fun getViewModelClass(): Class<MyVoucherViewModel> {
    return MyVoucherViewModel::class.java
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_my_voucher
  }

  /**
   * With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not recreate
   * a list and reload it.
   */
  override fun initView() {
    val voucherListVp: ViewPager = findViewById(R.id.vpVoucherList)
    val fragmentList = arrayListOf(
        MyVoucherListFragment.newInstance(TYPE_NOT_USE),
        MyVoucherListFragment.newInstance(TYPE_USED),
        MyVoucherListFragment.newInstance(TYPE_INVALID),
    )
    voucherListVp.adapter = CategoryPagerAdapter(supportFragmentManager, fragmentList.toList())
    voucherListVp.offscreenPageLimit = 3
  }

  /**
   * After this screen closes, the main screen is opened when hasMainActivity reports none, so
   * leaving here still lands on it.
   */
  override fun finish() {
    super.finish()
    if (!com.kotlin.utils.ActivityUtils.hasMainActivity()) {
      com.kotlin.utils.ActivityUtils.openMain(this)
    }
  }

  override fun onPause() {
    super.onPause()
    ReportManager.getInstance().reportPageEnd(
        ActivityUtils.getPageId(this),
    )
  }

  override fun onResume() {
    super.onResume()
    // A missing extra falls back to a FromPageInfo of three empty strings instead of null.
    val fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: FromPageInfo(
        "",
        "",
        "",
    )
    // The page event is reported with the fixed source "user_center" and the page's own params
    // looked up by its page id.
    val pageEvent = PageReportData(
        ActivityUtils.getPageId(this),
        ActivityUtils.getPageName(this),
        "user_center",
        ReportHelper.getPageParams(ActivityUtils.getPageId(this)),
    )
    ReportManager.getInstance().reportPageEvent(pageEvent)
  }

  /**
   * This runs on every return to the foreground. It reloads the counts and posts true on the
   * refresh event so that any list observing it can reload.
   */
  override fun onStart() {
    super.onStart()
    viewModel.loadVoucherCounts()
    LiveEventBus.get("my_voucher_list_need_refresh", Boolean::class.java).post(true)
  }

  override fun initListener() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      finish()
    }
    findViewById<ViewPager>(R.id.vpVoucherList).addOnPageChangeListener(
        object : ViewPager.SimpleOnPageChangeListener() {
          // Each tab shows its indicator line and the dark #4a4a4a text only when its index equals
          // position; the others get GONE and grey #9b9b9b. For example, position 1 shows only
          // viewUsedVoucherIndicatorLine and darkens only tvUsedVoucher.
          override fun onPageSelected(position: Int) {
            findViewById<View>(R.id.viewNotUseVoucherIndicatorLine).visibility =
              if (position == TAB_NOT_USE_INDEX) {
                View.VISIBLE
              } else {
                View.GONE
              }
            findViewById<View>(R.id.viewUsedVoucherIndicatorLine).visibility =
              if (position == TAB_USED_INDEX) {
                View.VISIBLE
              } else {
                View.GONE
              }
            findViewById<View>(R.id.viewInvalidVoucherIndicatorLine).visibility =
              if (position == TAB_INVALID_INDEX) {
                View.VISIBLE
              } else {
                View.GONE
              }
            findViewById<BazirimTextView>(R.id.tvNotUseVoucher).setTextColor(
                if (position == TAB_NOT_USE_INDEX) {
                  Color.parseColor("#4a4a4a")
                } else {
                  Color.parseColor("#9b9b9b")
                },
            )
            findViewById<BazirimTextView>(R.id.tvUsedVoucher).setTextColor(
                if (position == TAB_USED_INDEX) {
                  Color.parseColor("#4a4a4a")
                } else {
                  Color.parseColor("#9b9b9b")
                },
            )
            findViewById<BazirimTextView>(R.id.tvInvalidVoucher).setTextColor(
                if (position == TAB_INVALID_INDEX) {
                  Color.parseColor("#4a4a4a")
                } else {
                  Color.parseColor("#9b9b9b")
                },
            )
          }
        },
    )
    // Setting currentItem fires onPageSelected above, so header taps and swipes restyle the tabs
    // in the same way.
    findViewById<LinearLayout>(R.id.llNotUseVoucherIndicator).setOnClickListener {
      findViewById<ViewPager>(R.id.vpVoucherList).currentItem = TAB_NOT_USE_INDEX
    }
    findViewById<LinearLayout>(R.id.llUsedVoucherIndicator).setOnClickListener {
      findViewById<ViewPager>(R.id.vpVoucherList).currentItem = TAB_USED_INDEX
    }
    findViewById<LinearLayout>(R.id.llInvalidVoucherIndicator).setOnClickListener {
      findViewById<ViewPager>(R.id.vpVoucherList).currentItem = TAB_INVALID_INDEX
    }
  }

  override fun initData() {
    viewModel.loadGotoOtherPageConfig()
  }

  override fun observeData() {
    // Each label uses its plain string when the count is 0. Otherwise it uses the count string,
    // passing the count along with the "XX" marker. For example, an expired count of 0 gives
    // already_invalid_text, and 4 gives already_invalid_with_count_text built with 4.
    viewModel.voucherCountLiveData.observe(this) {
      with(findViewById<TextView>(R.id.tvNotUseVoucher)) {
        text = if (it.notUseVoucherCount != 0) {
          ContextUtils.replaceResourceString(
              this@MyVoucherActivity,
              R.string.str_unuse,
              "XX",
              it.notUseVoucherCount,
          )
        } else {
          this@MyVoucherActivity.resources.getString(R.string.unuse)
        }
      }
      with(findViewById<TextView>(R.id.tvInvalidVoucher)) {
        text = if (it.expiredVoucherCount != 0) {
          ContextUtils.replaceResourceString(
              this@MyVoucherActivity,
              R.string.already_invalid_with_count_text,
              "XX",
              it.expiredVoucherCount,
          )
        } else {
          this@MyVoucherActivity.resources.getString(R.string.already_invalid_text)
        }
      }
      with(findViewById<TextView>(R.id.tvUsedVoucher)) {
        text = if (it.usedVoucherCount != 0) {
          ContextUtils.replaceResourceString(
              this@MyVoucherActivity,
              R.string.str_used,
              "XX",
              it.usedVoucherCount,
          )
        } else {
          this@MyVoucherActivity.resources.getString(R.string.used)
        }
      }
    }
    // The entrance container is visible only when entranceSwitchState is exactly "open". Any other
    // value, including a different case, hides it.
    viewModel.gotoOtherPageConfigLiveData.observe(this) {
      with(findViewById<FrameLayout>(R.id.flGotoOtherPageContainer)) {
        visibility = if (it.entranceSwitchState == "open") {
          View.VISIBLE
        } else {
          View.GONE
        }
      }
      with(findViewById<BazirimTextView>(R.id.tvGotoOtherPageEntranceName)) {
        text = it.entranceName
        // A valid name gets the back_black icon on the left and no right icon. An invalid one gets
        // back_arrow_left on the right instead, so exactly one side has an icon whenever the
        // drawable loads.
        val isValidName = it.entranceName.isValidText()
        val drawableLeft: Drawable? = if (isValidName) {
          ContextCompat.getDrawable(this@MyVoucherActivity, R.drawable.back_black)?.apply {
            // setCompoundDrawables draws with each drawable's current bounds, so the bounds are
            // set to the intrinsic size first; without this the icon would have empty bounds.
            setBounds(
                0,
                0,
                intrinsicWidth,
                intrinsicHeight,
            )
          }
        } else {
          null
        }
        val drawableRight: Drawable? = if (!isValidName) {
          ContextCompat.getDrawable(
              this@MyVoucherActivity,
              R.drawable.back_arrow_left,
          )?.apply {
            setBounds(
                0,
                0,
                intrinsicWidth,
                intrinsicHeight,
            )
          }
        } else {
          null
        }
        setCompoundDrawables(
            drawableLeft,
            null,
            drawableRight,
            null,
        )
      }
      // The listener is replaced on every config emission, so a tap always uses the latest config.
      // An empty or null target type makes the tap do nothing.
      findViewById<BazirimTextView>(R.id.tvGotoOtherPageEntranceName).setOnClickListener { _ ->
        if (!it.entranceTargetType.isNullOrEmpty()) {
          JumpRouter.jumpActivity(
              this,
              JumpConfig(
                  it.entranceTargetType,
                  it.entranceTargetValue,
                  null,
                  FromPageInfo(ActivityUtils.getPageId(this)),
              ),
          )
        }
      }
    }
    // A login change or a deleted voucher triggers a recount of all three tabs. The event's
    // Boolean value is ignored.
    for (eventName in arrayOf(
        "login_status_change",
        "delete_voucher_success",
    )) {
      LiveEventBus.get(eventName, Boolean::class.java).observe(this) {
        viewModel.loadVoucherCounts()
      }
    }
  }
}
