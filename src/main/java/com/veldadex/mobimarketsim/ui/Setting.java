/*
 * Runs the app's settings screen: profile header, version check and in-app update, cache clearing,
 * language switch, policy pages, address and help links, and logout. onCreate fills the version
 * label, wires every row to the single onClick, and requests the policy page links; each onResume
 * then checks pendingAction to either reload member info and version data, close the screen, or
 * open the address list. checkVersion stores versionInfo and changes the version label, and
 * onClick opens showUpdateDialog only when that label reads as a pending download.
 * showUpdateDialog creates the dialog views and sets versionName and downloadUrl, which
 * downloadApk, isApkDownloaded and installApk then read, so it must run before any of them. Logout
 * goes through a confirm dialog and requestLogout, which on success resets stored login state and
 * posts refresh events.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.kotlin.ui.contactus.ContactUsActivity;
import com.kotlin.ui.login.utils.LoginManager;
import com.kotlin.ui.privacysetting.PrivacySettingActivity;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.net.config.UrlConfig;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ConfirmDialog;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.CacheUtils;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.ListenerManager;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.statistics.StatisticsAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every clickable row in the layout uses this activity as its listener, and onClick chooses the
 * action by view id.
 */
public class Setting extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView versionView;
    private TextView userNameView;
    private TextView cacheSizeView;
    private ImageView backButton;
    private SimpleDraweeView userHeadView;
    private SongTiTextView logoutButton;
    private LinearLayout changeMessageLayout;
    private LinearLayout privacyPolicyContainer;
    /**
     * Created, along with the progress views below, only when showUpdateDialog builds the update
     * dialog; each call replaces them, and the download callbacks update whichever dialog was
     * built last.
     */
    private TextView confirmButton;
    /**
     * Null until showUpdateDialog runs; downloadApk's callbacks assume it has been set.
     */
    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Set once in onCreate to "V" followed by the installed version name, and added after the
     * label text whenever no update is offered.
     */
    String currentVersion = "";
    /**
     * First entry of the version check reply's datas array; null until that reply arrives, and
     * showUpdateDialog does nothing when passed null.
     */
    private JSONObject versionInfo;
    /**
     * Written by checkVersion and again by showUpdateDialog, and read by downloadApk as the source
     * URL.
     */
    String downloadUrl = "";
    /**
     * The datas object from loadMemberInfo; stays null while logged out or until the first
     * successful reply.
     */
    JSONObject memberInfo;
    /**
     * Read from MultiLanguageUtil on each refreshUserInfo, so the language toggle always starts
     * from the current setting.
     */
    private int languageIndex;
    /**
     * Trimmed version name from the update info; used as the apk file name, so it ties the
     * download, the downloaded check and the install to one file.
     */
    private String versionName;
    /**
     * Shown and hidden together with changeMessageLayout.
     */
    private View divider;
    /** 0: 默认, 1: 登录强制, 2: 地址强制 */
    private int pendingAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_setting);
        // Must be set before initViews, because initViews writes it into the version label.
        currentVersion = "V" + NetworkUtils.getVersionName(this);
        // Runs before loadPolicyPages, whose reply adds rows to privacyPolicyContainer, which is
        // only looked up here.
        initViews();
        // Called only from onCreate, so the policy rows are added once per activity instance and
        // are not duplicated on resume.
        loadPolicyPages();
    }

    /**
     * Reports whether a usable update apk is already cached: true only when <downloads
     * dir>/<versionName>.apk exists, parses as a package archive, and has this app's package name.
     * Any exception from the package lookup yields false.
     */
    private Boolean isApkDownloaded() {
        File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
                versionName + ".apk");
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + versionName + ".apk", PackageManager.GET_ACTIVITIES);
            return (file.exists() && (info != null) && getPackageName().equals(info.packageName));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads downloadUrl into the app's external downloads folder as <versionName>.apk; the
     * callbacks drive the update dialog's views, so showUpdateDialog has to have run first.
     */
    private void downloadApk() {
        HttpClient.getInstance(getApplicationContext()).downloadFileWithCallback(downloadUrl, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
                versionName + ".apk", new HttpClient.DownloadCallback() {
                    @Override
                    public void onFileDownloaded(File file, int id) {
                        try {
                            // Swaps the progress area back to the confirm button, relabelled as
                            // install, so the user can start the install again if the first
                            // install screen is dismissed.
                            progressLayout.setVisibility(View.GONE);
                            confirmButton.setText(getResources().getString(R.string.install));
                            confirmButton.setVisibility(View.VISIBLE);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // Installing starts right after a finished download; installApk deletes
                        // the file and does nothing if it is not this app's package.
                        installApk(file);
                    }

                    @Override
                    public void onDownloadError(Call error, Exception exception, int tag) {
                        // Brings the confirm button back so a forced update can be tried again.
                        try {
                            progressLayout.setVisibility(View.GONE);
                            confirmButton.setVisibility(View.VISIBLE);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long fileSize, int id) {
                        // The progress value is treated as a fraction and scaled to the bar's 0 to
                        // 100 range; 0.456 becomes 45.6, the int cast truncates it to 45, and the
                        // label reads "45%".
                        float fra = progress * 100;
                        Logger2.debug("progress", fra + "");
                        int pro = (int) fra;
                        progressBar.setProgress(pro);
                        String show = String.valueOf(pro);
                        progressText.setText(show + "%");
                    }
                });
    }

    /**
     * Looks up the views, sets the title and the initial version label, and registers this
     * activity as the click listener for every row that onClick handles.
     */
    private void initViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.ui_setting_title_container));
        titleView = (TextView) findViewById(R.id.setting_title);
        titleView.setText(getResources().getString(R.string.setting_title));
        titleView.setGravity(Gravity.CENTER);
        userHeadView = (SimpleDraweeView) findViewById(R.id.setting_user_head);
        userNameView = (TextView) findViewById(R.id.setting_user_name);
        versionView = (TextView) findViewById(R.id.setting_relese_number);
        versionView.setText(getResources().getString(R.string.setting_new_app) + currentVersion);
        cacheSizeView = (TextView) findViewById(R.id.setting_cache_size);
        backButton = (ImageView) findViewById(R.id.setting_back);
        divider = findViewById(R.id.line_change_message);
        logoutButton = (SongTiTextView) findViewById(R.id.tvLogout);
        changeMessageLayout = (LinearLayout) findViewById(R.id.liner_change_message);
        privacyPolicyContainer = (LinearLayout) findViewById(R.id.ll_privacy_policy);
        logoutButton.setOnClickListener(this);
        changeMessageLayout.setOnClickListener(this);
        findViewById(R.id.setting_change_password).setOnClickListener(this);
        findViewById(R.id.setting_change_feedback).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_check_release).setOnClickListener(this);
        findViewById(R.id.setting_user_proto).setOnClickListener(this);
        findViewById(R.id.setting_personal_proto).setOnClickListener(this);
        findViewById(R.id.setting_change_language).setOnClickListener(this);
        findViewById(R.id.tvMyAddress).setOnClickListener(this);
        findViewById(R.id.tvHelpCenter).setOnClickListener(this);
        findViewById(R.id.tvContactUs).setOnClickListener(this);
        findViewById(R.id.llPrivacySettingContainer).setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Shows the current cache size; if sizing throws, the exception is printed and the label keeps
     * its earlier text.
     */
    private void updateCacheSize() {
        try {
            CacheUtils.getCacheSize(this);
            cacheSizeView.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server about versions newer than MyApplication.appVersion behind a cancelable
     * loading dialog, and sets the version label from the reply. That label text is what onClick
     * later compares to decide whether tapping the row opens the update dialog.
     */
    private void checkVersion() {
        DialogUtils.showCancelableDialog(this, true);
        HttpClient.getInstance(this).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=index" +
                "&bz_func=get_android_version_info" +
                "&version_name=" + MyApplication.appVersion, this, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                // Network errors close the loading dialog and show the offline message;
                // versionInfo and the label stay as they were.
                DialogUtils.dismissDialog();
                TipToast.getInstance(Setting.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                if (response == null) {
                    TipToast.getInstance(Setting.this).showTextResource(R.string.get_out_time);
                    return;
                }
                try {
                    // When datas is missing or empty, the NullPointerException this leads to is
                    // caught below and the label keeps its earlier text.
                    versionInfo = response.optJSONArray("datas").optJSONObject(0);
                    String isUpdate = versionInfo.optString("is_update");
                    downloadUrl = versionInfo.optString("version_url");
                    // Only "1" and "2" switch the label to the download text; "0" and any other
                    // value show the installed version instead.
                    switch (isUpdate) {
                        case "0":
                            versionView.setText(getResources().getString(R.string.setting_new_app) + currentVersion);
                            break;
                        case "1":
                            versionView.setText(getResources().getString(R.string.setting_download_new_app));
                            downloadUrl = versionInfo.optString("version_url", "");
                            break;
                        case "2":
                            versionView.setText(getResources().getString(R.string.setting_download_new_app));
                            downloadUrl = versionInfo.optString("version_url", "");
                            break;
                        default:
                            versionView.setText(getResources().getString(R.string.setting_new_app) + currentVersion);
                            break;
                    }
                } catch (NullPointerException e) {
                }
            }
        });
    }

    /**
     * Updates the member section for the current login state and memberInfo, then rereads the
     * language index and the cache size. It runs directly from onResume and again from
     * loadMemberInfo once member data arrives.
     */
    private void refreshUserInfo() {
        if (!AppPrefs.getInstance(this).isLoggedIn()) {
            // Logged out: the profile edit row, its divider and the password row are hidden, and
            // the logout button becomes a red "log in now" button whose click onClick routes to
            // the login flow.
            changeMessageLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            findViewById(R.id.setting_change_password).setVisibility(View.GONE);
            logoutButton.setTextColor(getResources().getColor(R.color.red_eb1818));
            logoutButton.setText(getResources().getString(R.string.login_right_now));
        } else if (memberInfo != null) {
            // Logged in with member info loaded; until then the member views stay as they are
            // until loadMemberInfo's reply calls this method again.
            changeMessageLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            logoutButton.setTextColor(getResources().getColor(R.color.black_4a4a4a));
            logoutButton.setText(getResources().getString(R.string.setting_logout));
            // Without a bound mobile number the password row and its title line are hidden.
            if (TextUtils.isEmpty(memberInfo.optString("member_mobile"))) {
                findViewById(R.id.setting_change_password).setVisibility(View.GONE);
                findViewById(R.id.chg_pwd_title_line).setVisibility(View.GONE);
            } else {
                TextView changePassWord = (TextView) findViewById(R.id.setting_change_password);
                // The row stays hidden here too; only its label depends on password_status, with
                // "1" giving the change password text and any other value the set password text.
                changePassWord.setVisibility(View.GONE);
                findViewById(R.id.chg_pwd_title_line).setVisibility(View.GONE);
                if (TextUtils.equals("1", memberInfo.optString("password_status"))) {
                    changePassWord.setText(getResources().getString(R.string.chg_pwd_title));
                } else {
                    changePassWord.setText(getResources().getString(R.string.set_password_text));
                }
            }
        }
        // Avatar and nickname are filled whenever member data exists, with the default head
        // drawable used when the avatar can't be loaded.
        if (memberInfo != null) {
            FrescoImageHelper.loadImage(memberInfo.optString("avatar", ""), this.userHeadView, R.drawable.personal_center_head);
            this.userNameView.setText(memberInfo.optString("nickname", ""));
        }
        languageIndex = MultiLanguageUtil.getInstance().getLanguageType();
        updateCacheSize();
    }

    /**
     * Fetches the links for the policy pages; network errors are ignored, and rows are added only
     * when the reply has status_code "501001" and a datas object.
     */
    private void loadPolicyPages() {
        HttpClient.getInstance(this).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=h5" +
                "&bz_func=get_h5_page", this, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && TextUtils.equals("501001", response.optString("status_code", ""))) {
                    JSONObject jsonObject = response.optJSONObject("datas");
                    if (jsonObject != null) {
                        addPrivacyItems(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Requests member details with the stored user key and returns at once when logged out. Errors
     * are ignored; a reply is applied only when status_code is "201001" and its login field is not
     * "0", after which the member views are refreshed.
     */
    private void loadMemberInfo() {
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index" +
                "&bz_func=index_member", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) return;
                if (response.optString("status_code", "").equals("201001")) {
                    if (!response.optString("login", "").equals("0")) {
                        memberInfo = response.optJSONObject("datas");
                        refreshUserInfo();
                    }
                }
            }
        });
    }

    /**
     * Used by requestLogout so that navigating back is only attempted on an activity that is
     * neither finishing nor destroyed.
     */
    public boolean isActivityEnable() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so on older systems the activity is
        // reported as not destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_check_release:
                // The update dialog only opens when checkVersion has set the download text,
                // meaning is_update was "1" or "2"; otherwise tapping the row does nothing.
                if (versionView.getText().toString().equals(getResources().
                        getString(R.string.setting_download_new_app))) {
                    showUpdateDialog(versionInfo);

                }
                break;
            // The feedback page opens in the web view activity with a "feedback" tag alongside the
            // URL and title.
            case R.id.setting_change_feedback:
                Intent it = new Intent();
                it.putExtra("url", UrlConfig.feedbackUrl);
                it.putExtra("title", getString(R.string.feedback));
                it.putExtra("tag", "feedback");
                it.setClass(this, JsWebviewActivity.class);
                startActivity(it);
                break;
            case R.id.setting_clear_cache:
                // The finished message appears before clearing starts; the loading dialog is
                // dismissed, and the size label and cacheCleaned flag updated, only when
                // CacheUtils.clearCache returns true.
                TipToast.getInstance(this).showText("" + getResources().getString(R.string.clear_cache_finish));
                DialogUtils.showCancelableDialog(this, true);
                // The customer service SDK's cache is cleared as well as the app cache.
                QiyuServiceHelper.clearCache();
                if (CacheUtils.clearCache(this)) {
                    DialogUtils.dismissDialog();
                    try {
                        cacheSizeView.setText(CacheUtils.getCacheSize(this));
                        DisplayUtils.saveValue(this, "cacheCleaned", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.setting_back:
                this.onBackPressed();
                break;
            case R.id.setting_user_proto:
                Intent intent = new Intent(this, JsWebviewActivity.class)
                        .putExtra("url", MyApplication.userAgreementUrl)
                        .putExtra("title", getResources().getString(R.string.user_proto_msg));
                startActivity(intent);
                break;
            case R.id.setting_personal_proto:
                startActivity(new Intent(this, JsWebviewActivity.class)
                        .putExtra("url", MyApplication.privacyPolicyUrl)
                        .putExtra("title", getResources().getString(R.string.personal_proto_msg)));
                break;
            case R.id.liner_change_message:
                Intent changeIntent = new Intent();
                changeIntent.setClass(this, PersonalInfoNewAty.class);
                startActivity(changeIntent);
                break;
            // The same button either logs in or logs out depending on stored login state.
            case R.id.tvLogout:
                if (!AppPrefs.getInstance(this).isLoggedIn()) {
                    // After a login from here the callback sets pendingAction to 1, so the
                    // following onResume closes this screen instead of reloading it.
                    LoginManager.INSTANCE.doAfterLoginComplete(this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            pendingAction = 1;
                            return null;
                        }
                    });
                } else {
                    // Logging out needs confirmation; the request then runs behind a
                    // non-cancelable loading dialog with the stored user name, user key and client
                    // type.
                    ConfirmDialog dialog = new ConfirmDialog(this,
                            getResources().getString(R.string.confirm_login_out));
                    dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            DialogUtils.showCancelableDialog(Setting.this, false);
                            Map<String, String> params = new HashMap<>();
                            params.put("username", AppPrefs.getInstance(Setting.this).getUserName());
                            params.put("key", AppPrefs.getInstance(Setting.this).getUserKey());
                            params.put("client", "android");
                            requestLogout(MyApplication.apiUrl + "bz_ctr=logout", params);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tvMyAddress:
                if (!AppPrefs.getInstance(this).isLoggedIn()) {
                    // After a login from here, pendingAction 2 makes the next onResume open the
                    // address list that the user asked for.
                    LoginManager.INSTANCE.doAfterLoginComplete(this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            pendingAction = 2;
                            return null;
                        }
                    });
                } else {
                    // The address list is opened with tag 1, the same extra onResume passes after
                    // a login.
                    startActivity(new Intent(this, AddressManager.class).putExtra("tag", 1));
                }
                break;
            case R.id.tvHelpCenter:
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.tvContactUs:
                ContactUsActivity.ContactUsLauncher.launch(this, new FromPageInfo(""));
                break;
            case R.id.llPrivacySettingContainer:
                PrivacySettingActivity.start(this);
                break;
            case R.id.setting_change_language:
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                // Only indexes 0 and 1 are swapped (0 becomes 1, 1 becomes 0); any other value is
                // passed on unchanged.
                if (languageIndex == 0) {
                    languageIndex = 1;
                } else if (languageIndex == 1) {
                    languageIndex = 0;
                }
                MultiLanguageUtil.getInstance().updateLanguage(languageIndex);
                // Main is started with CLEAR_TOP and all tracked activities are finished, so every
                // screen is rebuilt with the new language; this screen finishes too.
                Intent restartIntent = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setClass(this, Main.class);
                startActivity(restartIntent);
                MyApplication.finishAllActivities();
                QiyuServiceHelper.onLanguageChanged();
                this.finish();
                break;
            case R.id.setting_change_password:
                // The password row opens the forgot password flow and does not read memberInfo.
                com.kotlin.ui.login.ForgetPassWordActivity.Launcher.start(this); // was ResetPasswordActivity.start(this, memberInfo.optString("member_mobile"),
                        // !TextUtils.equals("1", memberInfo.optString("password_status")) ? 16 : 1);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the "settings" page report opened in onResume.
        ReportManager.getInstance().reportPageEnd("settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("settings", "\u8bbe\u7f6e", "user_center",
                ReportHelper.getPageParams("settings")));

        // pendingAction is set only by the login callbacks in onClick; 0 is a normal resume, 1
        // closes the screen after a login started from the logout button, and 2 opens the address
        // list after a login started from the address row.
        switch (pendingAction) {
            case 0:
                loadMemberInfo();
                checkVersion();
                // Applied right away so the logged-out layout, language index and cache size are
                // set; when logged in, loadMemberInfo refreshes again once its reply arrives.
                refreshUserInfo();
                break;
            case 1:
                finish();
                break;
            case 2:
                startActivity(new Intent(this, AddressManager.class).putExtra("tag", 1));
                break;
        }
        // Reset on every resume so a login result is acted on once and later resumes reload
        // normally.
        pendingAction = 0;
    }

    /**
     * Shows the update prompt for a version info object. is_update "0" only shows a toast with the
     * current version, "1" and "2" build a non-cancelable dialog, and any other value leaves ver
     * at -1 so nothing happens.
     */
    private void showUpdateDialog(final JSONObject object) {
        int ver = -1;
        if (object == null) return;
        switch (object.optString("is_update")) {
            case "0":
                ver = 0;
                break;
            case "1":
                ver = 1;
                break;
            case "2":
                ver = 2;
                break;
        }
        switch (ver) {
            case 0:
                Toast.makeText(this,
                        getString(R.string.setting_new_app) + currentVersion,
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
            case 2:
                downloadUrl = object.optString("version_url");
                String verName = object.optString("version_name", "");
                // versionName also names the cached apk file, so download, the downloaded check
                // and install must all see the same value. Anything after the first "_" is dropped
                // ("2.3.1_beta" gives "2.3.1"). Without "_", the first five characters are kept
                // ("2.3.10" gives "2.3.1"); a shorter name is kept whole.
                if (verName.contains("_")) {
                    verName = verName.split("_")[0];
                } else if (verName.length() > 5) {
                    verName = object.optString("version_name", "").substring(0, 5);
                }
                versionName = verName;
                // The note uses "#" as a line separator, so "Fixes#Faster" is shown as two lines.
                String content = object.optString("note").replaceAll("#", "\n");
                final Dialog dialog = new Dialog(this, R.style.TransparentProgressDialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_update, null);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_update);
                progressBar.setMax(100);
                progressLayout = view.findViewById(R.id.layout_progress);
                progressText = (TextView) view.findViewById(R.id.text_progress);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                TextView tv_content = (TextView) view.findViewById(R.id.content);
                tv_content.setText(content);
                TextView tv_hint = (TextView) view.findViewById(R.id.hint);
                TextView tv_hint_version = (TextView) view.findViewById(R.id.hint_version);
                tv_hint.setText(getResources().getString(R.string.update_to));
                tv_hint_version.setText(versionName);
                confirmButton = (TextView) view.findViewById(R.id.confirm_dialog);
                // The close icon and confirm button carry the is_update string as their tag, which
                // the confirm click handler reads to pick its behaviour.
                confirmButton.setTag(object.optString("is_update"));
                final ImageView closeImageView = (ImageView) view.findViewById(R.id.close_dialog);
                closeImageView.setTag(object.optString("is_update"));
                // For "2" the close icon is hidden, and since the dialog can't be cancelled the
                // user can only update.
                if (object.optString("is_update").equals("2")) {
                    closeImageView.setVisibility(View.GONE);
                }
                dialog.setContentView(view);
                // Three paths: a cached apk shows the dialog with an install button; is_update "1"
                // on WIFI starts the download at once without showing the dialog, and its
                // completion installs; otherwise the dialog is shown and the button downloads or
                // installs.
                if (isApkDownloaded()) {
                    // The dialog is shown only while the activity is alive, so it is never
                    // attached to a finishing or destroyed activity.
                    if (!isFinishing() && !isDestroyed()) {
                        dialog.show();
                    }
                    confirmButton.setText(getResources().getString(R.string.install));
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            installApk(new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), versionName + ".apk"));
                        }
                    });
                } else if (object.optString("is_update").equals("1") && NetworkUtils.getNetworkType(getApplicationContext()).equals("WIFI")) {
                    downloadApk();
                } else {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // The apk is checked again on click because a download started earlier
                            // may have finished since the dialog opened.
                            if (isApkDownloaded()) {
                                installApk(new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), versionName + ".apk"));
                            } else {
                                downloadApk();
                                // With tag "1" the dialog closes and the download continues in the
                                // background; with "2" the button gives way to the progress bar,
                                // so the user watches the download in place.
                                if (clickedView.getTag().equals("1")) {
                                    dialog.dismiss();
                                } else {
                                    confirmButton.setVisibility(View.GONE);
                                    progressLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    if (!isFinishing() && !isDestroyed()) {
                        dialog.show();
                    }
                }
                // Has an effect only when the icon is visible, which is every case except
                // is_update "2".
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Adds up to four rows for the policy links in a fixed order: privacy policy, personal
     * information list, permission description and third party sharing list. A missing or empty
     * link adds no row, and each row opens its URL in the web view with a matching title.
     */
    private void addPrivacyItems(final JSONObject object) {
        final String privacyPolicy = object.optString("privacy_policy", "");
        final String userInformation = object.optString("user_information", "");
        final String appPermission = object.optString("app_permission", "");
        final String thirdPartyShare = object.optString("three_party_share", "");

        if (!TextUtils.isEmpty(privacyPolicy)) {
            final View view = LayoutInflater.from(this).inflate(R.layout.setting_privacy_policy, null);
            BazirimTextView item = view.findViewById(R.id.tv_item_context);
            item.setText(getResources().getString(R.string.setting_privacy_policy));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Setting.this, JsWebviewActivity.class)
                            .putExtra("url", privacyPolicy)
                            .putExtra("title", getResources().getString(R.string.setting_privacy_policy)));

                }
            });
            privacyPolicyContainer.addView(view);
        }

        if (!TextUtils.isEmpty(userInformation)) {
            final View view = LayoutInflater.from(this).inflate(R.layout.setting_privacy_policy, null);
            BazirimTextView item = view.findViewById(R.id.tv_item_context);
            item.setText(getResources().getString(R.string.setting_personal_message_list));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Setting.this, JsWebviewActivity.class)
                            .putExtra("url", userInformation)
                            .putExtra("title", getResources().getString(R.string.setting_personal_message_list)));
                }
            });
            privacyPolicyContainer.addView(view);
        }

        if (!TextUtils.isEmpty(appPermission)) {
            final View view = LayoutInflater.from(this).inflate(R.layout.setting_privacy_policy, null);
            BazirimTextView item = view.findViewById(R.id.tv_item_context);
            item.setText(getResources().getString(R.string.setting_permission_des));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Setting.this, JsWebviewActivity.class)
                            .putExtra("url", appPermission)
                            .putExtra("title", getResources().getString(R.string.setting_permission_des)));
                }
            });
            privacyPolicyContainer.addView(view);
        }

        if (!TextUtils.isEmpty(thirdPartyShare)) {
            final View view = LayoutInflater.from(this).inflate(R.layout.setting_privacy_policy, null);
            BazirimTextView item = view.findViewById(R.id.tv_item_context);
            item.setText(getResources().getString(R.string.setting_third_share_list));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Setting.this, JsWebviewActivity.class)
                            .putExtra("url", thirdPartyShare)
                            .putExtra("title", getResources().getString(R.string.setting_third_share_list)));
                }
            });
            privacyPolicyContainer.addView(view);
        }

    }

    /**
     * Parses the file as a package archive with no extra flags and accepts it only when it belongs
     * to this app; a parse failure or exception gives false.
     */
    private boolean isOwnPackageArchive(File file) {
        try {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            return info != null && getPackageName().equals(info.packageName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the system installer for a downloaded apk. A missing file or one from another package
     * is deleted instead, so isApkDownloaded won't offer it again.
     */
    private void installApk(File file) {
        if (file == null || !file.exists() || !isOwnPackageArchive(file)) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the installer runs as a separate activity outside this app's
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(this, "com.veldadex.mobimarketsim.fileprovider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 the raw file URI can be handed to the installer directly; from API 24
            // exposing file URIs to other apps throws, which is why the branch above uses a
            // FileProvider content URI with a read grant.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Sends the logout request. Errors close the loading dialog and show the offline message;
     * status_code "103001" clears the local session, and any other status shows the server's
     * status_desc.
     */
    private void requestLogout(String url, Map<String, String> params) {
        HttpClient.getInstance(this).getJsonWithTag(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(Setting.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                if (object == null) {
                    TipToast.getInstance(Setting.this).showTextResource(R.string.get_out_time);
                } else if (object.optString("status_code", "")
                        .equals("103001")) {
                    {
                        // Push aliases are removed while the stored user id is still present,
                        // since that id is cleared further down; failures are printed and the
                        // logout carries on.
                        PushAgent pushAgent = PushAgent.getInstance(Setting.this);

                        //解绑“BAZIRIM_MESSAGE”别名
                        try {
                            pushAgent.deleteAlias(AppPrefs.getInstance(Setting.this).getUserId(), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean b, String s) {

                                }
                            });
                            JPushHelper.deleteAlias();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Removes the signed-in user from the customer service SDK.
                    QiyuServiceHelper.clearUserInfo(Setting.this);

                    // The session login flag, user id and password are reset separately from the
                    // main login fields below.
                    AppPrefs.getInstance(getApplicationContext()).setSessionLogin(false);
                    AppPrefs.getInstance(getApplicationContext()).setSessionUserId("");
                    AppPrefs.getInstance(getApplicationContext()).setSessionPassword("");

                    // Registered listeners get 0, and the cart screen is flagged to reload on its
                    // next display.
                    ListenerManager.getInstance().notifyListeners(0);
                    Shoppingcart.needRefresh = true;
                    AppPrefs.getInstance(Setting.this).setLoggedIn(false);
                    AppPrefs.getInstance(Setting.this).setUserKey("");
                    AppPrefs.getInstance(Setting.this).setUserName("");
                    AppPrefs.getInstance(Setting.this).setMessageId(0);
                    AppPrefs.getInstance(Setting.this).setUserType("");
                    AppPrefs.getInstance(Setting.this).setUserId("");
                    //刷新“我的”界面
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    SpPrefsUtils.putValue("is_displayed_red_envelope",false);
                    // Login id and state are read after the reset above, so analytics receives the
                    // logged-out values.
                    StatisticsAgent.setUserData(AppPrefs.getInstance(getApplicationContext()).getUserId(), AppPrefs.getInstance(getApplicationContext()).isLoggedIn(),"");
                    // Posted sticky so that cart subscribers registering later still get the sync
                    // request.
                    EventBus.getDefault().postSticky(new CartSyncEvent());
                    // miniProgramType is compared as a string; when it is not already "1" it is
                    // set to "1", the stored new-user price flag follows, and a member status
                    // event tells subscribers.
                    if(!TextUtils.equals("1", ""+MyApplication.miniProgramType)){
                        MyApplication.miniProgramType="1";
                        AppPrefs.getInstance(Setting.this).setNewUserPrice("1");
                        EventBus.getDefault().post(new MemberStatusEvent("1"));
                    }
                    MyApplication.loginStateFlag =false;
                    // Leaves the screen only when it is alive and is the current foreground
                    // activity, so a logout finishing after the user moved on doesn't pop another
                    // screen.
                    if(isActivityEnable() && MyApplication.getCurrentActivity() == Setting.this ){
                        (Setting.this).onBackPressed();
                    }

                    // Tells observers the user is now logged out.
                    LiveEventBusHelper.INSTANCE.postTyped("login_status_change", false,Boolean.class);

                } else {
                    // Any other status shows the server's description, and the stored login state
                    // is left unchanged.
                    TipToast.getInstance(Setting.this).showText(object.optString("status_desc", ""));
                }
            }
        });
    }
}
