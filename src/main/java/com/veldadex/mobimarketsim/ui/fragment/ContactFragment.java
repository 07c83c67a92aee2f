/*
 * Shows one image, loaded from the URL passed in the arguments under "str", and lets a long press
 * save it. The long press opens a confirm popup at the bottom of the screen and dims the activity
 * window to alpha 0.5 while the popup is open. Confirming looks up a file for that same URL
 * through ListUtils and copies it into the gallery, then shows a success or failure toast. The
 * popup's dismiss listener restores the window alpha to 1, whatever way the popup is closed.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.ListUtils;

import java.io.File;

/**
 * 联系我们
 */
public class ContactFragment extends Fragment {

    /**
     * Inflated in onCreateView; bindViews reads its child views, so it must be set first.
     */
    private View rootView;
    private SimpleDraweeView imageView;
    private SongTiTextViewN textView;
    private String type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        bindViews();
        Bundle bundle = getArguments();
        // Arguments must be present. The URL is final so the long-press listener can capture it,
        // and the same string is used later to find the file to save.
        final String url = bundle.getString("str");
        type = bundle.getString("type");
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        FrescoImageHelper.loadUri(url, imageView);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePopup(url);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
        return rootView;
    }

    /**
     * 显示保存图片弹窗
     */
    private void showSavePopup(final String imageUrl) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_confirm_save, null);
        // The first child of the activity's content view serves only as the anchor view that
        // showAtLocation needs to reach the window.
        View LL = ((ViewGroup) getActivity().findViewById(android.R.id.content))
                .getChildAt(0);

        // 创建PopupWindow对象，指定宽度和高度
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView bt_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView bt_cancel = contentView.findViewById(R.id.tv_cancel);

        // 设置按钮的点击事件
        // 确认按钮
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the save, so its dismiss listener restores the
                // window alpha even if saving then throws.
                popupWindow.dismiss();
                // 保存图片
                File file = ListUtils.getInstance().getCachedFile(imageUrl);
                try {
                    boolean isSave = ListUtils.getInstance().saveImageToGallery(file, ListUtils.getInstance().buildFileName(imageUrl));
                    // A false result shows no toast at all; only an exception shows the failure
                    // message.
                    if (isSave) {
                        TipToast.getInstance(MyApplication.getAppContext()).showText(getContext().getResources().getString(R.string.save_img_success));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipToast.getInstance(MyApplication.getAppContext()).showText(getContext().getResources().getString(R.string.save_img_fail));
                }
            }
        });

        // 取消按钮
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(LL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The window is dimmed only after the popup is shown; the dismiss listener undoes it.
        setWindowAlpha(0.5f);
    }

    /**
     * Needs the fragment to be attached to an activity. Each call sets the window alpha and adds
     * FLAG_DIM_BEHIND, and the flag is never cleared here, so repeated calls only switch the alpha
     * between 0.5 and 1.
     */
    private void setWindowAlpha(Float alpha) {
        Activity activity = getActivity();// 获得当前activity
        WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Must run after rootView is inflated; the two ids are looked up inside that layout.
     */
    private void bindViews() {
        imageView = rootView.findViewById(R.id.image_1);
        textView = rootView.findViewById(R.id.text_2);
    }
}
