// Stand-in for Umeng Share's ShareAction (share-core/share-board, not served here): written from
// this app's calls. No share service or WeChat app is reachable here, so:
// - share() answers "cancelled": the callback gets onStart, then onCancel, on the main thread after
//   share() returns. A test may set the answer of the next share itself with
//   ShareAction.setNextResult(ShareAction.Result.SUCCESS | ERROR | CANCEL); it is used once.
// - open() shows no board: the board counts as closed without a pick and the callback gets onCancel
//   for the first listed platform. A test may pick the next board entry with
//   ShareAction.setNextBoardPick(platform); the board click callback then gets that platform once.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** Answers a test can set for the next share. */
    public enum Result {
        SUCCESS,
        ERROR,
        CANCEL
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Result nextResult;
    private static SHARE_MEDIA nextBoardPick;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the answer of the next share() (used once). */
    public static synchronized void setNextResult(Result result) {
        nextResult = result;
    }

    /** Test hook: the entry the next open() board picks (used once). */
    public static synchronized void setNextBoardPick(SHARE_MEDIA platform) {
        nextBoardPick = platform;
    }

    private static synchronized Result takeNextResult() {
        Result result = nextResult;
        nextResult = null;
        return result != null ? result : Result.CANCEL;
    }

    private static synchronized SHARE_MEDIA takeNextBoardPick() {
        SHARE_MEDIA pick = nextBoardPick;
        nextBoardPick = null;
        return pick;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public void share() {
        final Result result = takeNextResult();
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                switch (result) {
                    case SUCCESS:
                        listener.onResult(target);
                        break;
                    case ERROR:
                        listener.onError(target, new IllegalStateException(
                                "sharing to " + target + " is not available here"));
                        break;
                    default:
                        listener.onCancel(target);
                        break;
                }
            }
        });
    }

    public void open() {
        final SHARE_MEDIA pick = takeNextBoardPick();
        final ShareBoardlistener board = boardListener;
        final UMShareListener listener = callback;
        final SHARE_MEDIA first = displayList != null && displayList.length > 0 ? displayList[0] : null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (pick != null && board != null) {
                    board.onclick(new SnsPlatform(pick), pick);
                } else if (listener != null) {
                    listener.onCancel(first);
                }
            }
        });
    }
}
