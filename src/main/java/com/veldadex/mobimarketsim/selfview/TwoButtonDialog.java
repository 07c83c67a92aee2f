/*
 * Shows an image loaded from a URL with confirm and cancel buttons, and reports each tap to an
 * optional listener. A showCancelFlag of "0" hides the framel container. Neither button dismisses
 * the dialog, and cancelling by a touch outside is always off because the override forces false.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

    Context context;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private String imageUrl;
    /**
     * Compared with equals in onCreate, so it must not be null.
     */
    private String showCancelFlag;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public TwoButtonDialog(Context context,  String imageUrl, String showCancelFlag) {
        super(context, R.style.TransparentProgressDialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.showCancelFlag = showCancelFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            // Sets the zoom animation on the window before the content is set.
            getWindow().getAttributes().windowAnimations = R.style.centerDialogZoomAnim;
        }
        setContentView(R.layout.dialog_mvoucher);
        setCanceledOnTouchOutside(true);

        SimpleDraweeView voucher_dialog = findViewById(R.id.voucher_dialog);
        // Joining with "" turns a null URL into the text "null" before loading.
        FrescoImageHelper.loadImageWithRounding("" + imageUrl, voucher_dialog, -1, false);

        TextView tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        TextView tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);

        FrameLayout framel = findViewById(R.id.framel);
        // Only the exact value "0" hides framel; any other value leaves it as the layout sets it.
        if(showCancelFlag.equals("0")) {
            framel.setVisibility(View.GONE);
        }
        if(showCancelFlag.equals("1")) {
        }

        tvDialogCancel.setOnClickListener(this);
        tvDialogConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Neither branch calls dismiss(), so a listener that wants the dialog closed must close it
        // itself.
        switch (view.getId()) {
            case R.id.tv_dialog_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
            case R.id.tv_dialog_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Ignores the argument and always passes false, so the true passed in onCreate still
        // leaves outside-touch cancelling off.
        super.setCanceledOnTouchOutside(false);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }



}
