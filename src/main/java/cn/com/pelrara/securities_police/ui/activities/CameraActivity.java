/*
 * Runs a full-screen camera that shows a reference outline for the requested proof type, captures
 * a JPEG, and hands it to a confirmation popup that returns a composed bitmap. The surface
 * callbacks drive the camera's life: surfaceCreated opens it, surfaceChanged picks sizes and
 * starts preview once per surface (guarded by hasConfigured), and surfaceDestroyed releases it and
 * clears that guard. The shutter click works only after preview has produced actions.
 * onPictureTaken feeds the popup, and OnPhotoBuilt stores the result in the shared ProofPhotoMap
 * under the caller's index on an IO thread, then returns RESULT_OK with the proof type and index.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentProof;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.camera.DefaultEasyCamera;
import cn.com.pelrara.securities_police.model.camera.EasyCamera;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ProofFileManager;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.PhotoPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description:自定义照相界面
 */
public class CameraActivity extends BaseActivity implements  View.OnClickListener,
        SurfaceHolder.Callback,
        EasyCamera.PictureCallback,
        PhotoPopupWindow.OnMixedPhotoBuildListener,
        View.OnTouchListener{
    private final static String TAG = "CameraActivity";

    //用于获取摄像头的目标页面的类型
    public final static String PROOF_TEMPLATE_INTENT_KEY = "proofType";
    //用户获取当前需要保存的位置
    public final static String PROOF_TEMPLATE_INDEX_INTENT_KEY = "index";
    //1:拍照预览界面
    private SurfaceView mPreviewSurface;
    //2:车辆参照图片
    private ImageView mCarImg;
    //3:拍照按钮
    private ImageView mTakePhotoBtn;
    //4:拍摄动作
    private EasyCamera.CameraActions actions;
    //5:相机操作对象
    private EasyCamera mCamera;
    //6:拍完照确定页面
    private PhotoPopupWindow mPhotoPopupWindow;
    //7:加载框
    private ProgressDialog mLoading;

    //避免参数重复设置
    private boolean hasConfigured = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG,"CameraActivity"+"  onCreate= " + System.currentTimeMillis() );
        //设置界面全屏
        Window window = getWindow();
        // Low-profile dims the system bars, HIDE_NAVIGATION hides the navigation bar, and
        // FLAG_FULLSCREEN removes the status bar, so the preview can use the whole screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);
        mPreviewSurface= (SurfaceView) findViewById(R.id.camera_activity_preview_surface);
        mCarImg= (ImageView) findViewById(R.id.camera_activity_car_img);
        mTakePhotoBtn= (ImageView) findViewById(R.id.camera_activity_take_photo_btn);

        mTakePhotoBtn.setOnClickListener(this);
        // Registering the holder callback is what leads to opening and configuring the camera;
        // onCreate itself never touches the camera.
        mPreviewSurface.getHolder().addCallback(this);

        //获取前一个页面的需要拍摄的图片类型
        String proofType = getIntent().getStringExtra(PROOF_TEMPLATE_INTENT_KEY);
        LogUtil.e(TAG, "proofType ="+proofType);
        // An overlay appears only for proof types found in ProofTypeImgMap, and VIN is excluded
        // even when present; any other or missing type also hides the reference image.
        if (AccidentProof.ProofTypeImgMap.containsKey(proofType)){
            if (!proofType.equals("VIN")){
                mCarImg.setVisibility(View.VISIBLE);
                mCarImg.setImageResource(AccidentProof.ProofTypeImgMap.get(proofType));
            }else {
                mCarImg.setVisibility(View.GONE);
            }
        }else{
            mCarImg.setVisibility(View.GONE);
        }

        //初始化加载框
        mLoading= new ProgressDialog(this);
    }

    /**
     * This is the same dialog instance that the OnPhotoBuilt subscriber dismisses once saving is
     * done.
     */
    public void showLoading() {
        mLoading.show();
    }

    public void dismissLoading(){
        mLoading.dismiss();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //在创建时候对相机进行初始化
        try {
            LogUtil.e(TAG, "mCamera to open");
            // If opening throws, the exception is only logged and mCamera stays null;
            // surfaceChanged then shows the permission dialog instead of configuring.
            mCamera = DefaultEasyCamera.open();
            //竖屏拍摄需要设置下preview的角度
            mCamera.setDisplayOrientation(getPreviewDegree(this));
        }catch (Exception e){
            LogUtil.e(TAG, "mCamera open exception e ="+e.toString());
        }
    }

    //拦截所有触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A null camera means opening failed in surfaceCreated, so the else branch offers only a
        // way back.
        if (mCamera!=null) {
            //设置最优的相机界面
            int previewWidth = 1024;
            int preViewHeight = 768;
            int picWidth =  1024;
            int picHeight = 768;

            int dPreviewSize = previewWidth+preViewHeight;
            int dPicSize = picWidth+picHeight;
            //避免参数重复设置
            if(!hasConfigured) {
                try {
                    Camera.Parameters parameters = mCamera.getParameters();

                    List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                    if (sizeList.size() >= 1) {
                        Iterator<Camera.Size> itor = sizeList.iterator();
                        while (itor.hasNext()) {
                            Camera.Size cur = itor.next();
                            // Distance is the sum of absolute differences from 1024x768, and only
                            // a strictly smaller distance wins, so the first of several equally
                            // close sizes is kept. Example: 1280x720 scores 256+48=304 and 800x600
                            // scores 224+168=392, so 1280x720 is chosen.
                            int tPreviewSize = Math.abs(cur.width - 1024)+ Math.abs(cur.height - 768);
                            if (tPreviewSize < dPreviewSize) {
                                previewWidth = cur.width;
                                preViewHeight = cur.height;
                                dPreviewSize = tPreviewSize;
                            }
                            LogUtil.e(TAG, "sizeList size width=" + cur.width);
                            LogUtil.e(TAG, "sizeList size height=" + cur.height);
                        }
                    }
                    LogUtil.e(TAG, "previewWidth =" + previewWidth);
                    LogUtil.e(TAG, "preViewHeight =" + preViewHeight);

                    List<Camera.Size> picSizeList = parameters.getSupportedPictureSizes();
                    if (picSizeList.size() >= 1) {
                        Iterator<Camera.Size> itor = picSizeList.iterator();
                        while (itor.hasNext()) {
                            Camera.Size cur = itor.next();
                            // Picture size uses the same nearest-to-1024x768 rule as the preview
                            // size, chosen separately from the supported picture list.
                            int tPicSize = Math.abs(cur.width - 1024)+ Math.abs(cur.height - 768);
                            if (tPicSize < dPicSize) {
                                picWidth = cur.width;
                                picHeight = cur.height;
                                dPicSize = tPicSize;
                            }
                            LogUtil.e(TAG, "picSizeList size width=" + cur.width);
                            LogUtil.e(TAG, "picSizeList size height=" + cur.height);
                        }
                    }
                    LogUtil.e(TAG, "picWidth =" + picWidth);
                    LogUtil.e(TAG, "picHeight =" + picHeight);

                    //最优的preview/pic设置确定后,进行进一步设置
                    parameters.setPreviewSize(previewWidth, preViewHeight);
                    parameters.setPreviewFrameRate(30);

                    //设置拍摄照片类型/尺寸/焦点模式
                    int index = 0;
                    // Takes the first format the camera reports as supported, then requests
                    // maximum JPEG quality and continuous-picture focus.
                    parameters.setPictureFormat(parameters.getSupportedPictureFormats().get(index));
                    parameters.set("jpeg-quality", 100);
                    parameters.setPictureSize(picWidth, picHeight);
                    parameters.setFocusMode(parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    // The changes take effect only here. If any earlier call throws, none of them
                    // are applied and the user is told to restart the phone, but preview is still
                    // started below.
                    mCamera.setParameters(parameters);

                } catch (Exception e) {
                    LogUtil.e(TAG, "相机参数设置异常，exception = " + e.toString());
                    ToastUtil.showText(this,"系统相机异常，请重启手机后再次调用", 0);
                }
                try {
                    //显示图像
                    actions = mCamera.startPreview(holder);
                    //取消自动对焦
                    mCamera.cancelAutoFocus();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //相机参数已经设置好,不会再次设置
                hasConfigured = true;
            }
        }else{
            LogUtil.e(TAG, "mCamera null finish");
            // The dialog is shown full screen over the preview, and its button finishes this
            // activity.
            CameraPermissionEnsureDialog mCameraPermissionEnsureDialog = new CameraPermissionEnsureDialog(this);
            mCameraPermissionEnsureDialog.showPopupWindow(mPreviewSurface);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //释放相机
        LogUtil.e(TAG,"surfaceDestroyed");
        if (null != mCamera)
        {
            // Stopping preview before closing, then nulling mCamera, lets the next surfaceCreated
            // open a fresh camera instance.
            mCamera.stopPreview();
            mCamera.close();
            mCamera = null;
        }
        //相机已释放,重新创建时需要再次设置参数并开启预览
        actions = null;
        hasConfigured = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera_activity_take_photo_btn:
                // Taps do nothing while actions is null, that is, before preview has started or
                // after the surface has been destroyed.
                if (null!= actions) {
                    try {
                        LogUtil.e(TAG, "CameraActivity" + "  to take photo= " + System.currentTimeMillis());
                        // Only a JPEG callback is registered, and preview is restarted after the
                        // callbacks run.
                        actions.takePicture(EasyCamera.Callbacks.create()
                                .withJpegCallback(this)
                                .withRestartPreviewAfterCallbacks(true));
                    }catch (Exception e){
                        ToastUtil.showText(this,"拍照失败，请稍后重试", 0);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, EasyCamera.CameraActions actions) {
        LogUtil.e(TAG, "CameraActivity" + "  get photo= " + System.currentTimeMillis());
        ToastUtil.showText(this, "拍照成功", 0);
        // The popup is built on the first capture and reused after that. Later captures only
        // replace its photo, and the listener is attached once, at creation.
        if (mPhotoPopupWindow==null){
            mPhotoPopupWindow = new PhotoPopupWindow(this, byteToBitmap(data));
            mPhotoPopupWindow.setOnMixedPhotoBuildListener(this);
        }else {
            mPhotoPopupWindow.setPhoto(byteToBitmap(data));
        }
        mPhotoPopupWindow.showPopupWindow(mPreviewSurface);
    }



    private Bitmap byteToBitmap(byte[] data){
        // Decodes the whole JPEG at its native resolution, which the picture-size choice above
        // keeps near 1024x768.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    /**
     * Maps the display rotation to the angle passed to setDisplayOrientation: ROTATION_0 gives 90,
     * ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180. Any other value
     * keeps the default of 0.
     */
    public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }


    /**
     * The popup calls this with the composed photo. Dismissing the loading dialog and finishing
     * both happen in the subscriber below.
     */
    @Override
    public void OnPhotoBuilt(final Bitmap mixed) {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // This work runs on an IO thread. The thumbnail and the saved file path go into
                // the shared ProofPhotoMap under the caller's index (-1 if the extra is missing),
                // so the caller reads the photo from that map rather than from the result intent.
                Bitmap thumbnail = BitmapUtil.getThumbnail(mixed);
                int index = getIntent().getIntExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, -1);
                LogUtil.e(TAG,"OnPhotoBuilt index =" + index);
                //缩略图
                ProofPhotoMap.getInstance().getmThumbnailMap().put(index,thumbnail);
                //原图本地存储
                String proofPath = ProofFileManager.savaPhotoProof(mixed);
                //本地图片路径
                ProofPhotoMap.getInstance().getProofMap().put(index,proofPath);

                //更新系统相册
                ProofFileManager.updateFileToImageMedia(CameraActivity.this,proofPath);
                //回收资源
                BitmapUtil.recycleBitmap(mixed);
                // Only onNext is emitted, which is enough to run the main-thread action once.
                subscriber.onNext(mixed);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Back on the main thread, the result echoes proofType and index from the
                        // launching intent, so the caller knows which slot was filled.
                        dismissLoading();
                        mPhotoPopupWindow.dismiss();
                        Intent i = new Intent();
                        i.putExtra("proofType",getIntent().getStringExtra("proofType"));
                        i.putExtra("index",getIntent().getIntExtra("index",0));
                        setResult(RESULT_OK,i);
                        finish();
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    /**
     * Full-screen popup shown when the camera could not be opened. It fills the remote-deal
     * confirm layout with its own title, notice and button text, and its only action closes both
     * the popup and the activity.
     */
    private class CameraPermissionEnsureDialog extends PopupWindow {
        private View mContainer;
        private TextView mTitleText;
        private TextView mNoticeText;
        private Button mEnsureButton;
        private View.OnClickListener mEnsureListener;
        private Context mContetx;
        public CameraPermissionEnsureDialog(Context context) {
            mContetx=context;
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContainer = (View) mLayoutInflater.inflate(
                    R.layout.window_remote_deal_ensure, null);
            setContentView(mContainer);

            mTitleText = (TextView) mContainer
                    .findViewById(R.id.remote_deal_ensure_window_result_text);
            mTitleText.setText("授权管理");

            mNoticeText = (TextView) mContainer
                    .findViewById(R.id.remote_deal_ensure_window_tip_text);
            mNoticeText.setText("获取相机权限失败，请确保相机权限已经打开");
            mEnsureButton = (Button) mContainer
                    .findViewById(R.id.remote_deal_ensure_window_ensure_btn);
            mEnsureButton.setText("返回上一页");
            // 设置按钮监听
            mEnsureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so this dialog must be created with an
                    // activity context, as surfaceChanged does.
                    CameraPermissionEnsureDialog.this.dismiss();
                    ((Activity)context).finish();
                }
            });

            // MATCH_PARENT in both directions, applied through update(), makes the popup cover the
            // whole screen when it is shown.
            this.setWidth(LayoutParams.MATCH_PARENT);
            this.setHeight(LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();

        }
        /**
         * 在指定位置显示窗口，已显示时关闭
         *
         * @param parent
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
