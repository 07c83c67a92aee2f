/*
 * Shows the user's favorites list with an edit mode for bulk deletion. FavoriteAdapter holds the
 * list logic and receives the title-bar buttons, bottom bar, select-all box and empty and error
 * views. The activity only switches edit mode on and off from the trash and cancel buttons. The
 * parity of editToggleCount records whether edit mode is on, and onResume rebuilds the adapter
 * each time and restores button and bar visibility from that parity. Page reports start on resume
 * and end on pause.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FavoriteAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiCheckBox;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.List;
import java.util.Map;

public class Favorite extends BaseActivity implements View.OnClickListener {



    private XListView listView;
    private ImageView backButton, trashButton;
    private SongTiTextView cancelButton;
    private TextView titleText;

    private LinearLayout emptyLayout, bottomBar;
    private SongTiCheckBox selectAllBox;
    private SelfFontTextView deleteText;
    FavoriteAdapter adapter;
    List<Map<String, Object>> favoriteList;
    /**
     * Incremented by both the trash and cancel buttons; an odd value means edit mode is on, which
     * onResume uses to restore the screen.
     */
    private int editToggleCount;


    private void adjustTitleBarHeight() {
        View lstTop = findViewById(R.id.rel_top);
        DisplayUtils.getStatusAndTitleBarHeight(lstTop);
    }

    private void initView() {
        backButton = findViewById(R.id.btn_2);
        backButton.setOnClickListener(this);
        trashButton = findViewById(R.id.btn_1);
        trashButton.setOnClickListener(this);
        trashButton.setImageResource(R.drawable.trash);
        cancelButton = findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(this);
        titleText = findViewById(com.sdk.R.id.title);
        titleText.setGravity(Gravity.CENTER);
        CharSequence text = getResources().getString(R.string.fav_title);
        titleText.setText(text);
        listView = findViewById(R.id.list_favorite);
        emptyLayout = findViewById(R.id.image_favorite_empty);
        bottomBar = findViewById(R.id.layout_collect);
        selectAllBox = findViewById(R.id.chk_all);

        selectAllBox.setChecked(false);
        deleteText = findViewById(R.id.tv_delete);

    }

    /**
     * Runs on every onResume, so each return to the activity replaces the adapter together with
     * the views it was handed and the user key.
     */
    private void initAdapter() {
        View vError = findViewById(R.id.disnet_layout);
        View vFresh = findViewById(R.id.empty_refresh);
        adapter = new FavoriteAdapter(this, trashButton, cancelButton, bottomBar,
                selectAllBox, deleteText,
                listView, AppPrefs.getInstance(this).getUserKey(), emptyLayout, vError, vFresh);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // finish is called before super.onBackPressed, and the back button at btn_2 routes through
        // here too.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_2:
                onBackPressed();
                break;
            // Enters edit mode and shows cancel and the bottom bar only when items exist; with no
            // items all three controls are hidden, though the count still becomes odd.
            case R.id.btn_1:
                editToggleCount++;
                adapter.enterEditMode();
                if (adapter.getItemTotal() > 0) {
                    trashButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    trashButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }

                break;
            // Leaves edit mode, restores the trash button, and clears both the selection and the
            // select-all box.
            case R.id.txt_cancel:
                editToggleCount++;
                adapter.exitEditMode();
                trashButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                adapter.clearSelection();
                selectAllBox.setChecked(false);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is not built here; onResume, which follows onCreate, creates it.
        setContentView(R.layout.ui_favorite);
        adjustTitleBarHeight();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("center_favorite");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdapter();

        selectAllBox.setChecked(false);
        // Example: trash then cancel gives 2, so the list shows normally; trash alone gives 1, so
        // edit mode is restored after returning.
        if (editToggleCount % 2 == 0) {
            adapter.exitEditMode();
            if (adapter.getItemTotal() > 0) {
                trashButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                trashButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            adapter.clearSelection();
        } else {
            adapter.enterEditMode();
            if (adapter.getItemTotal() > 0) {
                trashButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                trashButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }

        }
        // specialType is set before the page event is reported.
        MyApplication.specialType = "center_favorite";
        ReportManager.getInstance().reportPageEvent(new PageReportData("center_favorite", PageTitles.getPageTitle("center_favorite"),"list"));
    }


}
