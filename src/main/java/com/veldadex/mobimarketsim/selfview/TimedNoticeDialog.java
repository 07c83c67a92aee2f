package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * A notice shown for a while after an action: the points it earned and a message. The caller
 * dismisses it. Points and message may be set after show().
 */
public class TimedNoticeDialog extends BaseDialog {
    private TextView pointsView;
    private TextView messageView;

    public TimedNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timed_notice);
        pointsView = findViewById(R.id.tvPoints);
        messageView = findViewById(R.id.tvMessage);
    }

    /** Points above zero are shown as "+N"; zero hides the line. */
    public void setPoints(int points) {
        pointsView.setVisibility(points > 0 ? View.VISIBLE : View.GONE);
        pointsView.setText("+" + points);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
