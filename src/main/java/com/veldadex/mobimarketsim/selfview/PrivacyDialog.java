package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.common.MyApplication;

/**
 * The privacy consent asked on the first start. The text names the user agreement and the
 * privacy policy in 《》 (or «») brackets; tapping a name opens that page. Agreeing records the
 * consent in AppPrefs and tells the agree listener; refusing tells the refuse listener. The
 * dialog cannot be dismissed any other way.
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    /** The web page screen, started by name so the start screen's dialog needs nothing else. */
    private static final String WEB_ACTIVITY = "com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity";

    private AgreeCallback agreeListener;
    private RefuseCallback refuseListener;

    public PrivacyDialog(Context context) {
        super(context);
    }

    public void setAgreeListener(AgreeCallback agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setRefuseListener(RefuseCallback refuseListener) {
        this.refuseListener = refuseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);
        TextView agree = findViewById(R.id.tv_agree);
        TextView refuse = findViewById(R.id.tv_refuse);
        title.setText(R.string.privacy_dialog_title);
        agree.setText(R.string.privacy_dialog_agree);
        refuse.setText(R.string.privacy_dialog_refuse);
        content.setText(buildContent(getContext().getString(R.string.privacy_dialog_content)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        agree.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_agree) {
            AppPrefs.getInstance(getContext().getApplicationContext()).setPrivacyAgreed(true);
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        } else if (refuseListener != null) {
            refuseListener.onRefuse();
        }
    }

    /** Makes the first bracketed name open the user agreement and the second the privacy policy. */
    private CharSequence buildContent(String text) {
        SpannableString span = new SpannableString(text);
        String open = text.contains("\u300a") ? "\u300a" : "\u00ab";
        String close = text.contains("\u300a") ? "\u300b" : "\u00bb";
        int first = text.indexOf(open);
        int firstEnd = first < 0 ? -1 : text.indexOf(close, first);
        if (first >= 0 && firstEnd > first) {
            span.setSpan(new PageSpan(MyApplication.userAgreementUrl, R.string.user_proto_msg),
                    first, firstEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int second = text.indexOf(open, firstEnd);
            int secondEnd = second < 0 ? -1 : text.indexOf(close, second);
            if (second >= 0 && secondEnd > second) {
                span.setSpan(new PageSpan(MyApplication.privacyPolicyUrl, R.string.personal_proto_msg),
                        second, secondEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    private class PageSpan extends ClickableSpan {
        private final String url;
        private final int titleRes;

        PageSpan(String url, int titleRes) {
            this.url = url;
            this.titleRes = titleRes;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Context context = getContext();
            Intent intent = new Intent();
            intent.setClassName(context, WEB_ACTIVITY);
            intent.putExtra("url", url);
            intent.putExtra("title", context.getString(titleRes));
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.red_f25656));
            paint.setUnderlineText(false);
        }
    }

    public interface AgreeCallback {
        void onAgree();
    }

    public interface RefuseCallback {
        void onRefuse();
    }
}
