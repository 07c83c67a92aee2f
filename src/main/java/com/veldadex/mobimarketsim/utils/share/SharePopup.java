/*
 * Presents share choices and hands the chosen content to Umeng's ShareAction, with the
 * ShareCallback receiving the result. Two menu methods inflate the same bottom popup with WeChat,
 * WeChat moments and an optional copy-link button, dim the activity window to 0.6 while it is
 * open, and report clicks to ReportManager; dismissing restores opacity and calls the listener's
 * onCancel. Other methods share a mini program directly, open Umeng's share board for an image, or
 * show a ScreenUtils image dialog with exposure and click reports. The copy-link flag and URL are
 * instance state written by shareWebWithCopyUrl and read by both menus.
 */
package com.veldadex.mobimarketsim.utils.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kotlin.utils.ToastHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

/**
 * description：分享的工具类
 */
public class SharePopup {
    private Activity activity;
    private UMShareListener shareListener;

    /**
     * The platforms offered on the Umeng share board in shareImage.
     */
    private final SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
    /**
     * Set only by shareWebWithCopyUrl and never reset, so later shareWeb or showWechatShareMenu
     * calls on the same instance still show the copy option with the last URL.
     */
    private boolean copyUrlVisible = false;
    private String copyUrl = "";

    public SharePopup(Activity activity, ShareCallback shareListener) {
        super();

        this.activity = activity;
        this.shareListener = shareListener;
    }

    /**
     * Opens the web share menu with no extra event parameters.
     */
    public void shareWeb(UMWeb web) {
        showWebShareMenu(web, null);
    }

    /**
     * 分享链接，并支持拷贝链接
     */
    public void shareWebWithCopyUrl(UMWeb web, boolean visible, String url) {
        this.copyUrlVisible = visible;
        this.copyUrl = url;
        showWebShareMenu(web, null);
    }

    /**
     * Like showWebShareMenu, but the friend and moments buttons share different UMWeb objects and
     * their click reports carry no extra parameters.
     */
    public void showWechatShareMenu(final UMWeb wxWeb, final UMWeb wxCircleWeb) {
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.share_cancel_bg, null);
        // The popup is anchored to the first child of the activity's content view.
        final View popup_view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Nothing is shown when the activity is finishing or destroyed; the inflated view is then
        // dropped.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final PopupWindow popupWindow = new PopupWindow(dialog_view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            final BazirimTextView cancel = dialog_view.findViewById(R.id.share_cancel);
            final LinearLayout llWXShare = dialog_view.findViewById(R.id.llShareWX);
            final LinearLayout llWXCircleShare = dialog_view.findViewById(R.id.llShareWXCircle);
            final LinearLayout llCopyUrl = dialog_view.findViewById(R.id.llShareCopyURL);

