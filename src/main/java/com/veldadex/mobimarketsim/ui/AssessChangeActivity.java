/*
 * Screen for changing an existing assessment. It fills the goods name, image and assessment state
 * from the launching intent and sets the input hint. On the release button it URL-encodes the
 * typed text into params. The title bar's back image finishes the activity, and cancelling the
 * loading dialog shown on submit goes back.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.SongTiEditText;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AssessChangeActivity extends BaseActivity implements View.OnClickListener {
    private SongTiTextView goodsNameView;
    private SimpleDraweeView goodsImage;
    private SongTiTextView stateView;
    private SongTiEditText contentInput;
    private SongTiButton releaseButton;
    private String orderId;
    private Map<String, String> params;
    private DialogInterface.OnCancelListener cancelListener;

    private void initViews() {
        goodsNameView = findViewById(R.id.assess_change_goods_name);
        goodsImage = findViewById(R.id.assess_change_goods_image);
        stateView = findViewById(R.id.assess_change_state);
        contentInput = findViewById(R.id.assess_change_content_input);
        releaseButton = findViewById(R.id.assess_change_release);
        releaseButton.setOnClickListener(this);

        SpannableString note = new SpannableString(getString(R.string.question_ask_edit_note));
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(12, true);
        // The hint is shown at a fixed size of 12, in dip units because the span's second argument
        // is true, whatever size the typed text uses.
        note.setSpan(as, 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentInput.setHint(new SpannedString(note));

        goodsNameView.setText(getIntent().getStringExtra("goods_name"));
        FrescoImageHelper.loadImage(getIntent().getStringExtra("goods_image"), goodsImage, -1);
        stateView.setText(getIntent().getStringExtra("assess_state"));

        Drawable state;
        // The intent must carry assess_state, because equals is called on the extra. Only "已好评"
        // gets the positive icon; every other value gets the negative one.
        if (getIntent().getStringExtra("assess_state").equals("已好评")) {
            state = ContextCompat.getDrawable(this, R.drawable.com_good_b);
        } else {
            state = ContextCompat.getDrawable(this, R.drawable.com_neg_b);
        }
        stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, state, null);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
    }

    /**
     * Puts the trimmed, UTF-8 URL-encoded text under change_content and shows the loading dialog.
     * A toast is added when the trimmed text is empty.
     */
    private void submit() {

        try {
            String content = URLEncoder.encode(contentInput.getText().toString().trim(), "UTF-8");

            params.put("change_content", content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The true argument and cancelListener make cancelling the dialog call onBackPressed.
        DialogUtils.showLoading(this, true, cancelListener);

        if (contentInput.getText().toString().trim().isEmpty()) {
            ToastHelper.getInstance(AssessChangeActivity.this).show(R.string.question_note_input);
        }
    }

    private void initTitleBar() {
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        SelfFontTextView title = findViewById(R.id.question_title);
        title.setText(getString(R.string.assess_change));
        findViewById(R.id.tabbar_left_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assess_change_release:
                submit();
                break;
            case R.id.tabbar_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_assess_change);
        orderId = getIntent().getStringExtra("order_id");

        initTitleBar();
        initViews();
        // params and cancelListener are created after initViews. They are used only in submit,
        // which can run only after a click.
        params = new HashMap<>();

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AssessChangeActivity.this.onBackPressed();
            }
        };
    }
}
