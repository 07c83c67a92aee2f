/*
 * Shows a full-screen rule image for new users. onCreate builds the view, makes the back button
 * close the screen, then calls loadRuleImage, which asks the server for an image URL and hands it
 * to Glide to draw into ruleImage. Failures only show a toast, so the image stays empty.
 */
package com.veldadex.mobimarketsim.ui.newuser;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import okhttp3.Call;

import org.json.JSONObject;

public class NewUserRule extends BaseActivity {

    private ImageView backButton;
    private ImageView ruleImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the rule image can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_user_rule);
        backButton = findViewById(R.id.image_rule_back);
        ruleImage = findViewById(R.id.image_rule);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserRule.this.finish();
            }
        });
        loadRuleImage();
    }

    public void loadRuleImage() {
        // The request is tagged with this activity, and the bz_ctr and bz_func query parameters
        // select the goods controller's new_rule function.
        NetworkRequester.getInstance(NewUserRule.this).getJsonTagged(MyApplication.apiUrl + "bz_ctr=goods&bz_func=new_rule",
                NewUserRule.this, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response and a network error both end in the same no-network
                        // toast.
                        if (response == null) {
                            TipToast.getInstance(NewUserRule.this).showTextResource(R.string.message_disnet);
                            return;
                        }
                        // Only status_code 505001 leads to the image, with datas.new_img_url
                        // passed to Glide as is. Any other code shows the server's status_desc
                        // text instead.
                        if (response.optString("status_code").equals("505001")) {
                            JSONObject datas = response.optJSONObject("datas");
                            String imageUrl = datas.optString("new_img_url");
                            Glide.with(NewUserRule.this).load(imageUrl).into(ruleImage);
                        } else {
                            TipToast.getInstance(NewUserRule.this).showText(response.optString("status_desc"));
                        }

                    }

                    @Override
                    public void onErrors(Call error, Exception e) {
                        TipToast.getInstance(NewUserRule.this).showTextResource(R.string.message_disnet);
                    }
                });
    }





}
