/*
 * Lets a signed-in user report a traffic accident with up to three camera photos and a text
 * description, tagged with the device's current location. Tapping a photo slot launches the
 * camera, which writes into a fixed file on external storage for that slot, and on first use also
 * starts periodic location updates. onActivityResult re-saves the captured file and shows a
 * preview. Location callbacks fill the shared public address fields, either straight from the fix
 * or through an asynchronous reverse geocode when the fix lacks a region code. The upload button
 * posts everything with the user's access token and closes the screen when the reply's result is
 * true.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

/**
 * 交通事故上报活动类
 */

public class AccidentUploadActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String TAG = "AccidentUploadActivity";

    //广义定位时间
    public String timestamp;
    //描述地址，示例："浙江省杭州市拱墅区文二西路"
    public String position;
    //经纬度
    public String longitude;
    public String latitude;
    //行政区域编号，示例:"330105"
    public String regionCode;
    //行政区域名称，示例：上城区
    public String regionName;
    //道路名称  示例 "文二西路"
    public String roadName;

    //逆编码服务类
    private GeocodeSearch geocoderSearch;
    //逆编码查询类
    private LatLonPoint latlonPoint;
    private RegeocodeQuery query;


    private CustomTitleBar mTitle;
    private ImageView mProofImgA;
    private ImageView mProofImgB;
    private ImageView mProofImgC;
    private EditText mProofDescriptionEdit;
    private Button mProofUploadBtn;

    /**
     * Shown just before the upload request and dismissed in both the success and the failure
     * callback.
     */
    private ProgressDialog mLoadingDialog;


    /**
     * Request code used for every slot's camera launch; onActivityResult tells the slots apart
     * through currentImgIndex, not through this code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * Slot numbers passed to startCamera and kept in currentImgIndex while a capture is pending.
     */
    public static final int DEFAULT_PROOF_IMGA_INDEX = 1;
    public static final int DEFAULT_PROOF_IMGB_INDEX = 2;
    public static final int DEFAULT_PROOF_IMGC_INDEX = 3;
    /**
     * One fixed file per slot in the external storage root. A retake overwrites it, and the upload
     * reads these same paths.
     */
    public static final String DEFAULT_PROOF_IMGA_PATH = Environment.getExternalStorageDirectory() + File.separator + "UPLOAD1.bmp";
    public static final String DEFAULT_PROOF_IMGB_PATH = Environment.getExternalStorageDirectory() + File.separator + "UPLOAD2.bmp";
    public static final String DEFAULT_PROOF_IMGC_PATH = Environment.getExternalStorageDirectory() + File.separator + "UPLOAD3.bmp";

    public Uri mProofImgAUri;
    public Uri mProofImgBUri;
    public Uri mProofImgCUri;

    /**
     * Describe the single capture in flight; a later successful camera launch overwrites them, so
     * only the most recent launch is matched in onActivityResult.
     */
    private Uri currentImgUri;
    private File currentFile;
    private int currentImgIndex;

    /**
     * Preview bitmaps; null means that slot has not yet produced a photo on this screen. The
     * upload check reads them, and onDestroy recycles them.
     */
    private Bitmap bmpA;
    private Bitmap bmpB;
    private Bitmap bmpC;
    private ImageButton mRepliedBtn;


    /**
     * Created lazily on the first photo tap and destroyed in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    private User mUser;
    /**
     * Starts true to match the switch's initial state; each tap on the switch flips it, and the
     * current value is sent with the upload.
     */
    private boolean shouldReplied = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_upload);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

        // The launching intent must carry a parcelable "user"; its access token authorises the
        // upload, and the same object is forwarded to ViolationQueryActivity.
        mUser = getIntent().getExtras().getParcelable("user");

        mLoadingDialog = new ProgressDialog(this);
        mTitle = (CustomTitleBar) findViewById(R.id.accident_upload_activity_title);
        mProofImgA = (ImageView) findViewById(R.id.accident_upload_activity_img1);
        mProofImgB = (ImageView) findViewById(R.id.accident_upload_activity_img2);
        mProofImgC = (ImageView) findViewById(R.id.accident_upload_activity_img3);
        mProofDescriptionEdit = (EditText) findViewById(R.id.accident_detail_activity_proof_description_edit);
        mProofUploadBtn = (Button) findViewById(R.id.accident_detail_activity_upload_btn);
        mRepliedBtn = (ImageButton) findViewById(R.id.accident_upload_activity_checkBox);
        mRepliedBtn.setOnClickListener(this);

        mTitle.getOperationImgView().setOnClickListener(this);

        mProofImgA.setOnClickListener(this);
        mProofImgB.setOnClickListener(this);
        mProofImgC.setOnClickListener(this);
        mProofUploadBtn.setOnClickListener(this);

        // Clears photo files left from an earlier report, because the upload hands over all three
        // fixed paths whether or not this screen filled them.
        deleteImgFiles();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_upload_activity_img1:
                //相机权限判断
                startCamera(DEFAULT_PROOF_IMGA_INDEX);
                break;
            case R.id.accident_upload_activity_img2:
                //sd卡读写权限判断，相机权限判断
                startCamera(DEFAULT_PROOF_IMGB_INDEX);
                break;
            case R.id.accident_upload_activity_img3:
                //相机权限判断
                startCamera(DEFAULT_PROOF_IMGC_INDEX);
                break;
            case R.id.accident_upload_activity_checkBox:
                // The background image is swapped together with the flag so the switch always
                // shows the value that will be sent.
                if (shouldReplied) {
                    mRepliedBtn.setBackgroundResource(R.mipmap.switch_off);
                    shouldReplied = false;
                } else {
                    mRepliedBtn.setBackgroundResource(R.mipmap.switch_on);
                    shouldReplied = true;
                }
                break;
            case R.id.accident_detail_activity_upload_btn:
                // At least one slot must have a preview. For example, if only slot B was shot,
                // bmpB is non-null and the check passes.
                if (bmpA == null && bmpB == null && bmpC == null) {
                    ToastUtil.showText(this, "请拍摄证据照片", Toast.LENGTH_SHORT);
                    break;
                }
                // Only an empty description is rejected; any text with length above zero,
                // including spaces, passes.
                if (String.valueOf(mProofDescriptionEdit.getText()).length() == 0) {
                    ToastUtil.showText(this, "请输入证据描述", Toast.LENGTH_SHORT);
                    break;
                }

                //显示loading动画
                mLoadingDialog.show();
                // Argument order: token, reply flag, the three photo files, description, address,
                // road, region code, region name, longitude, latitude.
                TrafficAccidentDealHttpClient.uploadAccidentFreeStyle(mUser.getmAccessToken(),
                        shouldReplied,
                        new File(DEFAULT_PROOF_IMGA_PATH),
                        new File(DEFAULT_PROOF_IMGB_PATH),
                        new File(DEFAULT_PROOF_IMGC_PATH),
                        String.valueOf(mProofDescriptionEdit.getText()),
                        position,
                        roadName,
                        regionCode,
                        regionName,
                        longitude,
                        latitude,
                        new CustomAsyncHttpHandler(this) {
                            @Override
                            public void onSuccess(int innerCode, Header[] headers, byte[] bytes) {
                                super.onSuccess(innerCode, headers, bytes);
                                mLoadingDialog.dismiss();
                                LogUtil.e(TAG, "uploadAccidentFreeStyle onSuccess=" + new String(bytes));

                                // The anonymous TypeToken subclass keeps the generic type so Gson
                                // can build HttpReply<Boolean> despite erasure.
                                Type listType = new TypeToken<HttpReply<Boolean>>() {
                                }.getType();
                                HttpReply<Boolean> mReply = new Gson().fromJson(new String(bytes), listType);
                                // Only a true result closes the screen; otherwise the user stays
                                // here with photos and text intact and can tap upload again.
                                if (mReply.isResult()) {
                                    ToastUtil.showText(AccidentUploadActivity.this, "上报成功", Toast.LENGTH_SHORT);

                                    finish();
                                } else {
                                    ToastUtil.showText(AccidentUploadActivity.this, "上报失败，请稍后重试", Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                mLoadingDialog.dismiss();
                                super.onFailure(statusCode, headers, responseBody, error);
                                LogUtil.e(TAG, "uploadAccidentFreeStyle onFailure=" + error.getMessage());
                                ToastUtil.showText(AccidentUploadActivity.this, "上报失败，请稍后重试", Toast.LENGTH_SHORT);
                            }

                        });
                break;
            // The title bar's operation image opens ViolationQueryActivity with the same user.
            case R.id.tv_action_bar_operation_img:
                Intent i=new Intent(this,ViolationQueryActivity.class);
                i.putExtra("user", mUser);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Each existing file is deleted, and the return value of delete is not checked.
     */
    private void deleteImgFiles() {
        File fileA = new File(DEFAULT_PROOF_IMGA_PATH);
        File fileB = new File(DEFAULT_PROOF_IMGB_PATH);
        File fileC = new File(DEFAULT_PROOF_IMGC_PATH);
        if (fileA.exists()) {
            fileA.delete();
        }
        if (fileB.exists()) {
            fileB.delete();
        }
        if (fileC.exists()) {
            fileC.delete();
        }
    }

    /**
     * Slots A and C check only camera permission and show a toast when it is missing. Slot B first
     * needs storage write permission and then camera permission, requesting the missing one with
     * code 514 or 511. EXTRA_OUTPUT points the camera at the slot's file, so the full-size image
     * lands there. Every branch creates the location client when none exists, whatever happened
     * with the camera.
     */
    private void startCamera(int imgIndex) {
        switch (imgIndex) {
            case DEFAULT_PROOF_IMGA_INDEX:
                if (PermissionCheckUtil.checkCameraPermission(AccidentUploadActivity.this)) {
                    // The index and file are set only when the camera actually launches, so a
                    // denied tap leaves the previously pending slot untouched.
                    currentImgIndex = imgIndex;
                    Intent intentA = new Intent("android.media.action.IMAGE_CAPTURE");
                    File fileA = new File(DEFAULT_PROOF_IMGA_PATH);
                    currentFile = fileA;
                    mProofImgAUri = Uri.fromFile(fileA);
                    currentImgUri = mProofImgAUri;
                    intentA.putExtra("orientation", 0);
                    intentA.putExtra(MediaStore.EXTRA_OUTPUT, mProofImgAUri);
                    startActivityForResult(intentA, PHOTO_REQUEST_CAMERA);
                } else {
                    ToastUtil.showText(AccidentUploadActivity.this, "获取相机权限失败，请确保相机权限已经打开", Toast.LENGTH_SHORT);
                }

                // Because the client is created only once, later taps skip initLocationService. If
                // location permission was missing at that time, updates can still start later
                // through the 513 permission result.
                if (mLocationClient == null) {
                    mLocationClient = new AMapLocationClient(getApplication());
                    mLocationClient.setLocationListener(this);
                    //设置定位参数
                    initLocationService();
                }
                break;
            case DEFAULT_PROOF_IMGB_INDEX:
                if (PermissionCheckUtil.checkWriteExternalPermission(AccidentUploadActivity.this)) {
                    if (PermissionCheckUtil.checkCameraPermission(AccidentUploadActivity.this)) {
                        currentImgIndex = imgIndex;
                        Intent intentB = new Intent("android.media.action.IMAGE_CAPTURE");
                        File fileB = new File(DEFAULT_PROOF_IMGB_PATH);
                        currentFile = fileB;
                        mProofImgBUri = Uri.fromFile(fileB);
                        currentImgUri = mProofImgBUri;
                        intentB.putExtra("orientation", 0);
                        intentB.putExtra(MediaStore.EXTRA_OUTPUT, mProofImgBUri);
                        startActivityForResult(intentB, PHOTO_REQUEST_CAMERA);

                    } else {
                        // The 511 result handler only asks the user to tap again; the camera is
                        // not started automatically.
                        PermissionCheckUtil.requestCameraPermission(AccidentUploadActivity.this, 511);
                    }
                } else {
                    // Camera permission is not checked until write permission is granted and the
                    // slot is tapped again.
                    PermissionCheckUtil.requestWriteExternalPermission(AccidentUploadActivity.this, 514);
                }
                if (mLocationClient == null) {
                    mLocationClient = new AMapLocationClient(getApplication());
                    mLocationClient.setLocationListener(this);
                    //设置定位参数
                    initLocationService();
                }
                break;
            case DEFAULT_PROOF_IMGC_INDEX:
                if (PermissionCheckUtil.checkCameraPermission(AccidentUploadActivity.this)) {
                    currentImgIndex = imgIndex;
                    Intent intentC = new Intent("android.media.action.IMAGE_CAPTURE");
                    File fileC = new File(DEFAULT_PROOF_IMGC_PATH);
                    currentFile = fileC;
                    mProofImgCUri = Uri.fromFile(fileC);
                    currentImgUri = mProofImgCUri;
                    intentC.putExtra("orientation", 0);
                    intentC.putExtra(MediaStore.EXTRA_OUTPUT, mProofImgCUri);
                    startActivityForResult(intentC, PHOTO_REQUEST_CAMERA);
                } else {
                    ToastUtil.showText(AccidentUploadActivity.this, "获取相机权限失败，请确保相机权限已经打开", Toast.LENGTH_SHORT);
                }

                if (mLocationClient == null) {
                    mLocationClient = new AMapLocationClient(getApplication());
                    mLocationClient.setLocationListener(this);
                    //设置定位参数
                    initLocationService();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CAMERA) {
            // A cancelled or failed capture shows a toast and leaves the slot's earlier preview as
            // it was.
            if (resultCode != Activity.RESULT_OK) {
                ToastUtil.showText(this, "拍照失败", Toast.LENGTH_SHORT);
                return;
            } else {
                //判断拍照是否成功
                if (!currentFile.exists()) {
                    return;
                }

                switch (currentImgIndex) {
                    case DEFAULT_PROOF_IMGA_INDEX:
                        // The full image is decoded, passed to BitmapUtil.saveProofAsFile at the
                        // same path, and the temporary bitmap is recycled. The bitmap returned by
                        // getAvatar for that path then becomes the preview kept in bmpA.
                        Bitmap tempA = BitmapFactory.decodeFile(DEFAULT_PROOF_IMGA_PATH);
                        BitmapUtil.saveProofAsFile(tempA, DEFAULT_PROOF_IMGA_PATH);
                        BitmapUtil.recycleBitmap(tempA);
                        bmpA = BitmapUtil.getAvatar(this, DEFAULT_PROOF_IMGA_PATH);
                        mProofImgA.setImageBitmap(bmpA);
                        break;
                    case DEFAULT_PROOF_IMGB_INDEX:
                        Bitmap tempB = BitmapFactory.decodeFile(DEFAULT_PROOF_IMGB_PATH);
                        BitmapUtil.saveProofAsFile(tempB, DEFAULT_PROOF_IMGB_PATH);
                        BitmapUtil.recycleBitmap(tempB);
                        bmpB = BitmapUtil.getAvatar(this, DEFAULT_PROOF_IMGB_PATH);
                        mProofImgB.setImageBitmap(bmpB);
                        break;
                    case DEFAULT_PROOF_IMGC_INDEX:
                        Bitmap tempC = BitmapFactory.decodeFile(DEFAULT_PROOF_IMGC_PATH);
                        BitmapUtil.saveProofAsFile(tempC, DEFAULT_PROOF_IMGC_PATH);
                        BitmapUtil.recycleBitmap(tempC);
                        bmpC = BitmapUtil.getAvatar(this, DEFAULT_PROOF_IMGC_PATH);
                        mProofImgC.setImageBitmap(bmpC);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收bitmap
        BitmapUtil.recycleBitmap(bmpA);
        BitmapUtil.recycleBitmap(bmpB);
        BitmapUtil.recycleBitmap(bmpC);
        stopAndDestoryLocationService();

    }


    /**
     * mLocationClient must already be non-null; both callers, startCamera and the 513 permission
     * result, run after it has been created. With permission and no running client, it starts
     * continuous high-accuracy updates that include address data. Without permission, it requests
     * location access with code 513.
     */
    private void initLocationService() {
        if (PermissionCheckUtil.checkLocationPermission(AccidentUploadActivity.this)) {
            if (!mLocationClient.isStarted()) {
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否返回地址信息（默认返回地址信息）
                mLocationOption.setNeedAddress(true);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                //设置是否强制刷新WIFI，默认为强制刷新
                mLocationOption.setWifiActiveScan(true);
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setMockEnable(true);
                // 3000 ms between fixes, so onLocationChanged keeps firing about every three
                // seconds until the client is destroyed.
                mLocationOption.setInterval(3000);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        } else {
            //draw dialog to request permission manually
            PermissionCheckUtil.requestLocationPermission(AccidentUploadActivity.this, 513);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 513 retries starting location directly. 511 and 514 only show a toast, because the photo
        // tap has to be repeated.
        switch (requestCode) {
            case 513:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationService();
                } else {
                    ToastUtil.showText(this, "定位开启失败,请在手机中打开本应用的读写权限", Toast.LENGTH_SHORT);
                }
                return;
            case 511:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(this, "请重新进行拍照", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(this, "相机开启失败,请在手机中打开本应用的拍照权限", Toast.LENGTH_SHORT);
                }
                return;
            case 514:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(this, "请重新进行拍照", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(this, "文件写入失败,无法储存图片，请在手机中打开本应用的文件写入权限", Toast.LENGTH_SHORT);

                }
                return;
            default:
                break;
        }
    }

    /**
     * Setting the field to null after destroying lets a later startCamera build a fresh client.
     */
    public void stopAndDestoryLocationService() {
        // A started client is stopped; any created client is destroyed and cleared.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                //停止上一次定位
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * 定位的回调方法
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Example: a fix with error code 0, type 1, accuracy 35 and ad code "330105" fills the
        // address fields directly. The same fix with a null ad code triggers a reverse geocode of
        // its coordinates instead.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                Log.e(TAG, "onLocationChanged locationType= " + amapLocation.getLocationType());
                // Coordinates and timestamp are updated for every error-free fix, even one that
                // the type or accuracy filters below then reject for address purposes.
                latitude = String.valueOf(amapLocation.getLatitude());
                longitude = String.valueOf(amapLocation.getLongitude());
                float accuracy = amapLocation.getAccuracy();
                // The java.sql.Date still carries the full millisecond time, so the pattern prints
                // hours, minutes and seconds as well as the date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                timestamp = String.valueOf(df.format(date));
                // Fixes of location type 6 are logged and take no part in the address fields.
                if (amapLocation.getLocationType() != 6) {
                    // Fixes with accuracy above 500 are dropped without a log; for example, 620
                    // leaves the address fields as they were.
                    if (amapLocation.getAccuracy() <= 500) {
                        LogUtil.e(TAG, "amapLocation location accuracy =" + amapLocation.getAccuracy());
                        LogUtil.e(TAG, "amapLocation.getLocationType()=" + amapLocation.toString());
                        if (amapLocation.getAdCode() != null) {
                            //根据定位类型，判断是否需要直接得到地址信息，还是走一次逆编码查询。需要逆编码查询的定位类型，约定下来，待定。
                            //可在其中解析amapLocation获取相应内容。
                            position = amapLocation.getAddress();
                            roadName = amapLocation.getStreet();
                            regionCode = amapLocation.getAdCode();
                            regionName = amapLocation.getDistrict();
                        } else {
                            geocoderSearch = new GeocodeSearch(this);
                            geocoderSearch.setOnGeocodeSearchListener(this);
                            latlonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                            // Searches within a 100 radius of the point in the GeocodeSearch.AMAP
                            // coordinate system; the answer arrives in onRegeocodeSearched.
                            query = new RegeocodeQuery(latlonPoint, 100, GeocodeSearch.AMAP);
                            geocoderSearch.getFromLocationAsyn(query);
                        }

                    }

                } else {
                    LogUtil.e("AmapError", "定位准确度为" + amapLocation.getAccuracy() + "，不准缺舍弃");
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                LogUtil.e("AmapError", "定位为基站定位，不准缺舍弃");
            }
        } else {
            LogUtil.e("AmapError", "location Error, amapLocation is null");
        }
    }


    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // The result code is not checked; any non-null address overwrites the fields.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        position = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        // roadName changes only when at least one road is returned, so otherwise it keeps the
        // value from an earlier fix.
        if (regeocodeResult.getRegeocodeAddress().getRoads() != null
                && !regeocodeResult.getRegeocodeAddress().getRoads().isEmpty()) {
            roadName = regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
        }
        regionCode = regeocodeResult.getRegeocodeAddress().getAdCode();
        regionName = regeocodeResult.getRegeocodeAddress().getDistrict();
    }
}
