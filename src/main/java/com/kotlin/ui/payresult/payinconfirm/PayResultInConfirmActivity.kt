/*
 * Shows a pending-payment screen and polls the payment result until it is confirmed. start puts a
 * pay serial number and order receiver data into the intent; initView fills the receiver fields
 * from that data, and initData sends the first query. Each false result posts one more query a
 * second later, so only one query runs at a time. Polling continues until a true result closes
 * this screen and opens the success screen with the same data.
 */
package com.kotlin.ui.payresult.payinconfirm

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.payresult.OrderPaySuccessAddToIntentData
import com.kotlin.ui.payresult.paysuccess.PaySuccessActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import kotlinx.android.synthetic.main.activity_pay_result_in_confirm.*
import org.greenrobot.eventbus.EventBus

class PayResultInConfirmActivity : BaseVmActivity<PayResultInConfirmViewModel>() {
    override fun getViewModelClass(): Class<PayResultInConfirmViewModel> {
        return PayResultInConfirmViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result_in_confirm
    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        (intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(ORDER_PAY_SUCCESS_ADD_TO_INTENT_DATA_KEY))?.let {
            val orderReceiverInfo = it.orderReceiverInfo

            tvOrderReceiverPhone.text = orderReceiverInfo.orderReceiverPhone
            tvOrderReceiverName.text = orderReceiverInfo.orderReceiverName
            tvOrderReceiverAddress.text = orderReceiverInfo.orderReceiverAddress
            tvPayResultInConfirmPrice.text = orderReceiverInfo.orderPrice
        }

    }

    override fun initData() {
        // Without the pay serial number extra, the method returns before querying, so no polling
        // starts and the screen only shows the receiver data.
        viewModel.queryPayState(
            intent.getStringExtra(PAY_SN_KEY) ?: return
        )
    }

    override fun observeViewModel() {
        viewModel.paySuccessLiveData
            .observe(this, Observer {
                if (it) {
                    // On confirmation, the mini program type is reset and the same value is posted
                    // as a member status event before leaving.
                    MyApplication.miniProgramType = "0"
                    EventBus.getDefault().post(MemberStatusEvent("0"))

                    // finish only schedules closing, so the lines after it still run and start the
                    // success screen from this intent's data.
                    finish()

                    (intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(ORDER_PAY_SUCCESS_ADD_TO_INTENT_DATA_KEY))
                        ?.let { data ->
                            PaySuccessActivity.start(this, data)
                        }
                } else {
                    // Payment not confirmed yet: query the pay state again after one second
                    ivBack.postDelayed({
                        // The serial number is read again on each retry; if it is gone, the retry
                        // returns and the loop stops.
                        viewModel.queryPayState(
                            intent.getStringExtra(PAY_SN_KEY) ?: return@postDelayed
                        )
                    }, 1000)
                }
            })

    }

    companion object {
        private const val PAY_SN_KEY = "pay_sn_key"

        private const val ORDER_PAY_SUCCESS_ADD_TO_INTENT_DATA_KEY =
            "order_pay_success_add_to_intent_data_key"

        @JvmStatic
        fun start(
            context: Context?,
            paySn: String,
            orderPaySuccessAddToIntentData: OrderPaySuccessAddToIntentData
        ) {
            // A null context is skipped, so no screen opens.
            if (context != null) {
                context.startActivity(
                    Intent(context, PayResultInConfirmActivity::class.java)
                        .apply {
                            putExtra(PAY_SN_KEY, paySn)
                            putExtra(
                                ORDER_PAY_SUCCESS_ADD_TO_INTENT_DATA_KEY,
                                orderPaySuccessAddToIntentData
                            )
                        }
                )
            }
        }
    }
}
