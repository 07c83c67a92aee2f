/*
 * Pages through an array of image URLs for full-screen preview, one inflated page per URL. Tapping
 * an image finishes the host Activity; a long press opens a bottom popup that saves the cached
 * copy of that image to the gallery. While the popup shows, the window is dimmed to half alpha and
 * restored on dismiss. The Activity casts mean the context passed in has to be an Activity for
 * those paths.
 */
package com.veldadex.mobimarketsim.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.widget.media.IjkVideoView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.ListUtils;

import java.io.File;

@Deprecated
public class ImagePreviewAdapter extends PagerAdapter {
    private Context context;
    private String[] imageUrls;

    public ImagePreviewAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // One page per URL; the array must not be null.
        return imageUrls.length;
    }

    /**
     * 视图部分
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_preview, null);
        // Binds image and listeners before the page is added to the container.
        bindPreviewImage(view, position);
        // video
        initVideoView();
        container.addView(view);
        return view;
    }

    private void initVideoView() {

        // A fresh video view is created on each call, filling its parent.
        IjkVideoView videoView = new IjkVideoView(context);
        // 默认适应
        videoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setAspect(0);

    }

    /**
     * Moves the given video view into the page's video frame, makes the frame visible, sets a path
     * and starts playback.
     */
    public void playVideo(View view, IjkVideoView videoView) {
        if (videoView.isPlaying()) {
            setVideoPlaying(false);
        }
        FrameLayout fl_template_video = view.findViewById(R.id.fl_template_video);
        // A view can have only one parent, so it is detached first; removeAllViews clears every
        // child of that old parent, not just the video view.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeAllViews();

        }
        fl_template_video.addView(videoView);
        fl_template_video.setVisibility(View.VISIBLE);
        videoView.setVideoPath("http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4");
        videoView.start();

    }

    public void setVideoPlaying(boolean isPlaying) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * -------私有函数------------
     */
    private void bindPreviewImage(View view, final int position) {
        SimpleDraweeView imageview = view.findViewById(R.id.iv_preview_image);
        // FIT_CENTER shows the whole image scaled inside the view without cropping.
        imageview.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        FrescoImageHelper.loadImage(imageUrls[position], imageview, -1);
        // 点击回调
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap closes the preview only when hosted by an Activity; otherwise it does
                // nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        imageview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(imageUrls[position]);
                // Returning true consumes the long press so no tap follows it.
                return true;
            }
        });
    }
    private void showSaveDialog(final String url) {
        View popView = LayoutInflater.from(context).inflate(
                R.layout.popup_confirm_save, null);
        // The popup anchors to the first child of the Activity's content frame.
        View parent_view = ((ViewGroup) ((Activity) context)
                .findViewById(android.R.id.content)).getChildAt(0);
        final PopupWindow popupWindow = new PopupWindow(
                popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView confirm = popView.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before saving, which also restores the window alpha
                // through the dismiss listener.
                popupWindow.dismiss();
                //保存图片
                File file = ListUtils.getInstance().getCachedFile(url);
                try {
                    // The image is taken from the local cache for the URL and saved under a name
                    // built from that URL; a false result shows no toast.
                    if (ListUtils.getInstance().saveImageToGallery(
                            file,
                            ListUtils.getInstance().buildFileName(url))) {
                        //保存成功
                        TipToast.getInstance(MyApplication.getAppContext()).showText(context.getResources().getString(R.string.save_img_success));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while saving shows the failure text instead.
                    TipToast.getInstance(MyApplication.getAppContext()).showText(context.getResources().getString(R.string.save_img_fail));
                }
            }
        });
        TextView cancel = popView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable lets the popup close when the user taps outside or
        // presses back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(parent_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window after showing; the dismiss listener sets it back to 1.
        setWindowAlpha(0.5f);
    }
    private void setWindowAlpha(Float value) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 0.5 darkens the Activity window behind the popup; FLAG_DIM_BEHIND is added on
        // every call, including the reset to 1.
        lp.alpha = value;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
