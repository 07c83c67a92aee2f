package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * 积分到账弹窗：显示获得的积分（带一次放大动画）和底部说明文字。
 * The views exist from construction, so the setters work before or after show().
 */
public class AssessAnimationDialog extends Dialog {

    private final TextView scoreText;
    private final TextView bottomText;

    public AssessAnimationDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_assess_animation);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        scoreText = findViewById(R.id.tv_assess_score);
        bottomText = findViewById(R.id.tv_assess_bottom);
    }

    /** Shows "+score" and pops it from half size to full size. */
    public void showScore(int score) {
        scoreText.setText("+" + score);
        ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        scoreText.startAnimation(pop);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }
}
