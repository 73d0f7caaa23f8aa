/*
 * Keeps one shared list of live activities in the order they were added, so callers can find the
 * newest of a class or close them all.
 */
package cn.garnevik.yundong.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理
 */
public class ActivityUtils {

    private static ActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtils getActivityManager() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最近打开的该类 Activity, 没有时为 null
     */
    public Activity findClassActivity(Class<?> cls) {
        // Walks from the end so the most recently added match wins; the class must match exactly,
        // so a subclass is not found.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    //关闭所有 Activity
    public void finishAllActivity() {
        // A copy is walked so removeActivity calls cannot disturb the loop; clear then empties the
        // list at once.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
