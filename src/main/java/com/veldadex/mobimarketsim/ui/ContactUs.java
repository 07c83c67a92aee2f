/*
 * Shows the app's contact channels. It requests contact info from the API, loads the top banner
 * image, and builds one tab page for each channel the response enables, linking a TabLayout to a
 * ViewPager through custom tab views. Pull-to-refresh sends the request again, but the tab pages
 * are built only while none exist, so later refreshes only reload the banner. The feedback row
 * opens a customer-service consult for logged-in users and the login screen for everyone else.
 * onResume starts page and exposure reporting, and onPause ends both.
 */
package com.veldadex.mobimarketsim.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.kotlin.common.exposure.ExposureBazirimTextView;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.report.PageReportData2;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentTitlePagerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.ui.fragment.ContactFragment;
import com.veldadex.mobimarketsim.ui.fragment.ContactPhone;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.wp.exposure.ViewExposureHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ContactUs extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, topImage;
    private LinearLayout feedbackLayout;
    private ExposureBazirimTextView contactText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentTitlePagerAdapter pagerAdapter;
    /**
     * Parallel to titles: the page at index i of fragments has its tab title at index i of titles,
     * and initTabIndicators reads titles by tab position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private XRefreshView refreshView;
    List<String> titles = new ArrayList<>();
    /**
     * Created lazily in the first onResume; onPause dereferences it and relies on onResume having
     * run before it.
     */
    private ViewExposureHelper exposureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.activity_contact_us));
        // findView must run before loadContactInfo and setListener, because both use the view
        // fields it fills.
        findView();
        loadContactInfo();
        setListener();
    }

    /**
     * Receives the "datas" object from the response; the banner reloads on every call, while the
     * pages are built only on the first call that has any.
     */
    private void showContactInfo(JSONObject obj) {
        try {
            // The same contactus_bg drawable is shown while loading, when the model is null, and
            // when the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.contactus_bg)
                    .fallback(R.drawable.contactus_bg).error(R.drawable.contactus_bg);
            // The response can arrive after the activity has finished, and Glide refuses to start
            // a load for a destroyed activity.
            if (!this.isFinishing() && !this.isDestroyed()) {
                Glide.with(this).load("" + obj.optString("top_pic")).apply(options).into(topImage);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Guards against rebuilding the pages on refresh; if no channel qualified, fragments stays
        // empty and the next response tries again.
        if (pagerAdapter == null || fragments.size() == 0) {
            // The six fixed positions set the tab order: phone first, then the five QR channels.
            // Each channel is added only when its object exists and its title is not "0"; a
            // missing title defaults to "0" and is skipped too. For example, if only
            // wechat_group_qr and douyin_qr qualify, there are two tabs, with types "5" and "6".
            for (int i = 1; i <= 6; i++) {
                if (i == 1) {
                    // The phone page is the only one built as ContactPhone; it receives the number
                    // and time text instead of a QR string.
                    JSONObject objChild = obj.optJSONObject("contact_tel");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("phone", "" + objChild.optString("tel"));
                        bundle.putString("time", "" + objChild.optString("time"));
                        Fragment fragment = new ContactPhone();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }

                } else if (i == 2) {
                    // Each QR channel is built as a ContactFragment whose "str" argument holds the
                    // qr_code value.
                    JSONObject objChild = obj.optJSONObject("customer_service_wechat_qr");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("str", objChild.optString("qr_code"));
                        Fragment fragment = new ContactFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }
                } else if (i == 3) {
                    JSONObject objChild = obj.optJSONObject("wechat_service_qr");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("str", objChild.optString("qr_code"));
                        Fragment fragment = new ContactFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }
                } else if (i == 4) {
                    JSONObject objChild = obj.optJSONObject("wechat_official_account_qr");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("str", objChild.optString("qr_code"));
                        Fragment fragment = new ContactFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }
                } else if (i == 5) {
                    JSONObject objChild = obj.optJSONObject("wechat_group_qr");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("str", objChild.optString("qr_code"));
                        Fragment fragment = new ContactFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }
                } else if (i == 6) {
                    JSONObject objChild = obj.optJSONObject("douyin_qr");
                    if (objChild != null && !objChild.optString("title", "0").equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "" + i);
                        bundle.putString("str", objChild.optString("qr_code"));
                        Fragment fragment = new ContactFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add("" + objChild.optString("title"));
                    }
                }
            }
            pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), fragments);
            pagerAdapter.setTitles(titles);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per adapter page, so the tab count equals
            // fragments.size().
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setPadding(0, 0, 0, 0);
            // Must come after setupWithViewPager, which recreates the tabs and would drop any
            // custom views set before it.
            initTabIndicators();
            // With three or more tabs they scroll horizontally; with one or two they share the
            // width, e.g. 3 titles give MODE_SCROLLABLE.
            if (titles.size() > 2) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            // Unselection needs no handler, because updateTabState restyles every tab whenever one
            // is selected or reselected.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabState(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    updateTabState(tab);
                }
            });
        }
    }

    private void findView() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        backButton = findViewById(R.id.btn_2);
        feedbackLayout = findViewById(R.id.liner_to_feedback);
        topImage = (ImageView) findViewById(R.id.contact_us);
        refreshView = findViewById(R.id.recyclerView_refresh);
        contactText = findViewById(R.id.tv_contact_us);
    }

    /**
     * Used both for the first load and for each pull-to-refresh.
     */
    private void loadContactInfo() {
        HttpClient.getInstance(ContactUs.this).getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=getContactUsInfo", null,
                new HttpClient.ResponseCallback() {

                    @Override
                    public void onErrors(Call networkError, Exception e) {
                        // Both outcomes stop the refresh animation, whether the request came from
                        // onCreate or from a pull.
                        refreshView.stopRefresh();
                        TipToast.getInstance(ContactUs.this).showTextResource(R.string.offinternet);
                    }

                    @Override
                    public void onSuccess(final JSONObject json) {
                        refreshView.stopRefresh();
                        // A non-200 code shows the offline toast but still goes on to show any
                        // "datas" present; only a null body returns early.
                        if (json == null || !json.optString("code").equals("200")) {
                            TipToast.getInstance(ContactUs.this).showTextResource(R.string.offinternet);
                            if (json == null) {
                                return;
                            }
                        }
                        JSONObject jsonChild = json.optJSONObject("datas");
                        if (jsonChild != null) {
                            showContactInfo(jsonChild);
                        }
                    }
                });
    }

    private void initTabIndicators() {
        // With no tabs, getTabAt(0) below would be null.
        if (tabLayout.getTabCount() <= 0) {
            return;
        }
        // Each tab gets the indicator layout, whose tv holds the title and whose iv marks the
        // selected tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.tablayout_item_indicator, null);
            BazirimTextView tv = v.findViewById(R.id.tv);
            tv.setText(titles.get(i));
            tabLayout.getTabAt(i).setCustomView(v);
        }
        // The first tab is styled as selected here, because the selection listener is attached
        // after the tabs exist and does not fire for the initial page.
        TextView tv = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv);
        tv.setTextColor(getResources().getColor(R.color.red_eb1818));
        tabLayout.getTabAt(0).getCustomView().findViewById(R.id.iv).setVisibility(View.VISIBLE);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Reloads the contact info; see showContactInfo for why existing tabs stay
                // unchanged.
                loadContactInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liner_to_feedback:
                // The click is reported before the login check, so it is recorded whether or not
                // the user is logged in.
                BigDataReporter.INSTANCE.reportClickEvent(
                        "contact_us", "click",
                        "",
                        "contact_customer_service", "客服",
                        "",
                        ReportHelper.getCurrentPageParams());

                if (AppPrefs.getInstance(ContactUs.this).isLoggedIn()) {
                    try {
                        // Opens a consult in the user-feedback service group, passing the user's
                        // avatar; any exception is printed and the screen stays open.
                        QiyuServiceHelper.startConsult(this, MyApplication.serviceGroup.getUserFeedBack(), AppPrefs.getInstance(this).getUserHeadPic());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Logged-out users go to the login screen instead of the consult.
                    LoginDefaultActivity.Companion.start(this);
                }


                break;
            case R.id.btn_2:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        exposureHelper.onInvisible();
        // Closes the contact_us page report that onResume opened.
        BigDataReporter.INSTANCE.endPageReport("contact_us");
        BigDataReporter.INSTANCE.postPageStart("contact_us");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page report is opened on every resume and paired with the end call in onPause; the
        // seat id comes from the fromPageSeatId intent extra.
        BigDataReporter.INSTANCE.startPageReport(new PageReportData2("contact_us", "联系我们", "user_center", ReportHelper.buildPageParamsWithSeat("contact_us", getIntent().getStringExtra("fromPageSeatId"))));

        // Binds the exposure data and builds the helper only once; later resumes only mark the
        // view visible again.
        if (exposureHelper == null) {
            contactText.setExposureBindData(new TemplateExposureReportData(
                    "exposure", "contact_customer_service", "客服",
                    "",
                    ReportHelper.getCurrentPageParams(),
                    true
            ));
            List<ExposureBazirimTextView> dataList = new ArrayList<>();
            dataList.add(contactText);
            // Tracks only the contact text view; on each exposure callback the boolean flag and
            // the bound data are forwarded as a contact_us template exposure.
            exposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(dataList, this, null, ((data, integer, aBoolean) -> {
                BigDataReporter.INSTANCE.reportTemplateExposure(aBoolean, "contact_us", data);
                return null;
            }));
        }
        exposureHelper.onVisible();
    }

    /**
     * The selected tab gets red text and a visible indicator, and every other tab gets black text
     * with the indicator INVISIBLE, which keeps its layout space. Every tab needs the custom view
     * from initTabIndicators.
     */
    private void updateTabState(TabLayout.Tab tab) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                TextView tv = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
                tv.setTextColor(getResources().getColor(R.color.red_eb1818));
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv).setVisibility(View.VISIBLE);
            } else {
                TextView tv = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
                tv.setTextColor(getResources().getColor(R.color.black_1b1b1b));
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.iv).setVisibility(View.INVISIBLE);
            }
        }
    }
}
