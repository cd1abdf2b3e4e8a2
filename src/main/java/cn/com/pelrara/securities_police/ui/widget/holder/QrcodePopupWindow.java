/*
 * Shows a popup card with the user's avatar, name and preferred vehicle plate, plus a QR code
 * built from the preferred vehicle's id. The constructor shows a loading dialog, fills in the user
 * details, picks defaultVechileId, and only then starts a worker thread. The worker writes the QR
 * image to QrcodeTempUrl and reports through mHandler. Message 1 loads that file into the image
 * view. Message 0 shows a toast and closes both the loading dialog and the popup. Because mHandler
 * binds to the constructing thread's Looper, the constructor must run on a thread that has one,
 * normally the main thread.
 */
package cn.com.pelrara.securities_police.ui.widget.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.QRCodeUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class QrcodePopupWindow extends PopupWindow {
    /**
     * The no-argument Handler runs handleMessage on the Looper of the thread that built this
     * object, so the worker's results touch views there and not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showText(mContetx, "二维码生成失败，请稍后重试", Toast.LENGTH_SHORT);
                    mLoadingDialog.dismiss();
                    // On failure, the popup closes as well as the loading dialog.
                    dismiss();
                    break;
                case 1:
                    // Decodes the image back from the file the worker wrote instead of passing the
                    // bitmap in the message.
                    mQrCodeImg.setImageBitmap(BitmapFactory.decodeFile(QrcodeTempUrl));
                    mLoadingDialog.dismiss();
                    break;
            }
        }
    };

    public final String TAG = "RecorderPopupWindow";

    private View mContainer;
    private Context mContetx;
    private RoundedImageView mUserAvatar;//头像
    private ImageView mQrCodeImg;
    private TextView mNickText;
    private TextView mVechileText;

    private ProgressDialog mLoadingDialog;

    private User mUser; //保存用户信息
    private String defaultVechileId;

    /**
     * Every instance uses the same path on external storage, so each generation overwrites the
     * previous image.
     */
    public final String QrcodeTempUrl = Environment.getExternalStorageDirectory() +
            File.separator + "SecuritiesQrcodeTemp.bmp";

    /**
     * The QR image is generated at 500 by 500 pixels.
     */
    private final int DEFAULT_QRCODE_WIDTH = 500;
    private final int DEFAULT_QRCODE_HEIGHT = 500;

    public QrcodePopupWindow(Context context, User user) {
        mContetx = context;
        mUser = user;

        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        mContainer = inflater.inflate(R.layout.window_qrcode, null);
        mUserAvatar = (RoundedImageView) mContainer.findViewById(R.id.qrcode_avatar);
        mQrCodeImg = (ImageView) mContainer.findViewById(R.id.qrcode_window_speaking_img);
        mNickText = (TextView) mContainer.findViewById(R.id.qrcode_name);
        mVechileText = (TextView) mContainer.findViewById(R.id.qrcode_vehcile);

        setContentView(mContainer);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // A tap on the container that no child view consumes closes the popup.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 刷新状态
        this.update();

        // The loading dialog is shown during construction, before showPopupWindow, and only the
        // handler's messages dismiss it.
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.show();

        new GlideUtil().LoadAvatar(context, mUser.getUser().photo, mUserAvatar);
        mNickText.setText(mUser.getUser().name);

        // The plate of every preferred vehicle is appended to the text. defaultVechileId ends up
        // as the id of the last preferred vehicle, and stays null when none is preferred. It must
        // be set here, before the thread below starts, because the worker reads it.
        for (UserVehicle vehicle : mUser.getVehicles()) {
            if (vehicle.preferenced) {
                mVechileText.append(vehicle.plateNo);
                defaultVechileId = vehicle.id;
            }
        }

        // 默认车辆确定后再生成二维码
        new Thread(new QRCodeCreatorRunnable()).start();
    }


    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Unlike the other popups here, this one is shown centred.
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /*
     *     二维码生成
     */
    private class QRCodeCreatorRunnable implements Runnable {
        @Override
        public void run() {
            // The launcher icon is decoded on the worker thread and passed to createQRImage as its
            // bitmap argument.
            Bitmap bmp = BitmapFactory.decodeResource(mContetx.getResources(), R.mipmap.ic_launcher1);
            boolean success = QRCodeUtil.createQRImage(defaultVechileId,
                    DEFAULT_QRCODE_WIDTH, DEFAULT_QRCODE_HEIGHT, bmp, QrcodeTempUrl);
            // The boolean result becomes message 1 for success or 0 for failure for mHandler.
            if (success) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
