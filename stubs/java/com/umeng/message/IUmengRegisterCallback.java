// Stand-in for Umeng push (not served by any registry): told the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
