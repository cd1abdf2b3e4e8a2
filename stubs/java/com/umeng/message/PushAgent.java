// Stand-in for Umeng push (not served by any registry): push is a host service, so nothing is
// received from outside. It registers the device with a token kept in the app's preferences and
// keeps the click handler it is given, so that a run can deliver a UMessage to it as the push
// service would (getNotificationClickHandler().handleMessage(context, message)).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private int playSound;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setNotificationPlaySound(int playSound) {
        this.playSound = playSound;
    }

    public void onAppStart() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        if (!preferences.contains("device_token")) {
            preferences.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (callback != null) {
            callback.onRegistered(getRegistrationId());
        }
    }

    public boolean isRegistered() {
        return getRegistrationId() != null;
    }

    public String getRegistrationId() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
