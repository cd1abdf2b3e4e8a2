// Stand-in for Umeng social's sign-in (not served by any registry). Third-party sign-in is a
// sign-in service that can't be had here, so this plain stand-in completes the authorisation when
// the platform's keys are configured (PlatformConfig), with this device's account of that platform
// (an openid kept in the app's preferences) and a fresh access token, and refuses it otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!PlatformConfig.configs.containsKey(platform.name())) {
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException(platform + " is not configured"));
            return;
        }
        SharedPreferences accounts = context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE);
        if (!accounts.contains(platform.name())) {
            accounts.edit().putString(platform.name(), UUID.randomUUID().toString().replace("-", "")).apply();
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", accounts.getString(platform.name(), null));
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }
}
