package com.veldadex.mobimarketsim.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用内所有存活的 Activity，按创建顺序入栈（栈顶为最近创建的页面）。
 * 应用的生命周期回调与页面基类都会登记，同一页面只入栈一次；页面销毁时出栈。
 */
public class ActivityStack {

    private static volatile ActivityStack instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 入栈；已在栈中的页面不会重复登记。
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void add(Activity activity) {
        addActivity(activity);
    }

    /**
     * 出栈，不结束页面。
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void remove(Activity activity) {
        removeActivity(activity);
    }

    /**
     * 栈本身（调用方按下标从栈底遍历到栈顶）。
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 当前栈的快照，从栈底到栈顶。
     */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activityStack);
    }

    public List<Activity> getActivityList() {
        return getActivities();
    }

    public List<Activity> activities() {
        return getActivities();
    }

    /**
     * 栈顶页面（最近创建且未销毁的），栈空时为 null。
     */
    public synchronized Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity topActivity() {
        return getCurrentActivity();
    }

    /**
     * 结束栈中所有该类型的页面。
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : getActivities()) {
            if (activity.getClass().equals(cls)) {
                finishAndRemove(activity);
            }
        }
    }

    /**
     * 结束栈顶之上、直到 cls 类型页面为止的所有页面；cls 页面本身保留。栈中没有 cls 时不结束任何页面。
     */
    public void finishToActivity(Class<?> cls) {
        List<Activity> snapshot = getActivities();
        int target = -1;
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            if (snapshot.get(i).getClass().equals(cls)) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        for (int i = snapshot.size() - 1; i > target; i--) {
            finishAndRemove(snapshot.get(i));
        }
    }

    /**
     * 结束除 keepSimpleName 类型之外的所有页面。
     */
    public void finishAllExcept(String keepSimpleName) {
        for (Activity activity : getActivities()) {
            if (!activity.getClass().getSimpleName().equals(keepSimpleName)) {
                finishAndRemove(activity);
            }
        }
    }

    /**
     * 结束栈中所有页面并清空栈。
     */
    public void finishAllActivity() {
        List<Activity> snapshot = getActivities();
        synchronized (this) {
            activityStack.clear();
        }
        for (Activity activity : snapshot) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void finishAndRemove(Activity activity) {
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
