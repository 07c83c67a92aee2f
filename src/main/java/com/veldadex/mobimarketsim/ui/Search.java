/*
 * Drives a product search screen. A keyword typed, picked from history, hot words or suggestions,
 * or a category passed in the launching intent all lead to doSearch. doSearch stores the query as
 * a "key,value" tag on the input, saves it to history, reports the click and loads page one.
 * loadResults reads that tag, fetches a page, and keeps three parallel result arrays (hot, newest,
 * sales) that the three tabs switch between by rebuilding the list adapter. pageIndex is shared by
 * search, refresh and load-more and is rolled back on failure, while typing with focus shows
 * cached or fetched keyword suggestions in place of results.
 */
package com.veldadex.mobimarketsim.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HotSearchTopAdapter;
import com.veldadex.mobimarketsim.adapter.KeywordSuggestionAdapter;
import com.veldadex.mobimarketsim.adapter.SearchGoodsAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.FlagHolder;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.MyLinearLayoutNew;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.keyboard.KeyboardWatcher;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for the three sort tabs, routing each to
 * switchTab.
 */
public class Search extends BaseActivity implements OnClickListener {

    // views
    private EditText       searchInput;       // 关键词输入框
    private XListView      resultList;        // 搜索结果列表
    private SearchGoodsAdapter resultAdapter; // 结果列表适配器
    private MyLinearLayoutNew historyContainer;
    private LinearLayout resultContainer;
    private LinearLayout bottomLayout;
    private LinearLayout keyboardTipBar;
    private ImageView clearButton;
    private ImageView searchFooter;
    private RecyclerView hotList;
    private ListView relateWordList;
    private ImageView historyToggle;
    private TextView tabHot;
    private TextView tabSales;
    private TextView tabNew;

    // data parameters
    private String categoryName;
    private String categoryId;
    private String keyword;
    /**
     * Category id handed to every result adapter; it is set only from the intent extra in
     * initData.
     */
    private String currentCategoryId;
    /**
     * Number of the last page requested, with 0 meaning none yet. doSearch and refresh reset it to
     * 0, loadResults adds one before each request, and failures subtract one again, so after a
     * failed page 2 the next load-more asks for page 2 once more.
     */
    private int pageIndex = 0;
    /**
     * Suggestions keyed by the exact input text. Lookups only use entries with at least one word,
     * so a cached empty result is fetched again next time.
     */
    private Map<String, JSONArray> suggestionCache = new HashMap<>();
    /**
     * Set only in initData when the intent carried a non-empty category id; it picks the page
     * names used in reporting and getPageInfo.
     */
    private boolean fromCategory = false;
    /**
     * Current tab, one of the TAB_ codes. It starts on the hot tab and is reused when a refresh
     * reloads page one.
     */
    private int sortType = 1;
    /**
     * Distinct tab codes compared in switches; any other value matches no case in updateTabColors
     * or setResultAdapter.
     */
    private static final int TAB_HOT = 1;
    private static final int TAB_NEW = 16;
    private static final int TAB_SALE = 256;

    /**
     * Result arrays for the three sort orders from one response. Page one replaces them and later
     * pages append to them in place.
     */
    private JSONArray hotItems = new JSONArray();
    private JSONArray newItems = new JSONArray();
    private JSONArray saleItems = new JSONArray();


    // footer shown at the end of the list when there is no more data
    private View loadMoreFooter;

