/*
 * Autoplays video in home-feed rows of one template, using a single IjkVideoView that is moved
 * from row to row. convert styles each row, stores its video URL as a tag on the row's video
 * frame, and restarts a 5-second timer. When the timer fires, playVisibleTemplateVideo picks the
 * fully visible bound row nearest the list's vertical middle and moves the player into it under a
 * coloured placeholder. The listener swaps the placeholder for the video when rendering starts,
 * loops the video on completion and stops it on error. playingView is the shared state: it names
 * the row that holds the player, and stopVideo clears it.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.widget.media.IjkVideoView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers this provider for view type 29 with the item_recommend_video_2to1_template layout.
 */
@ItemProviderTag(layout = R.layout.item_recommend_video_2to1_template, viewType = 29)
public class VideoTemplateProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * The one player shared by every row of this type. It is created once, in the constructor, and
     * reparented into whichever row plays.
     */
    private IjkVideoView videoView;
    /**
     * A plain coloured view stacked over the player while the video loads; a new one is made for
     * each playback start.
     */
    private ImageView placeholderView;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Positions passed to convert. findCenterTemplateView accepts a child only if its position is
     * in this set.
     */
    private Set<Integer> visiblePositions = new HashSet<>();
    /**
     * Null when nothing plays. It is compared by identity with the centre row to decide whether to
     * switch rows.
     */
    private View playingView = null;//正在播放的view
    /**
     * Created on the first playback and reused afterwards, so one listener instance serves every
     * row.
     */
    private VideoPlayerListener playerListener;
    /**
     * Shared across rows. When a row starts playing it is set from that row's own background and
     * colours its placeholder.
     */
    private String backgroundColor = "";
    private int screenWidth;

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates the provider, and that thread must have one. Only message 0 is acted on; it starts
     * centre-row playback.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    playVisibleTemplateVideo();
                    Logger2.e("VideoTemplate", "playVideo------------>from:HomeAdapter,VideoTemplatePreDraw");
                    break;
            }
        }
    };

    public VideoTemplateProvider(Context context, RecyclerView recyclerView) {
        videoView = new IjkVideoView(context);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setAspect(3);
        this.context = context;
        this.recyclerView = recyclerView;
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    /**
     * 找到屏幕中间的那个视频模板
     */
    private View findCenterTemplateView() {
        int bottom = recyclerView.getHeight();
        int childCount = recyclerView.getChildCount();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int top = 0;
        int i = 0;
        // Children are measured against the list's own top, which is 0, and its height, so midY is
        // the list's vertical centre in its own coordinates.
        int midY = bottom / 2;
        int position = 0;
        int midDistance = 0;
        View centerView = null;
        // Position counts up from findFirstVisibleItemPosition(), one per child index. Only children lying
        // entirely between 0 and the list height qualify. Because the comparison is strictly
        // less-than, a tie keeps the earlier child. Returns null when no child qualifies.
        for (i = 0, position = linearLayoutManager.findFirstVisibleItemPosition(); i < childCount; i++, position++) {
            View child = recyclerView.getChildAt(i);
            //取出完整可见的view中距离中点最近的一个
            if (child.getTop() >= top && child.getBottom() <= bottom && visiblePositions.contains(position)
                    && visiblePositions.contains(position)) {
                if (child.findViewById(R.id.fl_template_video) != null) {
                    // Example: in a list 1000 pixels tall, midY is 500. A row from 100 to 400 has
                    // its centre at 250, distance 250; a row from 450 to 650 has its centre at
                    // 550, distance 50, so the second row wins.
                    int distance = Math.abs(midY - (child.getTop() + child.getHeight() / 2));
                    if (centerView == null || distance < midDistance) {
                        centerView = child;
                        midDistance = distance;
                    }
                }
            }
        }
        return centerView;
    }

    /**
     * 播放屏幕中间可见的视频模板的视频
     */
    public void playVisibleTemplateVideo() {
        // The call returns early when tab 0 of Main is not selected, when the list's left edge is
        // not showing, or when the list has no children; playback then waits for the next trigger.
        if (Main.selectedTab != 0 || !isFullyVisibleHorizontally(recyclerView)
                || !(recyclerView.getChildCount() > 0)) {
            return;
        }
        View centerView = findCenterTemplateView();
        // If the centre row already holds the player, or both values are null, nothing happens.
        if (playingView != centerView) {
            // stopVideo(false) stops the current row wherever that row now sits.
            if (videoView.isPlaying()) {
                stopVideo(false);
                Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,beforePlayFindPlayingOne");
            }
            if (centerView != null) {
                FrameLayout fl_template_video = centerView.findViewById(R.id.fl_template_video);
                if (fl_template_video.getChildCount() == 0) {//没在播放，则开始播放
                    // The tag holds the URL that convert stored. A row without a tag is skipped,
                    // and a player stopped just above then stays idle.
                    if (fl_template_video.getTag() != null) {
                        playingView = centerView;
                        // The player may still be attached to an earlier row's frame.
                        // removeAllViews on that parent also removes the placeholder stacked with
                        // it.
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        // The colour comes from the centre item's configs background, transparent
                        // by default; the item is read from the tag convert put on the row view.
                        placeholderView = new ImageView(context);
                        JSONObject itemConfigs = ((HomeItem) centerView.getTag(R.id.recycler_item_data)).data.optJSONObject("configs");
                        backgroundColor = itemConfigs != null ? "" + itemConfigs.optString("background", "#00000000") : "#00000000";
                        placeholderView.setBackgroundColor(DisplayUtils.parseColor(backgroundColor));
                        // The player is added first and the placeholder after it, so the
                        // placeholder draws on top and hides the player until onInfo reports that
                        // rendering has started.
                        fl_template_video.addView(videoView);
                        videoView.setVisibility(View.VISIBLE);
                        fl_template_video.setVisibility(View.VISIBLE);
                        fl_template_video.addView(placeholderView);
                        videoView.setVideoPath(fl_template_video.getTag() + "");
                        if (playerListener == null) {
                            playerListener = new VideoPlayerListener();
                        }
                        videoView.setOnInfoListener(playerListener);
                        videoView.setOnCompletionListener(playerListener);
                        videoView.setOnErrorListener(playerListener);
                        videoView.start();
                        Logger2.e("VideoTemplate", "playVideo-------------------------------------------------------------------------------");
                    }
                }
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, data);
        CornersView cv_video = helper.getView(R.id.cv_video);
        // When the item has no configs, the row takes the full-width sizing in the else branch and
        // its padding is left unchanged.
        JSONObject configs = data.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // An empty background becomes transparent; any other value is parsed by
                // DisplayUtils.parseColor.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_video).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_video).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                backgroundColor = "" + configs.optString("background", "#00000000");

                // is_circle "1" gives a rounded card: 10dp of horizontal padding, top and bottom
                // padding in dp taken from configs, a corner radius of 12, and a width 20dp less
                // than the screen. A value other than "1" or "0" leaves the padding and size as
                // they already were.
                if (configs.optString("is_circle", "").equals("1")) {
                    //设置template的内边距
                    helper.getView(R.id.ll_video).setPadding(DisplayUtils.dpToPx(mContext, 10),
                            DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)),
                            DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));

                    cv_video.setRoundLayoutRadius(12);
                    ViewGroup.LayoutParams layoutParams = helper.getView(R.id.fl_video_template).getLayoutParams();
                    layoutParams.width = screenWidth - DisplayUtils.dpToPx(mContext, 20);
                    // The height is 9/16 of the full screen width, and the shift truncates first:
                    // 1080 >> 4 = 67, and 67 * 9 = 603 pixels. The narrower card width does not
                    // change it.
                    layoutParams.height = (screenWidth >> 4) * 9;
                    helper.getView(R.id.fl_video_template).setLayoutParams(layoutParams);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    //设置template距离顶部和底部的距离
                    helper.getView(R.id.ll_video).setPadding(0, DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)),
                            0, DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));

                    ViewGroup.LayoutParams layoutParams = helper.getView(R.id.fl_video_template).getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = (screenWidth >> 4) * 9;
                    helper.getView(R.id.fl_video_template).setLayoutParams(layoutParams);
                }

            } catch (Exception exception) {
                // An exception in the configs styling is only printed, so the row still gets its
                // tag, click listener, cover image and timer below.
                exception.printStackTrace();
            }
        } else {
            //设置模板的宽高
            ViewGroup.LayoutParams layoutParams = helper.getView(R.id.fl_video_template).getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (screenWidth >> 4) * 9;
            helper.getView(R.id.fl_video_template).setLayoutParams(layoutParams);
        }
        // The video URL is kept on the frame as a tag; a missing key gives "". Playback uses it as
        // the data source, and onInfo compares it with the player's source.
        helper.getView(R.id.fl_template_video).setTag(data.data.optString("video_url", ""));
        ClickReportData clickData = ClickReportUtils.buildReportData(mContext, data.data);
        // A click on the whole template reports clickData built from the item. It then opens the
        // route from type and data, using the clicked view's context and passing the seat id under
        // fromPageSeatId.
        helper.getView(R.id.fl_video_template).setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id"));
                IntentRouter.openRoute(v.getContext(), data.data.optString("type"), data.data.optString("data"), bundle);
            }
        });
        FrescoImageHelper.loadImage(data.data.optString("image", ""), (SimpleDraweeView) helper.getView(R.id.iv_template_video_cover), -1);

        // Removing the pending message before posting a new one means that a burst of binds while
        // scrolling keeps postponing playback. Playback is tried 5000 ms after the last bind.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);

        //记录所有绑定过的模板的位置
        visiblePositions.add(position);
    }

    /**
     * 停止当前播放的视频
     */
    public void stopVideo(boolean isBecauseNotCenter) {
        // With false, stopVideo acts whenever a row is playing and the list has children. With
        // true, it also needs the playing row to extend above the list's top or below its bottom;
        // otherwise it does nothing.
        if (recyclerView.getChildCount() > 0 && playingView != null
                && (!isBecauseNotCenter || (playingView.getTop() < 0 || playingView.getBottom() > recyclerView.getHeight()))) {
            FrameLayout fl_template_video = playingView.findViewById(R.id.fl_template_video);
            playingView.findViewById(R.id.iv_template_video_cover).setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            playingView.findViewById(R.id.iv_template_video_playing).setVisibility(View.GONE);
            fl_template_video.setVisibility(View.GONE);
            // First the cover is shown again and the frame is hidden. The player is then stopped
            // and removed from the frame together with the placeholder. Clearing playingView lets
            // the next playVisibleTemplateVideo call pick any row.
            videoView.stopPlayback();
            fl_template_video.removeAllViews();
            playingView = null;
            Logger2.e("VideoTemplate", "stopVideo-------------------------------------------------------------------------------");
        }
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    private boolean isFullyVisibleHorizontally(View view) {
        Rect rect = new Rect();
        // The view counts as visible only when getLocalVisibleRect succeeds and rect.left is 0.
        boolean isFullyVisibleHorizontally = view.getLocalVisibleRect(rect);
        if (!isFullyVisibleHorizontally || rect.left != 0) {//判断控件左边是否可见
            isFullyVisibleHorizontally = false;
        } else {
            isFullyVisibleHorizontally = true;
        }
        return isFullyVisibleHorizontally;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    private class VideoPlayerListener implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Any playback error stops and removes the player; returning false reports that this
            // listener did not handle the error.
            stopVideo(false);
            Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,UriNotEnable");
            return false;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Restarting on completion makes each video loop until stopVideo is called.
            videoView.start();
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only the rendering-start code is acted on, and every info event returns true.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // A rendering-start event counts only if two things hold: the player's source
                    // still matches the playing row's URL, and the current activity is Main or
                    // Special. Otherwise the player is stopped, and another row is looked for
                    // only while Main or Special is current.
                    if (playingView != null && mp.getDataSource().equals("" + playingView.findViewById(R.id.fl_template_video).getTag())
                            && (MyApplication.currentActivityName.equals("Main") || MyApplication.currentActivityName.equals("Special"))) {
                        // The video is shown only if the row is still a child of the list, the
                        // list's left edge is showing, and the row lies fully between the list's
                        // top and bottom.
                        if (playingView != null && recyclerView.indexOfChild(playingView) >= 0 && isFullyVisibleHorizontally(recyclerView)
                                && playingView.getTop() >= 0 && playingView.getBottom() <= recyclerView.getHeight()) {//判断是不是可以播放
                            // The playing icon is shown and the cover is hidden. The frame is then
                            // emptied and refilled with only the player, which removes the
                            // placeholder.
                            playingView.findViewById(R.id.iv_template_video_playing).setVisibility(View.VISIBLE);
                            playingView.findViewById(R.id.iv_template_video_cover).setVisibility(View.GONE);
                            ((FrameLayout) playingView.findViewById(R.id.fl_template_video)).removeAllViews();
                            ((FrameLayout) playingView.findViewById(R.id.fl_template_video)).addView(videoView);
                            videoView.bringToFront();
                            videoView.setVisibility(View.VISIBLE);
                            Logger2.e("VideoTemplate", "start-------------------------------------------------------------------------------");
                        } else {//没法播放了，就停止
                            // The row can no longer show the video, so the player is stopped.
                            stopVideo(false);
                            Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,Going2PlayFindTemplateNotInCenter");

                        }
                    } else {//没法播放了，就停止,找找有没有可以播放的
                        stopVideo(false);
                        if (MyApplication.currentActivityName.equals("Main") || MyApplication.currentActivityName.equals("Special")) {
                            playVisibleTemplateVideo();
                        }
                        Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,pageError");
                    }
                    break;
            }
            return true;
        }
    }
}
