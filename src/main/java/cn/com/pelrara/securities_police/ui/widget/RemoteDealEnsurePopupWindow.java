/*
 * Full-screen result window with a title, a notice text and a single ensure button. It has no
 * close action of its own. The one button does nothing until setEnsureOnClickListener gives it a
 * listener, and that listener has to dismiss the window if it should close.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

public class RemoteDealEnsurePopupWindow extends PopupWindow {
	private Context mContetx;
	private View mContainer;

	private TextView mTitleText;
	private TextView mNoticeText;
	private Button mEnsureButton;

	private View.OnClickListener mEnsureListener;

	public RemoteDealEnsurePopupWindow(Context context) {
		this.mContetx = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = inflater.inflate(R.layout.window_remote_deal_ensure, null);
		this.setContentView(mContainer);

		mTitleText = (TextView)mContainer.findViewById(R.id.remote_deal_ensure_window_result_text);
		mNoticeText = (TextView) mContainer.findViewById(R.id.remote_deal_ensure_window_tip_text);
		mEnsureButton = (Button) mContainer.findViewById(R.id.remote_deal_ensure_window_ensure_btn);

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
	}

	
	public void setEnsureOnClickListener(View.OnClickListener listener) {
		this.mEnsureListener = listener;
		mEnsureButton.setOnClickListener(mEnsureListener);
	}

	/**
	 * Sets the notice text view; setTitle sets the separate result text view.
	 */
	public void setMessage(String msg){
		mNoticeText.setText(msg);
	}
	public void setTitle(String msg){
		mTitleText.setText(msg);
	}
	
	/**
	 * Toggles: shows at the parent window's top-left with zero offset, or dismisses if already
	 * showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
