// Stand-in for MobTech SecVerify's authorization-page adapter (SecVerify, not served here): written
// from this app's calls. An adapter customises the operator's authorization page through its
// lifecycle hooks and the page's views. That page never opens here (SecVerify reports one-click
// login as not available), so no adapter is created and the views below stay unset.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class LoginAdapter {
    private Activity activity;
    private ViewGroup containerView;
    private View bodyView;
    private View titlelayout;
    private TextView securityPhoneText;
    private CheckBox agreementCheckbox;
    private View loginBtn;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getTitlelayout() {
        return titlelayout;
    }

    public TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    public CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }

    public View getLoginBtn() {
        return loginBtn;
    }
}
