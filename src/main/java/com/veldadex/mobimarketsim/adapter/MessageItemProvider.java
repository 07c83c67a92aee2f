/*
 * Renders one row of the message center for list view type 1003 and handles taps on it.
 * message_type selects one of four categories (customer service, after-sale, notice, order); any
 * other value is handled as order. convert sets the row's name, icon and exposure report data,
 * formats the send time and shows the unread state. onClick opens customer service or
 * MessageListActivity for the category, saves the category's message id in AppPrefs, and then
 * sends a click report whose component name and title match the exposure data set in convert.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.MessageListActivity;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@ItemProviderTag(viewType = 1003, layout = R.layout.item_message)
public class MessageItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * Values of message_type from the JSON; anything outside 0 to 2 falls into the order branch in
     * both onClick and convert.
     */
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_AFTER_SALE = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_ORDER = 3;
    private final String groupTag = "message";

    public MessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem data, int position) {
        JSONObject jsonObject = data.data;
        // optInt yields 0 for a missing id, which is then stored under the key "message0".
        int message_id = jsonObject.optInt("mAfterSaleMessageId");
        int message_id_notice = jsonObject.optInt("mNoticeMessageId");
        int message_id_order = jsonObject.optInt("mOrderMessageId");
        int type = jsonObject.optInt("message_type");

        String componentName;
        String componentTitle;
        if (type == TYPE_SERVICE) {
            //客服消息
            openCustomerService();
            componentName = "message_customer_service";
            componentTitle = "客服消息";
        } else if (type == TYPE_AFTER_SALE) {
            Intent intent = new Intent();
            // Saves the id under a key built from it, e.g. id 42 is stored as "message42" with the
            // value 42.
            AppPrefs.getInstance(MyApplication.getAppContext()).setPrefInt("message" + message_id, message_id);
            intent.setClass(context, MessageListActivity.class);
            intent.putExtra("msg_group_type", "message_after_sale");
            intent.putExtra("title_name", context.getResources().getString(R.string.message_after_sale));
            context.startActivity(intent);

            componentName = "message_after_sales";
            componentTitle = "售后消息";
        } else if (type == TYPE_NOTICE) {
            Intent intent = new Intent();
            AppPrefs.getInstance(MyApplication.getAppContext()).setPrefInt("message" + message_id_notice, message_id_notice);
            intent.setClass(context, MessageListActivity.class);
            intent.putExtra("msg_group_type", "message_notice");
            intent.putExtra("title_name", context.getResources().getString(R.string.message_notice));
            context.startActivity(intent);

            componentName = "message_notification";
            componentTitle = "通知消息";
        } else {
            // Covers TYPE_ORDER as well as any unrecognized type.
            Intent intent = new Intent();
            AppPrefs.getInstance(MyApplication.getAppContext()).setPrefInt("message" + message_id_order, message_id_order);
            intent.setClass(context, MessageListActivity.class);
            intent.putExtra("msg_group_type", "message_order");
            intent.putExtra("title_name", context.getResources().getString(R.string.message_order));
            context.startActivity(intent);

            componentName = "message_order";
            componentTitle = "订单消息";
        }


        // 埋点
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", componentName, componentTitle, "",ReportHelper.getCurrentPageParams());
        ReportManager.getInstance().reportClickEvent(clickReportData);

    }


    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeItem data, int i) {
        // The row's data is kept on the item view under recycler_item_data so other code can read
        // it back from the view.
        baseViewHolder.itemView.setTag(R.id.recycler_item_data, data);
        JSONObject jsonObject = data.data;
        String message = jsonObject.optString("message");
        int type = jsonObject.optInt("message_type");
        int num = jsonObject.optInt("num");
        String sent_time = jsonObject.optString("send_time");
        String system_time = jsonObject.optString("system_time");
        // Each branch below gives this view exposure report data using the same component names
        // and titles as the click report in onClick.
        AttachDraweeView draweeView = (AttachDraweeView) baseViewHolder.getView(R.id.message_server_image);

        if (type == TYPE_SERVICE) {
            baseViewHolder.setText(R.id.message_name, context.getResources().getString(R.string.service_message));
            baseViewHolder.setImageResource(R.id.message_server_image, R.drawable.icon_service);
            draweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "message_customer_service", "客服消息", "", ReportHelper.getCurrentPageParams()));
        } else if (type == TYPE_AFTER_SALE) {
            baseViewHolder.setText(R.id.message_name, context.getResources().getString(R.string.message_after_sale));
            baseViewHolder.setImageResource(R.id.message_server_image, R.drawable.message_aftersales);
            draweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "message_after_sales", "售后消息", "", ReportHelper.getCurrentPageParams()));
        } else if (type == TYPE_NOTICE) {
            baseViewHolder.setText(R.id.message_name, context.getResources().getString(R.string.message_notice));
            baseViewHolder.setImageResource(R.id.message_server_image, R.drawable.message_inform);
            draweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "message_notification", "通知消息", "", ReportHelper.getCurrentPageParams()));
        } else {
            baseViewHolder.setText(R.id.message_name, context.getResources().getString(R.string.message_order));
            baseViewHolder.setImageResource(R.id.message_server_image, R.drawable.message_order);
            draweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "message_order", "订单消息", "", ReportHelper.getCurrentPageParams()));
        }

        String time;
        if (TextUtils.isEmpty(sent_time)) {
            // In BaseViewHolder, setGone with false sets the view to GONE, so an empty send_time
            // hides the time label.
            baseViewHolder.setGone(R.id.tv_sendtime, false);
        } else {
            baseViewHolder.setVisible(R.id.tv_sendtime, true);
            // Both times are seconds scaled to milliseconds, and system_time must also parse when
            // send_time is present, or parseLong throws. If both fall on the same yyyy/MM/dd date,
            // the label shows only HH:mm, e.g. "14:05"; otherwise it shows the date, e.g.
            // "2019/03/08". Both use the device's default time zone.
            long sentMillis = Long.parseLong(sent_time) * 1000;
            long systemMillis = Long.parseLong(system_time) * 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            if (simpleDateFormat.format(new Date(sentMillis)).equals(simpleDateFormat.format(new Date(systemMillis)))) {
                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                time = simpleDateFormat.format(new Date(sentMillis));
                baseViewHolder.setText(R.id.tv_sendtime,
                        time);
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                time = simpleDateFormat.format(new Date(sentMillis));
                baseViewHolder.setText(R.id.tv_sendtime, time);
            }
        }
        // With unread messages, only the customer service row shows the count in message_hasnum;
        // the other types show the message_nonum view instead.
        if (num > 0) {
            if (type == TYPE_SERVICE) {
                baseViewHolder.setVisible(R.id.message_nonum, false);
                baseViewHolder.setVisible(R.id.message_hasnum, true);
                baseViewHolder.setText(R.id.tv_num, String.valueOf(num));
            } else {
                baseViewHolder.setVisible(R.id.message_nonum, true);
                baseViewHolder.setVisible(R.id.message_hasnum, false);
            }
            baseViewHolder.setText(R.id.message_server_content, message);
        } else {

            // With nothing unread, the time label is hidden even if it was shown just above, and
            // neither unread view is shown.
            baseViewHolder.setGone(R.id.tv_sendtime, false);
            baseViewHolder.setVisible(R.id.message_nonum, false);
            baseViewHolder.setVisible(R.id.message_hasnum, false);
            // An empty message, or one equal to the no-news text, shows the no-news text from
            // resources.
            if (!TextUtils.isEmpty(message) && !message.equals(context.getResources().getString(R.string.message_no_news))) {
                baseViewHolder.setText(R.id.message_server_content, message);
            } else {
                baseViewHolder.setText(R.id.message_server_content, context.getResources().getString(R.string.message_no_news));
            }
        }

    }

    /**
     * The service group config is loaded asynchronously, and the consult screen starts only once
     * onLoaded delivers it, using the group's home-nav value and the user's avatar.
     */
    private void openCustomerService() {
        CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
            @Override
            protected void onLoaded(ServiceGroupConfigBean.DatasBean config) {
                QiyuServiceHelper.startConsult(context, config.getQiyu_group_home_nav(), AppPrefs.getInstance(context).getUserHeadPic() );
            }
        });
    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem homeItem, int i) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
