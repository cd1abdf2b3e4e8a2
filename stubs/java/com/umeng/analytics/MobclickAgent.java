// Stand-in for Umeng analytics (not served by any registry): an analytics service, so a plain
// stand-in that takes the calls and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;
        public final EScenarioType scenarioType;
        public final boolean catchUncaughtExceptions;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType,
                boolean catchUncaughtExceptions) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
            this.catchUncaughtExceptions = catchUncaughtExceptions;
        }
    }

    private static UMAnalyticsConfig config;

    public static void startWithConfigure(UMAnalyticsConfig umAnalyticsConfig) {
        config = umAnalyticsConfig;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
