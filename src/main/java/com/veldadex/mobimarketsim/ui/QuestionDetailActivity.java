/*
 * Shows one question with its answers for a goods item. onCreate reads the question_id and
 * goods_id extras, sets up the title bar and views, and shows a cancellable loading dialog that
 * backs out when cancelled. showAnswers fills the goods header from goodsInfo, sets the answer
 * button's look and clickability from "answer_type", binds a QuestionDetailAdapter and adds the
 * header from createQuestionHeader. onClick handles back, the help page, goods detail, and the
 * answer button, which opens AnswerQuestionActivity.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.QuestionDetailAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.model.QuestionListModel;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;
import java.util.Map;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener{
    private DialogInterface.OnCancelListener cancelListener;
    private RelativeLayout goodsInfoLayout;
    private SongTiTextView goodsNameView;
    private SimpleDraweeView goodsImageView;
    private FrameLayout answerLayout;
    private SongTiButton answerButton;
    private ListView questionListView;

    /**
     * Needs goods_name, goods_image and answer_type for showAnswers, plus the header keys listed
     * on createQuestionHeader.
     */
    private Map<String, String>goodsInfo;
    /**
     * Passed on unchanged to AnswerQuestionActivity when the answer button is tapped.
     */
    private String questionId;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_question_detail);
        questionId = getIntent().getStringExtra("question_id");
        goodsId = getIntent().getStringExtra("goods_id");
        // Cancelling the loading dialog runs onBackPressed and so leaves the page.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QuestionDetailActivity.this.onBackPressed();
            }
        };
        bindTitleBar();
        findViews();
        showLoading();
    }

    private void showAnswers(List<QuestionListModel> list){
        goodsInfoLayout.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
        goodsInfoLayout.setOnClickListener(this);
        goodsNameView.setText(goodsInfo.get("goods_name"));
        FrescoImageHelper.loadImage(goodsInfo.get("goods_image"),goodsImageView,-1);

        // "0", "1" and "2" give a gray, non-clickable button with different texts; "3" gives a
        // yellow button with a click listener; any other value leaves the button as inflated. A
        // missing answer_type throws on equals.
        if(goodsInfo.get("answer_type").equals("0")){
            answerButton.setBackgroundResource(R.drawable.round_answer_gray_bg);
            answerButton.setText(getString(R.string.answer_buy));
            answerButton.setClickable(false);
        }else if(goodsInfo.get("answer_type").equals("1")){
            answerButton.setBackgroundResource(R.drawable.round_answer_gray_bg);
            answerButton.setText(getString(R.string.answer_out_time));
            answerButton.setClickable(false);
        }else if(goodsInfo.get("answer_type").equals("2")){
            answerButton.setBackgroundResource(R.drawable.round_answer_gray_bg);
            answerButton.setText(getString(R.string.anwer_no_invite));
            answerButton.setClickable(false);
        }else if(goodsInfo.get("answer_type").equals("3")){
            answerButton.setBackgroundResource(R.drawable.round_answer_yellow_bg);
            answerButton.setText(getString(R.string.answer_text));
            // Only this branch attaches the listener, so the answer_button case in onClick can
            // fire only when answer_type is "3".
            answerButton.setOnClickListener(this);
        }

        QuestionDetailAdapter questionDetailAdapter = new QuestionDetailAdapter(this,list);
        questionListView.setAdapter(questionDetailAdapter);
        // The header is added after the adapter is set, so the question row sits at list position
        // 0, above the answer rows.
        questionListView.addHeaderView(createQuestionHeader());
    }

    private void findViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.question_title));
        goodsInfoLayout = findViewById(R.id.question_detail_goods_layout);
        goodsNameView = findViewById(R.id.question_detail_goods_name);
        goodsImageView = findViewById(R.id.question_detail_goods_imageview);
        questionListView = findViewById(R.id.question_detail_question_list);
        answerLayout = findViewById(R.id.answer_layout);
        answerButton = findViewById(R.id.answer_button);
    }

    /**
     * Inflates the question header. goodsInfo must hold "question_date", "question_content",
     * "answer_number" and "user_name".
     */
    private View createQuestionHeader() {
        View view = View.inflate(this, R.layout.item_question_detail_question,null);
        SongTiTextView answerDateText = view.findViewById(R.id.question_answer_date);
        SongTiTextView answerQuestion = view.findViewById(R.id.question_answer_question);
        // Fake bold draws the question text in bold with the existing typeface.
        answerQuestion.getPaint().setFakeBoldText(true);
        SongTiTextView answerNumberText = view.findViewById(R.id.question_answer_number);
        SongTiTextView answerUserName = view.findViewById(R.id.question_answer_user_name);
        String questionDateText = String.format(getString(R.string.question_detail_ques_date),goodsInfo.get("question_date"));
        answerDateText.setText(questionDateText);
        answerQuestion.setText(goodsInfo.get("question_content"));
        // Example: "3" gives the formatted count text, while "0" shows the waiting-for-answers
        // text instead; a missing key throws on equals.
        if(!goodsInfo.get("answer_number").equals("0")){
            String answerNumber = String.format(getString(R.string.question_detail_answer_number),goodsInfo.get("answer_number"));
            answerNumberText.setText(answerNumber);
        }else {
            answerNumberText.setText(getString(R.string.question_detail_wait_answer));
        }
        answerUserName.setText(goodsInfo.get("user_name"));
        return view;
    }

    private void showLoading() {
        // The dialog is cancellable (true), and cancelling it is routed through cancelListener.
        DialogUtils.showDialogWithCancelListener(QuestionDetailActivity.this, true, cancelListener);
    }

    private void bindTitleBar() {
        ImageView explainView = findViewById(R.id.question_explain);
        SelfFontTextView tvGrade = findViewById(R.id.title_common_cent);
        // The title uses a fixed string here, unlike the list page, which formats a question
        // count.
        tvGrade.setText(getString(R.string.question_detail));
        explainView.setOnClickListener(this);
        findViewById(R.id.title_back_common).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_common :
                this.finish();
                break;
            case R.id.question_explain :
                Intent explainIntent = new Intent(QuestionDetailActivity.this, JsWebviewActivity.class);
                // The help page URL comes from the configuration value "score_instruction", which
                // is also passed as the tag.
                explainIntent.putExtra("url", DisplayUtils.getConfigValue("score_instruction"));
                explainIntent.putExtra("tag", "score_instruction");
                startActivity(explainIntent);
                break;
            case R.id.question_detail_goods_layout :
                // Opens goods detail with only goodsId; the other two arguments are null.
                GoodsDetailActivity.Companion.start(this, goodsId, null, null);
                break;
            case R.id.answer_button :
                // The answer page gets the question id plus the goods name and image from
                // goodsInfo, not the goods id.
                Intent intent = new Intent(QuestionDetailActivity.this,AnswerQuestionActivity.class);
                intent.putExtra("question_id",questionId);
                intent.putExtra("goods_name",goodsInfo.get("goods_name"));
                intent.putExtra("goods_image",goodsInfo.get("goods_image"));
                startActivity(intent);
            default :
                break;
        }
    }
}
