/*
 * Shows a post's preview pictures as a grid inside a cell of an outer RecyclerView, sizes the
 * thumbnails by how many there are, caps how many are shown with a total-count label, and plays a
 * looping inline video. A single IjkVideoView is built in the constructor and moved into whichever
 * cell hosts it, and playingView links startVideo, the player callbacks and stopVideo. startVideo
 * asks findPlayableItem for the fully visible single-video grid nearest the middle of the outer
 * list, and onInfo hides the thumbnail once frames render. picInfos records per picture whether
 * the scale-in animation has run.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.widget.media.IjkVideoView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.PreviewBean;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.RoundLayout;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PreviewGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PreviewBean> previews;
    /**
     * Matches previews by position; each object gains a showedAnim flag once its animation has
     * run.
     */
    private JSONArray picInfos;
    private RecyclerView recyclerView;
    /**
     * Positions of the outer list that the caller treats as visible; this class only reads it.
     */
    private Set<Integer> visiblePositions;
    private int itemHeight;
    /**
     * Set by getCount when some pictures are left out, and read in getView to show the count
     * label.
     */
    private boolean overflow = false;
    private IjkVideoView videoView;
    private View playingView = null;
    private String placeholderColor = "#00000000";
    private boolean fullWidth = false;
    private boolean hasVideo = false;
    private VideoPlayerListener videoListener;

    public PreviewGridAdapter(Context context, ArrayList<PreviewBean> previews, JSONArray picInfos, RecyclerView recyclerView, Set<Integer> visiblePositions, Boolean ftFullWidth) {
        this.context = context;
        this.previews = previews;
        this.picInfos = picInfos;
        this.recyclerView = recyclerView;
        this.visiblePositions = visiblePositions;
        // Cell sizes come from the screen width minus 40 dp. E.g. on a 1080 px screen where 40 dp
        // is 120 px, maxWidth is 960: a 16:9 cell is 540 tall, two per row gives (960 - 15) / 2 =
        // 472 if 5 dp is 15 px, and three per row gives (960 - 30) / 3 = 310.
        int maxWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 40);
        fullWidth = ftFullWidth;
        // A single preview is 16:9 when full width is requested or it has a video URL, and 134 dp
        // tall otherwise.
        if (previews.size() == 1) {
            itemHeight = DisplayUtils.dpToPx(context, 134);
            if (ftFullWidth) {
                itemHeight = 9 * maxWidth / 16;
            } else if (!TextUtils.isEmpty(previews.get(0).getVideoUrl())) {// 单个视频按 16:9 显示
                hasVideo = true;
                itemHeight = 9 * maxWidth / 16;
            } else {
                hasVideo = false;
                itemHeight = DisplayUtils.dpToPx(context,134);
            }
        } else if (previews.size() == 2 || previews.size() == 4) {//两张或四张图，每行两张
            itemHeight = (maxWidth - DisplayUtils.dpToPx(context, 5)) / 2;
        } else {//其他数量，每行三张
            itemHeight = (maxWidth - DisplayUtils.dpToPx(context, 10)) / 3;
        }

        videoView = new IjkVideoView(context);
        videoView.setFocusable(false);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setAspect(1);
    }

    /**
     * Counts of 5 show 3, counts of 7 or 8 show 6, and counts above 9 show 9, each of these
     * setting overflow; other counts, including 6 and 9, show every picture.
     */
    @Override
    public int getCount() {
        if (previews.size() == 5) { // 5张图，显示3张
            overflow = true;
            return 3;
        }
        if (previews.size() > 6 && previews.size() < 9) { // 大于6，小于9，显示6张
            overflow = true;
            return 6;
        }
        if (previews.size() > 9) { // 大于9，显示9张
            overflow = true;
            return 9;
        }
        return previews.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PreviewViewHolder holder;
        // Inflates item_discover_pic only for a new view and caches its children in a holder kept
        // in the tag; the radius of 16 is set only at inflation.
        if (null == convertView) {
            holder = new PreviewViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_pic, null);
            holder.countText = convertView.findViewById(R.id.tv_discover_pic_count);
            holder.picView = convertView.findViewById(R.id.iv_discover_pic);
            holder.playIcon = convertView.findViewById(R.id.iv_play_icon);
            holder.videoContainer = convertView.findViewById(R.id.fl_template_video);
            holder.roundLayout = convertView.findViewById(R.id.rl_round_layout);
            holder.roundLayout.setRoundLayoutRadius(16);
            convertView.setTag(holder);
        } else {
            holder = (PreviewViewHolder) convertView.getTag();
        }

        // 有视频地址时显示播放图标
        if (TextUtils.isEmpty(previews.get(position).getVideoUrl())) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            // findPlayableItem and startVideo test this tag, and it is the path that gets played.
            holder.videoContainer.setTag(previews.get(position).getVideoUrl());
        }
        // 设置图片高度
        holder.picView.getLayoutParams().height = itemHeight;

        DisplayUtils.setCornerRadii(holder.picView, 5, 5, 5, 5);
        // The scale animation runs after the final image is set, and at most once per picture,
        // because the showedAnim flag in picInfos outlives rebinding. If picInfos has no object at
        // this position, the exception is caught and printed.
        FrescoImageHelper.loadImageWithListener(previews.get(position).getPicThumbUrl(), holder.picView, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                try {
                    if (!picInfos.optJSONObject(position).optBoolean("showedAnim", false)) {
                        holder.picView.startAnimation(AnimationUtils.loadAnimation(holder.picView.getContext(), R.anim.anim_img_scale));
                        picInfos.optJSONObject(position).put("showedAnim", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (position == getCount() - 1 && overflow) {
            holder.countText.setVisibility(View.VISIBLE);
            // Shown only on the last shown cell. The text "10" inside the resource string is
            // replaced with the full count, so with 12 previews the label shows 12 while 9 cells
            // appear.
            holder.countText.setText(context.getResources().getString(R.string.total_pic_count).replace("10", String.valueOf(previews.size())));
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 获取可播放的Item view
    private View findPlayableItem() {
        // Among children whose position is in visiblePositions, returns the one with a fully
        // visible one-cell grid and a tagged video container whose middle is nearest the list's
        // middle, or null if no child qualifies.
        View singleViewInscreen = null;
        int inscreenDiff = 0;
        int parentHeight = recyclerView.getHeight();
        int itemsCount = recyclerView.getChildCount();
        // The outer list must use a StaggeredGridLayoutManager or this cast throws. The smallest
        // first-visible position across the spans is taken as child 0's position.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] firsts = layoutManager.findFirstVisibleItemPositions((int[]) null);
        int firstPos = Integer.MAX_VALUE;
        for (int item : firsts) {
            firstPos = Math.min(firstPos, item);
        }
        // Child i is taken to be position firstPos + i, which is why firstPos advances after every
        // child.
        for (int i = 0; i < itemsCount; i++) {
            View next = recyclerView.getChildAt(i);
            if (visiblePositions.contains(firstPos) && visiblePositions.contains(firstPos)) {
                NoScrollGridView gridView = next.findViewById(R.id.gv_discover_pic);
                if (gridView != null && gridView.getChildCount() == 1 && !isNotFullyVisible(gridView)) {
                    FrameLayout videoView = gridView.getChildAt(0).findViewById(R.id.fl_template_video);
                    if (videoView != null && videoView.getTag() != null) {
                        // E.g. in a 1000 px tall list, a child at top 300 that is 400 px tall has
                        // its middle at 500, so the distance is 0, the best possible.
                        int currentInscreenDiff = Math.abs(parentHeight / 2 - (next.getTop() + next.getHeight() / 2));
                        if (singleViewInscreen == null || currentInscreenDiff < inscreenDiff) {
                            inscreenDiff = currentInscreenDiff;
                            singleViewInscreen = next;
                        }
                    }
                }
            }
            firstPos++;
        }
        return singleViewInscreen;
    }

    /**
     * Undoes startVideo: shows the icon and thumbnail, hides and stops the player, and removes it
     * so the container is empty for the next start. Does nothing when no cell is playing.
     */
    public void stopVideo(boolean videoPlayCompleted) {
        if (playingView != null) {
            FrameLayout videoContainer = playingView.findViewById(R.id.fl_template_video);
            playingView.findViewById(R.id.iv_play_icon).setVisibility(View.VISIBLE);
            playingView.findViewById(R.id.iv_discover_pic).setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            videoListener = null;
            videoView.stopPlayback();
            videoContainer.removeAllViews();
            playingView = null;
        }
    }

    public void startVideo() {
        // Acts only while Main.selectedTab is 2 and the list has children. A cell is used only if
        // its container has no player yet, carries a video URL and sits in a one-cell grid.
        if (Main.selectedTab == 2 && recyclerView.getChildCount() > 0) {
            View playableItem = findPlayableItem();
            if (playableItem != null) {
                GridView gridView = playableItem.findViewById(R.id.gv_discover_pic);
                FrameLayout videoContainer = gridView.getChildAt(0).findViewById(R.id.fl_template_video);
                if (videoContainer.getChildCount() == 0 && videoContainer.getTag() != null && gridView.getChildCount() == 1) {
                    // 视频播放时设置模拟 16：9 比例大小
                    ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                    int maxWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 40);
                    // Forces 16:9 on the container, e.g. 960 px wide gives 540 px tall.
                    params.height = 9 * maxWidth / 16;
                    playingView = gridView.getChildAt(0);
                    videoContainer.addView(videoView);
                    videoContainer.setVisibility(View.VISIBLE);
                    // The thumbnail stays above the player until onInfo reports that rendering has
                    // started; a new listener is made for each playback and dropped by stopVideo.
                    videoView.setVideoPath(videoContainer.getTag() + "");
                    videoListener = new VideoPlayerListener();
                    videoView.setOnInfoListener(videoListener);
                    videoView.setOnCompletionListener(videoListener);
                    videoView.setOnErrorListener(videoListener);
                    videoView.start();
                }
            }
        }
    }

    private class VideoPlayerListener implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Restarting on completion loops the video until stopVideo runs.
            videoView.start();
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // An error stops playback and restores the thumbnail without trying another cell.
            stopVideo(false);
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//视频真正开始播放
                // Icon and thumbnail hide only once frames render, so the still image covers
                // buffering. A changed source stops playback and picks a new cell, while a
                // foreground activity other than Main or Special only stops playback.
                if (playingView != null
                        && mp.getDataSource().equals(playingView.findViewById(R.id.fl_template_video).getTag() + "")
                        && (MyApplication.currentActivityName.equals("Main") || (MyApplication.currentActivityName.equals("Special")))) {
                    if (playingView != null) {
                        playingView.findViewById(R.id.iv_play_icon).setVisibility(View.GONE);
                        playingView.findViewById(R.id.iv_discover_pic).setVisibility(View.GONE);
                        videoView.bringToFront();
                        videoView.setVisibility(View.VISIBLE);
                    } else {
                        stopVideo(true);
                    }
                } else {
                    stopVideo(false);
                    if (MyApplication.currentActivityName.equals("Main") || MyApplication.currentActivityName.equals("Special")) {
                        startVideo();
                    }
                }
            }
            return true;
        }
    }

    static class PreviewViewHolder {
        SimpleDraweeView picView;
        FrameLayout videoContainer;
        ImageView playIcon;
        TextView countText;
        RoundLayout roundLayout;
    }

    /**
     * Returns false only when the view's on-screen rectangle is at least its measured width and
     * height. E.g. a 960 x 540 grid with only 300 px showing returns true, and so does a view that
     * is fully off screen.
     */
    protected boolean isNotFullyVisible(View agentView) {
        Rect viewRect = new Rect();
        boolean visible = agentView.getGlobalVisibleRect(viewRect);
        if (visible && viewRect.width() >= agentView.getMeasuredWidth() && viewRect.height() >= agentView.getMeasuredHeight()) {
            return !visible;
        }
        return true;
    }
}
