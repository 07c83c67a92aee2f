package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * Bottom sheet that asks where a picture comes from: the album, the camera, or cancel. Each
 * choice closes the sheet and then tells the listener.
 */
public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    private ChoiceListener choiceListener;

    public ChoiceDialog(Context context) {
        super(context);
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView album = findViewById(R.id.tv_album);
        TextView camera = findViewById(R.id.tv_camera);
        TextView cancel = findViewById(R.id.tv_cancel);
        album.setText(R.string.choose_from_album);
        camera.setText(R.string.take_photo);
        cancel.setText(R.string.cancel);
        album.setOnClickListener(this);
        camera.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (choiceListener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_album) {
            choiceListener.onAlbum();
        } else if (id == R.id.tv_camera) {
            choiceListener.onCamera();
        } else {
            choiceListener.cancel();
        }
    }

    public interface ChoiceListener {
        void onAlbum();

        void onCamera();

        void cancel();
    }
}
