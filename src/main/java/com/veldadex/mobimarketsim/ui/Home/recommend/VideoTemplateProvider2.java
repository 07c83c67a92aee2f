/*
 * Auto-plays one shared IjkVideoView inside whichever bound video row sits nearest the vertical
 * middle of the list. convert styles and sizes the row, stores the video URL as the tag of its
 * video container, and records the position. Five seconds after the last bind, the handler calls
 * playCenteredVideo. That method runs only when the selected tab is 0 and the list's left edge is
 * visible; it stops any other playing row, moves the player and a placeholder into the chosen
 * container, and starts playback. PlayerListener reveals the video on its first frame only if the
 * row still fits on screen, loops on completion and stops on error. playingItemView and videoView
 * are shared by all of these paths.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
 * 二比一视频模板
 * */
@ItemProviderTag(
        viewType = 29,
        layout = R.layout.item_recommend_video_2to1_template)
public class VideoTemplateProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Its layout manager must be a StaggeredGridLayoutManager, because findCenteredVideoView casts
     * it.
     */
    private RecyclerView recyclerView;

    private Context context;

    /**
     * Adapter positions bound by this provider. Entries are only ever added, never removed.
     */
    private Set<Integer> visiblePositions = new HashSet<>();

    /**
     * A single player reused for every row. It is moved between row containers rather than
     * recreated.
     */
    private IjkVideoView videoView;

    //视频占位图
    private ImageView placeholderImage;

    /**
     * The row currently holding the player, or null. It is compared by identity so the same row is
     * not restarted.
     */
    private View playingItemView = null;

    private PlayerListener playerListener;

    private String backgroundColor="";

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * provider. Message 0 is the delayed play request sent from convert.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0){
                playCenteredVideo();
                Logger2.e("VideoTemplate", "playVideo------------>from:HomeAdapter,VideoTemplatePreDraw");
            }
        }
    };

    /**
     * Read once here and used for every row's size in convert.
     */
    private int screenWidth;

    public VideoTemplateProvider2(Context context, RecyclerView recyclerView) {
        videoView = new IjkVideoView(context);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setAspect(3);
        this.context = context;
        this.recyclerView = recyclerView;
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    /**
     * Among children lying fully inside the list, bound by this provider and containing the video
     * container, returns the one whose center is closest to the list's middle. Ties keep the
     * earlier child because the test is strict. Returns null if none qualifies.
     */
    private View findCenteredVideoView() {
        int height = recyclerView.getHeight();
        int childCount = recyclerView.getChildCount();
        View centeredView = null;
        // The starting 0 is never compared, because the first candidate is taken while
        // centeredView is still null.
        int minDistance = 0;
        StaggeredGridLayoutManager gridLayoutManager = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
        int[] first = gridLayoutManager.findFirstVisibleItemPositions((int[]) null);
        // position is read from each child's adapter position, because in a staggered grid child i
        // need not be position first[0] + i.
        int position=first[0];
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            position = recyclerView.getChildAdapterPosition(child);
            // 检查子项上下完全可见
            if (child.getTop() >= 0 && child.getBottom() <= height) {
                // 检查该position是否绑定过本模板
                if (visiblePositions.contains(position) &&
                        visiblePositions.contains(position) &&
                        // 检查子项是否包含视频播放视图
                        child.findViewById(R.id.fl_template_video) != null) {
                    // For example, with a list 1800 high, a child with top 600 and height 603 has
                    // center 600 + 301 = 901, so distance = |900 - 901| = 1.
                    int distance = Math.abs(height / 2 - (child.getTop() + child.getHeight() / 2));
                    if (centeredView == null || distance < minDistance) {
                        centeredView = child;
                        minDistance = distance;
                    }
                }
            }
        }
        return centeredView;
    }

    /**
     * 播放位于屏幕中间的视频
     */
    public void playCenteredVideo() {
        // Nothing plays unless the selected tab is 0 and the list is not cut off on the left.
        if (Main.selectedTab!=0||!isLeftEdgeVisible(recyclerView)){
            return;
        }
        if (recyclerView.getChildCount() > 0) {
            View child = findCenteredVideoView();
            // If the centered row is already playing, nothing changes, so repeated calls do not
            // restart it.
            if (playingItemView != child) {
                // The current player is stopped first, so switching rows, or finding no row at
                // all, halts playback.
                if (videoView.isPlaying()){
                    stopVideo(false);
                    Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,beforePlayFindPlayingOne");
                }
                // When no row qualifies, the player stays stopped and playingItemView may still
                // point at an old row.
                if (child != null) {
                    FrameLayout frameLayout = child.findViewById(R.id.fl_template_video);
                    // 如果视频view没有添加到视频容器中
                    if (frameLayout.getChildCount()==0&&frameLayout.getTag()!=null){
                        // Playback starts only when the container is empty and carries the URL tag
                        // set in convert. A container that already holds the player is skipped.
                        playingItemView =child;
                        // A view can have only one parent, so the player is detached from its old
                        // container before being added here. Note that this clears everything in
                        // that container.
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        // A new placeholder is built for each play, colored with the row's
                        // background. It is added after the player so it covers the video until
                        // onInfo swaps it out.
                        placeholderImage = new ImageView(context);
                        // Takes this row's own background.
                        JSONObject itemConfigs = ((HomeItem) child.getTag(R.id.recycler_item_data)).data.optJSONObject("configs");
                        backgroundColor = itemConfigs != null ? "" + itemConfigs.optString("background", "#00000000") : "#00000000";
                        placeholderImage.setBackgroundColor(DisplayUtils.parseColor(backgroundColor));
                        // Both the player and its container are made visible, because stopVideo
                        // hides them.
                        frameLayout.addView(videoView);
                        videoView.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.VISIBLE);
                        frameLayout.addView(placeholderImage);
                        // The tag is turned into a string and used as the data source. onInfo
                        // later compares the same string with the player's source.
                        videoView.setVideoPath(frameLayout.getTag() + "");
                        // The listener is created once and reused for every play.
                        if (playerListener==null){
                            playerListener = new PlayerListener();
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

    /**
     * Sizes and styles the row, stores the URL tag, wires the click, loads the cover image, and
     * schedules a play attempt.
     */
    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, final int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        final CornersView cv_video = helper.getView(R.id.cv_video);
        JSONObject configs = item.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // An empty or missing background makes the row transparent.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_video).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_video).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                backgroundColor = configs.optString("background", "#00000000");
                // "1" gives 10dp side padding and 12-radius corners. "0" gives no side padding. In
                // both cases top and bottom padding come from configs in dp, and the box gets a
                // 16:9 size. Any other value leaves the padding and size unchanged.
                if (configs.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_video).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs
                            .optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs
                            .optInt("bottom", 0)));
                    cv_video.setRoundLayoutRadius(12);
                    ViewGroup.LayoutParams p = helper.getView(R.id
                            .fl_video_template)
                            .getLayoutParams();
                    // The width subtracts 20dp to match the 10dp padding on each side.
                    p.width = screenWidth - DisplayUtils.dip2px(mContext, 20);
                    // The height is a 16:9 size from the screen width, with the shift truncating
                    // first. For example, 1080 >> 4 = 67 and 67 * 9 = 603.
                    p.height = (screenWidth >> 4) * 9;
                    helper.getView(R.id.fl_video_template).setLayoutParams(p);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_video).setPadding(0, DisplayUtils.dip2px(mContext, configs
                            .optInt("top", 0)), 0,
                            DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    ViewGroup.LayoutParams p = helper.getView(R.id
                            .fl_video_template)
                            .getLayoutParams();
                    p.width = screenWidth;
                    p.height = (screenWidth >> 4) * 9;
                    helper.getView(R.id.fl_video_template).setLayoutParams(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without configs, the box spans the full screen width at the same 16:9 height.
            ViewGroup.LayoutParams p = helper.getView(R.id.fl_video_template)
                    .getLayoutParams();
            p.width = screenWidth;
            p.height = (screenWidth >> 4) * 9;
            helper.getView(R.id.fl_video_template).setLayoutParams(p);
        }
        // This tag is what playCenteredVideo plays and what onInfo matches. It is "" when
        // video_url is missing.
        helper.getView(R.id.fl_template_video).setTag(item.data.optString("video_url", ""));
        ClickReportData clickReportData = ClickReportUtils.buildReportData(mContext, item.data);
        helper.getView(R.id.fl_video_template).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));
                IntentRouter.openRoute(v.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);
            }
        });
        FrescoImageHelper.loadImage(item.data.optString("image", ""), (SimpleDraweeView) helper.getView(R.id.iv_template_video_cover), -1);
        // 5秒后尝试播放居中的视频
        handler.removeMessages(0);
        // Any pending request is dropped and a new one is posted each time, so a burst of binds
        // produces one play attempt, 5 seconds after the last of them.
        handler.sendEmptyMessageDelayed(0,5000);
        // Recorded so that findCenteredVideoView only considers rows bound by this provider.
        visiblePositions.add(position);
    }

    /**
     * With false, this stops unconditionally. With true, it stops only when the playing row sticks
     * out above or below the list. It does nothing if the list has no children or nothing is
     * playing.
     */
    public void stopVideo(boolean inScrollListener) {
        if (recyclerView.getChildCount() > 0) {
            if (playingItemView != null) {
                if (!inScrollListener||
                        playingItemView.getTop() < 0 ||
                        playingItemView.getBottom() > recyclerView.getHeight()) {
                    FrameLayout frameLayout = playingItemView.findViewById(R.id.fl_template_video);
                    // The cover comes back and the playing indicator is hidden, so the row looks
                    // as it did before playback.
                    playingItemView.findViewById(R.id.iv_template_video_cover).setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    playingItemView.findViewById(R.id.iv_template_video_playing).setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                    videoView.stopPlayback();
                    // Emptying the container removes both the player and the placeholder, so
                    // playCenteredVideo's empty-container check passes again for this row.
                    frameLayout.removeAllViews();
                    playingItemView = null;
                    Logger2.e("VideoTemplate", "stopVideo-------------------------------------------------------------------------------");
                }
            }
        }
    }

    /**
     * Exposes the shared player to callers outside this provider.
     */
    public IjkVideoView getVideoView(){
        return videoView;
    }

    /**
     * A single listener handles info, completion and error events for the shared player.
     */
    private class PlayerListener implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Playback loops by starting again on completion.
            videoView.start();
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // On error the row is restored to its cover and the player is released from it.
            stopVideo(false);
            Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,UriNotEnable");
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Only the first-rendered-frame event is acted on. Every other info code just returns
            // true.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Matching the player's source with the row's URL tag keeps a late first frame
                // from an earlier source from being shown in the current row.
                if (playingItemView != null &&
                        iMediaPlayer.getDataSource().equals(playingItemView.findViewById(R.id.fl_template_video).getTag() + "") &&
                        (MyApplication.currentActivityName.equals("Main") || MyApplication.currentActivityName.equals("Special"))) {
                    // The row must still be a child of the list and lie fully inside it vertically
                    // before the video is shown.
                    if (playingItemView != null && recyclerView.indexOfChild(playingItemView) >= 0) {
                        if (isLeftEdgeVisible(recyclerView) &&
                                playingItemView.getTop() >= 0 &&
                                playingItemView.getBottom() <= recyclerView.getHeight()) {
                            // The container is emptied and refilled with the player alone, which
                            // removes the placeholder. The player is then raised and shown.
                            playingItemView.findViewById(R.id.iv_template_video_playing).setVisibility(View.VISIBLE);
                            playingItemView.findViewById(R.id.iv_template_video_cover).setVisibility(View.GONE);
                            ((FrameLayout)playingItemView.findViewById(R.id.fl_template_video)).removeAllViews();
                            ((FrameLayout)playingItemView.findViewById(R.id.fl_template_video)).addView(videoView);
                            videoView.bringToFront();
                            videoView.setVisibility(View.VISIBLE);
                            Logger2.e("VideoTemplate", "start-------------------------------------------------------------------------------");
                            return true;
                        }
                    }
                    // The row moved or was hidden before the first frame, so playback stops.
                    stopVideo(false);
                    // After stopping, no other row is chosen here. The next play request or
                    // external call does that.
                    Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,Going2PlayFindTemplateNotInCenter");
                }else{
                    // The player or page no longer matches, so playback stops, and the centered
                    // row is chosen again only while Main or Special is current.
                    stopVideo(false);
                    // The centered row is looked up again right away, but only while Main or
                    // Special is the current activity.
                    if (MyApplication.currentActivityName.equals("Main") || MyApplication.currentActivityName.equals("Special")) {
                        playCenteredVideo();
                    }
                    Logger2.e("VideoTemplate", "stopVideo------------>from:HomeAdapter,pageError");
                }
            }
            // Returned for every info event that is not a first rendered frame.
            return true;
        }
    }

    /**
     * getLocalVisibleRect gives the unclipped part in the view's own coordinates. A left of 0
     * means nothing is cut off on the left. A list not visible at all counts as not visible.
     */
    private boolean isLeftEdgeVisible(View view) {
        Rect visibleRect = new Rect();
        boolean visible = view.getLocalVisibleRect(visibleRect);
        // 检查左边缘是否被完全显示，即visibleRect.left == 0
        return visible && visibleRect.left == 0;
    }

    /**
     * Left empty because the click is set on the video box in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Long clicks are not handled for this row.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
