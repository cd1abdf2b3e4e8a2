/*
 * Posts and removes one message-arrival notification. notify builds it from the given text, with a
 * launcher bitmap as the large icon and a tap action that starts the activity registered for the
 * ZhsChattingActivity action string in a new task, then passes it to the private overload. Posting
 * and cancel both use the same tag and id 0, so a new message replaces the previous notification
 * and cancel removes it.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.com.pelrara.securities_police.R;

/**
 * 文件名：MessageRecevieNotification
 * 功能：用于xmpp的message消息到来的回调通知
 */

public class MessageRecevieNotification {
    /**
     * Used together with id 0. Its hashCode serves as the id on the branch without tags.
     */
    private static final String NOTIFICATION_TAG = "MessageRecevie";

    public static void notify(final Context context, final String exampleString) {
        final Resources res = context.getResources();


        final Bitmap picture = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher1);

        // The raw text becomes the ticker, while the shown text gets a fixed prefix.
        final String ticker = exampleString;
        final String text = "示例警方:" + exampleString;
        //挂起式Intent，当点击通知时跳转到ZhsChattingActivity
        Intent freeChattingIntent = new Intent("cn.com.pelrara.securities_police.zhsSmackIm.ui.ZhsChattingActivity");
        freeChattingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
        // instead of creating new ones.
        PendingIntent intentBack = PendingIntent.getActivity(context, 0, freeChattingIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // setAutoCancel removes the notification when it is tapped. DEFAULT_ALL turns on the
        // default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher1)
                .setContentTitle("你收到了来自交警的消息")
                .setContentText(text)
                .setPriority(0)
                .setLargeIcon(picture)
                .setTicker(ticker)
                .setContentIntent(intentBack)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text)
                        .setBigContentTitle("你收到了来自交警的消息")
                        .setSummaryText("请你尽快回复！"))
                .setAutoCancel(true);

        notify(context, builder.build());

    }

    @TargetApi(5)
    private static void notify(final Context context, final Notification notification) {

        final NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notify overload that takes a tag exists from API 5. Older versions fall back to the
        // tag's hashCode as the id.
        if (Build.VERSION.SDK_INT >= 5) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }

    }

    @TargetApi(5)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must mirror the branch in notify (tag with id 0, or the hashCode), or the posted
        // notification is not found.
        if (Build.VERSION.SDK_INT >= 5) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }

    }
}
