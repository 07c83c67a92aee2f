/*
 * Full-screen preview of a list of PreviewBean items, each wrapped in a PreviewFragment inside a
 * pager. An optional second pager shows goods cards from a JSON array. On each page change the old
 * fragment gets onVideoHidden and the new one onVideoShown through PairListener. currentPage holds
 * the selected index and is posted in an IntHolder on the default EventBus when the screen
 * finishes.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter;
import com.veldadex.mobimarketsim.adapter.GoodsBannerPagerAdapter;
import com.veldadex.mobimarketsim.callback.PairListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.IntHolder;
import com.veldadex.mobimarketsim.model.PreviewBean;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class ImagePreviewActivity extends BaseActivity {

    /**
     * Index of the selected preview page; starts at the intent's position and changes on each
     * swipe.
     */
    private int currentPage = 0;

    public static final String EXTRA_PREVIEW_LIST = "preview_list";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_GOODS_DATA_JSON="goods_data_json";
    public static final String EXTRA_ARTICLE_ID="article_id";


    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, then posts the final page index.
        this.overridePendingTransition(0, 0);
        EventBus.getDefault().post(new IntHolder(currentPage));
    }

    /**
     * goods_data_json is a JSON array string for the goods pager, and index is the zero-based page
     * to open.
     */
    public static void start(Context context, int index, ArrayList<PreviewBean> list,String goods_data_json,String articleId) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, index);
        intent.putParcelableArrayListExtra(EXTRA_PREVIEW_LIST, list);
        intent.putExtra(EXTRA_GOODS_DATA_JSON,goods_data_json);
        intent.putExtra(EXTRA_ARTICLE_ID,articleId);
        context.startActivity(intent);
    }

    @Override
    public PageInfo getPageInfo() {
        // Tracks this screen as "discover" with the current user id.
        return new PageInfo("discover", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening also has no transition animation.
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Paints the navigation bar black on API 21 and up.
            getWindow().setNavigationBarColor(0xff000000);
        }
        setContentView(R.layout.activity_preview_image);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager goodsPager = findViewById(R.id.vp_preview_goods);
        JSONArray jsonArray=null;
        try {
            // Text that fails to parse leaves jsonArray null, which hides the goods pager below.
            jsonArray = new JSONArray(getIntent().getStringExtra(EXTRA_GOODS_DATA_JSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null||jsonArray.length()==0){
            goodsPager.setVisibility(View.GONE);
        }else {
            goodsPager.setVisibility(View.VISIBLE);
            // A single card gets no pager padding, while several cards get padding values 10 and
            // 50.
            if (jsonArray.length()==1){
                DisplayUtils.setPagerPadding(goodsPager,0,0);
            }else {
                DisplayUtils.setPagerPadding(goodsPager,10,50);
            }
            GoodsBannerPagerAdapter goodsBannerPagerAdapter=new GoodsBannerPagerAdapter(ImagePreviewActivity.this,jsonArray,getIntent().getStringExtra(EXTRA_ARTICLE_ID));
            goodsPager.setAdapter(goodsBannerPagerAdapter);
        }

        final TextView pageIndexText = findViewById(R.id.tv_page_index);
        final ViewPager imagePager = findViewById(R.id.vp_preview_img);
        final ArrayList<PreviewBean> list = getIntent().getParcelableArrayListExtra(EXTRA_PREVIEW_LIST);
        final List<Fragment> fragments = new ArrayList<>();
        for (PreviewBean previewBean : list) {
            Fragment fragment = new PreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(PreviewFragment.PREVIEW_INFO_KEY, previewBean);
            // Tells each fragment whether the goods pager is visible.
            bundle.putBoolean(PreviewFragment.HAS_GOODS_KEY, goodsPager.getVisibility() == View.VISIBLE);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        FragmentTabPagerAdapter mPagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments);
        imagePager.setAdapter(mPagerAdapter);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        final int count = list.size();
        // The label is one-based; position 0 of 4 items shows "1/4".
        pageIndexText.setText((position + 1) + "/" + count);
        imagePager.setCurrentItem(position);
        // Set before the listener is attached, so the first swipe hides the starting page.
        currentPage = position;
        ((PairListener) fragments.get(position)).onVideoShown();
        // currentPage still holds the old index at this point, so the old page is hidden before
        // the new one is shown and recorded.
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((PairListener) fragments.get(currentPage)).onVideoHidden();
                ((PairListener) fragments.get(position)).onVideoShown();
                currentPage = position;
                pageIndexText.setText((position + 1) + "/" + count);
            }
        });
    }
}
