/*
 * Supplies a marquee view with item views built from a list: subclasses create and fill the views
 * for each position, and the single registered DataObserver is told whenever setDatas or
 * notifyDataChanged reports new data.
 */
package com.veldadex.mobimarketsim.selfview.marquee;

import android.view.View;

import java.util.List;

public abstract class MarqueeAdapter<T> {

    protected List<T> datas;

    private DataObserver observer;

    public MarqueeAdapter(List<T> datas) {
        this.datas = datas;
        if (datas == null) throw new RuntimeException("XMarqueeView datas is Null");
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    public int getCount() {
        // A null list counts as empty, so getCount returns 0 rather than throwing.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Only one observer is held, so a second call replaces the first.
     */
    public void setDataObserver(DataObserver observer) {
        this.observer = observer;
    }

    abstract public View createItemView(XMarqueeView parent);

    abstract public void bindItemView(View parent, View convertView, int position);

    public interface DataObserver {
        void onChanged();
    }

}
