/*
 * Shows a full-screen popup with a signature pad. The confirm button takes the pad's signature
 * bitmap, passes it through BitmapUtil.getDefaultSign, and hands the result to the registered
 * OnSignBuildListener together with the index given to showPopupWindow, then closes the window.
 * The clear button empties the pad, and the dismiss image closes the window without any callback.
 * signIndex is the only state shared between calls, so each showPopupWindow call decides which
 * index the next confirmed signature reports.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignPopupWindow extends PopupWindow implements View.OnClickListener
                                                    ,SignaturePad.OnSignedListener{
    private View mContainer;
    private Context mContetx;
    private SignaturePad mSignaturePad;
    private ImageView mDismissImg;
    private Button mSignEnsureBtn;
    private Button mSignClearBtn;
    /**
     * Set by every showPopupWindow call and passed back unchanged in OnSignBuilt, so the listener
     * can tell which call a signature belongs to.
     */
    private int signIndex;

    private OnSignBuildListener mOnSignBuildListener;

    public interface OnSignBuildListener{
        /**
         * Receives the processed bitmap, not the raw pad bitmap, plus the index passed to
         * showPopupWindow.
         */
        void OnSignBuilt(Bitmap bmp,int index);
    }

    public SignPopupWindow(Context context) {
        mContetx = context;

        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // With a null root the layout's own root size is ignored, which is why the window size is
        // set explicitly below.
        mContainer = inflater.inflate(R.layout.window_sign, null);

        setContentView(mContainer);

        mSignEnsureBtn=(Button)mContainer.findViewById(R.id.sign_window_sign_ensure_btn);
        mSignClearBtn=(Button)mContainer.findViewById(R.id.sign_window_clear_btn);
        mDismissImg=(ImageView)mContainer.findViewById(R.id.sign_window_dismiss_img);
        mSignaturePad=(SignaturePad) mContainer.findViewById(R.id.sign_window_signature_pad);

        mSignaturePad.setMinWidth(10f);
        mSignaturePad.setOnSignedListener(this);

        mSignEnsureBtn.setOnClickListener(this);
        mSignClearBtn.setOnClickListener(this);
        mDismissImg.setOnClickListener(this);

        // Full-screen, focusable and outside-touchable together let the window take input,
        // including the back key, and close on outside touches.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
    }

    public void showPopupWindow(View parent,int index) {
        // The index is stored before the toggle, so a call that only dismisses an open window
        // still overwrites it.
        signIndex = index;
        if (!this.isShowing()) {
            // Anchored to the parent's window at offset (0, 0). Because the size is MATCH_PARENT,
            // this covers the whole screen.
            this.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
        } else {
            this.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_window_sign_ensure_btn:
                // Takes the pad's signature with a transparent background. The size is logged
                // before BitmapUtil processes it.
                Bitmap src=mSignaturePad.getTransparentSignatureBitmap();
                LogUtil.e("Sign","src width = " + src.getWidth());
                LogUtil.e("Sign","src height = " + src.getHeight());

                Bitmap dest= BitmapUtil.getDefaultSign(src);
                // If no listener is registered, the built bitmap is dropped, but the window still
                // closes below.
                if(mOnSignBuildListener != null)
                    mOnSignBuildListener.OnSignBuilt(dest,signIndex);

                dismiss();
                break;
            case R.id.sign_window_clear_btn:
                mSignaturePad.clear();
                break;
            case R.id.sign_window_dismiss_img:
                dismiss();
                break;
        }
    }

    /**
     * These three callbacks are required by OnSignedListener and deliberately do nothing.
     */
    @Override
    public void onStartSigning() {

    }

    @Override
    public void onSigned() {

    }

    @Override
    public void onClear() {

    }

    public void setOnSignBuildListener(OnSignBuildListener mOnSignBuildListener) {
        // Replaces any earlier listener. Passing null turns the callback off.
        this.mOnSignBuildListener = mOnSignBuildListener;
    }
}
