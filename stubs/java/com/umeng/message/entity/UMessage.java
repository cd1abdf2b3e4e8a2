// Stand-in for Umeng push's message (not served by any registry): the custom action key and the
// extra key/value pairs that a push notice carries.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(String custom, Map<String, String> extra) {
        this.custom = custom;
        if (extra != null) {
            this.extra = extra;
        }
    }
}
