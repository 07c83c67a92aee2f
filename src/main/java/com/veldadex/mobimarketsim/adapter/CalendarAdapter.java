/*
 * Binds each sign-in calendar day to one of several looks. Days outside the month hide both
 * panels, padding days show a grey number, signed days show the gift panel with their reward
 * points, and other days show the date styled for today, future or past. A status icon is then
 * chosen from the day's record flags.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.signcenter.model.SignDay;

import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<SignDay, BaseViewHolder> {

    public CalendarAdapter(@Nullable List<SignDay> data) {
        super(R.layout.item_calendar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDay item) {

        // Both panels are set on every bind because row views are reused and may carry an earlier
        // day's state.
        if (!item.isInMonth()) {
            helper.setVisible(R.id.rl_gift, false);
            helper.setVisible(R.id.rl_date, false);
        } else {
            // Padding days show only a grey number with no background and no sign icon.
            if (item.isPadding()) {
                helper.setVisible(R.id.rl_gift, false);
                helper.setVisible(R.id.rl_date, true);
                helper.setVisible(R.id.iv_sign, false);
                helper.setText(R.id.tv_datenumber, String.valueOf(item.getDayOfMonth()));
                helper.setBackgroundRes(R.id.tv_datenumber, 0);
                helper.setTextColor(R.id.tv_datenumber, mContext.getResources().getColor(R.color.gray_ffaaaaaa));
            } else {
                if (item.isSigned()) {
                    helper.setVisible(R.id.rl_gift, true);
                    helper.setVisible(R.id.rl_date, false);
                    // Each "XX" in the sign_point string is replaced by the day's reward points.
                    helper.setText(R.id.tv_point, mContext.getString(R.string.sign_point).replace("XX", String.valueOf(item.getRewardPoints())));
                } else {
                    helper.setVisible(R.id.rl_gift, false);
                    helper.setVisible(R.id.rl_date, true);
                    helper.setText(R.id.tv_datenumber, String.valueOf(item.getDayOfMonth()));
                    helper.setBackgroundRes(R.id.tv_datenumber, 0);
                    // Today gets the highlighted background and white text, and its icon shows
                    // only when a record exists; for example, with today 15, day 20 takes the
                    // future branch and hides the icon, while day 10 takes the past branch and
                    // shows it.
                    if (item.getDayOfMonth() == item.getToday()) {
                        if (item.hasRecord()) {
                            helper.setVisible(R.id.iv_sign, true);
                        }else {
                            helper.setVisible(R.id.iv_sign, false);
                        }
                        helper.setBackgroundRes(R.id.tv_datenumber, R.drawable.calendar_today_bg);
                        helper.setTextColor(R.id.tv_datenumber, mContext.getResources().getColor(R.color.white));
                    } else if (item.getToday() < item.getDayOfMonth()) {
                        helper.setVisible(R.id.iv_sign, false);
                        helper.setTextColor(R.id.tv_datenumber, mContext.getResources().getColor(R.color.viewfinder_frame));
                    } else {
                        helper.setVisible(R.id.iv_sign, true);
                        helper.setTextColor(R.id.tv_datenumber, mContext.getResources().getColor(R.color.viewfinder_frame));
                    }

                    // The icon image is picked apart from its visibility: continuous-sign art for
                    // standard records, plain signed art for other records, and not-signed art
                    // when there is no record.
                    if(item.hasRecord()) {
                        if(item.isStandard()) {
                            helper.setImageResource(R.id.iv_sign, R.drawable.calendar_continuous_sign_in_ico);
                        }else {
                            helper.setImageResource(R.id.iv_sign, R.drawable.calendar_already_signed_in_ico);
                        }
                    }else {
                        helper.setImageResource(R.id.iv_sign, R.drawable.calendar_not_sign_in_ico);
                    }
                }
            }
        }
    }
}
