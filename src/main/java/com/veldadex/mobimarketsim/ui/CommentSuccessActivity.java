/*
 * Shows the points earned after a review is submitted, with buttons to go home or on to the review
 * center.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.comment.CommentCenterActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseProgressActivity;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * Serves as the click listener for back, go-home and go-comment, dispatching on the view id in
 * onClick.
 */
public class CommentSuccessActivity extends BaseProgressActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_success);
		// Hides the explanation, sets the success title and wires back.
		setupTitleBar();

		TextView scoreText = (SongTiTextView)findViewById(R.id.tv_score);
		findViewById(R.id.txt_go_comment).setOnClickListener(this);
		findViewById(R.id.txt_go_home).setOnClickListener(this);

		// 提交评价成功后的积分，

		int score =0;
		Intent intent = getIntent();
		if(intent!=null)
			score = intent.getIntExtra("add_points",50);
		else
			score = 0;

		if(score == 0)
			findViewById(R.id.rl_score).setVisibility(View.GONE);
		else
			findViewById(R.id.rl_score).setVisibility(View.VISIBLE);
		scoreText.setText("+"+score);
	}

    private void setupTitleBar() {
        findViewById(R.id.question_explain).setVisibility(View.GONE);

        ((SelfFontTextView) findViewById(R.id.question_title)).setText(getString(R.string.comment_success));
        findViewById(R.id.back).setOnClickListener(this);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.ui_titlebar));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
			case R.id.txt_go_home:
                // CLEAR_TOP drops activities above an existing Main; this screen is then finished.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                launchActivityWithIntent(intent, Main.class);
                CommentSuccessActivity.this.finish();
				break;
			case R.id.txt_go_comment:
                // Closes OrderManager through ActivityStack before opening the review center, then
                // finishes this screen.
                ActivityStack.getInstance().finishActivity(OrderManager.class);
                startActivity(new Intent(this, CommentCenterActivity.class));
                CommentSuccessActivity.this.finish();
				break;
            default:
                break;
        }
    }
}
