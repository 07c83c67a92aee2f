/*
 * Base activity that puts every layout set through setContentView(int) under an overlay for empty
 * and loading states, extends content under transparent system bars with dark status-bar icons,
 * and adds enter and back transitions to navigation. onCreate registers the instance with
 * ActivityStack and onDestroy removes it. Dark icons are requested three ways at once: the
 * standard light-status-bar flag plus two reflective calls that print and swallow their exceptions
 * where the field or method is absent. The overlay methods need setContentView(int) to have run
 * first, because only it creates the overlay views.
 */
package com.veldadex.mobimarketsim.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.kotlin.common.task.TaskExecuteActivity;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends TaskExecuteActivity {
    public String pageTitle = "";

    /**
     * 设置状态栏图标深浅，内容延伸到状态栏下方。
     */
    private void setStatusBarLightUi(boolean dark) {
        // setSystemUiVisibility replaces the whole flag set, so each branch restates the layout
        // flags that keep content under the status bar; passing false also drops the
        // LAYOUT_HIDE_NAVIGATION flag that applyTransparentSystemBars set.
        try {
            View decor = getWindow().getDecorView();
            if (dark) {
                // 深色状态栏图标
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTransparentSystemBars() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setNavigationBarColor exist only from API 21, so
        // older versions keep their default bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = getWindow();
        // 1. 清除半透明置灰的 flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 2. layout fullscreen + layout hide nav，让内容扩到整屏
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // 3. 请求绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 4. 黑色导航栏
        window.setNavigationBarColor(Color.BLACK);
        // 5. 深色状态栏图标
        setMiuiDarkIcons(true);
        setMeizuDarkIcons(true);
        // Runs last because it rewrites the visibility flags from step 2, adding the
        // light-status-bar flag to them.
        setStatusBarLightUi(true);
    }

    /**
     * Null until setContentView(int) inflates the overlay; showEmptyState, showLoadingState and
     * hideEmptyState use emptyView directly, so they need that call first.
     */
    private View emptyView;
    private View contentView;
    private ImageView emptyImage;
    private LottieAnimationView loadingView;
    private TextView emptyText;

    /**
     * Goes through the overridden startActivity so the enter animation plays; any exception, such
     * as an unresolved target, is printed and swallowed.
     */
    protected void launchActivity(Class tar) {
        try {
            Intent intent = new Intent(this, tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // MultiLanguageUtil wraps the context before the framework attaches it, so resources this
        // activity loads come from the wrapped context.
        super.attachBaseContext(com.finddreams.languagelib.MultiLanguageUtil.attachBaseContext(newBase));
    }

    /**
     * 动态切换状态栏图标深浅
     */
    public void applyStatusBarDark(boolean darkIcons) {
        // Repeats the icon request from applyTransparentSystemBars so icon shade can change after
        // onCreate; the boolean from setMiuiDarkIcons is ignored.
        setMiuiDarkIcons(darkIcons);
        setMeizuDarkIcons(darkIcons);
        setStatusBarLightUi(darkIcons);
    }

    public void showEmptyState(int resImg, int resTxt) {
        // The overlay is the top child of the root FrameLayout, so showing it covers the content;
        // the image replaces the loading animation.
        emptyView.setVisibility(View.VISIBLE);
        if (emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyImage.setImageResource(resImg);
        }
        if (emptyText != null)
            emptyText.setText(resTxt);
    }

    public void showLoadingState(int lottieRes, int resTxt) {
        // Same overlay, but the Lottie view replaces the image and its animation is loaded by
        // resource id and started; hideEmptyState hides only the container and makes no call on
        // this view.
        emptyView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            emptyImage.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setAnimation(lottieRes);
            loadingView.playAnimation();
        }
        if (emptyText != null)
            emptyText.setText(resTxt);
    }

    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both views are inflated with a null parent, so their root layout_ attributes are dropped
        // and FrameLayout's default MATCH_PARENT params apply; emptyView is added second so it
        // draws above the content.
        emptyView = View.inflate(this, R.layout.ui_empty_view, null);
        emptyImage = emptyView.findViewById(R.id.emp_img);
        loadingView = emptyView.findViewById(R.id.pb_loading);
        emptyText = emptyView.findViewById(R.id.emp_txt);

        FrameLayout rootView = new FrameLayout(this);
        contentView = View.inflate(this, layoutResID, null);
        emptyView.setVisibility(View.GONE);

        rootView.addView(contentView);
        rootView.addView(emptyView);
        super.setContentView(rootView);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is chosen after launching: isAnim defaults to false, giving the enter
        // animation, while an intent with isAnim=true gets overridePendingTransition(0, 0), which
        // means no animation.
        boolean anim = intent.getBooleanExtra("isAnim", false);
        if (!anim)
            overridePendingTransition(R.anim.anim_enter_in, R.anim.anim_enter_out);
        else
            overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The isAnim extra is not read here, so the enter animation always applies.
        overridePendingTransition(R.anim.anim_enter_in, R.anim.anim_enter_out);
    }

    protected void launchActivityWithIntent(Intent intent, Class tar) {
        try {
            intent.setClass(this, tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void launchActivityWithBundle(Class tar, String key, Bundle bundle) {
        try {
            Intent intent = new Intent(this, tar);
            // The bundle is nested under one key, so the target reads it with getBundleExtra(key),
            // not from the top-level extras.
            intent.putExtra(key, bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    public void setMeizuDarkIcons(boolean dark) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Both fields are looked up by name; where either is absent, NoSuchFieldException is
            // printed and the window is left unchanged.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                // Worked example: with bit 4 and value 6, dark keeps 6, while light gives 6 & ~4 =
                // 2; other bits are untouched.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Editing lp alone changes nothing on screen; setAttributes pushes the edited params
            // back to the window.
            getWindow().setAttributes(lp);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏图标为深色和miui特定的文字风格： 可以用来判断是否为Miui的风格
     *
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public boolean setMiuiDarkIcons(boolean darkmode) {
        // Returns true only if the class, field, method and invocation all succeed; any exception
        // is printed and gives false.
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",
                    int.class, int.class);
            // setExtraFlags takes a value and a mask: with the mask fixed to the flag, passing the
            // flag sets that bit and passing 0 clears only that bit.
            extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0,
                    darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        try {
            // The class loader lets app-defined Parcelables in the state unmarshal; an exception
            // during restore is swallowed, so a failing restore leaves the activity running.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 供特殊场景显式跳过过场动画使用（转发到父类无动画版本）
     */
    protected void finishWithoutTransition() {
        // Calls the framework finish directly, skipping this class's override, so neither the back
        // animation nor ReportHelper.setReturnPage runs.
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        ReportHelper.setReturnPage(true);
        // overridePendingTransition must follow finish() to take effect.
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public PageInfo getPageInfo() {
        return PageResolver.unknown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        // Push start is gated on the stored privacy consent and rechecked on every onCreate, so
        // activities created after consent do start it.
        if (AppPrefs.getInstance(getApplicationContext()).isPrivacyAgreed())
            PushAgent.getInstance(this).onAppStart();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            applyTransparentSystemBars();
            // applyTransparentSystemBars does not set the status bar colour, so it is made
            // transparent here to show the content drawn beneath it.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
