/*
 * Reads data about the app's own package: its version name and code, one meta-data value from the
 * application entry, and the device id from the telephony service. hasNewVersionToUpdate builds on
 * getAppVersionName, splitting both version names on dots and comparing them field by field as
 * integers. getAgent joins the version code and the device id into one descriptive string.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class VersionUtil
{
    /**
     * A regex, because String.split takes a pattern and an unescaped dot would match any
     * character.
     */
    public final static String VERSION_NAME_SPLITE_TAG = "\\.";
    private static final String TAG = "VersionUtil";
    /**
     * 获取当前App版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context)
    {
        String versionName = "";
        PackageManager manager = context.getPackageManager();

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = info.versionName;

        return versionName;
    }

    /**
     * 根据传入的版本号与当前版本号对比，判断是否新版本可以更新
     *
     * @param latestVersionName 本APP的最新版本号
     * @return true 可以更新，false 当前已经是最新版本，不需要更新
     */
    public static boolean hasNewVersionToUpdate(Context context, String latestVersionName)
    {
        String[] currentVersion = getAppVersionName(context).split(VERSION_NAME_SPLITE_TAG);
        if (latestVersionName == null || currentVersion == null) {
            return false;
        }

        String[] lastestVersion = latestVersionName.split(VERSION_NAME_SPLITE_TAG);

        // Walks the fields of the latest name, and the first unequal pair decides: current 1.2
        // against latest 1.10 compares 10 > 2 and returns true. Once the current name runs out of
        // fields, any positive extra field counts as newer, so 1.2 against 1.2.1 is true but 1.2
        // against 1.2.0 is false. A field that is not a decimal integer makes Integer.valueOf
        // throw NumberFormatException.
        for (int i = 0; i < lastestVersion.length; i++) {
            if (i < currentVersion.length) {
                if (Integer.valueOf(lastestVersion[i]) > Integer.valueOf(currentVersion[i])) {
                    return true;

                } else if (Integer.valueOf(lastestVersion[i]) < Integer.valueOf(currentVersion[i])) {
                    return false;
                }
            } else if (Integer.valueOf(lastestVersion[i]) > 0) {
                return true;
            }
        }

        // Every compared field was equal, so no update is reported.
        return false;
    }

    /**
     * 获取application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 , 或者异常)，则返回值为空
     */
    public static String getMetaData(String metaName, Context context)
    {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key makes getString return null, and a missing meta-data bundle throws
            // into the catch below, so the caller gets null in both cases.
            result = appInfo.metaData.getString(metaName);
        } catch (Exception e) {
            LogUtil.e(TAG, "获取meta-data数据异常：" + metaName);
            e.printStackTrace();
        }
        return result;
    }

    public static String getAgent(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // Yields a string such as "android version code:3 imei:" followed by the device id.
        return "android version code:" + getAPPVersionCode(context) + " imei:" + imei;
    }

    public static String getIMEI(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }


    /**
     * 获取App版本号
     *
     * @param context
     * @return
     */
    public static int getAPPVersionCode(Context context)
    {
        // Stays 0 if the package lookup throws, so a result of 0 means the code could not be read.
        int currentVersionCode = 0;
        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            currentVersionCode = info.versionCode; // 版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }
}
