/*
 * Pops up a long-press menu for a goods item with a single delete entry. Tapping it calls the
 * optional delete listener and then closes the menu; touching outside closes it with no callback.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 *  长按商品菜单对话框
 */

public class DeleteGoodsLongClickDialog extends BaseDialog implements View.OnClickListener {
    private OnDeleteListener listener;
    private Context context;

    public DeleteGoodsLongClickDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Read at click time, so it may be set after the menu is shown.
     */
    public void setOnDeleteListener(OnDeleteListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.pop_delete) {
            if (listener != null)
                listener.onDelete();
        }
        // Any click routed here closes the menu, whether or not a listener was set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_goods_long_click);
        setCanceledOnTouchOutside(true);
        TextView tvDelete = findViewById(R.id.pop_delete);
        tvDelete.setOnClickListener(this);
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
