/*
 * Holds strong references to registered activities in one static list, so finishAllActivity can
 * end them all at once and then empty the list.
 */
package com.midemex.qq_library;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 记录登录流程中打开的 Activity，以便一次全部关闭
 */
public class ActivityTaskManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        // The loop runs over a copy, so it keeps working even if the list changes while activities
        // finish; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