            if (this.copyUrlVisible) {
                llCopyUrl.setVisibility(View.VISIBLE);

                // With three buttons each gets a third of the screen width, e.g. 360 px each on a
                // 1080 px screen; one LayoutParams object is applied to all three.
                ViewGroup.LayoutParams params = llWXShare.getLayoutParams();
                params.width = DisplayUtils.getScreenWidth(activity) / 3;
                llWXShare.setLayoutParams(params);
                llWXCircleShare.setLayoutParams(params);
                llCopyUrl.setLayoutParams(params);
            } else {
                llCopyUrl.setVisibility(View.GONE);
            }

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            llCopyUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the clipboard service is unavailable or copyUrl is empty, nothing is
                    // copied and no toast shows, but the popup still closes.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        if (!TextUtils.isEmpty(copyUrl)) {
                            clipboard.setText(copyUrl);
                            ToastHelper.instance.showToast(activity, activity.getResources().getString(R.string.copy_success), Gravity.CENTER);
                        }
                    }
                    popupWindow.dismiss();
                }
            });
            llWXShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(
                            "share_popup", "click", "",
                            "wechat_share", "微信分享", "", null));
                    // The callback on the ShareAction routes the outcome to the ShareCallback's
                    // onResult or onError.
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(wxWeb)
                            .share();
                    // Dismissing here also fires the dismiss listener below, so onCancel runs
                    // after every share click too.
                    popupWindow.dismiss();
                }
            });
            llWXCircleShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(
                            "share_popup", "click", "",
                            "wechat_pyq_share", "微信朋友圈分享", "", null));
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(wxCircleWeb)
                            .share();
                    popupWindow.dismiss();
                }
            });

            // Focusable and outside-touchable with a background drawable set, so a tap outside the
            // popup closes it.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, whether by cancel, copy, share or outside tap, calls
                    // onCancel with WEIXIN, restores the window alpha and reports the page end.
                    shareListener.onCancel(SHARE_MEDIA.WEIXIN);
                    setWindowAlpha(1f);
                    ReportManager.getInstance().reportPageEnd("gender");
                }
            });
            popupWindow.showAtLocation(popup_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The window is dimmed only after the popup is shown; the dismiss listener undoes it.
            setWindowAlpha(0.6f);
        }
    }

    /**
     * Shows the share menu where both buttons share the same web page; params, which may be null,
     * are attached to both click reports.
     */
    public void showWebShareMenu(final UMWeb web, Map<String, String> params) {
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.share_cancel_bg, null);
        final View popup_view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final PopupWindow popupWindow = new PopupWindow(dialog_view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            final BazirimTextView cancel = dialog_view.findViewById(R.id.share_cancel);
            final LinearLayout llWXShare = dialog_view.findViewById(R.id.llShareWX);
            final LinearLayout llWXCircleShare = dialog_view.findViewById(R.id.llShareWXCircle);
            final LinearLayout llCopyUrl = dialog_view.findViewById(R.id.llShareCopyURL);
            final Map<String, String> eventParams = params;
            // Same three-way width split as in showWechatShareMenu when the copy option is shown.
            if (this.copyUrlVisible) {
                llCopyUrl.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams par = llWXShare.getLayoutParams();
                par.width = DisplayUtils.getScreenWidth(activity) / 3;
                llWXShare.setLayoutParams(par);
                llWXCircleShare.setLayoutParams(par);
                llCopyUrl.setLayoutParams(par);
            } else {
                llCopyUrl.setVisibility(View.GONE);
            }

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            llCopyUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        if (!TextUtils.isEmpty(copyUrl)) {
                            clipboard.setText(copyUrl);
                            ToastHelper.instance.showToast(activity, activity.getResources().getString(R.string.copy_success), Gravity.CENTER);
                        }
                    }
                    popupWindow.dismiss();
                }
            });
            llWXShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(
                            "share_popup", "click", "",
                            "wechat_share", "微信分享", "", eventParams));
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();
                    popupWindow.dismiss();
                }
            });
            llWXCircleShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().reportClickEvent(new ClickReportData(
                            "share_popup", "click", "",
                            "wechat_pyq_share", "微信朋友圈分享", "", eventParams));
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();
                    popupWindow.dismiss();
                }
            });

            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareListener.onCancel(SHARE_MEDIA.WEIXIN);
                    setWindowAlpha(1f);
                    ReportManager.getInstance().reportPageEnd("gender");
                }
            });
            popupWindow.showAtLocation(popup_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            setWindowAlpha(0.6f);
        }
    }

    /**
     * Shares the mini program straight to WeChat without showing any menu.
     */
    public void shareMiniProgram(UMMin media) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)//回调监听器
                .withMedia(media)
                .share();
    }

    /**
     * Opens Umeng's share board limited to WeChat and moments; its click callback starts a second
     * ShareAction that shares the image to whichever platform was tapped.
     */
    public void shareImage(final UMImage image) {
        new ShareAction(activity).setDisplayList(platforms).
                setCallback(shareListener).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                new ShareAction(activity).setPlatform(share_media)
                        .setCallback(shareListener)//回调监听器
                        .withMedia(image)
                        .share();
            }
        }).open();
    }

    /**
     * Shows the ScreenUtils image-share popup on parentView if the activity is usable. On opening
     * it reports exposure for both buttons; each button shares the image and reports a click; on
     * dismissal it reports the templates again without extras, stops the share_popup page and
     * resets the window alpha.
     */
    public void showImageShareDialog(final UMImage image, View parentView) {
        ScreenUtils screenUtils = new ScreenUtils(activity);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // One parameter map, holding the user id, is shared by both templates and both click
            // reports.
            Map<String, String> emptyParams = ReportHelper.getEmptyParams();
            emptyParams.put("share_user_id", "" + ReportHelper.getUserId(activity));
            TemplateReportData wxTemplate = new TemplateReportData("share_popup",
                    "exposure", "wechat_share",
                    "微信分享", "", emptyParams);
            TemplateReportData wxCircleTemplate = new TemplateReportData("share_popup",
                    "exposure", "wechat_pyq_share",
                    "微信朋友圈分享", "", emptyParams);
            ReportManager.getInstance().reportTemplate(wxTemplate);
            ReportManager.getInstance().reportTemplate(wxCircleTemplate);

            screenUtils.setOnWechatShareClick(() -> {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withMedia(image).share();

                ReportManager.getInstance().reportClickEvent(new ClickReportData("share_popup",
                        "click", "", "wechat_share",
                        "微信分享", "", emptyParams));
                return null;
            });

            screenUtils.setOnWechatCircleShareClick(() -> {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withMedia(image).share();
                ReportManager.getInstance().reportClickEvent(new ClickReportData("share_popup",
                        "click", "", "wechat_pyq_share",
                        "微信朋友圈分享", "", emptyParams));
                return null;
            });

            screenUtils.showPopup(parentView);
            screenUtils.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ReportManager.getInstance().reportTemplateNoExtra(wxTemplate);
                    ReportManager.getInstance().reportTemplateNoExtra(wxCircleTemplate);
                    ReportManager.getInstance().reportPageStop("share_popup");
                    setWindowAlpha(1f);
                }
            });
        }
    }

    /**
     * Writes the alpha into the activity window's attributes and adds FLAG_DIM_BEHIND on each
     * call; 0.6 dims the screen while a menu is open and 1 restores it.
     */
    private void setWindowAlpha(Float fAlpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = fAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

}
