/*
 * Screen where the user picks a sex and a birth-year tag and submits both to the member info
 * endpoint. onCreate binds the views, wires the click handlers and requests the current member
 * info. The response preselects the sex and, when year tags come back, builds a horizontally
 * scrolling tag list with a sliding indicator bar. The click handler, the tag listener and
 * refreshEnterButton share the sex and year fields, and submitting requires both to be set. Only
 * the back view or a response code of 203001 closes the page.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.api.domain.userportrait.TagInfo;
import com.kotlin.ui.userportrait.adapter.YearTagAdapter;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.net.HttpClient;
import com.veldadex.mobimarketsim.model.UserInfoBean;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.ColumnOffsetDecoration;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.okhttputils.json.JsonUtils;
import com.veldadex.statistics.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户选择性别和出生年份的页面
 */
@Deprecated
public class UserInfoChooseforNew extends BaseActivity implements View.OnClickListener {
    /**
     * Reused for each submit; it is cleared first, so values from an earlier attempt never carry
     * over.
     */
    Map<String, String> params = new HashMap<String, String>();
    private BazirimTextView yearTextView;
    private ImageView chooseWomanView;
    private ImageView chooseManView;
    private ImageView manImageView;
    private ImageView womanImageView;
    private Button enterButton;
    private ImageView backView;
    private LinearLayout yearTagLayout;
    private RecyclerView tagRecyclerView;
    private LinearLayout stateBar;
    /**
     * 0 means nothing chosen yet, 1 is set by the man views and 2 by the woman views; the enter
     * check treats 0 as missing.
     */
    private int sex = 0;
    /**
     * Stays empty until a year tag is tapped, so if no tags are loaded the enter check can never
     * pass.
     */
    private String year = "";
    /**
     * Position in tagInfos of the checked tag, or -1 before any tap; the tag listener uses it to
     * uncheck the previous tag.
     */
    private int selectedIndex = -1;
    private ImageView scrollerImage;
    /**
     * Both widths are in pixels and are set in showYearTags; until then they are 0, and the scroll
     * listener returns early because 0 <= 0.
     */
    private int viewWidth;
    private int contentWidth;

    /**
     * Running sum of every horizontal dx reported by the tag list, so it tracks the total scroll
     * distance from the start.
     */
    private int scrollOffset = 0;

