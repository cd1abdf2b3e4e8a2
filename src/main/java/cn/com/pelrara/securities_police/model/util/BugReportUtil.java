/*
 * Builds a bug report from a title and text, the device model and OS release, the current time and
 * the first non-loopback IP address. The report is serialised with Gson and posted with the user's
 * access token. The reply comes back later through the handler callbacks, which only log it;
 * nothing is returned to the caller.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.os.Build;

import cn.com.pelrara.securities_police.model.bug.BugSack;
import cn.com.pelrara.securities_police.model.bug.TerminalType;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import org.apache.http.Header;

public class BugReportUtil {

	private static final String TAG = "BugReportUtil";

	/**
	 * mUser must be non-null with a non-null getUser(), or this throws before anything is sent.
	 */
	public static void reportBug(final Context context, String title,
			String bugInfo, User mUser) {
		final BugSack mBug = new BugSack();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final Date date = new Date(System.currentTimeMillis());
		// The pattern gives a 19-character local-time stamp, year-month-day then
		// hour:minute:second; SimpleDateFormat uses the device's default time zone.
		mBug.timestamp = String.valueOf(df.format(date));// 获取当前时间
		mBug.title = title;
		mBug.content = bugInfo;
		// May be null when no non-loopback address exists or interfaces can't be listed; Gson
		// leaves null fields out of the JSON by default.
		mBug.ip = getLocalIpAddress();
		mBug.reportUser = mUser.getUser().userName;
		mBug.deviceInfo = "设备型号：" + Build.MODEL + "; \n" + "设备版本号："
				+ Build.VERSION.RELEASE + ";";
		mBug.terminalType = TerminalType.terminalTypiesEn[0];
		Gson mGson = new Gson();
		String bugJson = mGson.toJson(mBug);
		LogUtil.e(TAG, "reportBug bugJson=" + bugJson);
		TrafficAccidentDealHttpClient.reportBug(context,
				mUser.getmAccessToken(), bugJson, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						LogUtil.e(TAG, "reportBug success =" + new String(bytes));

						Gson mGson = new Gson();
						HttpReply mReply = mGson.fromJson(new String(bytes),
								HttpReply.class);
						// The reply's error flag only decides whether the second success line is
						// logged; a reply with an error is left at the raw log line above.
						if (!mReply.isHasError()) {
							LogUtil.e(TAG, "reportBug success");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						LogUtil.e(TAG, "reportBug fail,msg="
								+ throwable.getMessage());
						// bytes can be null when no response body arrived, such as on a connection
						// failure, so it is checked before decoding.
						if (bytes != null)
							LogUtil.e(TAG, "reportBug fail,msg="
									+ new String(bytes));
					}
				});
	}

	/**
	 * Walks every network interface and each of its addresses in enumeration order and returns the
	 * first that isn't loopback, which may be IPv4 or IPv6. It returns null when none is found or
	 * a SocketException is caught.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.e(TAG, ex.toString());
		}
		return null;
	}
}
