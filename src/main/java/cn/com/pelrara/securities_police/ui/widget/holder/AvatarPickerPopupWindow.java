/*
 * Shows a full-screen chooser popup for picking an avatar. The caller's two listeners, given in
 * the constructor, go on the camera text and the loader text, and the dismiss button closes the
 * window. Neither pick listener closes the window, so a caller that wants it gone must call
 * dismiss.
 */
package cn.com.pelrara.securities_police.ui.widget.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

public class AvatarPickerPopupWindow extends PopupWindow{
    private View mContainer;
    private Context mContetx;
    private TextView mCameraText;
    private TextView mLoaderText;
    private Button mDismissImg;

    public AvatarPickerPopupWindow(Context context, View.OnClickListener imagePickListener
            ,View.OnClickListener cameraPickListener) {
        mContetx = context;

        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the full-screen size comes from setWidth and setHeight
        // below.
        mContainer = inflater.inflate(R.layout.window_avater_pick, null);

        setContentView(mContainer);

        mDismissImg=(Button) mContainer.findViewById(R.id.avater_pick_dismiss_img);
        mCameraText=(TextView) mContainer.findViewById(R.id.avater_pick_camera_text);
        mLoaderText=(TextView) mContainer.findViewById(R.id.avater_pick_loader_text);

        // The camera text gets cameraPickListener and the loader text gets imagePickListener. The
        // constructor parameters are listed in the opposite order.
        mCameraText.setOnClickListener(cameraPickListener);
        mLoaderText.setOnClickListener(imagePickListener);
        mDismissImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
    }


    /**
     * Toggles the window: it shows it at the parent window's top-left, or dismisses it if it is
     * already showing.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
