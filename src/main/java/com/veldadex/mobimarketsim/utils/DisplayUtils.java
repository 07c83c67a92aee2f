package com.veldadex.mobimarketsim.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.veldadex.mobimarketsim.common.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * Sizes, screen metrics, price and colour formatting, and a small key/value store used by the
 * screens. The older names ScreenUtils, DensityUtils, ViewUtils and ViewLayoutUtils are this class.
 * dp values are converted with the display density and rounded to the nearest pixel.
 */
public class DisplayUtils {

    /** Height of the app's title bars, in dp. */
    private static final int TITLE_BAR_DP = 44;
    /** Prefs file of the key/value store (config urls, cached pages, flags). */
    private static final String PREFS_NAME = "display_utils_store";
    private static final String CURRENCY = "\u00a5";

    /** Floating-entry positions from parsePosition; bit 0 = right edge, bit 1 = lower half. */
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_BOTTOM = 2;

    private DisplayUtils() {
    }

    // ------------------------------------------------------------------ dp / px / sp

    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * metrics(context).density);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dip_to_px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        return Math.round(pxValue / metrics(context).density);
    }

    public static int sp2px(Context context, float spValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics(context)));
    }

    public static float pxToSp(Context context, float pxValue) {
        return pxValue / metrics(context).scaledDensity;
    }

    /**
     * Text size in sp for narrow screens: below 360dp of width the size shrinks in proportion to
     * the width, wider screens keep it.
     */
    public static float scaleTextSize(Context context, int spSize) {
        DisplayMetrics dm = metrics(context);
        float widthDp = dm.widthPixels / dm.density;
        if (widthDp <= 0 || widthDp >= 360f) {
            return spSize;
        }
        return spSize * widthDp / 360f;
    }

    // ------------------------------------------------------------------ screen

    public static DisplayMetrics getMetrics(Context context) {
        return metrics(context);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Height of the whole display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /** True for tall screens (notch / full-screen phones): height at least 1.97 times the width. */
    public static boolean isFullScreenDevice(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = metrics(context);
        }
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    public static int getStatusBarHeight() {
        return systemDimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context == null ? Resources.getSystem() : context.getResources(), "status_bar_height");
    }

    /** Status bar height, the inset a page under a transparent status bar adds at its top. */
    public static int getTopInset() {
        return getStatusBarHeight();
    }

    public static int getTopOffset() {
        return getStatusBarHeight();
    }

    /** Status bar plus one title bar. */
    public static int getTitleBarTotalHeight() {
        return getStatusBarHeight() + Math.round(TITLE_BAR_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Height of the navigation bar, 0 when the device shows none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        return systemDimen(res, "navigation_bar_height");
    }

    /**
     * Moves a title bar below a transparent status bar: the status bar height is added to the
     * view's top padding and, when the view has a fixed height, to that height. Returns the
     * status bar height plus the title bar height.
     */
    public static int getStatusAndTitleBarHeight(View titleBar) {
        int statusBar = getStatusBarHeight();
        if (titleBar == null) {
            return statusBar;
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBar,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        int titleHeight = dip2px(titleBar.getContext(), TITLE_BAR_DP);
        if (lp != null && lp.height > 0) {
            titleHeight = lp.height;
            lp.height = lp.height + statusBar;
            titleBar.setLayoutParams(lp);
        }
        return statusBar + titleHeight;
    }

    /** A finished or destroyed activity is not alive; the class must match the activity's own. */
    public static boolean isActivityAlive(Class<?> activityClass, Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return activityClass == null || activityClass.isInstance(activity);
    }

    // ------------------------------------------------------------------ views

    /**
     * Rounds the corners of an image view, radii in dp: top-left, top-right, bottom-right,
     * bottom-left. Drawee views round their image; other views are clipped to a rounded outline
     * (the outline uses the largest radius).
     */
    public static void setCornerRadii(View view, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        final float tl = dip2px(context, topLeft);
        final float tr = dip2px(context, topRight);
        final float br = dip2px(context, bottomRight);
        final float bl = dip2px(context, bottomLeft);
        if (view instanceof DraweeView) {
            Object hierarchy = ((DraweeView<?>) view).getHierarchy();
            if (hierarchy instanceof GenericDraweeHierarchy) {
                GenericDraweeHierarchy h = (GenericDraweeHierarchy) hierarchy;
                RoundingParams params = h.getRoundingParams();
                if (params == null) {
                    params = new RoundingParams();
                }
                params.setRoundAsCircle(false);
                params.setCornersRadii(tl, tr, br, bl);
                h.setRoundingParams(params);
                return;
            }
        }
        final float radius = Math.max(Math.max(tl, tr), Math.max(br, bl));
        if (radius <= 0) {
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundCorners(View view, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setCornerRadii(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Lets the neighbouring pages of a pager peek in: left and right padding in dp, content drawn
     * into the padding.
     */
    public static void setPagerPadding(ViewPager pager, int leftDp, int rightDp) {
        if (pager == null) {
            return;
        }
        Context context = pager.getContext();
        pager.setClipToPadding(leftDp == 0 && rightDp == 0);
        pager.setPadding(dip2px(context, leftDp), pager.getPaddingTop(), dip2px(context, rightDp), pager.getPaddingBottom());
        pager.setPageMargin(leftDp == 0 && rightDp == 0 ? 0 : dip2px(context, leftDp));
    }

    /** Shows a view as a short toast in the middle of the screen. */
    @SuppressWarnings("deprecation")
    public static void showCustomToast(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // ------------------------------------------------------------------ floating entry position

    /**
     * Position of a floating entry from the server's coordinates: x "1" is the right edge
     * (anything else the left), y "1" the lower half of the screen (anything else the upper).
     */
    public static int parsePosition(String coordinateX, String coordinateY) {
        int position = 0;
        if ("1".equals(trim(coordinateX))) {
            position |= POSITION_RIGHT;
        }
        if ("1".equals(trim(coordinateY))) {
            position |= POSITION_BOTTOM;
        }
        return position;
    }

    /**
     * Margin in px of a floating entry placed by parsePosition: the top margin puts it at a quarter
     * (upper) or three quarters (lower) of the screen height, the left margin 10dp from the left or
     * right edge.
     */
    public static int getFloatingMargin(boolean top, int position, int viewWidth) {
        Context context = MyApplication.getAppContext();
        if (top) {
            int height = getScreenHeight(context);
            return (position & POSITION_BOTTOM) != 0 ? height * 3 / 4 - viewWidth : height / 4;
        }
        int edge = dip2px(context, 10);
        if ((position & POSITION_RIGHT) != 0) {
            return Math.max(0, getScreenWidth(context) - viewWidth - edge);
        }
        return edge;
    }

    // ------------------------------------------------------------------ prices and numbers

    /**
     * Price text with the currency sign and two decimals, e.g. "12" gives "¥12.00" and "12.345"
     * gives "¥12.35". Text that is no number is shown as it is, after the sign.
     */
    public static String formatPrice(String price) {
        return CURRENCY + twoDecimals(price);
    }

    /** The price with a text before the currency sign and one after the number, e.g. "-¥5.00". */
    public static String formatPrice(String price, String prefix, String suffix) {
        return nullToEmpty(prefix) + formatPrice(price) + nullToEmpty(suffix);
    }

    /** The price with a smaller currency sign and smaller decimals. */
    public static CharSequence formatPriceText(String price) {
        String text = formatPrice(price);
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, CURRENCY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = text.indexOf('.');
        if (dot > 0) {
            span.setSpan(new RelativeSizeSpan(0.7f), dot, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A number already formatted by the caller, shown with a smaller currency sign before it. */
    public static CharSequence formatDisplayPrice(String amount) {
        String text = CURRENCY + nullToEmpty(amount);
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, CURRENCY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The price of a running activity, e.g. "¥9.90", with a smaller currency sign. */
    public static CharSequence formatActivePrice(Context context, String price) {
        return formatDisplayPrice(twoDecimals(price));
    }

    /** A market (list) price, e.g. "¥99.00", struck through by the caller's view if it wants. */
    public static String formatMarketPrice(Context context, String price) {
        return formatPrice(price);
    }

    /** An amount of money without the sign: two decimals and thousands separators, "1,234.50". */
    public static String formatMoney(String amount) {
        BigDecimal value = parseDecimal(amount);
        if (value == null) {
            return nullToEmpty(amount);
        }
        return new DecimalFormat("#,##0.00").format(value.setScale(2, RoundingMode.HALF_UP));
    }

    public static String formatMoneyText(String amount) {
        return formatMoney(amount);
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    /** Thousands separators, the decimals kept as given: "12345.6" gives "12,345.6". */
    public static String formatNumber(String number) {
        BigDecimal value = parseDecimal(number);
        if (value == null) {
            return nullToEmpty(number);
        }
        int scale = Math.max(0, value.scale());
        StringBuilder pattern = new StringBuilder("#,##0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /** True when the text is a number (an empty text is not). */
    public static boolean isValidNumber(String text) {
        return parseDecimal(text) != null;
    }

    /** Report name of a pay method code (wxpay, alipay, upacp, friends, flower_divide). */
    public static String getPayMethodName(String payType) {
        if (payType == null) {
            return "";
        }
        switch (payType) {
            case "wxpay":
                return "微信支付";
            case "alipay":
                return "支付宝支付";
            case "upacp":
                return "银联支付";
            case "friends":
                return "好友代付";
            case "flower_divide":
                return "花呗分期";
            default:
                return payType;
        }
    }

    public static String payTypeName(String payType) {
        return getPayMethodName(payType);
    }

    // ------------------------------------------------------------------ colours

    /** A colour from "#RRGGBB" or "#AARRGGBB" text; empty or bad text gives transparent. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static int parseColorValue(String color) {
        return parseColor(color);
    }

    public static int parseHexColor(String color) {
        return parseColor(color);
    }

    // ------------------------------------------------------------------ text direction and fonts

    /** True when the text holds Arabic-script letters (Uyghur, Persian, Arabic). */
    public static boolean containsPersian(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isArabicScript(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Texts with Arabic-script letters use the title typeface. */
    public static boolean shouldUseTitleTypeface(String text) {
        return containsPersian(text);
    }

    /** True when the first letter with a direction is a right-to-left one. */
    public static boolean isRightToLeft(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            byte dir = Character.getDirectionality(text.charAt(i));
            if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    public static boolean isRtlText(String text) {
        return isRightToLeft(text);
    }

    public static boolean isRightAligned(String text) {
        return isRightToLeft(text);
    }

    // ------------------------------------------------------------------ notifications

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /** Opens the app's notification settings (the app details page on older systems). */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
    }

    // ------------------------------------------------------------------ key/value store

    /** Stores a value under a key (config urls, flags). */
    public static void saveValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored value of a key, "" when none is stored; the score rule's page is the shop server's until one is stored. */
    public static String getConfigValue(String key) {
        String page = "score_instruction".equals(key) ? MyApplication.apiBaseUrl + "h5/score_instruction" : "";
        return prefs(MyApplication.getAppContext()).getString(key, page);
    }

    public static String getConfigUrl(String key) {
        return getConfigValue(key);
    }

    public static String getUrlByKey(String key) {
        return getConfigValue(key);
    }

    public static String getUrl(String key) {
        return getConfigValue(key);
    }

    public static void putString(Context context, String key, String value) {
        saveValue(context, key, value);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Caches a page's JSON; getCache gives "" when nothing is cached. */
    public static void putCache(Context context, String key, String json) {
        saveValue(context, "cache_" + key, json);
    }

    public static String getCache(Context context, String key) {
        return getString(context, "cache_" + key);
    }

    public static void saveCache(Context context, String key, String json) {
        putCache(context, key, json);
    }

    public static String readCache(Context context, String key) {
        return getCache(context, key);
    }

    // ------------------------------------------------------------------ files

    /** A file name for a url: the MD5 of the url in hex. */
    public static String toFileName(String url) {
        String text = url == null ? "" : url;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode() & 0x7fffffff);
        }
    }

    // ------------------------------------------------------------------ store link

    /** Opens a store's home page with the given store id. */
    public static class StoreClickListener implements View.OnClickListener {
        /** The store screen, started by name so this helper does not depend on the screen. */
        private static final String STORE_ACTIVITY = "com.veldadex.mobimarketsim.ui.store.StoreActivity";
        private final Context context;
        private final String storeId;

        public StoreClickListener(Context context, String storeId) {
            this.context = context;
            this.storeId = storeId;
        }

        @Override
        public void onClick(View v) {
            Context ctx = context != null ? context : v.getContext();
            if (ctx == null || TextUtils.isEmpty(storeId)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(ctx, STORE_ACTIVITY);
            intent.putExtra("store_id", storeId);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    // ------------------------------------------------------------------ internals

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int systemDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : MyApplication.getAppContext();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isArabicScript(char c) {
        return (c >= '\u0600' && c <= '\u06FF') || (c >= '\u0750' && c <= '\u077F')
                || (c >= '\u08A0' && c <= '\u08FF') || (c >= '\uFB50' && c <= '\uFDFF')
                || (c >= '\uFE70' && c <= '\uFEFF');
    }

    private static BigDecimal parseDecimal(String text) {
        String value = trim(text).replace(",", "").replace("\uffe5", "").replace(CURRENCY, "");
        if (value.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String twoDecimals(String price) {
        BigDecimal value = parseDecimal(price);
        if (value == null) {
            return nullToEmpty(price).trim();
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
