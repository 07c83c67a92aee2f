/*
 * Brief notice whose content is chosen by remindType when the dialog is created. It closes on a
 * timer after show, or earlier on an outside tap.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDismissDialog;

public class SpikeRemindDialog extends BaseDismissDialog implements View.OnClickListener {
    Context context;
    private String remindType;//cancel:提示取消提醒；其他:提示需要打开提醒；
    /**
     * remindType must not be null, because onCreate calls equals on it.
     */
    public SpikeRemindDialog(Context context, String remindType) {
        super(context);
        this.context = context;
        this.remindType = remindType;
    }

    public void dismiss() {
        super.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_spike_remind);
        setCanceledOnTouchOutside(true);
        BazirimTextView tv_dialog_title2 = findViewById(R.id.tv_dialog_title2);
        BazirimTextView tv_dialog_content2 = findViewById(R.id.tv_dialog_content2);
        ImageView cancel_image = findViewById(R.id.cancel_image);
        LinearLayout open_liner = findViewById(R.id.open_liner);

        // "cancel" keeps cancel_image and the second text line. Any other value shows open_liner
        // with the five_minute_remind title and hides the second line.
        if (remindType.equals("cancel")) {
            cancel_image.setVisibility(View.VISIBLE);
            open_liner.setVisibility(View.GONE);
            tv_dialog_title2.setText(context.getResources().getString(R.string.cancel_remind_me_yeat1) +"");
            tv_dialog_content2.setVisibility(View.VISIBLE);
            tv_dialog_content2.setText(context.getResources().getString(R.string.cancel_remind_me_yeat2) + "");
        } else {
            cancel_image.setVisibility(View.GONE);
            open_liner.setVisibility(View.VISIBLE);
            tv_dialog_title2.setText(context.getResources().getString(R.string.five_minute_remind) +"");
            tv_dialog_content2.setVisibility(View.GONE);;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Each show() starts a thread that dismisses the dialog after about 2 s, unless the host
     * screen is finishing by then. Tapping outside can close it sooner.
     */
    @Override
    public void show() {
        super.show();
        // Each call starts its own thread, so showing the dialog twice schedules two dismiss
        // calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                    dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
