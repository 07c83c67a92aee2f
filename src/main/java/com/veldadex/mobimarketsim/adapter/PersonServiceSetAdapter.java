/*
 * Binds the personal center's service entries to a grid or list row with title, icon and an
 * optional unread badge. A tap opens the entry's jump target. The "myqrcode" type is gated on
 * login: a logged-in user's tap is reported as a card click before opening, and a guest triggers a
 * refresh event and goes to login.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.bean.PersonCenterSetInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.List;

public class PersonServiceSetAdapter extends BaseQuickAdapter<PersonCenterSetInfo, BaseViewHolder> {
    public PersonServiceSetAdapter(@Nullable List<PersonCenterSetInfo> data) {
        super(R.layout.item_person_service_set, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final PersonCenterSetInfo item) {
        helper.setText(R.id.tv_name, item.getTitle());
        SimpleDraweeView imageView = helper.getView(R.id.iv_img);
        FrescoImageHelper.loadUri(item.getImage(), imageView);
        LinearLayout ll_enter= helper.getView(R.id.ll_enter);
        // Badge rules: a service with count > 0 shows the number, e.g. 3 shows "3"; count -1 shows
        // an empty badge; everything else hides it.
        if (item.isIsservice() && item.getServicecount() > 0) {
            helper.setVisible(R.id.tv_unread, true);
            helper.setText(R.id.tv_unread, String.valueOf(item.getServicecount()));
        } else if (item.isIsservice() && item.getServicecount() == -1) {
            helper.setVisible(R.id.tv_unread, true);
            helper.setText(R.id.tv_unread, "");
        } else {
            // In this library setGone with false sets the view to GONE.
            helper.setGone(R.id.tv_unread,false);
        }
        ll_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump_type must be non-null here, since equals is called on it directly.
                if(item.getJump_type().equals("myqrcode")){
                    if (AppPrefs.getInstance(mContext).isLoggedIn()) {
                        // The report records the page name, the event key "EVENT_CLICK_CARD" and
                        // the member id and name as strings.
                        ClickReportData clickReportData=new ClickReportData(ClickReportUtils.getPageName(mContext), "", "EVENT_CLICK_CARD",
                                item.getMember_id()+"", item.getMember_name()+"", "card");
                        ReportManager.getInstance().reportClickEvent(clickReportData);
                        IntentRouter.openLinkWithParam(mContext, item.getJump_type(), item.getJump_value());
                    }else {
                        // Posts true under "personal_need_refresh" so listeners can refresh the
                        // personal page after the login that follows.
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", Boolean.valueOf(true),
                                Boolean.class);
                        goLogin();
                    }
                } else{
                    IntentRouter.openLinkWithParam(mContext, item.getJump_type(), item.getJump_value());
                }

            }
        });
    }
    private void goLogin() {
        LoginDefaultActivity.Companion.start(mContext);
    }
}
