/*
 * Shows an auto-advancing, looping image carousel: a ViewPager of Fresco drawee views with an
 * optional row of indicator dots. When there is more than one URL, buildImages places a copy of
 * the last image in front and a copy of the first at the end, so pages 1..n are real and pages 0
 * and n+1 only lead back into that range. The page listener maps each selected page to
 * currentPosition and a dot index, and once scrolling is idle it jumps without animation to that
 * real page. A java.util.Timer sends messages to handler, which advances the page on the view's
 * own thread, while a second timer checks every two seconds whether the view is on screen and
 * starts or stops autoplay to match. Touch stops autoplay while a finger is down and restarts it
 * on release.
 */
package com.veldadex.mobimarketsim.selfview.circleviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.api.domain.main.personal.PersonalSlideData;
import com.kotlin.api.domain.main.personal.SlideListData;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.callback2.BooleanCallback;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.RoundLayout;
import com.veldadex.mobimarketsim.selfview.viewpager.CanScrollViewPager;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onResult from BooleanCallback is implemented empty, so results passed to this view are ignored.
 */
@SuppressWarnings("ALL")
public class CircleViewPager extends FrameLayout implements BooleanCallback {
    // 图片切换间隔时间
    private int interval;
    // 图片切换延时时间
    private int delay;
    // 圆点直径
    private float dotWidth;
    // 是否圆角
    private boolean circle = false;
    // 是否大圆角
    private boolean largeCircle = false;
    // 是否有圆点
    private boolean needCircle = true;
    /**
     * Source image URLs; null means nothing has been set, and buildImages, buildDots and the page
     * listener all return early or skip their work in that case.
     */
    private List<String> urls;
    private Context context;
    // 自动切换时的计时器
    private Timer timer;
    // 可见性轮询计时器
    private Timer pollTimer;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. Each message moves one page forward with animation. With three URLs,
     * currentPosition goes 1, 2, 3, 4; page 4 is the copy of the first image, so onPageSelected
     * resets it to 1 and the idle jump lands on real page 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            currentPosition++;
            pager.setCurrentItem(currentPosition, true);
        }
    };
    /**
     * Pages handed to the adapter: n + 2 views for n > 1 URLs, one view for a single URL, none for
     * an empty list.
     */
    private List<SimpleDraweeView> imageViews;
    private LinearLayout dotContainer;
    /**
     * Taken from the inflated layout in initAttributes, so it is set once any constructor has
     * returned.
     */
    public CanScrollViewPager pager;
    private CircleViewPagerAdapter adapter;
    private List<View> dotViews;
    private JSONArray jsonData;
    // 当前点
    private int dotIndex = 0;
    //上一个点
    private int lastDotIndex = 0;
    // 当前界面下标
    private int currentPosition = 1;
    // 是否正在自动滚动
    private boolean scrolling;
    // 窗口是否可见
    private boolean visible = true;
    /**
     * Must be set before initAttributes runs, because it picks the inflated layout there and later
     * the dot sizing in buildDots.
     */
    private boolean personal = false;
    /**
     * Read inside initAttributes, so the constructor assigns it before that call; otherwise
     * neither the transformer nor the custom scroller is installed.
     */
    private ViewPager.PageTransformer pageTransformer = null;
    // 被观察者
    private FragmentDispatcher visibleObservable;
    /**
     * Container whose corner radius buildImages sets to the same value as the image corners, so
     * both are rounded alike.
     */
    private RoundLayout roundLayout;

    public void setCanScroll(boolean isCanScroll) {
        if (pager != null) {
            pager.setCanScroll(isCanScroll);
        }
    }

    /**
     * adapter is only created in initPager or in the delayed runnable of setUrlList; before either
     * has run there is no adapter to ask.
     */
    public View getCurrentItemView() {
        return adapter.getPrimaryView();
    }

    public List<String> getUrlList() {
        return urls;
    }

    /**
     * The pager index of the current real page, in 1..n when there is more than one URL; 0 and n +
     * 1 are never stored here.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The views are rebuilt only when the bounds change. initPager is posted 100 ms later so
        // it runs after this layout pass has finished.
        if (changed) {
            buildImages();
            if (needCircle) {
                buildDots();
            }
            pager.postDelayed(() -> initPager(), 100);
        }
    }

    /**
     * The transformer is stored before initAttributes because that method reads it to decide
     * whether to install the custom scroller.
     */
    public CircleViewPager(Context context, ViewPager.PageTransformer transformer) {
        super(context);
        this.context = context;
        this.pageTransformer = transformer;
        initAttributes(null);
    }

    /**
     * personal is assigned before initAttributes so that the personal layout is the one inflated.
     */
    public CircleViewPager(Context context, boolean personal) {
        super(context);
        this.personal = personal;
        this.context = context;
        initAttributes(null);
    }

    public CircleViewPager(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    /**
     * Values from XML (dot width, interval, corner rounding) are read in initAttributes; the
     * no-attribute constructors keep the field defaults.
     */
    public CircleViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initAttributes(attributeSet);
    }

    public CircleViewPager(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initAttributes(attributeSet);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, such as INVISIBLE or GONE, counts as not visible.
        if (visibility != VISIBLE) {
            visible = false;
        } else {
            visible = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels polling, so it is restarted here, but only when URLs have already been
        // set.
        if (urls != null) {
            schedulePolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both timers are stopped on detach, so no timer keeps ticking for a view that has left
        // the window.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        stopAutoPlay();
    }

    @Override
    public void onResult(Boolean result) {

    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * Takes dp and stores px; the XML attribute in initAttributes is already a pixel dimension.
     */
    public void setDotWidth(float length) {
        this.dotWidth = DisplayUtils.dipToPx(context, length);
    }

    /**
     * Milliseconds between pages; a value of 0 or less becomes 3000 the next time startAutoPlay
     * runs.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Milliseconds before the first automatic page change; a value of 0 or less is replaced by the
     * interval.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The adapter receives whichever array this field holds when it is created in initPager or
     * setUrlList.
     */
    public void setJsonData(JSONArray json) {
        this.jsonData = json;
    }

    public void setLargeCircle(boolean largeCircle) {
        this.largeCircle = largeCircle;
    }

    public void setNeedCircle(boolean needCircle) {
        this.needCircle = needCircle;
    }


    /**
     * Turns each slide into a JSONObject with the keys image, type, data, type_name and seat_id.
     * If reading or building fails, the stack trace is printed and jsonData still receives the
     * array built up to that point, which may be empty or partial.
     */
    public void setSlideData(PersonalSlideData data) {
        JSONArray jsonArray = new JSONArray();
        try {
            List<SlideListData> list = data.getSlideList();
            // An empty slide list leaves jsonData as an empty array.
            if (list.size() != 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("image", list.get(i).getImage());
                    jsonObject.put("type", list.get(i).getType());
                    jsonObject.put("data", list.get(i).getData());
                    jsonObject.put("type_name", list.get(i).getTypeName());
                    jsonObject.put("seat_id", list.get(i).getSeatId());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonData = jsonArray;
    }

    /**
     * The images are built at once; after 200 ms the runnable creates a new adapter, resets to
     * real page 1 and dot 0, rebuilds the dots and jumps there without animation. Any exception
     * inside the runnable is swallowed.
     */
    public void setUrlList(List<String> urlList) {
        this.urls = urlList;
        buildImages();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter = new CircleViewPagerAdapter(imageViews, CircleViewPager.this, jsonData);
                    pager.setAdapter(adapter);
                    currentPosition = 1;
                    dotIndex = 0;
                    if (needCircle) {
                        buildDots();
                    }
                    pager.setCurrentItem(currentPosition, false);
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    public void setVisibleObservable(FragmentDispatcher observable) {
        if (observable == null) {
            return;
        }
        this.visibleObservable = observable;
        observable.addFragment(this);
    }

    /**
     * Rebuilds imageViews from urls. For urls [a, b, c] the page order is [c, a, b, c, a]. One URL
     * gives a single page, and an empty list gives none. Each call also restarts the
     * visibility-polling timer.
     */
    private void buildImages() {
        if (urls == null) {
            return;
        }
        imageViews.clear();
        // Pages use the full screen width less horizontal padding, at a 5:2 ratio computed in
        // integer steps, e.g. width 1080 gives 1080 / 5 * 2 = 432, and 1079 gives 215 * 2 = 430.
        int viewWidth = DisplayUtils.screenWidth(context) - getPaddingLeft() - getPaddingRight();
        int viewHeight = viewWidth / 5 * 2;
        if (urls.size() > 1) {
            for(int i = 0; i < urls.size() + 2; i++) {
                // Index 0 is the wrap copy of the last URL, so swiping back from real page 1 shows
                // the last image.
                if (i == 0) {
                    AttachDraweeView view = new AttachDraweeView(context);
                    GenericDraweeHierarchy hierarchy = view.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
                    if (circle) {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        if (largeCircle) {
                            // The image corners and the RoundLayout radius are given the same
                            // value, 32 here and 16 in the other branch; every branch repeats this
                            // pairing.
                            params.setCornersRadii(32F, 32F, 32F, 32F);
                            roundLayout.setRoundLayoutRadius(32);
                        } else {
                            params.setCornersRadii(16F, 16F, 16F, 16F);
                            roundLayout.setRoundLayoutRadius(16);
                        }
                        hierarchy.setRoundingParams(params);
                    } else {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        params.setCornersRadii(0, 0, 0, 0);
                        hierarchy.setRoundingParams(params);
                        roundLayout.setRoundLayoutRadius(0);
                    }
                    view.setHierarchy(hierarchy);
                    FrescoImageHelper.loadImage(urls.get(urls.size() - 1), view,  -1);
                    imageViews.add(view);
                } else if (i == urls.size() + 1) {
                    AttachDraweeView view = new AttachDraweeView(context);
                    GenericDraweeHierarchy hierarchy = view.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if (circle) {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        if (largeCircle) {
                            params.setCornersRadii(32F, 32F, 32F, 32F);
                            roundLayout.setRoundLayoutRadius(32);
                        } else {
                            params.setCornersRadii(16F, 16F, 16F, 16F);
                            roundLayout.setRoundLayoutRadius(16);
                        }
                        hierarchy.setRoundingParams(params);
                    } else {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        params.setCornersRadii(0, 0, 0, 0);
                        hierarchy.setRoundingParams(params);
                        roundLayout.setRoundLayoutRadius(0);
                    }
                    view.setHierarchy(hierarchy);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
                    FrescoImageHelper.loadImage(urls.get(0), view, -1);
                    imageViews.add(view);
                } else {
                    // Real pages 1..n map to urls[i - 1].
                    AttachDraweeView view = new AttachDraweeView(context);
                    GenericDraweeHierarchy hierarchy = view.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    if (circle) {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        if (largeCircle) {
                            params.setCornersRadii(32F, 32F, 32F, 32F);
                            roundLayout.setRoundLayoutRadius(32);
                        } else {
                            params.setCornersRadii(16F, 16F, 16F, 16F);
                            roundLayout.setRoundLayoutRadius(16);
                        }
                        hierarchy.setRoundingParams(params);
                    } else {
                        RoundingParams params = hierarchy.getRoundingParams();
                        if (params == null) {
                            params = new RoundingParams();
                        }
                        params.setCornersRadii(0, 0, 0, 0);
                        hierarchy.setRoundingParams(params);
                        roundLayout.setRoundLayoutRadius(0);
                    }
                    view.setHierarchy(hierarchy);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
                    FrescoImageHelper.loadImage(urls.get(i - 1), view, -1);
                    imageViews.add(view);
                }
            }
        } else if (urls.size() == 1) {
            AttachDraweeView view = new AttachDraweeView(context);
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (circle) {
                RoundingParams params = hierarchy.getRoundingParams();
                if (params == null) {
                    params = new RoundingParams();
                }
                if (largeCircle) {
                    params.setCornersRadii(32F, 32F, 32F, 32F);
                    roundLayout.setRoundLayoutRadius(32);
                } else {
                    params.setCornersRadii(16F, 16F, 16F, 16F);
                    roundLayout.setRoundLayoutRadius(16);
                }
                hierarchy.setRoundingParams(params);
            } else {
                RoundingParams params = hierarchy.getRoundingParams();
                if (params == null) {
                    params = new RoundingParams();
                }
                params.setCornersRadii(0, 0, 0, 0);
                hierarchy.setRoundingParams(params);
                roundLayout.setRoundLayoutRadius(0);
            }
            view.setHierarchy(hierarchy);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
            FrescoImageHelper.loadImage(urls.get(0), view, -1);
            imageViews.add(view);
        }
        // Polling restarts on every rebuild, including an empty URL list.
        schedulePolling();
    }

    /**
     * Cancels any earlier poll timer so only one exists. The new one first runs after 100 ms and
     * then every 2000 ms on the timer thread, starting autoplay when the view is shown and partly
     * on screen and stopping it otherwise.
     */
    private void schedulePolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isShown requires this view and every ancestor to be visible, while
                // getGlobalVisibleRect returns false when no part of the view is on screen.
                if (CircleViewPager.this.isShown()) {
                    if (CircleViewPager.this.getGlobalVisibleRect(new Rect())) {
                        // scrolling is true while autoplay runs and also while a finger is down,
                        // so polling neither starts a second timer nor restarts autoplay during a
                        // drag.
                        if (!scrolling) {
                            startAutoPlay();
                        }
                    } else {
                        if (scrolling) {
                            stopAutoPlay();
                        }
                    }
                } else {
                    if (scrolling) {
                        stopAutoPlay();
                    }
                }
            }
        }, 100, 2000);
    }

    private void buildDots() {
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // For the personal layout each dot gets a square box of 2 * dotWidth with a radius of
        // dotWidth / 2, e.g. 20 px gives a 40 px box with a centred dot of radius 10. The cast
        // comes before the multiply, so 20.7 also gives 40.
        if (personal) {
            dotParams.width = (int) dotWidth * 2;
            dotParams.height = (int) dotWidth * 2;
        } else {
            // Otherwise the dot wraps its content, so ViewDot measures it at about dotWidth, and
            // it is spaced by dotWidth / 1.5, e.g. 20 px gives a right margin of 13 px.
            dotParams.rightMargin = (int) (this.dotWidth / 1.5);
        }
        // The old dots are cleared before the null check, so a null URL list leaves no dots.
        dotContainer.removeAllViews();
        dotViews.clear();
        if (urls == null) {
            return;
        }
        if (urls.size() > 1) {
            for(int i = 0; i < urls.size(); i++) {
                ViewDot viewDot = new ViewDot(getContext());
                viewDot.setDotColor(R.color.white_alp);
                viewDot.setDotRadius(this.dotWidth / 2.0f);
                viewDot.setLayoutParams(dotParams);
                dotContainer.addView(viewDot);
                dotViews.add(viewDot);
            }
        }
        if (urls.size() > 1) {
            // Keeps the index in range after the list shrinks, e.g. dotIndex 4 with 3 URLs falls
            // back to 0.
            if (dotIndex >= dotViews.size()) {
                dotIndex = 0;
            }
            // Syncing lastDotIndex lets the next onPageSelected clear the highlight on this dot
            // and not on a stale one.
            lastDotIndex = dotIndex;
            ((ViewDot) dotViews.get(this.dotIndex)).setDotColor(R.color.red_eb1818);
        }
    }

    private void setupPageListener() {
        pager.addOnPageChangeListener(new CanScrollViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (urls == null) {
                    return;
                }
                // Landing on the front copy means the last real page, e.g. with three URLs
                // currentPosition becomes 3 and the dot becomes 2.
                if (position == 0) {
                    currentPosition = CircleViewPager.this.urls.size();
                    dotIndex = urls.size() - 1;
                } else if (position >= urls.size() + 1) {
                    currentPosition = 1;
                    dotIndex = 0;
                } else {
                    currentPosition = position;
                    dotIndex = currentPosition - 1;
                }
                // dotViews is empty with a single URL or when needCircle is false, so no dot is
                // recoloured.
                if (dotViews != null && dotViews.size() > 0) {
                    if (dotIndex > dotViews.size() - 1) {
                        dotIndex = 0;
                    }
                    ((ViewDot)dotViews.get(lastDotIndex)).setDotColor(R.color.white_alp);
                    ((ViewDot)dotViews.get(dotIndex)).setDotColor(R.color.red_eb1818);
                    lastDotIndex = dotIndex;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump without animation only changes the page when it rests on a wrap copy;
                // on a real page it targets the page already shown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    CircleViewPager.this.pager.setCurrentItem(currentPosition, false);
                }
            }
        });
    }

    private void setupTouchListener() {
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the pager still receives and handles every touch
                // event itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // stopAutoPlay clears scrolling, so it is set back to true after the call;
                        // this keeps the poll timer from restarting autoplay during the drag.
                        stopAutoPlay();
                        scrolling = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release or cancel, autoplay resumes with a fresh timer, first firing
                        // after the full delay.
                        scrolling = false;
                        startAutoPlay();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Creates the adapter over the current imageViews and jsonData, then adds the page and touch
     * listeners and starts autoplay.
     */
    private void initPager() {
        adapter = new CircleViewPagerAdapter(imageViews, this, jsonData);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        setupPageListener();
        startAutoPlay();
        setupTouchListener();
    }

    /**
     * Synchronized with stopAutoPlay because both are called from the UI thread and from the poll
     * timer thread. Any running timer is cancelled first so only one drives the pager. With
     * interval 0 and delay 0, both become 3000: the first tick comes after 3 s and then one every
     * 3 s.
     */
    public synchronized void startAutoPlay() {
        if (pager != null) {
            if (timer != null) {
                stopAutoPlay();
            }
            if (interval <= 0) {
                interval = 3000;
            }
            if (delay <= 0) {
                delay = interval;
            }
            // The Timer thread only signals the handler, which advances currentPosition and applies
            // it on the thread that created the view. setCurrentItem must not run on the Timer thread.
            timer = new Timer();
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks are skipped while the pager has at most one child view, which is
                        // the single-URL case.
                        if (pager.getChildCount() > 1) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }, delay, interval);
            } catch (Exception e) { }
        }
        // Marks autoplay as running so the poll timer does not start it again.
        scrolling = true;
    }

    public synchronized void stopAutoPlay() {
        try {
            if (pager != null && timer != null) {
                // purge drops cancelled tasks from the queue, and cancel ends the timer thread
                // after any task that is already running.
                timer.purge();
                timer.cancel();
                timer = null;
            }
            scrolling = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every constructor. Without attributes, dotWidth and interval stay 0 until their
     * setters run; a 0 interval is replaced in startAutoPlay.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The dot diameter defaults to 20 px and the interval to 3000 ms.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleViewPager);
            // XML defaults apply only when the attribute is missing.
            this.dotWidth = mTypedArray.getDimension(R.styleable.CircleViewPager_dotWidth, 20);
            this.interval = mTypedArray.getInteger(R.styleable.CircleViewPager_interval, 3000);
            this.circle = mTypedArray.getBoolean(R.styleable.CircleViewPager_circle, false);
            mTypedArray.recycle();
        }
        View view;
        if (personal) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_pager_layout_personal, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_pager_layout, this);
        }
        dotContainer = view.findViewById(R.id.ll_main_dot);
        pager = view.findViewById(R.id.vp_main);
        // Keeps up to ten pages on each side attached, so the wrap copies and nearby pages are not
        // destroyed and rebuilt during the loop.
        pager.setOffscreenPageLimit(10);
        // With a transformer, ViewPager's private mScroller field is replaced through reflection
        // with a DurationScroller set to 400; any failure is ignored and the default scroller
        // stays.
        if (pageTransformer != null) {
            pager.setPageTransformer(true, pageTransformer);
            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                DurationScroller scroller = new DurationScroller(getContext(), new AccelerateDecelerateInterpolator());
                scroller.setDuration(400);
                mScroller.set(pager, scroller);
            } catch(Exception e){}
        }
        roundLayout = view.findViewById(R.id.rl_viewpager);
        // The lists are created here, after inflation, because buildImages and buildDots clear and
        // fill them.
        this.imageViews = new ArrayList<>();
        this.dotViews = new ArrayList<>();
    }

}
