/*
 * Lazily created singleton that keeps a stack of activities. Callers can finish one activity or
 * every activity of a given class, and each one is removed from the stack as it is finished.
 */
package com.dz.financing.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理（单例）
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        // There is no duplicate check, so the same activity added twice is stored twice.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除 Activity，尚未结束时结束它
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removes the first occurrence only, and does so even when the activity is already
        // finishing.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束栈中所有该类的 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Matches are collected first because finishActivity removes from the stack, and removing
        // inside the for-each loop would throw ConcurrentModificationException. Only an exact
        // class match counts, so subclasses are not finished.
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            finishActivity(activity);
        }
    }
}
