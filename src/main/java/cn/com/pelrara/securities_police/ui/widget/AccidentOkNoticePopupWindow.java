/*
 * Shows a full-screen notice popup whose single confirm button runs a listener supplied by the
 * caller. The constructor inflates the layout and sizes the window, setEnsureOnClickListener wires
 * the button, and showPopupWindow toggles between showing and dismissing.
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

import cn.com.pelrara.securities_police.R;

/**
 * 现场处理提醒框
 *
 */

public class AccidentOkNoticePopupWindow extends PopupWindow {
    private Context mContetx;
    private View mContainer;
    private Button mEnsureButton;
    private OnClickListener mEnsureListener;

    public AccidentOkNoticePopupWindow(Context context) {
        mContetx = context;
        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops any layout params on the XML root, so the popup's size
        // comes only from setWidth and setHeight below.
        mContainer = inflater.inflate(R.layout.window_accident_ok, null);

        setContentView(mContainer);
        mEnsureButton = (Button) mContainer.findViewById(R.id.accident_ok_window_ensure_btn);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    public void setEnsureOnClickListener(OnClickListener mListener) {
        this.mEnsureListener = mListener;
        mEnsureButton.setOnClickListener(mEnsureListener);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Width and height are MATCH_PARENT, so anchoring at the top-left with zero offset
            // fills the parent's window; a second call while it is showing closes it instead.
            this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
