/*
 * Shows goods search results for a keyword and reruns the search each time the user submits new
 * text. onCreate takes the keyword from the launching intent's "words" extra before initViews
 * runs, so the text box is filled and the first adapter search uses that keyword, or an empty one
 * when the extra is missing or blank. The keyboard's search action and the search label both
 * follow one sequence: reject empty text with a toast, or else store the keyword in history,
 * requery history, search through the adapter and hide the keyboard.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.SearchResultAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品搜索
 */

public class SearchResult extends BaseActivity implements OnClickListener{
    private ImageView back_btn;
    private ImageView clearBtn;//清空搜索按钮
    /**
     * Starts empty; onCreate replaces it only with a non-empty intent extra, and each accepted
     * submit overwrites it with the box text.
     */
    private String keyword = "";//搜索关键字
    private DatabaseHelper searchHistory;//搜索关键字存储
    private XListView search_listview = null;
    private EditText editText;
    private SearchResultAdapter goodsListAdapter;

    private Intent intent;

    /**
     * Uses editText's window token, so it may only run after initViews has assigned editText.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 注册监听
     */
    private void initViews() {
        back_btn = findViewById(R.id.btn_back);
        back_btn.setOnClickListener(this);
        findViewById(R.id.txt_search).setOnClickListener(this);
        editText = findViewById(R.id.edittext1);
        clearBtn = findViewById(R.id.clear_button);
        clearBtn.setOnClickListener(this);
        editText.setOnClickListener(this);
        // Shows the clear button only while the box holds text, so clearing through clear_button
        // hides it again through this same callback.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    clearBtn.setVisibility(View.GONE);
                }else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The box starts unfocusable so it does not take focus on its own; a tap on it is routed
        // through onClick to requestInputFocus, which makes it focusable again.
        editText.setFocusable(false);
        editText.setText(keyword);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returns true only for IME_ACTION_SEARCH and consumes it even when the keyword is
                // empty; every other action returns false so it gets default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH://搜索
                        keyword = editText.getText().toString();
                        if (TextUtils.isEmpty(keyword)) {
                            TipToast.getInstance(SearchResult.this).showTextResource(R.string.please_input_keywords);
                        } else {
                            searchHistory.insertKeyword(keyword);
                            searchHistory.queryKeywords();
                            goodsListAdapter.search(keyword);
                            hideKeyboard();
                        }

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        search_listview = findViewById(R.id.listView);


        View empty_view = findViewById(R.id.disnet_layout);
        View pull_refresh = findViewById(R.id.empty_refresh);
        // The adapter receives the list and both empty-state views, so it manages what is shown
        // when results are missing.
        goodsListAdapter = new SearchResultAdapter(this, search_listview, empty_view, pull_refresh);
        search_listview.setAdapter(goodsListAdapter);
        // This first search runs with whatever keyword onCreate set, including the empty string,
        // and unlike a user submit it is not written to history.
        goodsListAdapter.search(keyword);
        hideKeyboard();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.txt_search://搜索
                keyword = editText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    TipToast.getInstance(this).showTextResource(R.string.please_input_keywords);
                } else {
                    searchHistory.insertKeyword(keyword);
                    searchHistory.queryKeywords();
                    goodsListAdapter.search(keyword);
                    hideKeyboard();
                }
                break;
            case R.id.clear_button:
                // Setting empty text fires the watcher above, which hides this button.
                editText.setText("");
                break;
            case R.id.edittext1:
                requestInputFocus();
                break;
        }

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search_result);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.searchbar_bg));
        searchHistory = DatabaseHelper.getInstance();

        intent = getIntent();
        // Keeps the default empty keyword when the extra is null or an empty string.
        if (intent.getStringExtra("words") != null && !intent.getStringExtra("words").equals("")) {
            keyword = intent.getStringExtra("words");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("search_list");
        // A new Timer is made on each pause; after 500 ms its task reports the page stop and then
        // cancels that same timer, which ends the timer's thread. The page end is reported at
        // once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("search_list");
                timer.cancel();
            }
        }, 500);
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared page type is set before the page view is reported on every resume.
        MyApplication.specialType = "search_list";
        ReportManager.getInstance().
                reportPageEvent(new PageReportData("search_list", PageTitles.getPageTitle("search_list"), "list"));
    }

    public void requestInputFocus(){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Once the box has focus, this forces the soft keyboard to be visible for this window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
