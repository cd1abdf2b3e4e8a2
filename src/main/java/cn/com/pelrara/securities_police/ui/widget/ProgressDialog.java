/*
 * Loading dialog with a custom style. Its views are built in onCreate, the loading animation
 * starts when the window gets focus, and setMsgText shows or hides the message line.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

/**
 * 自定义的loading dialog
 */

public class ProgressDialog extends Dialog {

    private Context context = null;
    private ImageView imageView;
    private TextView msgText;

    public ProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after onCreate, which runs on first show, so setMsgText called before
        // then does nothing.
        View loadingMainView = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        setContentView(loadingMainView);
        imageView = (ImageView) loadingMainView.findViewById(R.id.loadingImageView);
        msgText = (TextView) loadingMainView.findViewById(R.id.id_tv_loadingmsg);
        // Neither the back key nor an outside touch can cancel it, so callers must dismiss it
        // themselves.
        setCancelable(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The loading image's background must be an AnimationDrawable. Starting it once the window
        // has focus runs it after the view is attached. It is also restarted on focus loss.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }

    public void setMsgText(boolean show, String content) {
        if (msgText != null) {
            if (show) {
                msgText.setVisibility(View.VISIBLE);
                msgText.setText(content);
            } else {
                msgText.setVisibility(View.GONE);
            }
        }
    }

}
