/*
 * Full-screen, three-image guide shown as a popup chain step while the guide preference is
 * enabled. Each tap on the mask advances step. The first tap slides image 1 out and image 2 in,
 * the second does the same for images 2 and 3, and the third turns the preference off and
 * dismisses. onCreate makes the window draw under transparent system bars and pushes each image
 * down by the status bar height plus a per-image gap. It also registers a dismiss listener that
 * advances the chain, and execute decides between showing and skipping.
 */
package com.veldadex.mobimarketsim.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HomeGuideDialog extends Dialog implements Popup, View.OnClickListener {

    /**
     * Placeholder until attach replaces it; both dismissal and a disabled preference hand control
     * to it.
     */
    private PopupChain chain = new NoOpUpdateListener();

    private ImageView guideImage1;
    private ImageView guideImage2;
    private ImageView guideImage3;
    /**
     * Animations are kept so cancelAnimations can stop any still running before the next
     * transition starts.
     */
    private Animation introAnimation;
    private Animation page1ExitAnimation;
    private Animation page2EnterAnimation;
    private Animation page2ExitAnimation;
    private Animation page3EnterAnimation;
    /**
     * Taps handled so far; 0 and 1 select the slide transitions, and any higher value ends the
     * guide.
     */
    private int step = 0;

    public HomeGuideDialog(@NonNull Context context) {
        super(context, R.style.dialog_homeguide);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_all) {
            // Stops unfinished animations first, so a quick tap does not start a new transition
            // while the previous one is still running.
            cancelAnimations();
            if (step == 0) {
                //退场
                page1ExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_out);
                page1ExitAnimation.setDuration(500);
                // Exit and entry run together for 500 ms; image 1 is hidden only when its exit
                // ends, and image 2 becomes visible when its entry starts.
                page1ExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        guideImage1.setVisibility(View.GONE);
                    }
                });
                guideImage1.startAnimation(page1ExitAnimation);

                //入场
                page2EnterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_in);
                page2EnterAnimation.setDuration(500);
                page2EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        guideImage2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) { }
                });
                guideImage2.startAnimation(page2EnterAnimation);
            } else if (step == 1) {
                //退场
                page2ExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_out);
                page2ExitAnimation.setDuration(500);
                page2ExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        guideImage2.setVisibility(View.GONE);
                    }
                });
                guideImage2.startAnimation(page2ExitAnimation);

                //入场
                page3EnterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_in);
                page3EnterAnimation.setDuration(500);
                page3EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        guideImage3.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) { }
                });
                guideImage3.startAnimation(page3EnterAnimation);
            } else {
                //不再弹出引导页
                AppPrefs.getInstance(getContext()).setHomeGuideEnabled(false);
                // With the preference off, later execute calls skip the guide; the dismiss fires
                // the listener that advances the chain.
                this.dismiss();
            }
            
            // Incremented after the branch, so step is 2 on the third tap, which takes the dismiss
            // branch.
            step++;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On releases before Lollipop, no fullscreen flags or bar colour are set.
            applyFullscreenFlags();
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        this.setContentView(R.layout.dialog_home_guide);

        // Outside taps do not cancel. Back still cancels and dismisses without turning the
        // preference off, so the guide can appear again.
        this.setCanceledOnTouchOutside(false);

        guideImage1 = findViewById(R.id.iv_homeguide1);
        guideImage2 = findViewById(R.id.iv_homeguide2);
        guideImage3 = findViewById(R.id.iv_homeguide3);

        // Image 1 slides in with the same 500 ms entry animation used for the later pages.
        introAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_in);
        introAnimation.setDuration(500);
        guideImage1.startAnimation(introAnimation);

        RelativeLayout mask = findViewById(R.id.ll_all);
        mask.setOnClickListener(this);

        // Advancing the chain from the dismiss listener covers both the final tap and cancellation
        // by back.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                chain.dispatchNext();
            }
        });
        
        // 引导图顶部留出状态栏高度
        setGuideMargin(guideImage1, 10);
        // With image 1 at 10 dp, images 2 and 3 sit 0 and 46 dp below the status bar.
        setGuideMargin(guideImage2, 0);
        setGuideMargin(guideImage3, 46);
    }

    private void setGuideMargin(ImageView iv, int topSpaceDp) {
        // The cast requires each image to be a direct child of a RelativeLayout. Example: if dp2px
        // turns 10 dp into 20 px, a 24 px status bar gives a 44 px top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight() + DisplayUtils.dp2px(getContext(), topSpaceDp), 0, 0);
        iv.setLayoutParams(layoutParams);
    }

    /**
     * 应用全屏/透明状态栏标志
     */
    private void applyFullscreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent bar flags are cleared and bar backgrounds drawn by the window, so the
            // transparent status and navigation colours take effect.
            Window window = getWindow();
            
            // 清除半透明标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | 
                             WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
            // 设置系统UI可见性标志
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            // Stable, hide-navigation and fullscreen layout flags let content lie under the status
            // and navigation bars without hiding them.
            window.getDecorView().setSystemUiVisibility(flags);
            // 设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置底部导航栏透明
            window.setNavigationBarColor(Color.TRANSPARENT);
            // 设置状态栏文字颜色切换兼容各大机型
            setMiuiDarkStatusBar(true);
            // Vendor-specific dark-icon requests; each logs and carries on when its vendor fields
            // are absent.
            setMeizuDarkStatusBar(true);
            // Replaces the visibility flags set above with fullscreen layout plus a light status
            // bar, which drops the stable and hide-navigation layout flags.
            applySystemUiFlags(true);
        }
    }

    private void cancelAnimations() {
        // Only unfinished animations are cancelled and cleared; finished ones keep their reference
        // until replaced.
        if (introAnimation != null && !introAnimation.hasEnded()) {
            introAnimation.cancel();
            introAnimation = null;
        }
        if (page1ExitAnimation != null && !page1ExitAnimation.hasEnded()) {
            page1ExitAnimation.cancel();
            page1ExitAnimation = null;
        }
        if (page2EnterAnimation != null && !page2EnterAnimation.hasEnded()) {
            page2EnterAnimation.cancel();
            page2EnterAnimation = null;
        }
        if (page2ExitAnimation != null && !page2ExitAnimation.hasEnded()) {
            page2ExitAnimation.cancel();
            page2ExitAnimation = null;
        }
        if (page3EnterAnimation != null && !page3EnterAnimation.hasEnded()) {
            page3EnterAnimation.cancel();
            page3EnterAnimation = null;
        }
    }

    /**
     * 设置 Miui 状态栏深色模式
     */
    public boolean setMiuiDarkStatusBar(boolean darkmode) {
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            // Looks up the vendor flag by reflection and calls setExtraFlags with it as the mask,
            // passing the flag to turn dark mode on or 0 to clear it. Any reflection failure is
            // logged and returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置 Meizu 状态栏深色模式
     */
    public void setMeizuDarkStatusBar(boolean dark) {
        WindowManager.LayoutParams lp;
        try {
            lp = getWindow().getAttributes();
            // Reads the vendor dark-icon bit and the window's vendor flag field by reflection,
            // sets or clears the bit and writes the attributes back. Missing fields are logged and
            // ignored.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            getWindow().setAttributes(lp);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform status_bar_height dimension and returns 0 when the resource is not
        // found, leaving only the dp gap as margin.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 应用系统UI标志
     */
    private void applySystemUiFlags(boolean isFullScreen) {
        try {
            View decorView = getWindow().getDecorView();
            // true asks for fullscreen layout with a light status bar; false uses fullscreen with
            // stable layout. Only true is passed in this class.
            if (isFullScreen) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        // A disabled guide skips to the next popup at once; otherwise the chain advances only
        // after dismissal.
        if (AppPrefs.getInstance(getContext()).isHomeGuideEnabled()) {
            this.show();
        } else {
            chain.dispatchNext();
        }
    }

    @Override
    public void attach(@NonNull PopupChain chain) {
        this.chain = chain;
    }

}
