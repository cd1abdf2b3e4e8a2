/*
 * Weibo share callback activity; all of its behaviour comes from the Umeng base class, this
 * subclass only gives it a name in the app package.
 */
package cn.com.pelrara.securities_police;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
