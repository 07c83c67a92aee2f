/*
 * Deprecated list of one product's comments, with pull-to-refresh and load-more. loadComments
 * fetches one page, by goods id, through HttpClient and appends each entry of comments_details to
 * datas, which CommentListAdapter shares. On page 1 it also works out the page count from
 * goods_evaluate_info.all. currentPage and hasMore are shared by the refresh listener and the
 * response callback. They decide whether load-more requests another page or only marks loading
 * complete.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.CommentListAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.RedPullDownHeader;
import com.veldadex.mobimarketsim.selfview.RedPullUpHeader;
import com.veldadex.mobimarketsim.selfview.recyclerview.DividerItemDecoration;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class CommentList extends BaseActivity {
    private RecyclerView commentRecycler;
    private XRefreshView refreshView;
    private CommentListAdapter commentAdapter;
    private   String goodsId;
    /**
     * Holds only the latest response's array and is replaced on each successful load.
     */
    private   JSONArray commentsDetails;
    /**
     * Total comment count divided by pageSize and rounded up; it is set only when page 1 loads.
     */
    private  int totalPages ;
    private int remainder;
    /**
     * The same list object is handed to the adapter. A page-1 success clears it, and later pages
     * append to it.
     */
    private    List<Map<String,Object>> datas;
    private  int currentPage;  //当前页
    private  int pageSize;  //每页的数量


    private    String lastUpdate = "";
    /**
     * Cleared after an error, a null response or the last page; load-more then only marks
     * completion until a refresh.
     */
    private    boolean hasMore = true;


    private void setupRefreshListener() {

        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {

             @Override
             public void onRefresh(boolean isPullDown) {

                  // A refresh restarts at page 1 and reopens load-more, undoing the completed
                  // state the last page set.
                  currentPage =1;
                  refreshView.setLoadComplete(false);
                     loadComments(currentPage);
             }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Without more pages no request is made. Otherwise currentPage advances before the
                // request, because the callback compares totalPages against this field.
                if(!hasMore){
                    refreshView.setLoadComplete(true);
                }else{
                    currentPage++;
                    loadComments(currentPage);
                }




            }


        });
    }

    /**
     * 设置布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_comment_list);
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        findViewById(R.id.head_view_line).setVisibility(View.VISIBLE);
        // 15dp converted to pixels pads all four sides of the back row.
        int padding = DisplayUtils.dip2px(this,15.0F);
        findViewById(R.id.head_view_line).setPadding(padding, padding, padding, padding);

        findViewById(R.id.head_view_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The goods_id extra goes into every request URL.
        goodsId = getIntent().getStringExtra("goods_id");

        refreshView =findViewById(R.id.refreshView);
        commentRecycler =findViewById(R.id.comment_list);

        setupRefreshListener();

        // Paging state must be set before the first load. pageSize is sent as the request's "page"
        // parameter and also divides the comment total.
        currentPage =1;
       pageSize = 10;
       datas = new ArrayList<>();
        DividerItemDecoration space = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,false);
        space.setDrawable(getResources().getDrawable(R.drawable.shape_commlist_spacesitem));
        commentRecycler.addItemDecoration(space);
      // The adapter holds the datas list itself, so notifyDataSetChanged after appending is enough
      // to show new rows.
      commentAdapter = new CommentListAdapter(this, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      commentRecycler.setLayoutManager(layoutManager);
      commentRecycler.setAdapter(commentAdapter);
      loadComments(currentPage);
      RedPullDownHeader header = new RedPullDownHeader(this);
      /*设置下拉刷新头*/
        refreshView.setCustomHeaderView(header);
        RedPullUpHeader loadmoreHeader = new RedPullUpHeader(this);
        commentAdapter.setCustomLoadMoreView(loadmoreHeader);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.setAutoLoadMore(true);
        refreshView.startRefresh();
        refreshView.setPullLoadEnable(true);
        refreshView.setHideFooterWhenComplete(false);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.title_bar));

    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void loadComments(final int page) {
        // "page" carries the page size and "curpage" the page number; loading page 3 sends
        // "&page=10&curpage=3".
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_comments_list&goods_id=" + goodsId +"&page=" + pageSize +"&curpage=" + page;
         HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.getJsonCallback(url,new HttpClient.HttpCallback(){
            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                // Stops the indicator that matches the request: refresh for page 1, load-more
                // otherwise. hasMore is then cleared.
                if (page == 1) {
                    refreshView.stopRefresh();
                } else {
                    refreshView.stopLoadMore();
                }
            lastUpdate =  SimpleDateFormat.getInstance().format(new Date());
                hasMore = false;
            }

            @Override
            public void onSuccess(JSONObject object) {
                // A null body shows the empty view and ends the request the same way as an error.
                if (object ==null) {
                    findViewById(R.id.no_comment_view).setVisibility(View.VISIBLE);
                    if (page == 1) {
                        refreshView.stopRefresh();
                    } else {
                        refreshView.stopLoadMore();
                    }
                    lastUpdate =  SimpleDateFormat.getInstance().format(new Date());
                    hasMore = false;
                    return;
                }


                JSONObject  dataObject = object.optJSONObject("datas");
                if (dataObject != null) {

                    // Page 1 computes the page count. For example, all=25 gives 25/10=2 with
                    // remainder 5, so 3 pages, while all=20 gives exactly 2. Missing info gives 0.
                    // It then clears datas, so a refresh replaces the old rows instead of adding
                    // to them.
                    if (page == 1) {
                    int commentNum = 0;
                    try {
                        JSONObject jsonObject = dataObject.optJSONObject("goods_evaluate_info");
                        if (jsonObject != null) {
                            commentNum = jsonObject.optInt("all", 0);
                        }
                    } catch (NullPointerException e) {
                        commentNum = 0;
                    }
                    totalPages = commentNum / pageSize;
                    remainder = commentNum % pageSize;
                    if (remainder > 0) {
                        totalPages++;
                    }
                        datas.clear();

                }
                    commentsDetails = dataObject.optJSONArray("comments_details");
                    // The empty view is shown whenever this page's array is missing or empty.
                    if (commentsDetails == null || commentsDetails.length() == 0) {
                        findViewById(R.id.no_comment_view).setVisibility(View.VISIBLE);
                    }
                    TextView contentTv = findViewById(R.id.question_content);
                    JSONObject evaluateInfo = dataObject.optJSONObject("goods_evaluate_info");
                    // The header reads "comment(N)", taking N as the raw "all" string, or "0" when
                    // the info object is missing.
                    contentTv.setText(getResources().getString(R.string.comment) + "(" +
                            (evaluateInfo == null ? "0" : evaluateInfo.optString("all")) + ")");

                    int length = commentsDetails == null ? 0 : commentsDetails.length();


                if (commentsDetails != null && length > 0) {
                    for (int i = 0; i < length; i++) {
                    // Each comment is wrapped in its own map under the "comments_details" key,
                    // which is how the list entries are stored.
                    Map<String, Object> commentMap = new HashMap<String, Object>();
                        commentMap.put("comments_details", commentsDetails.optJSONObject(i));
                        datas.add(commentMap);
                }
            }

                commentAdapter.notifyDataSetChanged();
                    Calendar c = Calendar.getInstance();
                    int mMinute = c.get(Calendar.MINUTE);
                    int mHour = c.get(Calendar.HOUR_OF_DAY);
                    lastUpdate = mHour + ":" + mMinute;
                    // Compares against the currentPage field, not the page argument. With
                    // totalPages 3 and currentPage 3, loading is marked complete and hasMore
                    // cleared. A count of 0 also ends here after the first page.
                    if (totalPages <= currentPage) {
                        if (page == 1) {
                            refreshView.stopRefresh();
                        }
                        refreshView.setLoadComplete(true);
                        hasMore = false;
                    } else {
                        // More pages remain, so load-more stays open and only the indicator for
                        // this request is stopped.
                        hasMore = true;                        if (page == 1) {
                        refreshView.stopRefresh();
                    } else {
                        refreshView.stopLoadMore();
                    }
                    }
            }
            }
        });
    }
    }
