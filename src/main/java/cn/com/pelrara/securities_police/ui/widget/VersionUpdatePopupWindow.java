/*
 * Shows a full-screen update prompt with the new version, release notes broken into lines by
 * paserMsg, and an HTML notice whose link can be tapped. The constructor fills all the text up
 * front. The "later" button closes the window through onClick. The update button is also wired to
 * onClick, which ignores it, so it does nothing until a caller installs its own action with
 * setUpdateBtnClickListener. showPopupWindow toggles between showing and dismissing.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.LogUtil;

public class VersionUpdatePopupWindow extends PopupWindow implements View.OnClickListener{
    private View mContainer;
    private Context mContetx;
    private String downloadUri;
    private Button mLaterBtn;
    private Button mUpdateBtn;
    private TextView mVersionInfoText;
    private TextView mVersionHeadMsgText;
    private TextView mVersionAddMsgText;

    private final String INTENT_KEY_DOWNLOAD_URL="download_uri";
    private final String DOWNLOAD_PLATE_URI= "http://download.example/app/update.apk";

    /**
     * msg must not be null, because paserMsg calls toCharArray on it.
     */
    public VersionUpdatePopupWindow(Context context, String downLoadUri, String versionCode, String msg) {
        mContetx = context;
        downloadUri=downLoadUri;
        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        mContainer = inflater.inflate(R.layout.window_versin_date, null);

        setContentView(mContainer);

        mLaterBtn=(Button)mContainer.findViewById(R.id.version_update_later_btn);
        mUpdateBtn=(Button)mContainer.findViewById(R.id.version_update_update_btn);
        mVersionInfoText=(TextView)mContainer.findViewById(R.id.version_info_text);
        mVersionHeadMsgText=(TextView)mContainer.findViewById(R.id.version_update_necessary_msg_text);
        mVersionAddMsgText=(TextView)mContainer.findViewById(R.id.version_update_add_msg_text);

        mLaterBtn.setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);


        // The versionCode string is shown as given, after a fixed prefix.
        mVersionInfoText.setText("版本:"+versionCode);


        mVersionAddMsgText.setText(paserMsg(msg));

        String downLinkText="【注意】如遇到版本升级失败，请到 <a href=\"http://portal.example/index.html\">官方网站</a>下载最新版本安装。";

        // Html.fromHtml turns the anchor into a link span. Without the LinkMovementMethod, the
        // link would render but ignore taps.
        mVersionHeadMsgText.setText(Html.fromHtml(downLinkText));
        mVersionHeadMsgText.setMovementMethod(LinkMovementMethod.getInstance());

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
    }


    // 在每个中英文分号后换行
    private String paserMsg(String msg){
        // Copies the message one character at a time and appends CRLF after each ASCII ';' or
        // full-width '；'. For example, "a;b；c" becomes "a;\r\nb；\r\nc". An empty message gives an
        // empty result.
        String result="";
        char[] msgs=msg.toCharArray();

        LogUtil.e("VersionUpdatePopupWindow","paserMsg msgs size="+msgs.length);
        for(char s:msgs){
            if(s == ';'){
                result+=s+"\r\n";
            }else  if(s == '；'){
                result+=s+"\r\n";
            }else{
                result+=s;
            }
        }
        return result;
    }

    /**
     * Shows the window full-screen at the parent window's top-left, or dismisses it if it is
     * already open.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the later button has an action here. Update-button clicks reach this method and
            // fall through until a caller replaces the listener.
            case R.id.version_update_later_btn:
                dismiss();
                break;
        }
    }


    public void setUpdateBtnClickListener(View.OnClickListener listener){
        // Replaces this class's own onClick on the update button, so the caller's listener becomes
        // its only handler.
        mUpdateBtn.setOnClickListener(listener);
    }
}