    /**
     * Reads the intent extras before initData uses them and binds the views. If the tip has been
     * acknowledged, the input gets focus and the keyboard opens after 500 ms; otherwise the tip
     * bar shows only when neither a category nor a keyword was passed.
     */
    private void findView() {
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        keyword = getIntent().getStringExtra("keyword");
        loadMoreFooter = View.inflate(this, R.layout.item_scroll_to_bottom_new, null);
        searchInput = findViewById(R.id.et_search_keywords);
        clearButton = findViewById(R.id.btn_del_input);
        historyContainer = findViewById(R.id.ll_search_history_container);
        resultList = findViewById(R.id.lv_search_result);
        resultContainer = findViewById(R.id.ll_search_result_container);
        searchFooter = findViewById(2131232534);
        keyboardTipBar = findViewById(R.id.btn_voice_search);
        relateWordList = findViewById(R.id.lv_relate_word);
        tabHot = findViewById(R.id.tv_hot);
        tabSales = findViewById(R.id.tv_sale);
        tabNew = findViewById(R.id.tv_new);
        historyToggle = findViewById(R.id.history_guide);
        bottomLayout = findViewById(R.id.bottom_layout);
        hotList=findViewById(R.id.rv_search_hot);
        RelativeLayout tipBar=findViewById(R.id.tipbar);
        // Acknowledging the tip stores a flag, so on later visits findView skips the tip and opens
        // the keyboard directly.
        findViewById(R.id.tv_i_known).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.requestFocus();
                showKeyboard(Search.this,searchInput);
                tipBar.setVisibility(View.GONE);
                AppPrefs.getInstance(Search.this).markReadVoiceSearch();
            }
        });
        if(AppPrefs.getInstance(this).isReadVoiceSearch()) {
            searchInput.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(Search.this, searchInput);
                }
            }, 500);
        }else if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(keyword)) {
            tipBar.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Wires every listener. It is called after initData, so the setText done by an initial search
     * runs before the text watcher exists.
     */
    private void initListener() {
        new KeyboardWatcher(findViewById(com.qiyukf.unicorn.R.id.root)).addListener(new KeyboardWatcher.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {

                bottomLayout.setVisibility(View.GONE);
                searchFooter.setVisibility(View.GONE);
                keyboardTipBar.setVisibility(View.VISIBLE);
                keyboardTipBar.requestLayout();

            }

            @Override
            public void onKeyboardHidden() {
                keyboardTipBar.setVisibility(View.GONE);
                // Restores the bottom views 150 ms later, but only if the tip bar is still hidden.
                // If the keyboard reappeared within that window, onKeyboardShown has made the bar
                // visible again and the bottom views stay hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(keyboardTipBar.getVisibility()!=View.VISIBLE) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            searchFooter.setVisibility(View.VISIBLE);
                            searchFooter.requestLayout();
                        }
                    }
                },150);

            }
        });
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; other actions fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(getSearchText());
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Emptying the text hides results, the clear button and suggestions. Non-empty
                // text loads suggestions only while the input has focus.
                if (TextUtils.isEmpty(text)) {
                    resultContainer.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    relateWordList.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (searchInput.hasFocus()) {
                        loadSuggestions(text.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refocusing a non-empty input brings back suggestions for its text. For example,
                // tapping back into "shoes" after a search shows the "shoes" suggestions and hides
                // the results.
                if (!hasFocus) {
                    return;
                }
                String input = searchInput.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    loadSuggestions(input);
                }
            }
        });

        // Setting empty text fires the watcher above, which hides the results, suggestions and
        // this button.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(getSearchText());
            }
        });
        // Refresh resets to page zero, so loadResults requests page 1 and replaces the arrays;
        // load-more requests the next page and appends. Both pass true, so no progress bar shows.
        resultList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // 初始化第一页
                pageIndex = 0;
                resultList.resetFooter();
                loadResults(true);
            }

            @Override
            public void onLoadMore() {
                loadResults(true);
            }
        });
        // Clearing history also resets the fold state and hides the fold toggle; a FlagHolder
        // event can show the toggle again.
        findViewById(R.id.btn_clear_search_record).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper.getInstance().deleteAllKeywords();
                historyFolded = true;
                historyContainer.setNeedFlod(true);
                historyToggle.setImageResource(R.drawable.open_ico);
                historyToggle.setVisibility(View.GONE);
                refreshHistory();
            }
        });
        findViewById(R.id.ibtnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Flips between folded and expanded history, updating the container and icon, then
        // rebuilds the history rows.
        historyToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyFolded) {
                    historyFolded = false;
                    historyContainer.setNeedFlod(false);
                    historyToggle.setImageResource(R.drawable.close_ico);
                    refreshHistory();
                } else {
                    historyFolded = true;
                    historyContainer.setNeedFlod(true);
                    historyToggle.setImageResource(R.drawable.open_ico);
                    refreshHistory();
                }
            }
        });
        keyboardTipBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClick();
            }
        });

        searchFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClick();
            }
        });

        // Hides the keyboard as soon as the user drags the suggestion list.
        relateWordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        tabHot.setOnClickListener(this);
        tabSales.setOnClickListener(this);
        tabNew.setOnClickListener(this);
    }

    /**
     * Builds a search click report with the keyword as both the value and an extra. The voice flag
     * only swaps the event type, and doSearch receives false from both of its callers here.
     */
    private void reportSearchEvent(String keyword, boolean fromVoiceSearch) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("keyword", keyword);
        ClickReportData data = new ClickReportData(ClickReportUtils.getPageName(Search.this), "", "EVENT_CLICK_SEARCH", keyword, "", "", extras);
        if (fromVoiceSearch) {
            data.setEventType("EVENT_CLICK_SEARCH_BY_VOICE");
        }
        ReportManager.getInstance().reportClickEvent(data);
    }

    /**
     * Shows the history fold toggle when the posted flag is enabled; it runs on the main thread,
     * so it may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NeedshowGuide(FlagHolder flagHolder) {
        if (flagHolder.getEnabled()) {
            historyToggle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The tabs set this activity as their listener, and each one maps to its sort code.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ibtnBack:
                onBackPressed();
                break;
            case R.id.tv_hot:
                switchTab(TAB_HOT);
                break;
            case R.id.tv_sale:
                switchTab(TAB_SALE);
                break;
            case R.id.tv_new:
                switchTab(TAB_NEW);
                break;
         }
    }


    /**
     * Order matters: findView binds views and reads the extras that initData needs, and initData
     * may start a search before initListener attaches the text watcher. The bus subscription lasts
     * until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search);
        findView();
        EventBus.getDefault().register(this);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends the page record under the name chosen by fromCategory. After 500 ms, on a timer thread,
     * it stops both page names and cancels the timer from inside its own task so its thread ends.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(fromCategory){
            ReportManager.getInstance().reportPageEnd("search_category");
        }else{
            ReportManager.getInstance().reportPageEnd("search");
        }

        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("search");
                ReportManager.getInstance().reportPageStop("search_category");
                timer.cancel();
            }
        },500);
        hideKeyboard();
    }

    /**
     * Records the page view under the search or category name and stores the same name in the
     * shared specialType field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(fromCategory){
            MyApplication.specialType="search_category";
            ReportManager.getInstance().reportPageEvent(new PageReportData("search_category", PageTitles.getPageTitle("search_category"), "info"));

        }else{
            MyApplication.specialType="search";
            ReportManager.getInstance().reportPageEvent(new PageReportData("search", PageTitles.getPageTitle("search"), "info"));
        }

    }

    /**
     * Marks the chosen tab with one color and gives the other two a shared second color.
     */
    private void updateTabColors(int tab) {
        switch (tab) {
            case TAB_HOT:
                tabHot.setTextColor(Color.parseColor("#eb1818"));
                tabSales.setTextColor(Color.parseColor("#646464"));
                tabNew.setTextColor(Color.parseColor("#646464"));
                break;
            case TAB_NEW:
                tabHot.setTextColor(Color.parseColor("#646464"));
                tabSales.setTextColor(Color.parseColor("#646464"));
                tabNew.setTextColor(Color.parseColor("#eb1818"));
                break;
            case TAB_SALE:
                tabSales.setTextColor(Color.parseColor("#eb1818"));
                tabHot.setTextColor(Color.parseColor("#646464"));
                tabNew.setTextColor(Color.parseColor("#646464"));
                break;
        }
    }

    /**
     * Requests page pageIndex+1. noAnim is false only for a new search from doSearch, which shows
     * the progress bar and resets to the hot tab; refresh and load-more pass true and keep the
     * current tab.
     */
    private void loadResults(boolean noAnim) {
        pageIndex++;
        if (!noAnim) {
            findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        String searchTag = String.valueOf(searchInput.getTag());
        String[] tagSplit = searchTag.split(",", 2);
        // The tag must be set by doSearch before any page loads; it holds "keyword,<text>" or
        // "gc_id,<id>", and everything after the first comma is sent, so "a,b" sends "a,b" under
        // key "keyword". With no tag, String.valueOf gives "null", which has no second part, and
        // this line throws.
        params.put(tagSplit[0], tagSplit[1]);
        // The tag value is sent as a parameter, and cur_page carries the page number just
        // incremented.
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl
                        + "bz_ctr=goods&bz_func=search&page=" + 10+ "&cur_page=" + pageIndex,
                params, new HttpClient.HttpCallback() {

                    @Override
                    public void onErrors(okhttp3.Call networkError,Exception e) {

                        // Responses may arrive after the activity is finishing; this guard stops
                        // view updates then.
                        if (isFinishing()) {
                            return;
                        }

                        // Removing the end footer on each response keeps it from being added twice
                        // when the next response also reports no more data.
                        resultList.removeFooterView(loadMoreFooter);

                        // Page 1 came from a new search or pull-to-refresh, so that spinner stops;
                        // any later page came from load-more.
                        if (pageIndex == 1) {
                            resultList.stopRefresh();
                        } else {
                            resultList.stopLoadMore();
                        }
                        // Undoes the increment so the same page is requested next time.
                        pageIndex--;

                        TipToast.getInstance(Search.this).showTextResource(R.string.offinternet);
                        findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject model) {
                        if (isFinishing()) {
                            return;
                        }

                        resultList.removeFooterView(loadMoreFooter);
                        findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        // A page counts as results only when the status code matches, datas exists
                        // and its multiple array is non-empty; anything else takes the no-goods
                        // branch.
                        if (model != null
                                && "510001".equals(model.optString("status_code"))
                                && model.optJSONObject("datas") != null
                                && model.optJSONObject("datas").optJSONArray("multiple") != null
                                && model.optJSONObject("datas").optJSONArray("multiple").length() != 0) {
                            JSONArray hot= model.optJSONObject("datas").optJSONArray("hot");
                            JSONArray up_time=model.optJSONObject("datas").optJSONArray("up_time");
                            JSONArray sale=model.optJSONObject("datas").optJSONArray("sale");
                            if (pageIndex == 1) {
                                resultList.stopRefresh();
                            } else {
                                resultList.stopLoadMore();
                            }
                            // When the server reports no further pages, load-more is disabled and
                            // the end footer is appended.
                            boolean hasMore = model.optBoolean("hasmore");
                            resultList.setPullLoadEnable(hasMore);
                            resultList.setPullLoadEnable(hasMore);
                            if (!hasMore) {
                                resultList.addFooterView(loadMoreFooter);
                            }
                            // Page 1 replaces the three arrays. A refresh (noAnim true) keeps the
                            // tab the user chose via sortType, while a new search goes back to the
                            // hot tab and recolors the tabs.
                            if (pageIndex == 1) {
                                hotItems = hot;
                                newItems= up_time;
                                saleItems=sale;
                                if(noAnim){
                                    setResultAdapter(sortType);
                                }else {
                                    switchTab(TAB_HOT);
                                }
                            } else {
                                // Later pages append to the arrays in place and redraw the current
                                // adapter instead of creating a new one.
                                mergeArray(hotItems, hot);
                                mergeArray(newItems, up_time);
                                mergeArray(saleItems, sale);
                                resultAdapter.notifyDataSetChanged();
                            }
                            // Time shown on the pull header. Minutes are zero-padded but hours are
                            // not, so 9:05 gives "9:05" and 14:07 gives "14:07".
                            Calendar calendar = Calendar.getInstance();
                            // 下拉列表上显示的时间
                            String refreshTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + (calendar.get(Calendar.MINUTE));
                            resultList.setRefreshTime(refreshTime);
                            resultContainer.setVisibility(View.VISIBLE);
                        } else {
                            // The no-goods notice closes itself after 2000 ms, and any exception
                            // from dismissing it is ignored.
                            final android.app.AlertDialog tipDialog = new android.app.AlertDialog.Builder(Search.this).setMessage(R.string.search_no_goods).create();
                            tipDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        tipDialog.dismiss();
                                    } catch (Exception localException) {
                                    }
                                }
                            }, 2000);

                            if (pageIndex == 1) {
                                resultList.stopRefresh();
                            } else {
                                resultList.stopLoadMore();
                            }
                            // Rolls back so a later load-more or refresh retries this page number.
                            pageIndex--;
                        }
                    }

                    // Appends each element of newData to origin. If either array is null nothing
                    // is appended, so a response missing one sort array leaves that tab unchanged.
                    private void mergeArray(JSONArray origin, JSONArray newData) {
                        if(origin==null || newData==null){
                            return;
                        }
                        for (int i=0;i<newData.length();i++){
                            origin.put(newData.opt(i));
                        }
                    }
                });

    }


    /**
     * Whether the history container is folded; the toggle reads and flips it, and clearing history
     * resets it.
     */
    boolean historyFolded = true; // 默认收缩

    /**
     * Rebuilds the history rows from the database, iterating from the last row to the first, so
     * rows [a, b, c] show as c, b, a. With no rows, the whole history section hides.
     */
    private void refreshHistory() {
        List<Map<String, Object>> keywords = DatabaseHelper.getInstance()
                .queryKeywords();
        if (historyContainer.getChildCount() > 0) {
            historyContainer.removeAllViews();
        }
        if (keywords != null && keywords.size() > 0) {
            findViewById(R.id.layout_search_history).setVisibility(View.VISIBLE);
            for (int i = keywords.size() - 1; i >= 0; i--) {
                final Map<String, Object> item = keywords.get(i);
                View search_item = LayoutInflater.from(
                        Search.this).inflate(R.layout.item_hot_words, null);
                final TextView itemTextView = search_item.findViewById(R.id.value);
                itemTextView.setGravity(Gravity.CENTER);
                itemTextView.setText(String.valueOf(item.get("search_words")));
                historyContainer.addView(search_item);
                // Tapping a row searches that text again; doSearch already refreshes history, and
                // this call rebuilds it a second time.
                search_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(itemTextView.getText().toString());
                        refreshHistory();
                    }
                });
            }
        } else {
            findViewById(R.id.layout_search_history).setVisibility(View.GONE);
        }
    }


    /**
     * 从搜索输入框、默认搜索内容中获取用户已经输入的内容
     */
    private String getSearchText() {
        // Falls back to the hint when the trimmed input is empty, so blank input with hint "phone"
        // returns "phone". If reading the hint throws, the exception is swallowed and the trimmed
        // input read so far is returned.
        String input = "";
        try {
            input = searchInput.getText().toString().trim();
            String defaultSearchText = searchInput.getHint().toString().trim();
            if (TextUtils.isEmpty(input)) {
                input = defaultSearchText;
            }
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Any failure while hiding the keyboard is ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Loads hot words and history, then starts the initial search. A non-empty category id wins
     * and searches with categoryName as the shown and stored text; otherwise a passed keyword is
     * searched, and with neither nothing loads until the user acts.
     */
    private void initData(){
        loadHotWords();
        refreshHistory();
        if (categoryId != null) {
            currentCategoryId = categoryId;
        }
        if (!TextUtils.isEmpty(categoryId)) {
            // 来自分类
            fromCategory = true;
            searchInCategory(categoryName,categoryId);
        } else if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
        // The top-search list is laid out vertically with nested scrolling off and is not
        // focusable, so it scrolls with its parent and does not take focus from the input.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        hotList.setFocusable(false);
        hotList.setHasFixedSize(true);
        hotList.setNestedScrollingEnabled(false);
        hotList.setLayoutManager(layoutManager);
        loadTopSearch();
    }
    /**
     * Fills the top-search list only when the status code matches and datas is a non-empty array.
     * A null response shows the timeout toast, and a network error also hides the hot-search
     * section.
     */
    private void loadTopSearch() {
        HttpClient.getInstance(Search.this).getJson(MyApplication.apiUrl+"bz_ctr=goods&bz_func=search_top", new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject model) {
                if(model==null){
                    TipToast.getInstance(Search.this).showText(
                            getResources().getString(R.string.get_out_time));
                    return;
                }
                if(TextUtils.equals(model.optString("status_code"),"510001")){
                JSONArray data=model.optJSONArray("datas");
                if(data!=null && data.length()!=0){
                    HotSearchTopAdapter adapter=new HotSearchTopAdapter(Search.this,data);
                    hotList.setAdapter(adapter);
                }
                }
            }

            @Override
            public void onErrors(okhttp3.Call networkError,Exception e) {
                findViewById(R.id.layout_hot_search).setVisibility(View.GONE);
                TipToast.getInstance(Search.this).showText(
                        getResources().getString(R.string.get_out_time));
            }
        });

    }

    /**
     * Fetches hot words. A null response or network error hides the hot-search section and shows
     * the timeout toast; otherwise the datas array goes to showHotWords.
     */
    private void loadHotWords() {
        HttpClient.getInstance(Search.this).getJson(MyApplication.apiUrl+"bz_ctr=goods&bz_func=hot_search", new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response==null){
                    findViewById(R.id.layout_hot_search).setVisibility(View.GONE);
                    TipToast.getInstance(Search.this).showText(
                            getResources().getString(R.string.get_out_time));
                    return;
                }
                showHotWords(response.optJSONArray("datas"));
            }

            @Override
            public void onErrors(okhttp3.Call networkError,Exception e) {
                findViewById(R.id.layout_hot_search).setVisibility(View.GONE);
                TipToast.getInstance(Search.this).showText(
                        getResources().getString(R.string.get_out_time));
            }
        });
    }


    /**
     * Replaces the hot-word chips with one per entry, each searching its text when tapped. A
     * missing or empty array hides the section; a single empty entry also hides it, though the
     * loop still adds that one chip.
     */
    private void showHotWords(JSONArray hotWords) {
        if (hotWords != null && hotWords.length() != 0) {
            if (hotWords.length() == 1
                    && TextUtils.isEmpty(hotWords.opt(0).toString())) {
                findViewById(R.id.layout_hot_search).setVisibility(View.GONE);
            }
            LinearLayout container = findViewById(R.id.ll_hot_search_container);
            if (container.getChildCount() > 0) {
                container.removeViews(0, container.getChildCount());
            }
            for (int i = 0; i < hotWords.length(); i++) {
                View search_item = LayoutInflater.from(Search.this).inflate(R.layout.item_hot_words, null);
                final TextView itemTextView = search_item.findViewById(R.id.value);
                itemTextView.setGravity(Gravity.CENTER);
                itemTextView.setText(hotWords.optString(i));
                container.addView(search_item);
                search_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(itemTextView.getText().toString());
                    }
                });
            }
        } else {
            findViewById(R.id.layout_hot_search).setVisibility(View.GONE);
        }
    }

    /**
     * Page identity for tracking: the category id in category mode, otherwise the current search
     * text or hint.
     */
    @Override
    public PageInfo getPageInfo() {
        if (fromCategory) {
            return new PageInfo("search_category", currentCategoryId + "");
        } else {
            return new PageInfo("search", getSearchText());
        }
    }

    // Tap on the keyboard bar or the floating button; currently does nothing.
    @SuppressLint("WrongConstant")
    private void onTipClick() {
    }

    /**
     * Shows the suggestion list over the results at once. It then uses a cached non-empty list for
     * this exact text, or fetches one with the text URL-encoded.
     */
    private void loadSuggestions(final String text) {
        relateWordList.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);

        JSONArray relates = suggestionCache.get(text);
        if (relates != null && relates.length() > 0) {
            showSuggestions(text, relates);
            return;
        }
        HttpClient.getInstance(Search.this).getJsonCallback(MyApplication.apiUrl+"bz_ctr=goods&bz_func=get_relate_word&keyword="+Uri.encode(text), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject model) {
                if (isFinishing()) {
                    return;
                }
                JSONArray relates = model.optJSONArray("datas");
                if (relates == null) {
                    relates = new JSONArray();
                }
                // Only the response for the text still in the input is shown, so a reply for "sh"
                // arriving after "shoe" was typed is cached but not displayed. Network errors are
                // ignored, leaving the previous suggestions.
                if (text.equals(searchInput.getText().toString())) {
                    showSuggestions(text, relates);
                }
                suggestionCache.put(text, relates);
            }

            @Override
            public void onErrors(okhttp3.Call networkError,Exception exception) {

            }
        });
    }

    /**
     * Public access to the same search text for callers outside this class.
     */
    public String getSearchText2() {
        return getSearchText();
    }

    /**
     * Creates a fresh adapter over the array for the given tab. An unknown code leaves the
     * previous adapter, which is set again.
     */
    private void setResultAdapter(int sort){
        switch (sort){
            case TAB_HOT:
                resultAdapter=new SearchGoodsAdapter(this,hotItems,currentCategoryId);
                break;
            case TAB_NEW:
                resultAdapter=new SearchGoodsAdapter(this,newItems,currentCategoryId);
                break;
            case TAB_SALE:
                resultAdapter=new SearchGoodsAdapter(this,saleItems,currentCategoryId);
                break;
        }
        resultList.setAdapter(resultAdapter);
    }


    /**
     * Requests the soft keyboard with the implicit flag; the callers here give the view focus
     * first.
     */
    public void showKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Builds a new adapter on each call, and tapping a suggestion runs a full search for that
     * word.
     */
    private void showSuggestions(String text, JSONArray relates) {
        final KeywordSuggestionAdapter adapter = new KeywordSuggestionAdapter(Search.this, relates, text);
        relateWordList.setAdapter(adapter);
        adapter.setOnKeywordClickListener(new KeywordSuggestionAdapter.OnKeywordClickListener() {
            @Override
            public void onClick(String word) {
                search(word);
            }
        });
    }


    /**
     * Records the tab so refreshes keep it, recolors the tabs and swaps the adapter. No request is
     * made, because each response carries all three arrays.
     */
    private void switchTab(int tab){
        sortType=tab;
        updateTabColors(tab);
        setResultAdapter(tab);

    }

    /**
     * Plain keyword search; the empty category id makes doSearch tag the input with the keyword.
     */
    public void search(String keyword) {
        searchInCategory(keyword,"");
    }

    private void searchInCategory(String keyword, String categoryId) {
        doSearch(keyword,categoryId,false);
    }

    /**
     * Rejects empty input with a toast. Otherwise it hides suggestions and clears focus before
     * setting the text, so the watcher does not reopen suggestions over the results. It tags the
     * input "gc_id,<id>" for a category or "keyword,<text>" otherwise, so category "Phones" with
     * id 12 is tagged "gc_id,12" while "Phones" is shown and saved to history.
     */
    private void doSearch(String keyword, String categoryId, boolean voiceSearch) {
        if (TextUtils.isEmpty(keyword)) {
            TipToast.getInstance(Search.this).showTextResource(R.string.please_input_keywords);
            return;
        }
        relateWordList.setVisibility(View.GONE);
        searchInput.clearFocus();
        if (!TextUtils.isEmpty(categoryId)) {
            // 按分类搜索
            searchInput.setTag("gc_id," + categoryId);
        } else {
            searchInput.setTag("keyword," + keyword);
        }
        searchInput.setText(keyword);
        hideKeyboard();

        // 记录用户搜索的关键字
        DatabaseHelper.getInstance().insertKeyword(keyword);
        refreshHistory();

        reportSearchEvent(keyword, voiceSearch);
        // Resets so loadResults requests page 1 with the progress bar shown.
        pageIndex = 0;

        loadResults(false);
    }
}
