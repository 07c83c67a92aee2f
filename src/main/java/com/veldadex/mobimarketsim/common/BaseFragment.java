/*
 * Base fragment that inflates a shared ui_base shell once, keeps it across view recreation, and
 * places a subclass-supplied content view into its base_content container on the first onStart
 * that has both. loadContent runs on every onStart. onUserVisible and onUserInvisible are derived
 * from hidden state, the user-visible hint and resume or pause. Title views come from com.sdk.R,
 * while layouts and animations come from the app's R.
 */
package com.veldadex.mobimarketsim.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sdk.R;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    private final String tag = BaseFragment.class.getSimpleName();
    /**
     * Set once the pending view is attached and never cleared here, so a content view supplied
     * after the first attach is not added.
     */
    private boolean contentAttached;
    private Fragment parentFragment;
    private Fragment childFragment;
    private View rootView;
    private FrameLayout contentContainer;
    /**
     * Held until onStart attaches it; views from setContentLayout are inflated without a parent,
     * so FrameLayout's default MATCH_PARENT params apply.
     */
    private View pendingContentView = null;

    protected void launchActivity(Class tar) {
        try {
            Intent intent = new Intent(getActivity(), tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fragment从用户可见变为不可见
     */
    protected void onUserInvisible() {
    }

    /**
     * Fragment从不可见变为用户可见
     */
    protected void onUserVisible() {
    }

    public <T extends View> T findRootViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void setContentLayout(int layoutId) {
        // Uses getActivity(), so it must be called while the fragment is attached.
        pendingContentView = LayoutInflater.from(getActivity()).inflate(
                layoutId, null);
    }

    public abstract void loadContent();

    /**
     * Does nothing until onCreateView has built rootView; the title id must exist in ui_base.
     */
    public void setTitleRes(int resId) {
        if (rootView == null) {
            return;
        }

        ((TextView) rootView.findViewById(R.id.title)).setText(resId);
    }

    protected boolean isActivityInvalid() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public Context getSafeContext() {
        // A cached Activity is kept; otherwise getActivity() is retried, and when detached the
        // application context is returned, which a later call replaces once an activity is
        // available.
        if (!(context instanceof Activity)) {
            context = getActivity();
            if (context == null) {
                context = MyApplication.getAppContext();
            }
        }
        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null container, no view is built, and a later onStart then skips attaching
        // the content. rootView is cached and returned again on view recreation.
        if (container == null) {
            return null;
        }
        if (rootView == null) {
            rootView = inflater.inflate(com.veldadex.mobimarketsim.R.layout.ui_base, null);
            contentContainer = rootView.findViewById(com.veldadex.mobimarketsim.R.id.base_content);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.onUserInvisible();
        } else {
            this.onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports invisibility only when the fragment was actually shown, so hidden or off-screen
        // pages get no extra callback.
        if (getUserVisibleHint() && !isHidden()) {
            this.onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            this.onUserVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both the pending view and the container are needed; with a null container from
        // onCreateView nothing is attached, yet loadContent still runs.
        if (pendingContentView != null && contentContainer != null) {
            if (!contentAttached) {
                contentContainer.removeAllViews();
                contentContainer.addView(pendingContentView);
                contentAttached = true;
            }
        }

        // Runs on every onStart, including a return from the background, so implementations must
        // tolerate repeated calls.
        loadContent();
    }

    public void setContentView(View view) {
        this.pendingContentView = view;
    }


    /**
     * Fragment设置可见、不可见状态的时候调用
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is measured before super updates the hint; callbacks fire only while resumed,
        // and otherwise onResume and onPause cover it. Example: resumed, hint false to true gives
        // onUserVisible.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && changed) {
            if (getUserVisibleHint()) {
                this.onUserVisible();
            } else {
                this.onUserInvisible();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied to the host activity, which must still be attached.
        getActivity().overridePendingTransition(com.veldadex.mobimarketsim.R.anim.anim_enter_in,
                com.veldadex.mobimarketsim.R.anim.anim_enter_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(com.veldadex.mobimarketsim.R.anim.anim_enter_in,
                com.veldadex.mobimarketsim.R.anim.anim_enter_out);
    }

    protected void launchActivityWithIntent(Intent intent, Class tar) {
        try {
            intent.setClass(getActivity(), tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        if (rootView == null)
            return;
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
    }

    protected void launchActivityWithBundle(Class tar, String key, Bundle bundle) {
        try {
            Intent intent = new Intent(getActivity(), tar);
            intent.putExtra(key, bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
