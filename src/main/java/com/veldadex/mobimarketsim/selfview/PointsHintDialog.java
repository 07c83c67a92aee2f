package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class PointsHintDialog extends BaseDialog implements View.OnClickListener {


    Context context;

    private ImageView closeIcon;
    private BazirimTextView knowButton;

    private String discountValue = "";

    public PointsHintDialog(Context context, String value) {
        super(context);
        this.context = context;
        this.discountValue = value;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_points_hint);

        // The hint is marked as shown as soon as the dialog is created, however it is later
        // closed.
        AppPrefs.getInstance(context).markPointsDialogShown();

        closeIcon = findViewById(R.id.close_icon);
        knowButton = findViewById(R.id.tv_i_know);

        closeIcon.setOnClickListener(this);
        knowButton.setOnClickListener(this);

        BazirimTextView topView = findViewById(R.id.tv_dialog_message);
        BazirimTextView textV = findViewById(R.id.tv_points_discount);
        // The value replaces the literal "20" in the points_to_discount string, and both views get
        // the same text. With an empty or null value, "20" is removed instead. For example, "50"
        // puts 50 where 20 stood.
        if (!TextUtils.isEmpty(discountValue)) {
            topView.setText(context.getResources().getString(R.string.points_to_discount).replace("20", discountValue));
            textV.setText(context.getResources().getString(R.string.points_to_discount).replace("20", discountValue));
        } else {
            topView.setText(context.getResources().getString(R.string.points_to_discount).replace("20", ""));
            textV.setText(context.getResources().getString(R.string.points_to_discount).replace("20", ""));
        }

        AppPrefs.getInstance(context).markPointsDialogShown();
    }

    @Override
    public void onClick(View view) {
        // Both registered views lead to the same dismiss.
        switch (view.getId()) {

            case R.id.tv_i_know:
            case R.id.close_icon:
                dismiss();
                break;

        }
    }
}
