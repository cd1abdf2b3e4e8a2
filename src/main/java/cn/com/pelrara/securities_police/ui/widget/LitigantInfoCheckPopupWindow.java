/*
 * Shows a full-screen confirmation popup with a message and two buttons. The constructor sets the
 * message and the default button labels, and makes the cancel button dismiss through this class's
 * own onClick. setCancelOnClickListener replaces that default, and the ensure button does nothing
 * until setEnsureOnClickListener is called. showPopupWindow toggles visibility.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

/**
 * 当事人信息校验提醒框
 *
 */

public class LitigantInfoCheckPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context mContetx;
    private View mContainer;
    private Button mEnsureButton;
    private OnClickListener mEnsureListener;
    private Button mCancelButton;
    private OnClickListener mCancelListener;
    private TextView mMsgText;

    public LitigantInfoCheckPopupWindow(Context context, String msg) {
        mContetx = context;
        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mContainer = inflater.inflate(R.layout.window_deal_left, null);

        setContentView(mContainer);
        mMsgText = (TextView) mContainer.findViewById(R.id.sign_window_tip_text);
        mEnsureButton = (Button) mContainer.findViewById(R.id.left_window_ensure_btn);
        mCancelButton = (Button) mContainer.findViewById(R.id.left_window_cancel_btn);

        this.mMsgText.setText(msg);
        this.mEnsureButton.setText("继续处理");
        this.mCancelButton.setText("进行修改");
        // Registers this popup as the cancel handler; the switch in onClick matches the cancel id
        // and dismisses.
        this.mCancelButton.setOnClickListener(this);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }
    @Override
    public void onClick(View v) {
        // Only the cancel button is routed here by the constructor, so the default branch runs
        // only if this listener is attached to some other view.
        switch(v.getId()){
            case R.id.left_window_cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
    public void setEnsureOnClickListener(OnClickListener mListener) {
        this.mEnsureListener = mListener;
        mEnsureButton.setOnClickListener(mEnsureListener);
    }
    public void setEnsureBtnText(String text) {
        mEnsureButton.setText(text);
    }

    /**
     * Replaces the built-in dismiss, so the new listener must call dismiss itself if the popup
     * should close.
     */
    public void setCancelOnClickListener(OnClickListener mListener) {
        this.mCancelListener = mListener;
        mCancelButton.setOnClickListener(mCancelListener);
    }
    public void setCancelBtnText(String text) {
        mCancelButton.setText(text);
    }
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // MATCH_PARENT size with a zero offset at the top-left covers the parent's window; a
            // call while it is shown dismisses it.
            this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
    /**
     * Replaces the text given to the constructor and can be called again at any time.
     */
    public void setMessage(String msg){
        mMsgText.setText(msg);
    }

}
