/*
 * Lists the questions about one goods item. onCreate reads the "goods_id" and "question_number"
 * extras, sets the title and its buttons, binds the views and shows a cancellable loading dialog
 * whose cancel acts as back. showQuestions fills the goods header from goodsInfo, binds a
 * QuestionListAdapter and enables row taps. One onClick switch routes the back, ask, explain and
 * goods-header taps. Row taps open QuestionDetailActivity with the goods id.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.QuestionListAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.model.QuestionListModel;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    /**
     * Cancelling the loading dialog calls onBackPressed, so backing out of loading leaves the
     * page.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private RelativeLayout goodsInfoLayout;
    private FrameLayout askQuestionLayout;
    private SongTiTextView goodsNameView;
    private SimpleDraweeView goodsImageView;
    private ListView questionListView;

    private String goodsId;
    /**
     * Read by showQuestions and by the ask branch of onClick; it must hold "goods_name" and
     * "goods_image" before either runs.
     */
    private Map<String, String>goodsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_question_list);
        goodsId = getIntent().getStringExtra("goods_id");
        bindExplainAndClose();
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QuestionActivity.this.onBackPressed();
            }
        };
        findViews();
        // The dialog is cancellable (true), and cancelling it is routed through cancelListener.
        showLoading();
    }

    private void findViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.question_title));
        goodsInfoLayout = findViewById(R.id.goods_info_layout);
        askQuestionLayout = findViewById(R.id.question_ask_layout);
        goodsNameView = findViewById(R.id.goods_name_textview);
        goodsImageView = findViewById(R.id.goods_imageview);
        questionListView = findViewById(R.id.question_list);
    }

    /**
     * The header and ask layouts become visible only here, and goods-header taps start working
     * only after this call.
     */
    private void showQuestions(List<QuestionListModel> list){
        goodsInfoLayout.setVisibility(View.VISIBLE);
        askQuestionLayout.setVisibility(View.VISIBLE);
        goodsInfoLayout.setOnClickListener(this);
        goodsNameView.setText(goodsInfo.get("goods_name"));
        FrescoImageHelper.loadImage(goodsInfo.get("goods_image"),goodsImageView,-1);
        QuestionListAdapter questionListAdapter = new QuestionListAdapter(this,list);
        questionListView.setAdapter(questionListAdapter);
        questionListView.setOnItemClickListener(this);
    }

    /**
     * Shows the cancellable loading dialog wired to cancelListener.
     */
    private void showLoading() {
        DialogUtils.showDialogWithCancelListener(QuestionActivity.this, true, cancelListener);
    }

    private void bindExplainAndClose() {
        ImageView explainView = findViewById(R.id.question_explain);
        SelfFontTextView tvGrade = findViewById(R.id.title_common_cent);
        // The question count from the extras is inserted into the title's format string.
        String questionText = String.format(getString(R.string.question_answer_page),getIntent().getStringExtra("question_number"));
        tvGrade.setText(questionText);
        explainView.setOnClickListener(this);
        findViewById(R.id.title_back_common).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_common :
                this.finish();
                break;
            case R.id.question_ask :
                // The ask page receives the goods id, name and image, so goodsInfo must be filled
                // first.
                Intent intent = new Intent(QuestionActivity.this,AskQuestionActivity.class);
                intent.putExtra("goods_id",goodsId);
                intent.putExtra("goods_name",goodsInfo.get("goods_name"));
                intent.putExtra("goods_image",goodsInfo.get("goods_image"));
                startActivity(intent);
                break;
            case R.id.question_explain :
                Intent explainIntent = new Intent(QuestionActivity.this, JsWebviewActivity.class);
                // The help page URL comes from the configuration value "score_instruction", which
                // is also passed as the tag.
                explainIntent.putExtra("url", DisplayUtils.getConfigValue("score_instruction"));
                explainIntent.putExtra("tag", "score_instruction");
                startActivity(explainIntent);
                break;
            case R.id.goods_info_layout :
                // Opens goods detail with only the goods id; the other two arguments are null.
                GoodsDetailActivity.Companion.start(this, goodsId, null, null);
            default :
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row tap opens QuestionDetailActivity with goodsId and a question_id extra.
        Intent intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
        intent.putExtra("question_id","id");
        intent.putExtra("goods_id",goodsId);
        startActivity(intent);
    }
}
