/*
 * Shows a short reward-status tip that closes itself three seconds after each show(). The status
 * key picks an icon and text for "getsuccess", "cannotget" or "received", and the language type
 * read at construction picks between two sets of hard-coded texts. A tap outside also closes the
 * dialog. Any manual dismiss cancels the pending automatic one.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDismissDialog;

public class TimedTipDialog extends BaseDismissDialog implements View.OnClickListener{

    /**
     * Holds the language type read once in the constructor. A value of 1 selects the first text
     * set and always hides text2.
     */
    private int rewardState = 0;
    Context context;
    private String statusKey;
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());
    /**
     * Skips the dismiss when the host is an Activity that is already finishing.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            dismiss();
        }
    };
    /**
     * The key must not be null, since onCreate calls equals on it. An unrecognised key leaves the
     * layout's default icon and texts.
     */
    public TimedTipDialog(Context context, String key) {
        super(context);
        this.context = context;
        this.statusKey = key;
        rewardState = MultiLanguageUtil.getInstance().getLanguageType();
    }


    @Override
    public void dismiss() {
        // Dropping the pending runnable first means a manual close leaves no delayed dismiss
        // queued on the main looper.
        dismissHandler.removeCallbacks(autoDismiss);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newuser_remind);
        setCanceledOnTouchOutside(true);

        ImageView imageView = findViewById(R.id.image_receive);
        TextView text1 = findViewById(R.id.text1);
        TextView text2 = findViewById(R.id.text2);


        // For language 1, text2 is hidden for every key; for the other language it is hidden only
        // for "cannotget".
        if(rewardState ==1) {

            text2.setVisibility(View.GONE);

            if(statusKey.equals("getsuccess")) {
                imageView.setImageResource(R.drawable.open_to_remind_ico);
                text1.setText("\u9886\u53d6\u6210\u529f\uff0c\u53ef\u5728\u201c\u5361\u5238\u201d\u4e2d\u67e5\u770b");
            }else if(statusKey.equals("cannotget")) {
                imageView.setImageResource(R.drawable.sign_in_successfully_shut_down);
                text1.setText("\u8001\u7528\u6237\u4e0d\u53ef\u9886\u53d6");
            }else if(statusKey.equals("received")) {
                // "received" hides the icon in both languages.
                imageView.setVisibility(View.GONE);
                text1.setText("\u60a8\u5df2\u9886\u53d6,\u53ef\u5728\u201c\u5361\u5238\u201d\u4e2d\u67e5\u770b");
            }

        }else {

            // For this language "getsuccess" and "received" split their text across text1 and
            // text2.
            if(statusKey.equals("getsuccess")) {
                imageView.setImageResource(R.drawable.open_to_remind_ico);
                text1.setText("\u0626\u06d0\u0631\u0649\u0634\u0649\u0634 \u0645\u06c7\u06cb\u06d5\u067e\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649\u060c");
                text2.setText("\u201d\u0643\u0627\u0631\u062a\u0627 \u0628\u06d0\u0644\u06d5\u062a\u201d\u0626\u0649\u0686\u0649\u062f\u0649\u0646 \u0643\u06c6\u0631\u06d5\u0644\u06d5\u064a\u0633\u0649\u0632");
            }else if(statusKey.equals("cannotget")) {
                text2.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.sign_in_successfully_shut_down);
                text1.setText("\ufbd7\ufeaa\ufef3\ufeea\ufee4\ufedf\ufeea\ufeb8\ufbe8\ufeae\ufbe7\ufe8b \ufead\ufe8d\ufeaa\ufbe8\ufeae\ufbe7\ufea7 \ufe8e\ufee7\ufeee\ufedb");
            }else if(statusKey.equals("received")) {
                imageView.setVisibility(View.GONE);
                text1.setText("\u0633\u0649\u0632 \u0626\u06d0\u0631\u0649\u0634\u0649\u067e \u0628\u0648\u0644\u063a\u0627\u0646");
                text2.setText("\u0643\u0627\u0631\u062a\u0627 \u0628\u06d0\u0644\u06d5\u062a\u201d\u0626\u0649\u0686\u0649\u062f\u0649\u0646 \u0643\u06c6\u0631\u06d5\u0644\u06d5\u064a\u0633\u0649\u0632");
            }

        }


    }

    @Override
    public void show() {
        super.show();

        // Every show() schedules one dismiss 3 seconds later on the main thread, replacing any
        // earlier pending one. The pending dismiss is dropped when the dialog is dismissed.
        dismissHandler.removeCallbacks(autoDismiss);
        dismissHandler.postDelayed(autoDismiss, 3000);
    }

    @Override
    public void onClick(View view) {
    }
}
