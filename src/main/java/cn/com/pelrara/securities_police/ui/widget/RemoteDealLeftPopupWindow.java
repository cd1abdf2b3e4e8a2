/*
 * Full-screen leave-page confirmation with a message and two buttons, built on the same layout as
 * the evidence-page version. Callers set the message, either one of the two public prompts or
 * their own text, and may relabel both buttons. By default cancel dismisses the window, and ensure
 * does nothing until a listener is given.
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

public class RemoteDealLeftPopupWindow extends PopupWindow implements View.OnClickListener {
	public final String REMOTE_DEAL_MSG = "离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？";
	public final String CONSULT_MSG = "离开当前页面将会放弃当前已经提交的事故上报，你是否确定要放弃？";

	private Context mContetx;
	private View mContainer;

	private TextView mMsgText;
	private Button mEnsureButton;
	private Button mCancelButton;

	private View.OnClickListener mEnsureListener;

	public RemoteDealLeftPopupWindow(Context context) {
		this.mContetx = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No message is set here, so the text stays as the layout defines it until setMessage is
		// called.
		mContainer = inflater.inflate(R.layout.window_deal_left, null);
		this.setContentView(mContainer);

		mMsgText = (TextView) mContainer.findViewById(R.id.sign_window_tip_text);
		mEnsureButton = (Button) mContainer.findViewById(R.id.left_window_ensure_btn);
		mCancelButton = (Button) mContainer.findViewById(R.id.left_window_cancel_btn);

		// Default cancel handler: onClick below dismisses the window.
		mCancelButton.setOnClickListener(this);

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_window_cancel_btn:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public void setEnsureOnClickListener(View.OnClickListener listener) {
		this.mEnsureListener = listener;
		mEnsureButton.setOnClickListener(mEnsureListener);
	}
	
	/**
	 * Replaces the default dismiss handler, so after this call cancel closes the window only if
	 * the given listener calls dismiss. The listener is stored in the same field as the ensure
	 * listener, so that field holds whichever was set last.
	 */
	public void setCancelOnClickListener(View.OnClickListener listener) {
		this.mEnsureListener = listener;
		mCancelButton.setOnClickListener(mEnsureListener);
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

	public void setMessage(String msg) {
		mMsgText.setText(msg);
	}

	public void setEnsureText(String msg) {
		mEnsureButton.setText(msg);
	}

	public void setCancelText(String msg) {
		mCancelButton.setText(msg);
	}

}
