/*
 * Sends app-wide messages through a single reused Toast, so rapid calls replace the visible text
 * instead of queuing new toasts. initToastUtil must run first, with the Application context; until
 * then the Toast and the status Handler are both null and every show call does nothing. A show
 * call sets isShowing, cancels any toast still flagged as showing, and posts a hide message that
 * clears the flag 2000 ms later. showTextForbidenOthers also sets forbidenLater, which makes both
 * showText overloads return early until its own delayed message clears the flag.
 */
package cn.com.pelrara.securities_police.model.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Toast弹出框，防止反复弹出
 */
public class ToastUtil
{
    private static final int MSG_SHOW_TOAST = 101;
    private static final int MSG_HIDE_TOAST = 102;
    private static final int MSG_SHOW_TOAST_FORBIDENT_OTHERS = 104;
    private static final int MSG_HIDE_TOAST_FORBIDENT_OTHERS = 105;
    private static final int TOAST_DURATION = 2000;
    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that calls
     * initToastUtil; its messages only change the static flags.
     */
    private static ToastStatusHandler mShowingHandler;

    public static Toast mToast;
    /**
     * Set by each show call and cleared by cancelToast or by the delayed hide message; it decides
     * whether a show must cancel the current toast first.
     */
    private static boolean isShowing = false;
    private static boolean forbidenLater = false;

    /**
     * 初始化工具类变量
     * @param context
     */
    public static void initToastUtil(Application context)
    {
        if (mShowingHandler == null)
        {
            mShowingHandler = new ToastStatusHandler();
        }

        if (mToast == null)
        {
            // Built once with empty text; later calls change only the text and duration of this
            // instance.
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }


    public static void showText(Context context, CharSequence text, int duration)
    {
        if (forbidenLater)
        {
            return;
        }

        if (mShowingHandler != null) {
            // Removing the pending hide before posting a new one restarts the 2000 ms window: a
            // toast shown at t=0 and replaced at t=1500 stays flagged as showing until t=3500.
            mShowingHandler.removeMessages(MSG_HIDE_TOAST);
            mShowingHandler.sendEmptyMessage(MSG_SHOW_TOAST);
            mShowingHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, TOAST_DURATION);
        }

        if (mToast != null) {
            if (isShowing) {
                cancelToast();
            }

            mToast.setDuration(duration);
            mToast.setText(text);
            mToast.show();
            isShowing = true;
        }
    }

    public static void showText(CharSequence text)
    {
        if (forbidenLater)
        {
            return;
        }

        if (mShowingHandler != null) {
            mShowingHandler.removeMessages(MSG_HIDE_TOAST);
            mShowingHandler.sendEmptyMessage(MSG_SHOW_TOAST);
            mShowingHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, TOAST_DURATION);
        }

        if (mToast != null) {
            if (isShowing) {
                cancelToast();
            }

            mToast.setText(text);
            mToast.show();
            isShowing = true;
        }
    }

    public static void cancelToast()
    {
        if (mToast != null) {
            mToast.cancel();
        }

        if (mShowingHandler != null) {
            // Drops a queued show message; pending hide messages stay in the queue.
            mShowingHandler.removeMessages(MSG_SHOW_TOAST);
        }
        isShowing = false;
    }

    public static void showTextForbidenOthers(String text)
    {
        if (mShowingHandler != null) {
            // Earlier messages of this kind are not removed, so the earliest pending one lifts the
            // block 2000 ms after it was posted, even if this method was called again since.
            mShowingHandler.sendEmptyMessage(MSG_SHOW_TOAST_FORBIDENT_OTHERS);
            mShowingHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST_FORBIDENT_OTHERS, TOAST_DURATION);

        }

        if (mToast != null) {
            if (isShowing) {
                cancelToast();
            }

            mToast.setText(text);
            mToast.show();
            // Set only when the Toast exists, so calling this before initToastUtil blocks nothing.
            forbidenLater = true;
            isShowing = true;
        }
    }

    private static class ToastStatusHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    break;

                case MSG_HIDE_TOAST:
                    isShowing = false;
                    break;

                case MSG_SHOW_TOAST_FORBIDENT_OTHERS:
                    break;

                // Ends the exclusive window opened by showTextForbidenOthers.
                case MSG_HIDE_TOAST_FORBIDENT_OTHERS:
                    isShowing = false;
                    forbidenLater = false;
                    break;
            }
        }
    }

}
