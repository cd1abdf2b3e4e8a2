/*
 * Shows a full-screen failure popup with a message line and a confirm button. The caller builds
 * it, fills the text through setMsg, attaches the confirm handler and then calls showPopupWindow,
 * which shows the popup when it is hidden and dismisses it when it is visible. The button has no
 * listener until setEnsureOnClickListener is called, so that listener decides whether a tap closes
 * the window.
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
 * 事故登记失败提醒框
 *
 */

public class AccidentReportFailedPopupWindow extends PopupWindow {
    private Context mContetx;
    private View mContainer;
    private Button mEnsureButton;
    private OnClickListener mEnsureListener;
    private TextView mFailureText;
    public AccidentReportFailedPopupWindow(Context context) {
        mContetx = context;
        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null root discards the XML root's layout params, so only setWidth and setHeight below
        // decide the popup's size.
        mContainer = inflater.inflate(R.layout.window_accident_report_failed, null);

        setContentView(mContainer);
        mEnsureButton = (Button) mContainer.findViewById(R.id.report_fail_window_ensure_btn);
        mFailureText = (TextView) mContainer.findViewById(R.id.report_fail_window_tip_text);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }
    public void setMsg(String msg){
        // Can be called again at any time, showing or not, to replace the text in place.
        mFailureText.setText(msg);
    }

    public void setEnsureOnClickListener(OnClickListener mListener) {
        this.mEnsureListener = mListener;
        mEnsureButton.setOnClickListener(mEnsureListener);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // MATCH_PARENT size with a zero offset at the top-left covers the parent's window;
            // calling again while it is shown dismisses it.
            this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
