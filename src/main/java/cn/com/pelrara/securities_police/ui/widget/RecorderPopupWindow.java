/*
 * Full-screen overlay shown during recording, with an animated speaking image and a text line the
 * caller updates through getText. It is not made focusable. showPopupWindow toggles between
 * showing it centred and dismissing it.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

public class RecorderPopupWindow extends PopupWindow {
	public final String TAG = RecorderPopupWindow.class.getSimpleName();
	private Context mContetx;
	private View mContainer;

	public RecorderPopupWindow(Context context) {
		mContetx = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = inflater.inflate(R.layout.window_recorder, null);
		this.setContentView(mContainer);

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.update();
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			// The speaking image's drawable must be an AnimationDrawable. It is started on every
			// show, after showAtLocation has attached the view.
			ImageView speakingImg = (ImageView) mContainer.findViewById(R.id.recorder_window_speaking_img);
			AnimationDrawable animationDrawable = (AnimationDrawable) speakingImg.getDrawable();
			animationDrawable.start();
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Looks the text view up on every call instead of caching it, so callers get the view inside
	 * this window's content.
	 */
	public TextView getText(){
		return  (TextView)mContainer.findViewById(R.id.recorder_window_text);
	}
}
