/*
 * Hosts one discover tab as a SpecialFragment child inside a padded container, behind a background
 * chosen from the DiscoverCategoryConfig in the arguments. onCreateView reads the config and ids,
 * draws the background, pads the container below the top bars, then reuses or adds the child.
 * Visibility flows two ways. onUserVisible and resumeSpecial switch the child's page on, and
 * pauseSpecial switches it off. setVisibilityState records the shown flag and passes the state to
 * the parent DiscoverFragment's top button.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.TextFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.main.special.SpecialFragment;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig;
import com.veldadex.mobimarketsim.ui.DiscoverFragment;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class HomeListProInDiscover extends BaseFragment {

    private View rootView;
    public static final String CATEGORY_CONFIG_KEY = "category_config";
    private DiscoverCategoryConfig categoryConfig;

    /**
     * These defaults are overwritten by readArguments, which falls back to "-1" for specialId.
     */
    private String specialId = "";
    private String className = "";
    private String seatId = "";
    private ImageView bgImageView ;

    public ImageView getBgImageView() {
        return bgImageView;
    }

    private static final int TYPE_IMAGE = 1;//图片
    private static final int TYPE_COLOR = 2;//#ffefef纯色
    private static final int TYPE_DEFAULT = 3;//默认背景

    ///////////////////////tab特色内容发现Fragment/////////////////////////

    private FrameLayout container;

    private boolean shown = false; // 是否是显示
    private boolean specialLoaded = false;
    private SpecialFragment specialFragment;

    /**
     * Null or empty gives the default, and anything starting with "http" (https included) is an
     * image URL. A "#" string counts as a color only at total lengths 4, 7 or 9, such as "#fff" or
     * "#ffefef", so "#12345" (length 6) falls back to the default.
     */
    private int categoryBgType(String categoryBg) {
        if (TextUtils.isEmpty(categoryBg)) {
            return TYPE_DEFAULT;
        } else if (categoryBg.startsWith("http")) {
            return TYPE_IMAGE;
        } else if (categoryBg.startsWith("#") && (categoryBg.length() == 4
                || categoryBg.length() == 7 || categoryBg.length() == 9)) {
            return TYPE_COLOR;
        }
        return TYPE_DEFAULT;
    }

    private void initBg(View rootView) {
        FrameLayout backgroundPlaceHolder = rootView.findViewById(R.id.container);
        SimpleDraweeView bgImage = rootView.findViewById(R.id.bg_image);
        View topPlaceholder = rootView.findViewById(R.id.top_placeholder);
        // categoryConfig must already be read from the arguments; onCreateView does this before
        // calling here.
        switch (categoryBgType(categoryConfig.getCategoryBg())) {
            case TYPE_IMAGE:
                backgroundPlaceHolder.setVisibility(View.VISIBLE);
                FrescoImageHelper.loadUri(categoryConfig.getCategoryBg(),bgImage);
                topPlaceholder.setBackgroundColor(Color.parseColor("#f3f3f3"));
                break;
            case TYPE_COLOR:
                // In the color case the placeholder container is hidden, and the image view and
                // the top strip get the same color. The image and default cases keep the strip a
                // fixed light gray.
                backgroundPlaceHolder.setVisibility(View.GONE);
                bgImage.setBackgroundColor(TextFormatter.parseShortHexColor(categoryConfig.getCategoryBg()));
                topPlaceholder.setBackgroundColor(TextFormatter.parseShortHexColor(categoryConfig.getCategoryBg()));
                break;
            case TYPE_DEFAULT:
                backgroundPlaceHolder.setVisibility(View.VISIBLE);
                FrescoImageHelper.loadUri("res://"+ MyApplication.getAppContext().getPackageName()+"/"+R.drawable.discover_bg,bgImage);
                topPlaceholder.setBackgroundColor(Color.parseColor("#f3f3f3"));
                break;
        }
    }

    private int computeTopPadding() {
        // The base is two fixed bars of 44 dp and 35 dp, each converted to pixels separately.
        int topPadding = DisplayUtils.dip2px(MyApplication.getAppContext(), 44f)
                + DisplayUtils.dip2px(MyApplication.getAppContext(), 35f);
        if(Build.VERSION.SDK_INT >= 21) {
            topPadding = topPadding + DisplayUtils.getTopInset();
        }
        // The status bar height is added on every SDK level, on top of the top inset added from
        // API 21.
        topPadding += getStatusBarHeight();
        return topPadding;
    }

    /**
     * Must run after rootView is inflated. Arguments are required. specialId defaults to "-1",
     * class_name and seat_id default to "".
     */
    private void readArguments() {
        container = rootView.findViewById(R.id.fl_discover_fragment_container);

        Bundle bd = getArguments();
        specialId = bd.getString("specialId","-1");
        className = bd.getString("class_name","");
        seatId = bd.getString("seat_id","");
    }

    /**
     * Finds the platform dimen by name; getIdentifier returns 0 when it is missing, so the height
     * is then 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getSafeContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getSafeContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void loadContent() {

    }

    /**
     * specialFragment is set only in onCreateView, so this must not run before the view exists.
     */
    public void onParentPageChanged(int position) {
        specialFragment.scrollToTop();
        setVisibilityState(View.GONE);
    }

    public void setVisibilityState(int state) {
        // Any state other than VISIBLE, such as INVISIBLE or GONE, counts as not shown.
        if (state == View .VISIBLE)
            shown = true;
        else
            shown = false;
        // The parent is cast to DiscoverFragment, so this fragment must only be nested in one.
        if (getParentFragment() != null) {
            ((DiscoverFragment) getParentFragment()).setTopButtonVisibility(state);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are required and must carry the config, since initBg and the child's creation
        // both read it.
        categoryConfig = getArguments().getParcelable(CATEGORY_CONFIG_KEY);

        rootView = inflater.inflate(R.layout.ui_discover_special_fragment, container, false);
        readArguments();
        this.initBg(rootView);
        // The container is found in readArguments, so padding can only be applied after that call.
        this.container.setPadding(0, this.computeTopPadding(), 0, 0);

        // The child fragment is created once and reused when the view is recreated.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_discover_fragment_container);
        // The child manager brings back the earlier child when the view is recreated, and adding
        // another would stack two in the same container.
        if (existing instanceof SpecialFragment) {
            specialFragment = (SpecialFragment) existing;
        } else {
            specialFragment = com.kotlin.ui.main.special.SpecialFragment.Companion.newInstance(specialId,className,seatId,categoryConfig.getCategoryId(),false,true,true,2);
            // The synchronous commit attaches the child before the view is returned. Allowing
            // state loss keeps it from throwing if state was already saved.
            getChildFragmentManager().beginTransaction().add(R.id.fl_discover_fragment_container,specialFragment).commitNowAllowingStateLoss();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reflects only the last setVisibilityState call, and starts false.
     */
    public boolean isShown() {
        return shown;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The flag makes the first user-visible event switch the child on once. Later visibility
        // changes go through resumeSpecial and pauseSpecial.
        if (!specialLoaded && specialFragment != null) {
            specialLoaded = true;
            specialFragment.setPageVisible(true);
        }
    }

    public void pauseSpecial() {
        if (specialFragment != null) {
            specialFragment.setPageVisible(false);
        }
    }

    /**
     * Marking the child loaded stops a later onUserVisible from switching it on again. With no
     * child yet, the flag is cleared so the next onUserVisible can still do so.
     */
    public void resumeSpecial() {
        if (specialFragment != null) {
            specialLoaded = true;
            specialFragment.setPageVisible(true);

            // The seat id is reported only when arguments supplied a non-empty one.
            if (!TextUtils.isEmpty(seatId))
                ReportHelper.setSpecialPageSeatId(seatId);
        } else {
            specialLoaded = false;
        }
    }

}
