package cn.com.pelrara.securities_police.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.securities_police.SecurityApplication;

/**
 * Questions about the app's screens, answered from the activities that SecurityApplication tracks.
 */
public class TaskUtil {

    /**
     * Whether the current screen's class has the given simple name.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        SecurityApplication application = (SecurityApplication) context.getApplicationContext();
        try {
            return application.getCurrentActivity().getClass().getSimpleName().equals(activityName);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Brings the app's task to the front on its current screen, or starts the launcher screen when
     * no screen is open.
     */
    public static void bringAppToForeground(Context context) {
        SecurityApplication application = (SecurityApplication) context.getApplicationContext();
        Intent intent;
        try {
            Activity current = application.getCurrentActivity();
            intent = new Intent(context, current.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } catch (IndexOutOfBoundsException e) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
