/*
 * Shows a support phone number and service hours taken from the "phone" and "time" arguments, and
 * starts a call flow from a dial button. The button strips hyphens from the number and hands it to
 * DialClickListener, which asks for confirmation in a dialog; DialConfirmCallback then calls dial,
 * which opens the system dialer prefilled with the number.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;

/**
 * 联系我们-电话联系
 */
public class ContactPhone extends Fragment {

    View rootView;
    private SongTiTextViewN phoneText, timeText;
    private BazirimTextView dialButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_phone, container, false);

        Bundle bundle = getArguments();
        String type = bundle.getString("type");
        // Arguments and the "phone" entry are required here.
        String phone = bundle.getString("phone").toString();
        String time = bundle.getString("time");

        phoneText = rootView.findViewById(R.id.text_phone);
        timeText = rootView.findViewById(R.id.text_time);

        dialButton = rootView.findViewById(R.id.button_dial);
        phoneText.setText(phone + "");
        timeText.setText(time + "");

        // Only hyphens are removed, so "400-123-4567" becomes "4001234567", while spaces or other
        // separators stay in the number.
        final String phoneNum = phone.replace("-", "");
        dialButton.setOnClickListener(new DialClickListener(this, phoneNum));

        return rootView;
    }

    //拨打电话
    public void dial(String phoneNum){
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        //开启系统的拨打页面
        startActivity(dialIntent);
    }


}
