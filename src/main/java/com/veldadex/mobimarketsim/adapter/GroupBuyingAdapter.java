/*
 * Lists group-buying offers with a live countdown. The constructor starts a task on a Handler
 * that, once per second, drops offers with a second or less remaining, redraws the list and
 * reposts itself; stopRefresh must be called to end that loop, since the Handler keeps holding the
 * task and, through it, the adapter. The listener receives both buy clicks and the moment the list
 * becomes empty.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.GroupListBean;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.alarmUtils.CountdownFormatter;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyingAdapter extends BaseAdapter{

    private Context context;
    private List<GroupListBean.DatasBean> groupList;
    /**
     * Bound to the Looper of the constructing thread, so the adapter must be built on a thread
     * with a Looper, normally the main thread, and every tick runs there.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask;
    private OnCountdownListener listener;

    public GroupBuyingAdapter(Context context, List<GroupListBean.DatasBean> groupList) {
        this.context = context;
        this.groupList = groupList;
        refreshTask = new Runnable() {
            @Override
            public void run() {

                // Filters the list given to the constructor, keeping items with more than one second left
                List<GroupListBean.DatasBean> tempList = new ArrayList<>();
                for (GroupListBean.DatasBean item : groupList) {
                    // An offer ending 1500 ms from now is kept (1500 > 1000); one ending 800 ms
                    // from now is removed.
                    if (item.getEnd_time() - System.currentTimeMillis() > 1000) {
                        tempList.add(item);
                    }
                }

                GroupBuyingAdapter.this.groupList = tempList;

                notifyDataSetChanged();
                // Reposting happens before the listener check, so onExpired is called again on
                // each later tick while the list stays empty.
                handler.postDelayed(this, 1000);

                if (listener != null && GroupBuyingAdapter.this.groupList.size() == 0) {
                    listener.onExpired();
                }
            }
        };

        handler.postDelayed(refreshTask, 1000);
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {

        // Read from the field, which the refresh task replaces, so positions match the latest
        // filtered list.
        GroupListBean.DatasBean item = groupList.get(i);
        GroupBuyingViewHolder holder = null;
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_group_buying_list, null);
            holder = new GroupBuyingViewHolder();
            holder.remainTime = contentView.findViewById(R.id.tv_group_buying_remain_time);
            holder.buyButton = contentView.findViewById(R.id.tv_group_buying_buy);
            holder.image = contentView.findViewById(R.id.iv_group_buying_profile);
            holder.remainCount = contentView.findViewById(R.id.tv_group_buying_remain_count);
            contentView.setTag(holder);
        } else {
            holder = (GroupBuyingViewHolder) contentView.getTag();
        }

        long time = item.getEnd_time() - System.currentTimeMillis();
        holder.remainTime.setText(CountdownFormatter.formatDuration(time));

        // Every "0" in the string resource is replaced by the vacancy count wrapped in a colored
        // font tag, which Html.fromHtml then renders as colored text.
        String remainCount = context.getResources().getString(R.string.remain_count).replace("0"
                , "<font color='#f43e37'>" + item.getPurchase_left_vacancy() + "</font>");
        holder.remainCount.setText(Html.fromHtml(remainCount));
        holder.image.setTag(i);
        FrescoImageHelper.loadUri(item.getMember_avatar(), holder.image);

        // A new listener is set on each bind so the button acts on the offer now shown in this
        // recycled row.
        holder.buyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBuyClick(item);
            }
        });

        return contentView;
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    public void setListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public interface OnCountdownListener {

        void onExpired();
        void onBuyClick(GroupListBean.DatasBean bean);
    }

    public class GroupBuyingViewHolder {

        TextView remainTime;
        TextView remainCount;
        TextView buyButton;
        SimpleDraweeView image;
    }
}
