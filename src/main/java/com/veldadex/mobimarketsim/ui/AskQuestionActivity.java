/*
 * Screen for asking a question about a product. It shows the goods_name and goods_image extras and
 * keeps the question_id extra. A text watcher caps the input at 200 characters, updates the
 * counter and keeps a URL-encoded copy of any non-blank text under the question key of params.
 * releaseQuestion reads that map to decide whether to prompt. The anonymous control flips a flag
 * and its check icon, and the help icon opens the score_instruction page in a web view.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.SongTiEditText;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Ask screen. Pressing release shows the loading dialog and, if no text is entered, a
 * prompt.
 */
public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * afterTextChanged cuts off any text past this length, and the counter shows it as the limit.
     */
    private static final int MAX_LENGTH = 200;

    private SongTiTextView goodsNameView;
    private SimpleDraweeView goodsImageView;
    private SongTiEditText contentEditText;
    private TextView lengthView;
    private SongTiTextView anonymousView;
    private SongTiButton releaseButton;

    /**
     * Created in setupTextWatcher and holds at most the question key; an empty map means there is
     * no usable text.
     */
    private Map<String, String> params;
    private String questionId;
    /**
     * Assigned in onCreate before any click can reach releaseQuestion.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Starts true, so showGoodsInfo first draws the checked icon.
     */
    private boolean anonymous = true;

    private void findViews() {
        goodsNameView = findViewById(R.id.ask_question_goods_name);
        goodsImageView = findViewById(R.id.ask_question_goods_image);
        contentEditText = findViewById(R.id.ask_question_content);
        lengthView = findViewById(R.id.ask_question_content_lenght);
        anonymousView = findViewById(R.id.ask_question_anonymous);
        releaseButton = findViewById(R.id.ask_question_release);

        anonymousView.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
    }

    private void releaseQuestion() {
        // cancelListener is passed along, so cancelling this dialog calls onBackPressed and leaves
        // the screen.
        DialogUtils.showDialogWithCancelListener(this, true, cancelListener);
        // params is empty while the field holds no non-blank text.
        if (params.size() == 0) {
            TipToast.getInstance(this).showTextResource(R.string.question_note_input);
        }
    }

    private void showGoodsInfo() {
        goodsNameView.setText(getIntent().getStringExtra("goods_name"));

        // The image address comes from the goods_image extra and is handed to FrescoImageHelper as
        // given.
        FrescoImageHelper.loadImage(getIntent().getStringExtra(
                "goods_image"), goodsImageView, -1);
        // Sets the icon to match the flag's starting value; onClick repeats the same choice after
        // each toggle.
        if (anonymous) {
            anonymousView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.chose_b), null);
        } else {
            anonymousView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, ContextCompat.getDrawable(this, R.drawable.card_unchose_ico), null);
        }
    }

    private void setupTextWatcher() {
        // A new map is made before the watcher is attached, so params starts empty and a release
        // with nothing typed shows the prompt.
        params = new HashMap<String, String>();
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the tail changes s again and re-enters this method. The nested call
                // finds the length within the limit, so the recursion stops there; pasting 230
                // characters leaves 200.
                if (s.length() > MAX_LENGTH) {
                    s.delete(MAX_LENGTH, s.length());
                }
                // Trim is used only for the blank test; the stored text keeps its leading and
                // trailing spaces.
                if (s.toString().trim().length() > 0) {
                    try {
                        // The stored value is URL-encoded, so a space becomes + and non-ASCII
                        // characters become percent escapes.
                        String temp = URLEncoder.encode(s.toString(), "UTF-8");
                        params.put("question", temp);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Removing the key for blank text returns params to empty, which
                    // releaseQuestion treats as no input.
                    params.remove("question");
                }
                // The counter shows the untrimmed length after truncation, such as 45/200.
                lengthView.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_question_anonymous:
                // Flipping the flag and redrawing the icon here keeps the two in step.
                anonymous = !anonymous;
                if (anonymous) {
                    anonymousView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(this, R.drawable.chose_b),
                            null);
                } else {
                    anonymousView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(this,
                                    R.drawable.card_unchose_ico), null);
                }
                break;
            case R.id.ask_question_release:
                releaseQuestion();
                break;
            case R.id.tv_itemBack:
            // Both the back control and the goods info row simply close the screen.
            case R.id.goods_info_layout:
                finish();
                break;
            case R.id.question_explain:
                // Opens the help page whose address DisplayUtils looks up by the score_instruction
                // key.
                Intent question = new Intent(this, JsWebviewActivity.class);
                question.putExtra("url", DisplayUtils.getUrlByKey("score_instruction"));
                question.putExtra("tag", "score_instruction");
                startActivity(question);
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        ImageView help = findViewById(R.id.question_explain);
        SelfFontTextView titleView = findViewById(R.id.tv_itemTitle);
        titleView.setText(getString(R.string.question_ask));
        help.setOnClickListener(this);
        findViewById(R.id.tv_itemBack).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_ask_question);
        questionId = getIntent().getStringExtra("question_id");
        initTitleBar();
        findViews();
        // Cancelling the loading dialog goes back from the screen rather than just closing the
        // dialog.
        cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        };
        // Runs after findViews, because it writes to the name, image and anonymous views that
        // findViews looks up.
        showGoodsInfo();
        // Attached last, so the watcher and params exist before the user can type.
        setupTextWatcher();
    }
}