    private void findView() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.layoutTitle));

        yearTagLayout = findViewById(R.id.llYearTag);
        tagRecyclerView = findViewById(R.id.recycle_view);
        stateBar = findViewById(R.id.state_bar);
        scrollerImage = findViewById(R.id.scroller_image);
        yearTextView = findViewById(R.id.tv_year);
        enterButton = findViewById(R.id.button_enter);
        chooseWomanView = findViewById(R.id.chose_woman);
        chooseManView = findViewById(R.id.chose_man);
        womanImageView = findViewById(R.id.img_woman);
        manImageView = findViewById(R.id.img_man);
        backView = findViewById(R.id.info_choose_back);

        // Screens 1920 px tall or shorter get 10dp top and bottom margins around the year tag
        // area.
        if (DisplayUtils.getScreenHeight(this) <= 1920) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yearTagLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPx(this, 10);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(this,10);

        }

    }

    private void loadUserInfo() {
        Map params = new HashMap();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info",
                params, new Callback2() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(String body, String code) {
                        // A failed parse or a missing datas or member_info object leaves the
                        // screen in its default state with no sex selected.
                        UserInfoBean userInfoBean = JsonUtils.fromJson(body, UserInfoBean.class);
                        if (userInfoBean != null && userInfoBean.getDatas() != null) {
                            UserInfoBean.DatasBean.MemberInfoBean userBean = userInfoBean.getDatas().getMember_info();
                            if (userBean != null) {
                                // Only "1" and "2" preselect a sex; any other value leaves sex at
                                // 0, so the user must still tap one.
                                if (TextUtils.equals("1", userBean.getMember_sex())) {
                                    sex = 1;
                                    chooseManView.setImageResource(R.drawable.comment_anonymous_red);
                                    chooseWomanView.setImageResource(R.drawable.comment_anonymous_gray);
                                } else if (TextUtils.equals("2", userBean.getMember_sex())) {
                                    sex = 2;
                                    chooseManView.setImageResource(R.drawable.comment_anonymous_gray);
                                    chooseWomanView.setImageResource(R.drawable.comment_anonymous_red);
                                }

                                // The tag list is built only for a non-empty list; otherwise no
                                // tags exist and year can never be set.
                                if (userBean.getYears_tag() != null && userBean.getYears_tag().size() > 0) {
                                    showYearTags(userBean.getYears_tag());
                                }
                            }
                        }
                    }
                });

    }

    private void setListener() {
        chooseWomanView.setOnClickListener(this);
        chooseManView.setOnClickListener(this);
        backView.setOnClickListener(this);
        womanImageView.setOnClickListener(this);
        manImageView.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chose_woman:
            case R.id.img_woman:
                // Icons are swapped only when the choice actually changes; the enter button
                // refresh runs either way.
                if (sex != 2) {
                    sex = 2;
                    chooseManView.setImageResource(R.drawable.comment_anonymous_gray);
                    chooseWomanView.setImageResource(R.drawable.comment_anonymous_red);
                }
                refreshEnterButton();
                break;
            case R.id.chose_man:
            case R.id.img_man:
                if (sex != 1) {
                    sex = 1;
                    chooseManView.setImageResource(R.drawable.comment_anonymous_red);
                    chooseWomanView.setImageResource(R.drawable.comment_anonymous_gray);
                }
                refreshEnterButton();
                break;
            case R.id.button_enter:
                // A missing sex shows the sex prompt whether or not a year is set; the year prompt
                // appears only once a sex is chosen.
                if (sex == 0 && TextUtils.isEmpty(year)) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_sex_user));
                    return;
                }
                if (sex == 0) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_sex_user));
                    return;
                }
                if (TextUtils.isEmpty(year)) {
                    ToastHelper.getInstance().showMessage(getResources().getString(R.string.please_choose_year_user));
                    return;
                }
                // The key is added inside submitInfo, so the request carries sex, year and the
                // user key.
                params.clear();
                params.put("sex", sex + "");
                params.put("year", year);
                submitInfo(params);
                break;
            case R.id.info_choose_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键不关闭页面
    }

    /**
     * Views must be found before listeners are set and before the async member info response
     * touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_choosefor_new);
        findView();
        setListener();
        loadUserInfo();
    }

    /**
     * Once both sex and year are set, it re-registers the listener and switches the button to the
     * sign-in background; nothing here switches it back.
     */
    public void refreshEnterButton() {
        if (sex != 0 && !TextUtils.isEmpty(year)) {
            enterButton.setOnClickListener(this);
            enterButton.setBackground(getResources().getDrawable(R.drawable.sign_in_btn_bg));
        }
    }

    private void submitInfo(Map<String, String> params) {
        // The dialog is shown before the request, and both callbacks dismiss it before doing
        // anything else.
        DialogUtils.showCancelableDialog(this, true);
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_info_v2",
                params, new Callback2() {
                    @Override
                    public void onError() {
                        DialogUtils.dismissDialog();
                        // A timeout message is shown when a network is available; otherwise the
                        // connection-failed message is shown.
                        if (SystemUtils.isHaveNet(UserInfoChooseforNew.this)) {
                            TipToast.getInstance(UserInfoChooseforNew.this)
                                    .showText(UserInfoChooseforNew.this.getString(R.string.get_out_time));
                        } else {
                            TipToast.getInstance(UserInfoChooseforNew.this)
                                    .showText(UserInfoChooseforNew.this.getString(R.string.connect_failed));
                        }
                    }

                    @Override
                    public void onSuccess(String body, String code) {
                        DialogUtils.dismissDialog();
                        // Only code 203001 closes the screen; any other code keeps it open with a
                        // request-failed message.
                        if ("203001".equals(code)) {
                            finish();
                        } else {
                            TipToast.getInstance(UserInfoChooseforNew.this)
                                    .showText(UserInfoChooseforNew.this.getString(R.string.request_failed));
                        }
                    }
                });
    }

    /**
     * 当用户左右滑动时，调用此函数移动下方的指示条
     *
     * @param dx 水平方向移动了多少像素
     */
    private void moveScroller(int dx) {
        // Any exception raised while moving the bar is caught and printed, so a scroll event
        // cannot crash the screen.
        try {
            scrollOffset += dx;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollerImage.getLayoutParams();
            // The bar travels 0 to 19dp in proportion to offset over scrollable width. Integer
            // arithmetic runs before the float cast, e.g. offset 250 px and range 500 px give
            // 250*19/500 = 9, then 9dp.
            int move = DisplayUtils.dpToPx(this, (float) (scrollOffset * 19 / (contentWidth - viewWidth)));
            // Clamped to 0..19dp, so overscroll past either end or negative offsets never push the
            // bar outside its track.
            if (move > DisplayUtils.dpToPx(this, 19)) {
                move = DisplayUtils.dpToPx(this, 19);
            }
            if (move < 0) {
                move = 0;
            }
            params.leftMargin = move;
            scrollerImage.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将标签列表显示到视图中
     */
    public void showYearTags(ArrayList<String> yearTags) {
        int length = yearTags.size();
        if (length <= 4) { //当标签不超过两列时，将其居中并且底下不显示滑动条
            stateBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagRecyclerView.getLayoutParams();
            // With four or fewer tags the list is centred as a 233dp-wide block, e.g. a 1080 px
            // screen with 233dp = 699 px gives 190 px on each side.
            params.leftMargin = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 233)) / 2;
            params.rightMargin = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 233)) / 2;
            tagRecyclerView.setLayoutParams(params);
        } else {
            stateBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagRecyclerView.getLayoutParams();
            // 30dp on each side matches the screen width minus 60dp used for viewWidth below.
            params.leftMargin = DisplayUtils.dpToPx(this, 30);
            params.rightMargin = DisplayUtils.dpToPx(this, 30);
            tagRecyclerView.setLayoutParams(params);
        }


        // 按两行排列：偶数位取前半部分，奇数位取后半部分
        ArrayList<TagInfo> tagInfos = new ArrayList<>();
        // Even slots take the first half (ceil(n/2) items) and odd slots take the rest. For 5 tags
        // the order is 0,3,1,4,2; for 4 tags it is 0,2,1,3.
        for (int i = 0; i < yearTags.size(); i++) {
            if (i % 2 == 0) {
                tagInfos.add(new TagInfo(yearTags.get(i / 2), false, false));
            } else {
                tagInfos.add(new TagInfo(yearTags.get(length / 2 + length % 2 + i / 2), false, false));
            }
        }

        HashMap<String, Integer> map = new HashMap<>();
        // Both 25dp gaps match the 25dp column gap used to compute contentWidth below.
        map.put("bottom_decoration", DisplayUtils.dpToPx(this, 25));
        map.put("left_decoration", DisplayUtils.dpToPx(this, 25));

        tagRecyclerView.addItemDecoration(new ColumnOffsetDecoration(map));

        YearTagAdapter yearTagAdapter = new YearTagAdapter(tagInfos);

        tagRecyclerView.setAdapter(yearTagAdapter);
        // Checks the tapped tag, records its year, unchecks the previously selected tag if it
        // differs, and then refreshes the enter button.
        yearTagAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            tagInfos.get(position).setIscheck(true);
            year = tagInfos.get(position).getYear();
            adapter.notifyItemChanged(position);
            if (selectedIndex != -1 && selectedIndex != position) {
                tagInfos.get(selectedIndex).setIscheck(false);
                adapter.notifyItemChanged(selectedIndex);
            }
            selectedIndex = position;
            // The "00" placeholder in the string resource is replaced by the chosen year.
            yearTextView.setText(getResources().getString(R.string.choose_year_tag).replace("00", year));
            refreshEnterButton();
        }));

        ///////////////////////////////////////////////////////////////////////////
        // 标签视图滚动条的状态处理，获取对应标签的长度
        ///////////////////////////////////////////////////////////////////////////
        int size = yearTags.size() / 2 + yearTags.size() % 2; //标签的列数

        // For 5 tags there are 3 columns, so contentWidth = 3*104dp + 2*25dp = 362dp, compared
        // against the screen width minus the 60dp margins.
        viewWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 60);
        int tagWidth = DisplayUtils.dpToPx(this, 104); // 标签的宽度
        contentWidth = size * tagWidth + (size - 1) * DisplayUtils.dpToPx(this, 25);
        tagRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // When everything fits there is nothing to track, and returning here also prevents
                // moveScroller from dividing by zero when the widths are equal.
                if (contentWidth <= viewWidth) {
                    return;
                }

                if (dx != 0) {
                    moveScroller(dx); //滑动标签时，显示滑动条在标签栏上的位置
                } else if (dx == 0 && dy == 0) {
                    moveScroller(0);
                }
            }
        });
    }

}
