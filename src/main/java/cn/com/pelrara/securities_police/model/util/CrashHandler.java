/*
 * Acts as an uncaught exception handler that reports the crash, shows a toast and schedules the
 * login screen to relaunch one second later through AlarmManager. The constructor captures
 * whatever default handler is in place at that moment. The Application passed in must be a
 * SecurityApplication, because it is cast to read the current login user and to call
 * finishActivity.
 */
package cn.com.pelrara.securities_police.model.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.mvp.login.LoginActivity;

/**
 * <p>Title: CrashHandler</p>
 * <p>Description:
 * 处理未捕获异常：上报异常信息，提示用户，并在稍后重启应用。
 * </p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CatchException";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 应用实例
	Application application;

	public CrashHandler(Application application) {
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// 上报崩溃信息
		BugReportUtil.reportBug(application, "App退出异常", "CrashException ="
				+ ex.toString(), ((SecurityApplication) application).mCurrentLoginUser);
		// handleException returns false only for a null throwable, so every non-null exception
		// takes the restart branch and the captured default handler is not called.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 未处理时交给系统默认处理器
			LogUtil.e("Exception", "Exception Message: " + ex.getMessage());
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			LogUtil.e("Exception", "try to restart app");
			try {
				// 等待一下再重启
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "error : ");
			}
			Intent intent = new Intent(application.getApplicationContext(), LoginActivity.class);
			// FLAG_ONE_SHOT lets this pending intent fire once. AlarmManager.RTC uses wall-clock
			// time and does not wake a sleeping device, so the relaunch fires at now + 1000 ms, or
			// when the device next wakes.
			PendingIntent restartIntent = PendingIntent.getActivity(
					application.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
			// 退出程序
			((SecurityApplication)application).finishActivity();
			
		}
	}

	/**
	 * 自定义错误处理,提示用户程序即将退出.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// A toast needs a Looper on its thread, so a new thread prepares one, shows the message
		// and then loops. Looper.loop does not return here, so that thread stays alive until the
		// process ends.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				ToastUtil.showText(application.getApplicationContext(),
						"很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT);
				Looper.loop();

			}
		}.start();
		return true;
	}
}
