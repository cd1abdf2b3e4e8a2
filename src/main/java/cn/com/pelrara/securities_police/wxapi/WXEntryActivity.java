/*
 * An empty activity whose behavior all comes from the inherited WXCallbackActivity.
 */
package cn.com.pelrara.securities_police.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
