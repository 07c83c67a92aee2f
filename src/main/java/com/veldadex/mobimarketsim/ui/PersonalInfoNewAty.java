/*
 * Shows and edits the signed-in member's profile: avatar, nickname, gender, birthday, QQ, phone
 * and WeChat binding, plus a logout action. onResume fetches the profile with loadUserInfo and
 * fills the rows, keeping the raw QQ and phone values in fields while masked copies are displayed.
 * Each row's click goes through onClick to a popup, a date picker, an edit screen or a bind flow,
 * and gender and birthday are saved with updateMemberField and shown from the values sent. The
 * avatar path runs popup, permission check, gallery or camera, system crop, then upload, with
 * imageUri and cropUri carrying the image between onActivityResult steps.
 */
package com.veldadex.mobimarketsim.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.CommonDialogFragment;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.kotlin.ui.login.BindPhoneActivity;
import com.kotlin.utils.ToastHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.http.HttpCallback;
import com.veldadex.mobimarketsim.http.HttpClient;
import com.veldadex.mobimarketsim.model.UserInfoBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.ConfirmDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.datepicker.date.DatePickerDialogFragment;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.ImageCacheHelper;
import com.veldadex.mobimarketsim.utils.ListenerManager;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.okhttputils.json.JsonUtils;
import com.veldadex.statistics.StatisticsAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity is the click listener for the back button and every row; onClick dispatches on the
 * view id.
 */
public class PersonalInfoNewAty extends BaseActivity implements View.OnClickListener {
    /**
     * REQUEST_SEX and REQUEST_BIRTHDAY are not activity request codes; they only tell the
     * updateMemberField callback which row to update after a successful save.
     */
    private static final int REQUEST_SEX = 11;
    private static final int REQUEST_BIRTHDAY = 12;
    private ImageView btnBack;
    private LinearLayout layoutPic;
    private SimpleDraweeView avatarView;
    private RelativeLayout layoutNickName;
    private TextView txtNickName;
    private RelativeLayout layoutGender;
    private TextView tvGender;
    private RelativeLayout layoutBirthday;
    private TextView tvBirthday;
    private RelativeLayout layoutQq;
    private TextView tvQq;
    private RelativeLayout layoutPhone;
    private TextView tvPhone;
    private TextView btnLoginOut;
    private LinearLayout layoutWeChat;
    private ImageView imageWeChatArrow;
    private TextView tvWeChat;
    /**
     * 0 until a profile has loaded, 1 when the server reports WeChat bound, 2 otherwise; onClick
     * starts binding for any value other than 1.
     */
    private int wechatBindState = 0;

    /**
     * Request codes for startActivityForResult and for permission requests; onActivityResult and
     * onRequestPermissionsResult dispatch on them, so each must stay distinct within its use.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAPTURE_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    private static final int REQUEST_NICK_NAME = 4;
    private static final int REQUEST_PHONE = 5;
    private static final int REQUEST_QQ = 6;
    private static final int REQUEST_STORAGE_PERMISSION = 7;
    private static final int REQUEST_CAMERA_PERMISSION = 8;
    /**
     * Name sent for the multipart avatar part, whatever the local file is called.
     */
    private static final String FACE_IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Source image for the cropper, set by captureImage or by the gallery branch of
     * onActivityResult and read by cropImage.
     */
    private Uri imageUri;
    /**
     * File Uri the cropper writes to; it is saved in onSaveInstanceState and restored in onCreate
     * so the crop result can still be read if the activity is recreated while the cropper is in
     * front.
     */
    private Uri cropUri;
    /**
     * phone and qq hold the unmasked values from the last profile load or edit result; they
     * prefill the edit and bind screens while the views show masked text.
     */
    private String phone;
    private String qq;

