/*
 * Binds a two-tile row of a sign-in image and a voucher image. It sizes both tiles to the same
 * height from the screen width, loads the two image URLs, and applies background, padding and
 * corner radius from "configs". Each tap first checks login and sends a logged-out user to the
 * login screen. Otherwise the sign-in tile opens "sign_url" and the voucher tile opens the voucher
 * center.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.VoucherCenter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.json.JSONObject;

/**
 * 签到滚动双坑
 **/
@ItemProviderTag(layout = R.layout.item_home_sign_roll_colar, viewType = 28)
public class SignRollProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    public SignRollProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        DisplayMetrics dn = context.getResources().getDisplayMetrics();

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) helper.getView(R.id.sign_integral).getLayoutParams();
        // Height is a fifth of the screen width minus 20 dp, e.g. 216 px less 20 dp on a 1080 px
        // screen. Both tiles use the same formula so they line up.
        linearParams.height = dn.widthPixels / 5 - DisplayUtils.dip2px(context, 20f);
        helper.getView(R.id.sign_integral).setLayoutParams(linearParams);
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) helper.getView(R.id.reel_center).getLayoutParams();
        linearParam.height = dn.widthPixels / 5 - DisplayUtils.dip2px(context, 20f);
        helper.getView(R.id.reel_center).setLayoutParams(linearParam);
        // The views and URLs are parallel arrays: the sign image goes to sign_integral and the
        // voucher image to reel_center, so their order must match.
        SimpleDraweeView[] simpleQd = {(SimpleDraweeView) helper.getView(R.id.sign_integral), (SimpleDraweeView) helper.getView(R.id.reel_center)};
        String[] simpleQdurl = {item.data.optString("sign_img"), item.data.optString("voucher_img")};
        FrescoImageHelper.loadImages(simpleQdurl, simpleQd);
        CornersView cv_sign = helper.getView(R.id.cv_sign);
        CornersView cv_video = helper.getView(R.id.cv_video);
        //背景等属性设置
        JSONObject configs = item.data.optJSONObject("configs");
        if (null != configs) {
            try {
                // A missing "background" falls back to fully transparent.
                helper.getView(R.id.ll_sign).setBackgroundColor(DisplayUtils.parseColor(configs.
                        optString("background", "#00000000")));
                // "1" and "0" set the same 10 dp side padding; only "1" sets the 16 radius on both
                // corner views. Under "0" or any other value the radius stays as this reused view
                // last had it, and under other values the padding does too.
                if (configs.optString("is_circle", "")
                        .equals("1")) {//圆角
                    helper.getView(R.id.ll_sign).setPadding(
                            DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("top", 0)),
                            DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("bottom", 0)));
                    cv_sign.setRoundLayoutRadius(16f);
                    cv_video.setRoundLayoutRadius(16f);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_sign).setPadding(
                            DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("top", 0)),
                            DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read once per bind and captured by the listener below, so a tap uses the URL of the item
        // bound last.
        String signUrl = item.data.optString("sign_url");
        helper.getView(R.id.sign_integral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                boolean isLogin = appPrefs.isLoggedIn();
                if (isLogin) {//已经登录了，可以签到
                    // A logged-in user with an empty sign_url gets no response to the tap.
                    if (!TextUtils.isEmpty(signUrl)) {
                        IntentRouter.openLinkWithParam(context, "url", signUrl);
                    }
                } else {
                    LoginDefaultActivity.Companion.start(context);
                }
            }
        });
        helper.getView(R.id.reel_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                boolean isLogin = appPrefs.isLoggedIn();
                if (isLogin) {//判断是否登录
                    // Starts the activity from the provider's context; no extras are passed.
                    Intent intent = new Intent(context, VoucherCenter.class);//优惠券中心
                    context.startActivity(intent);
                } else {
                    LoginDefaultActivity.Companion.start(context);
                }
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
