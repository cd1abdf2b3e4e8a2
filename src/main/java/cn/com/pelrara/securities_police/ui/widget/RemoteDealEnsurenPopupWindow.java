/*
 * Full-screen popup that shows a title, a notice message and one confirm button. The caller builds
 * it with a Context, sets the texts and the button's listener, then calls showPopupWindow. That
 * call toggles: it shows the window when hidden and dismisses it when already showing.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

public class RemoteDealEnsurenPopupWindow extends PopupWindow {
    private View mContainer;
    private TextView mNoticeText, mTitleText;
    private Button mEnsureButton;
    private Context mContetx;

    private View.OnClickListener mEnsureListener;

    public RemoteDealEnsurenPopupWindow(Context context) {
        mContetx = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContainer = inflater.inflate(R.layout.window_remote_deal_ensure, null);
        setContentView(mContainer);
        mTitleText = (TextView) mContainer.findViewById(R.id.remote_deal_ensure_window_result_text);
        mNoticeText = (TextView) mContainer.findViewById(R.id.remote_deal_ensure_window_tip_text);
        mEnsureButton = (Button) mContainer.findViewById(R.id.remote_deal_ensure_window_ensure_btn);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focusable lets the window take key input while shown; update() applies these settings to
        // the window.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    /**
     * Replaces any earlier listener; the window does not dismiss itself on a click, so closing it
     * is left to the listener.
     */
    public void setEnsureOnClickListener(View.OnClickListener mListener) {
        mEnsureListener = mListener;
        mEnsureButton.setOnClickListener(mEnsureListener);
    }

    public void setMessage(String msg) {
        mNoticeText.setText(msg);
    }

    public void setTitle(String msg) {
        mTitleText.setText(msg);
    }

    /**
     * Offsets 0,0 with top-left gravity place the window at the top-left of the parent's window; a
     * second call closes it.
     */
    public void showPopupWindow(View parent) {

        if (!isShowing()) {
            showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);

        } else {
            dismiss();
        }
    }
}
