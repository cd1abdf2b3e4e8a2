package cn.com.pelrara.securities_police.model.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Questions about the app's screens, answered from the screen that was resumed last, which
 * SecurityApplication has TRACKER follow.
 */
public class TaskUtil {

    private static Activity current;
    private static boolean resumed;

    public static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        public void onActivityResumed(Activity activity) {
            current = activity;
            resumed = true;
        }

        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        public void onActivityDestroyed(Activity activity) {
            if (current == activity) {
                current = null;
            }
        }

        public void onActivityCreated(Activity activity, Bundle state) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    };

    /**
     * Whether the screen in front has the given simple class name.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        return resumed && current != null && current.getClass().getSimpleName().equals(activityName);
    }

    /**
     * Brings the app's task to the front on the screen last shown, or starts the launcher screen
     * when no screen is open.
     */
    public static void bringAppToForeground(Context context) {
        Intent intent;
        if (current != null) {
            intent = new Intent(context, current.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