    /**
     * Binds the views, sets the centred title text and then wires the listeners, so it has to run
     * after setContentView, as onCreate does.
     */
    private void findView() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.title_root));
        TextView titleTxt = findViewById(com.sdk.R.id.title);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setText(getString(R.string.personal_info));
        btnBack = findViewById(R.id.btn_2);
        layoutPic = findViewById(R.id.layout_pic);
        avatarView = findViewById(R.id.img_personal_pic);
        layoutNickName = findViewById(R.id.layout_nick_name);
        txtNickName = findViewById(R.id.txt_personal_nick_name);
        layoutGender = findViewById(R.id.layout_gender);
        tvGender = findViewById(R.id.tv_gender);
        layoutBirthday = findViewById(R.id.layout_birthday);
        tvBirthday = findViewById(R.id.tv_birthday);
        layoutQq = findViewById(R.id.layout_qq);
        tvQq = findViewById(R.id.tv_qq);
        layoutPhone = findViewById(R.id.layout_phone);
        tvPhone = findViewById(R.id.tv_phone);
        btnLoginOut = findViewById(R.id.btn_login_out);
        layoutWeChat = findViewById(R.id.layout_we_chat);
        imageWeChatArrow = findViewById(R.id.image_we_chat_arrow);
        tvWeChat = findViewById(R.id.tv_we_chat);
        getIntent().getBooleanExtra("needLoginOut", false);

        initListener();
    }

    /**
     * The WeChat row is not registered here; loadUserInfo attaches its listener only after a
     * profile has loaded, so taps on it before that do nothing.
     */
    private void initListener() {
        btnBack.setOnClickListener(this);
        layoutPic.setOnClickListener(this);
        layoutNickName.setOnClickListener(this);
        layoutGender.setOnClickListener(this);
        layoutQq.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
    }

    /**
     * Asks the share SDK for WeChat user info, with authorisation forced on each call through the
     * config. onComplete hands the map to bindWeChat only when the platform is WeChat and openid
     * is neither null, the text "null", nor empty; onError and onCancel dismiss the progress
     * dialog and show a toast.
     */
    private void fetchWeChatProfile() {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.setShareConfig(config);
        umShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                if (data != null) {
                    if (share_media == SHARE_MEDIA.WEIXIN && data.get("openid") != null && !data.get("openid").equals("null") && !data.get("openid").equals("")) {
                        bindWeChat(data);
                    }
                } else {
                    DialogUtils.dismissDialog();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showTextResource(R.string.failure);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showTextResource(R.string.cancel);
            }
        });
    }

    /**
     * Shows a progress dialog and sends the stored user name, key and client type to the logout
     * endpoint. Only the matching status code clears the local session and finishes the screen;
     * another code shows the server's status_desc, a null body shows the timeout text and a
     * network error shows the offline text, and in those cases the session stays as it was.
     */
    private void logout() {
        DialogUtils.showCancelableDialog(this, false);
        Map<String, String> params = new HashMap<>();
        params.put("username", AppPrefs.getInstance(this).getUserName());
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("client", "android");
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=logout", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                if (jsonObject != null) {
                    // The success check compares the status code as a string, with an empty
                    // default when the field is absent.
                    if (jsonObject.optString("status_code", "").equals("103001")) {
                        PushAgent pushAgent = PushAgent.getInstance(PersonalInfoNewAty.this);
                        // Alias removal in both push SDKs sits in one try block, so an exception
                        // there is only printed and the local sign-out below still runs.
                        try {
                            pushAgent.deleteAlias(AppPrefs.getInstance(PersonalInfoNewAty.this).getUserId(), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
                                public void onMessage(boolean b, String s) {
                                }
                            });
                            JPushHelper.deleteAlias();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        // After the session fields are cleared, listeners, the live event bus, the
                        // cart refresh flag and EventBus subscribers are notified so other screens
                        // reload in the signed-out state.
                        QiyuServiceHelper.clearUserInfo(PersonalInfoNewAty.this);
                        AppPrefs.getInstance(PersonalInfoNewAty.this.getApplicationContext()).setSessionLogin(false);
                        AppPrefs.getInstance(PersonalInfoNewAty.this.getApplicationContext()).setSessionUserId("");
                        AppPrefs.getInstance(PersonalInfoNewAty.this.getApplicationContext()).setSessionPassword("");
                        ListenerManager.getInstance().notifyListeners(0);
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                        Shoppingcart.needRefresh = true;
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setLoggedIn(false);
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setUserKey("");
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setUserName("");
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setMessageId(0);
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setUserId("");
                        EventBus.getDefault().post(new CartSyncEvent());
                        // The statistics SDK receives the user id and logged-in flag read back
                        // from prefs just after they were cleared.
                        StatisticsAgent.setUserData(AppPrefs.getInstance(PersonalInfoNewAty.this.getApplicationContext()).getUserId(), AppPrefs.getInstance(PersonalInfoNewAty.this.getApplicationContext()).isLoggedIn(), "");
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setLoggedIn(false);
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setUserKey("");
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setUserName("");
                        AppPrefs.getInstance(PersonalInfoNewAty.this).setMessageId(0);
                        EventBus.getDefault().post(new CartSyncEvent());
                        PersonalInfoNewAty.this.finish();
                    } else {
                        TipToast.getInstance(PersonalInfoNewAty.this).showText(jsonObject.optString("status_desc", ""));
                    }
                } else {
                    TipToast.getInstance(PersonalInfoNewAty.this).showTextResource(R.string.get_out_time);
                }
            }

            public void onErrors(okhttp3.Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showTextResource(R.string.offinternet);
            }
        });
    }

    /**
     * Fetches member info with the stored key and fills every row from the parsed UserInfoBean. If
     * the bean, its datas or member_info is null nothing changes, and onError is empty, so the
     * rows keep their previous text. It runs on each onResume and again after a successful WeChat
     * bind or avatar upload.
     */
    private void loadUserInfo() {
        Map<String, String> params = new HashMap();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=get_member_info", params, new HttpCallback() {
            public void onSuccess(String result, String requestCode) {
                UserInfoBean userInfoBean = JsonUtils.fromJson(result, UserInfoBean.class);
                if (userInfoBean != null && userInfoBean.getDatas() != null) {
                    UserInfoBean.DatasBean.MemberInfoBean memberInfoBean = userInfoBean.getDatas().getMember_info();
                    if (memberInfoBean != null) {
                        FrescoImageHelper.loadImage(memberInfoBean.getMember_avatar(), PersonalInfoNewAty.this.avatarView, R.drawable.personal_center_head);
                        String nickName = memberInfoBean.getMember_nickname();
                        // An empty or null nickname is shown as the "not filled" text.
                        PersonalInfoNewAty.this.txtNickName.setText(TextUtils.isEmpty(nickName) ? PersonalInfoNewAty.this.getString(R.string.not_filled) : nickName);
                        // An empty sex or "0" means not set and is shown in red; "1" shows man and
                        // any other value shows woman, so "2" gives woman in gray.
                        if (!TextUtils.isEmpty(memberInfoBean.getMember_sex()) && !TextUtils.equals("0", memberInfoBean.getMember_sex())) {
                            PersonalInfoNewAty.this.tvGender.setText(TextUtils.equals("1", memberInfoBean.getMember_sex()) ? PersonalInfoNewAty.this.getResources().getString(R.string.man) : PersonalInfoNewAty.this.getResources().getString(R.string.woman));
                            PersonalInfoNewAty.this.tvGender.setTextColor(PersonalInfoNewAty.this.getResources().getColor(R.color.gray_9b9b9b));
                        } else {
                            PersonalInfoNewAty.this.tvGender.setText(PersonalInfoNewAty.this.getResources().getString(R.string.not_filled));
                            PersonalInfoNewAty.this.tvGender.setTextColor(PersonalInfoNewAty.this.getResources().getColor(R.color.red_eb1818));
                        }

                        String birthday = memberInfoBean.getMember_birthday();
                        PersonalInfoNewAty.this.tvBirthday.setText(TextUtils.isEmpty(birthday) ? PersonalInfoNewAty.this.getString(R.string.not_filled) : birthday);
                        String qq = memberInfoBean.getMember_qq();
                        String phone = memberInfoBean.getMember_mobile();
                        // The raw values are stored before masking so the edit screens receive the
                        // full number.
                        PersonalInfoNewAty.this.qq = qq;
                        PersonalInfoNewAty.this.phone = phone;
                        PersonalInfoNewAty.this.showMaskedQq(qq);
                        PersonalInfoNewAty.this.showMaskedPhone(phone);
                        // Only the string "1" counts as bound; any other value, null included,
                        // sets state 2 and shows the red bind prompt.
                        if (TextUtils.equals("1", memberInfoBean.getMember_wechat_bind())) {
                            PersonalInfoNewAty.this.wechatBindState = 1;
                            PersonalInfoNewAty.this.showWeChatName(memberInfoBean.getMember_bind_wechat_name());
                        } else {
                            PersonalInfoNewAty.this.wechatBindState = 2;
                            PersonalInfoNewAty.this.tvWeChat.setTextColor(PersonalInfoNewAty.this.getResources().getColor(R.color.red_ef2a27));
                            PersonalInfoNewAty.this.tvWeChat.setText(PersonalInfoNewAty.this.getString(R.string.goto_bind_text));
                        }

                        // Registering the listener here means the WeChat row only reacts once
                        // wechatBindState holds a loaded value.
                        PersonalInfoNewAty.this.layoutWeChat.setOnClickListener(PersonalInfoNewAty.this);
                    }

                }
            }

            public void onError() {
            }
        });
    }

    /**
     * logout runs only from the dialog's confirm callback.
     */
    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, this.getString(R.string.confirm_login_out));
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            public void onConfirm() {
                PersonalInfoNewAty.this.logout();
            }
        });
        dialog.show();
    }

    /**
     * Inflates a bottom sheet with man, woman and cancel, at full width (-1) and wrapped height
     * (-2). Choosing a gender sends "1" or "2" through updateMemberField with REQUEST_SEX and
     * closes the sheet. A page view is reported when the sheet opens and the matching page end in
     * onDismiss, so the two come in pairs.
     */
    private void showGenderPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_gender, (ViewGroup) null);
        // The sheet is anchored to the first child of the content frame, the root of this
        // activity's layout.
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -2);
        TextView manTxt = contentView.findViewById(R.id.tv_man);
        TextView womanTxt = contentView.findViewById(R.id.tv_women);
        TextView cancelTxt = contentView.findViewById(R.id.tv_cancel);
        Map<String, String> extraMap = new HashMap<>();
        // These extras mark the report as a page view opened from the "user_files" page.
        extraMap.put("eventId", "AppPageview");
        extraMap.put("is_return", "0");
        extraMap.put("from_page_id", "user_files");
        ReportManager.getInstance().reportPageEvent(new PageReportData("gender", "性别", "user_center", extraMap));
        manTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("sex", "1");
                PersonalInfoNewAty.this.updateMemberField(REQUEST_SEX, params);
                popupWindow.dismiss();
            }
        });
        womanTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("sex", "2");
                PersonalInfoNewAty.this.updateMemberField(REQUEST_SEX, params);
                popupWindow.dismiss();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Focus, outside touch and a non-null background together let a tap outside or the back
        // key close the sheet, which then runs onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                PersonalInfoNewAty.this.setWindowAlpha(1.0F);
                ReportManager.getInstance().reportPageEnd("gender");
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // The sheet shows at the bottom of the screen. The window is dimmed after it is shown,
        // and onDismiss restores it.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.setWindowAlpha(0.5F);
    }

    /**
     * Same sheet mechanics as the gender popup, offering gallery or camera. Each choice checks its
     * own runtime permission, storage for the gallery and camera for capture, and the sheet is
     * dismissed whether the action starts at once or waits for the permission answer.
     */
    private void showAvatarPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_pic_method, (ViewGroup) null);
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -2);
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("eventId", "AppPageview");
        extraMap.put("is_return", "0");
        extraMap.put("from_page_id", "user_files");
        ReportManager.getInstance().reportPageEvent(new PageReportData("user_portrait", "头像", "user_center", extraMap));
        TextView gotoGallery = contentView.findViewById(R.id.tv_goto_gallery);
        TextView gotoTakePhoto = contentView.findViewById(R.id.tv_take_photo);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        gotoGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the permission, an explanation dialog comes first, and the system request
                // is made only from its positive button. The gallery is then opened from
                // onRequestPermissionsResult.
                int hasPermission = ContextCompat.checkSelfPermission(PersonalInfoNewAty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    PersonalInfoNewAty.this.pickImageFromGallery();
                } else {
                    CommonDialogFragment dialogFragment = new CommonDialogFragment();
                    dialogFragment.setTitleResId(R.string.storage_permission_request_text);
                    dialogFragment.setMessageResId(R.string.storage_permission_request_desc_text);
                    dialogFragment.setNegativeResId(R.string.cancel);
                    dialogFragment.setPositiveResId(R.string.confirm);
                    dialogFragment.setPositiveListener(() -> {
                        ActivityCompat.requestPermissions(PersonalInfoNewAty.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE_PERMISSION);
                        return null;
                    });
                    dialogFragment.show(getSupportFragmentManager());
                }

                popupWindow.dismiss();
            }
        });
        gotoTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera branch mirrors the gallery one; after a grant,
                // onRequestPermissionsResult calls captureImage.
                int hasPermission = ContextCompat.checkSelfPermission(PersonalInfoNewAty.this, Manifest.permission.CAMERA);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    PersonalInfoNewAty.this.captureImage();
                } else {
                    CommonDialogFragment dialogFragment = new CommonDialogFragment();
                    dialogFragment.setTitleResId(R.string.camera_permission_request_text);
                    dialogFragment.setMessageResId(R.string.camera_permission_request_desc_text);
                    dialogFragment.setNegativeResId(R.string.cancel);
                    dialogFragment.setPositiveResId(R.string.confirm);
                    dialogFragment.setPositiveListener(() -> {
                        ActivityCompat.requestPermissions(PersonalInfoNewAty.this, new String[]{ Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
                        return null;
                    });
                    dialogFragment.show(getSupportFragmentManager());
                }

                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                PersonalInfoNewAty.this.setWindowAlpha(1.0F);
                ReportManager.getInstance().reportPageEnd("user_portrait");
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.setWindowAlpha(0.5F);
    }

    /**
     * Months and days below 10 get a leading zero, so year 1990, month 3, day 7 becomes
     * "1990-03-07". The string is saved through updateMemberField with REQUEST_BIRTHDAY and shown
     * unchanged once the server accepts it.
     */
    private void showBirthdayPicker() {
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setOnDateSelectedListener(new DatePickerDialogFragment.OnDateSelectedListener() {
            public void onDateSelected(int year, int month, int day) {
                String formatMonth = "";
                String formatDay = "";
                if (month < 10) {
                    formatMonth = "0" + month;
                } else {
                    formatMonth = String.valueOf(month);
                }

                if (day < 10) {
                    formatDay = "0" + day;
                } else {
                    formatDay = String.valueOf(day);
                }

                Map<String, String> params = new HashMap<>();
                params.put("birthday", year + "-" + formatMonth + "-" + formatDay);
                PersonalInfoNewAty.this.updateMemberField(REQUEST_BIRTHDAY, params);
            }
        });
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("eventId", "AppPageview");
        extraMap.put("is_return", "0");
        extraMap.put("from_page_id", "user_files");
        ReportManager.getInstance().reportPageEvent(new PageReportData("birthday", "出生日期", "user_center", extraMap));
        dialog.show(this.getSupportFragmentManager(), "DatePickerDialogFragment");
    }

    /**
     * Creates crop_image.jpg, in the public Pictures directory on Android 10 and later and in the
     * app's external cache directory before, and launches the system crop intent on imageUri. The
     * extras ask for a square 1:1 crop scaled to 340 by 340 pixels and written as JPEG to cropUri.
     * A failure to create the file is only printed and the intent still starts; the result returns
     * as REQUEST_CROP_IMAGE.
     */
    private void cropImage() {
        File cropFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop_image.jpg");
        } else {
            cropFile = new File(this.getExternalCacheDir(), "crop_image.jpg");
        }

        try {
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // cropUri is a plain file Uri on every version, while imageUri goes through the
        // FileProvider on Android 7 and later.
        this.cropUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(this.imageUri, "image/*");
        // Without these flags the crop activity cannot open a FileProvider imageUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("scale", true);
        intent.putExtra("output", this.cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        this.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Opens a picker over the media store images; the chosen content Uri returns under
     * REQUEST_PICK_IMAGE.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The camera app writes the full-size photo to output_image.jpg through the "output" extra,
     * the key of MediaStore.EXTRA_OUTPUT, and the fixed name means each capture overwrites the
     * last. On Android 7 and later the file is shared through the FileProvider authority, since
     * file Uris cannot be handed to other apps there; older versions use a file Uri. imageUri then
     * feeds cropImage when REQUEST_CAPTURE_IMAGE returns.
     */
    private void captureImage() {
        File outputFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputFile = new  File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "output_image.jpg");
        } else {
            outputFile = new File(getExternalCacheDir(), "output_image.jpg");
        }

        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.imageUri = FileProvider.getUriForFile(this, "com.veldadex.mobimarketsim.fileprovider", outputFile);
        } else {
            this.imageUri = Uri.fromFile(outputFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", this.imageUri);
        this.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Restores cropUri before the views are built, then lays out the screen and posts a refresh
     * flag on the live event bus. The profile is loaded in onResume, not here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.cropUri = savedInstanceState.getParcelable("cropUri");
        }
        this.setContentView(R.layout.ui_personal_info);
        this.findView();
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cropUri", this.cropUri);
    }

    /**
     * Any result code other than RESULT_CANCELED (0) is handled; the nickname, QQ and phone
     * branches also require RESULT_OK. The avatar flow chains through here: a pick or capture
     * leads to cropImage, and the crop result leads to uploadAvatar.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != 0) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                try {
                    // The picked Uri is resolved to a file path through the "_data" column and
                    // wrapped again as a FileProvider or file Uri for the cropper. A null intent,
                    // a missing column or any other exception is printed and no crop starts.
                    Uri uri = data.getData();
                    String[] proj = new String[]{"_data"};
                    Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                    String imageFilePath;
                    try {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        cursor.moveToFirst();
                        imageFilePath = cursor.getString(column_index);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    File imageFile = new File(imageFilePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        this.imageUri = FileProvider.getUriForFile(this, "com.veldadex.mobimarketsim.fileprovider", imageFile);
                    } else {
                        this.imageUri = Uri.fromFile(imageFile);
                    }

                    this.cropImage();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // The camera has written into the imageUri that captureImage set, so it can be
                // cropped as is.
                cropImage();
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                try {
                    // The cropper writes its result to cropUri because return-data is false. The
                    // bitmap is saved again as xUtils_img/head_sculpture.jpg under the external
                    // cache and then uploaded. Only IOException is caught here.
                    Bitmap imageBitmap;
                    // try-with-resources closes the stream after decoding; decodeStream returns
                    // null when the data is not a decodable image.
                    try (InputStream cropStream = this.getContentResolver().openInputStream(this.cropUri)) {
                        imageBitmap = BitmapFactory.decodeStream(cropStream);
                    }
                    ImageCacheHelper imageCache = new ImageCacheHelper();
                    imageCache.setImageDir(this.getExternalCacheDir() + "/xUtils_img");
                    imageCache.setImageName("head_sculpture.jpg");
                    imageCache.saveBitmap(imageBitmap);
                    File file = new File(imageCache.getImageDir(), imageCache.getImageName());
                    this.uploadAvatar(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_NICK_NAME && resultCode == Activity.RESULT_OK) {
                // Edit screens return the new value in the "result" extra; the nickname is shown
                // as returned and other screens are asked to refresh.
                if (data != null) {
                    this.txtNickName.setText(data.getStringExtra("result"));
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                }
            } else if (requestCode == REQUEST_QQ && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // As after a profile load, the raw QQ is kept and a masked copy is shown.
                    this.qq = data.getStringExtra("result");
                    this.showMaskedQq(data.getStringExtra("result"));
                }
            } else if (requestCode == REQUEST_PHONE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    this.phone = data.getStringExtra("result");
                    this.showMaskedPhone(data.getStringExtra("result"));
                }
            }
        }

        // super.onActivityResult is called after the branches for every request code, handled or
        // not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nickname and QQ open the edit screen prefilled with the displayed nickname text or the raw
     * QQ. Phone opens the bind flow with the stored number, or an empty string when none is known.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                this.finish();
                break;
            case R.id.btn_login_out:
                this.showLogoutDialog();
                break;
            case R.id.layout_birthday:
                this.showBirthdayPicker();
                break;
            case R.id.layout_gender:
                this.showGenderPopup();
                break;
            case R.id.layout_nick_name:
                ModifyUserInfoAty.start(this, ModifyUserInfoAty.TYPE_NICK_NAME, this.txtNickName.getText().toString(), REQUEST_NICK_NAME);
                break;
            case R.id.layout_phone:
                if (TextUtils.isEmpty(this.phone)) {
                    BindPhoneActivity.Companion.start(this, null, "", "", "0", true);
                } else {
                    BindPhoneActivity.Companion.start(this, null, "", this.phone, "0", true);
                }
                break;
            case R.id.layout_pic:
                this.showAvatarPopup();
                break;
            case R.id.layout_qq:
                ModifyUserInfoAty.start(this, ModifyUserInfoAty.TYPE_QQ, this.qq, REQUEST_QQ);
                break;
            case R.id.layout_we_chat:
                // A bound account only shows a toast. Any other state starts WeChat authorisation
                // through fetchWeChatProfile.
                if (this.wechatBindState == 1) {
                    ToastHelper.INSTANCE.showToast(this, this.getResources().getString(R.string.we_chat_bind_already), Gravity.CENTER);
                } else {
                    fetchWeChatProfile();
                }
                break;
        }

    }

    /**
     * Ends the "user_files" page report that onResume starts, so each resume and pause pair gives
     * one page visit.
     */
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("user_files");
    }

    /**
     * Only the first grant result is read because each request asks for a single permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result continues the action the user picked in the avatar popup. Any other request
        // code, an empty result array or a denial ends in the "open permission" toast.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImageFromGallery();
        }else  if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            captureImage();
        } else {
            TipToast.getInstance(this).showText(getString(R.string.to_open_permission));
        }
    }

    /**
     * Reports the page view and reloads the profile, so changes made in other screens, such as a
     * new phone binding, show up when the user returns.
     */
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("user_files", "个人资料", "user_center", ReportHelper.getPageParams("user_files")));
        this.loadUserInfo();
    }

    /**
     * An empty QQ shows "not filled". Exactly five characters keeps only the middle one, so
     * "12345" becomes "**3**". Longer values replace four characters starting at (length - 4) / 2:
     * a nine-character "123456789" gives a start of 2 and "12****789". Shorter values are shown
     * unchanged.
     */
    private void showMaskedQq(String qq) {
        if (TextUtils.isEmpty(qq)) {
            this.tvQq.setText(this.getString(R.string.not_filled));
        } else {
            String maskedQq;
            if (qq.length() == 5) {
                maskedQq = "**" + qq.charAt(2) + "**";
            } else if (qq.length() > 5) {
                // hide the four characters in the middle
                int maskStart = (qq.length() - 4) / 2;
                maskedQq = qq.substring(0, maskStart) + "****" + qq.substring(maskStart + 4, qq.length());
            } else {
                maskedQq = qq;
            }

            this.tvQq.setText(maskedQq);
        }

    }

    /**
     * Called only for a bound account. An empty name shows the generic "bound" text and keeps the
     * arrow, while a name hides the arrow and is shown in gray.
     */
    private void showWeChatName(String weChatName) {
        if (TextUtils.isEmpty(weChatName)) {
            this.tvWeChat.setTextColor(this.getResources().getColor(R.color.gray_9b9b9b));
            this.tvWeChat.setText(this.getString(R.string.we_bind_already));
        } else {
            imageWeChatArrow.setVisibility(View.GONE);
            this.tvWeChat.setTextColor(this.getResources().getColor(R.color.gray_9b9b9b));
            this.tvWeChat.setText(weChatName);
        }
    }

    /**
     * An empty phone shows the red bind prompt. An 11-character number keeps its first three and
     * last four characters, so "12345678901" becomes "123****8901"; numbers of any other length
     * are shown unmasked, in gray.
     */
    private void showMaskedPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            this.tvPhone.setTextColor(this.getResources().getColor(R.color.red_ef2a27));
            this.tvPhone.setText(this.getString(R.string.goto_bind_text));
        } else {
            String maskedPhone = phone;
            if (phone.length() == 11) {
                maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            }

            this.tvPhone.setTextColor(this.getResources().getColor(R.color.gray_9b9b9b));
            this.tvPhone.setText(maskedPhone);
        }

    }

    /**
     * Copies openid, name, iconurl, unionid, gender and location from the authorisation map into
     * the bind request and drops entries whose value is null or empty. When datas.result equals
     * "1" the profile is reloaded, which turns the row to its bound state; otherwise the server's
     * status_desc is shown.
     */
    private void bindWeChat(Map<String, String> data) {
        DialogUtils.showCancelableDialog(this, true);
        Map params = new HashMap();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("open_type", "wechat");
        params.put("openid", data.get("openid"));
        params.put("nickname", data.get("name"));
        params.put("pic_url", data.get("iconurl"));
        params.put("client", "android");
        params.put("unionid", data.get("unionid"));
        params.put("sex", data.get("gender"));
        params.put("province", data.get("province"));
        params.put("city", data.get("city"));
        params.put("country", data.get("country"));
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=bind_wechat", removeEmptyEntries(params), new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                // The reply is ignored if it is null or the activity is already finishing, but the
                // dialog is dismissed first in every case.
                if (response != null && !PersonalInfoNewAty.this.isFinishing()) {
                    if (response.optJSONObject("datas") != null) {
                        if (TextUtils.equals(response.optJSONObject("datas").optString("result"), "1")) {
                            PersonalInfoNewAty.this.loadUserInfo();
                        } else {
                            TipToast.getInstance(PersonalInfoNewAty.this).showText(response.optString("status_desc"));
                        }
                    } else {
                        TipToast.getInstance(PersonalInfoNewAty.this).showText(response.optString("status_desc"));
                    }
                }

            }
        });
    }

    /**
     * Works on the map in place and returns the same instance; for {openid: "a", city: "",
     * unionid: null} only openid remains.
     */
    private Map<String, String> removeEmptyEntries(Map<String, String> data) {

        //移除 hashmap 中值为 null 或空字符串的位置
        Iterator<String> it = data.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (data.get(key) == null || data.get(key).equals("")) {
                data.remove(key);    //移除当前key
                it =data.keySet().iterator();   //重新设置迭代器
            }
        }
        return data;
    }

    /**
     * Sends the session key as a form parameter and the file as the multipart part "user_pic"
     * named faceImage.jpg, to the same endpoint that updateMemberField uses. Success is judged
     * only by the presence of datas.member_info; other screens are then told to refresh and
     * loadUserInfo shows the new avatar. Any other reply or a network error shows the
     * request-failed text.
     */
    private void uploadAvatar(File avatarFile) {
        DialogUtils.showCancelableDialog(this, true);
        String userKey = AppPrefs.getInstance(this).getUserKey();
        Map params = new HashMap();
        params.put("key", userKey);
        Map file = new HashMap();
        file.put("name", "user_pic");
        file.put("fileName", FACE_IMAGE_FILE_NAME);
        file.put("file", avatarFile);
        List files = new ArrayList();
        files.add(file);
        NetworkRequester.getInstance(this).uploadFiles(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_info_v2", params, files, new NetworkRequester.ResponseCallback() {
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                if (response != null && response.optJSONObject("datas") != null && response.optJSONObject("datas").optJSONObject("member_info") != null) {
                    response.optJSONObject("datas").optJSONObject("member_info").optString("avatar");
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    PersonalInfoNewAty.this.loadUserInfo();
                } else {
                    TipToast.getInstance(PersonalInfoNewAty.this).showText(PersonalInfoNewAty.this.getString(R.string.request_failed));
                }

            }

            public void onErrors(okhttp3.Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showText(PersonalInfoNewAty.this.getString(R.string.request_failed));
            }
        });
    }

    /**
     * Adds the session key to the caller's map and sends it. The callback's requestCode has to
     * equal the expected status string, and the row is then updated from params rather than from
     * the reply: sex "1" shows man and anything else woman, or the birthday string is shown. Other
     * codes and errors show the request-failed text and leave the row unchanged.
     */
    private void updateMemberField(final int type, final Map<String, String> params) {
        DialogUtils.showCancelableDialog(this, true);
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_info_v2", params, new HttpCallback() {
            public void onSuccess(String result, String requestCode) {
                DialogUtils.dismissDialog();
                if ("203001".equals(requestCode)) {
                    if (type == REQUEST_SEX) {
                        PersonalInfoNewAty.this.tvGender.setText("1".equals(params.get("sex")) ? PersonalInfoNewAty.this.getString(R.string.man) : PersonalInfoNewAty.this.getString(R.string.woman));
                        PersonalInfoNewAty.this.tvGender.setTextColor(PersonalInfoNewAty.this.getResources().getColor(R.color.gray_9b9b9b));
                    } else if (type == REQUEST_BIRTHDAY) {
                        PersonalInfoNewAty.this.tvBirthday.setText(params.get("birthday"));
                    }
                } else {
                    TipToast.getInstance(PersonalInfoNewAty.this).showText(PersonalInfoNewAty.this.getString(R.string.request_failed));
                }

            }

            public void onError() {
                DialogUtils.dismissDialog();
                TipToast.getInstance(PersonalInfoNewAty.this).showText(PersonalInfoNewAty.this.getString(R.string.request_failed));
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, which dims the screen behind a popup and undoes
     * the dimming on dismiss.
     */
    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is added before the new alpha is applied. Callers pass 0.5 while a popup
        // is open and 1.0 on dismiss.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }
}
