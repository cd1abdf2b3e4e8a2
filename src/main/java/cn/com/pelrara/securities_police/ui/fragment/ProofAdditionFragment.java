/*
 * Collects accident evidence on one screen: a grid of photo templates that each open a camera
 * capture, a hold-to-record voice description with playback, and continuous location with reverse
 * geocoding and a live weather lookup. The grid is rebuilt from the host activity's template lists
 * and the shared ProofPhotoMap thumbnails when the view is created, when the fragment is shown
 * again, and when a capture returns OK; error marks from the activity's ProofError list are laid
 * over it. Location fixes fill the public time, address, region, coordinate and weather fields,
 * and updates stop once coordinates are known and either a photo arrives or weather is found. The
 * host must be an AccidentSituationActivity_Diff, since onCreateView casts to it.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentProof;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.accident.error.ProofError;
import cn.com.pelrara.securities_police.model.util.MediaUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.activities.CameraActivity;
import cn.com.pelrara.securities_police.ui.adapter.ProofTemplateGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.ProofTemplateGridItem;
import cn.com.pelrara.securities_police.ui.widget.CustomGridView;
import cn.com.pelrara.securities_police.ui.widget.RecorderPopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加证据
 * 
 */
public class ProofAdditionFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AMapLocationListener, WeatherSearch.OnWeatherSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    private static final String TAG = "ProofAddition1Fragment";

    /**
     * Extra keys for CameraActivity: the template name goes under proofType and the grid index
     * under index.
     */
    public static final String PROOF_TEMPLATE_INTENT_KEY = "proofType";
    public static final String MIXED_PHOTOT_INTENT_KEY   = "mixed";
    public static final String PROOF_TEMPLATE_INDEX_INTENT_KEY   = "index";

    /**
     * Request codes tell a template tap (1) from an added extra photo (2); onActivityResult uses
     * code 2 to undo the template added before a cancelled capture.
     */
    public static final int DEFAULT_CAMERA_ACTIVITY_REQUEST_CODE = 1;
    public static final int MORE_CAMERA_ACTIVITY_REQUEST_CODE = 2;

    private LinearLayout mPhotoLin;

    private Button       mAdditionBtn;

    private Button       mRecordBtn;
    private TextView     mPlayBtn;

    private CustomGridView mGridView;

    private View         mContainer;

    private AccidentSituationActivity_Diff mActivity;

    /** 录音弹框 */
    private RecorderPopupWindow mRecorderWindow;
    /** 录音工具类 */
    private MediaUtil           mRecorder;

    private AnimationDrawable   animationDrawable;
    private ImageView           mAudioReadyTag;
    private ImageView           mAudioPlayingTag;
    private TextView            mAudioTimeText;
    /** 定位服务客户端 */
    private AMapLocationClient  mLocationClient                      = null;

    /** 定位选项 */
    private AMapLocationClientOption mLocationOption                 = null;

    /** 逆地址编码解析对象 */
    private RegeocodeQuery           query;
    /** 逆地址编码设置经纬度对象 */
    private LatLonPoint              latlonPoint                      = null;
    private GeocodeSearch geocoderSearch;
    
    
    /**
     * Seconds counted by mRecorderTimer for the current recording; reset on each press, shown
     * after release and again when playback ends.
     */
    public int                  hasRecordSeconds                     = 0;
    // 录音的最长时间，单位为秒
    private static final int RECORD_TIME_LIMIT = 120;

    /**
     * True until stopLocationService runs; onActivityResult stops location on an OK capture only
     * while this is still true. Reset to true on each onCreateView.
     */
    private boolean isFirstGotPhoto = true;
    /**
     * Set after the first finished recording; playback needs it, and while it is false each grid
     * rebuild shows the play button as disabled. clearRecorder resets it.
     */
    private boolean isRecorderAdded = false;
    /**
     * Guards the recorder against a second stop when both the timer at its limit and the button
     * release try to stop it.
     */
    private boolean isRecording = false;
    /**
     * Suffix for the fourth constructor argument of each added template, so the first added is
     * Other_0, the next Other_1, and so on.
     */
    private int OtherTemplateCount = 0;
    Handler mHandler = new Handler() {
        
    };

    private List<ProofTemplate> mProofTemplateList;
    
    private ProofTemplateGridAdapter      mAdapter;

    private List<ProofTemplateGridItem> mTemplateGridItemList;

    /** 天气接口相关 */
    private LocalWeatherLiveResult localWeatherLiveResult;

    private WeatherSearchQuery mquery;

    private WeatherSearch mweathersearch;


    /**
     * Location results kept as strings, filled by onLocationChanged and onRegeocodeSearched, or
     * copied from a recovered accident by initAccidentInfoFromRecover.
     */
    public String timestamp;
    public String position;
    public String roadName;
    public String regionCode;
    public String regionName;

    public String longitude;
    public String latitude;

    public String weather;

    /**
     * Started on ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL; each run updates the popup
     * text and reposts itself 1000 ms later, so after about five seconds held the popup reads
     * 已经录音5秒.
     */
    private Runnable            mRecorderTimer = new Runnable() {
        @Override
        public void run() {
            // The count stops at RECORD_TIME_LIMIT (120), and the timer stops reposting itself
            // there; the recorder is stopped here too unless ACTION_UP already stopped it.
            if(hasRecordSeconds < RECORD_TIME_LIMIT) {
                hasRecordSeconds++;
                String text = "已经录音" + hasRecordSeconds + "秒";
                mRecorderWindow.getText().setText(text);
                mHandler.postDelayed(mRecorderTimer, 1000);
            } else if (isRecording) {
                isRecording = false;
                mRecorder.stopRecording();
                mRecorderWindow.dismiss();
            }
        }
    };
    
    /**
     * Playback poller: while the player is playing it shows whole elapsed seconds
     * (getCurrentPosition in ms / 1000, so 3500 shows 3S) and reposts every 500 ms; once playback
     * ends it rewinds the animation to its first frame and restores the recorded length. A null
     * player ends the polling.
     */
    private Runnable mAudioPlayingTimer = new Runnable() {
        @Override
        public void run() {
            if (mRecorder.getPlayer() != null) {
                if (mRecorder.getPlayer().isPlaying()) {
                    mAudioTimeText.setText(mRecorder.getPlayer().getCurrentPosition() / 1000 + "S");
                    mHandler.postDelayed(mAudioPlayingTimer, 500);
                } else {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    mAudioReadyTag.setVisibility(View.VISIBLE);
                    mAudioTimeText.setText(hasRecordSeconds + "S");
                }
            }
        }
    };

    private boolean testPostBugTag = true;

    /**
     *
     * 系统回调
     *
     * */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView");
        // Resetting here lets a recreated view stop location again on its first OK capture.
        isFirstGotPhoto = true;
        mActivity = (AccidentSituationActivity_Diff) getActivity();

        mRecorderWindow = new RecorderPopupWindow(mActivity);

        mContainer = inflater.inflate(R.layout.fragment_proof_addition, container, false);

        mPhotoLin = mContainer.findViewById(R.id.proof_addition_fragment_photo_lin);

        mAdditionBtn = mContainer.findViewById(R.id.proof_addition_fragment_add_photot_btn);
        mRecordBtn = mContainer.findViewById(R.id.proof_addition_fragment_record_btn);

        mPlayBtn = mContainer.findViewById(R.id.proof_addition_fragment_play_btn);
        mPlayBtn.setOnClickListener(this);

        mAdditionBtn.setOnClickListener(this);
        mRecordBtn.setOnTouchListener(this);

        mGridView = mContainer.findViewById(R.id.proof_addition_fragment_grid_view);

        mGridView.setOnItemClickListener(this);

        mRecorder = new MediaUtil(mActivity);

        mAudioReadyTag = mContainer.findViewById(R.id.proof_addition_fragment_audio_ready_tag);
        mAudioPlayingTag = mContainer.findViewById(R.id.proof_addition_fragment_play_icon);
        mAudioTimeText = mContainer.findViewById(R.id.proof_addition_fragment_audio_time_text);

        // The play icon in the layout must carry an AnimationDrawable or this cast fails; the same
        // instance is started and stopped for playback.
        animationDrawable = (AnimationDrawable) mAudioPlayingTag.getDrawable();
        
        mActivity.showLoading();
        //首先去加载默认图片
        initTemplateDefaultMap();
        
        initGridView();
        
        // The client must exist before initLocationService, which calls isStarted on it.
        mLocationClient = new AMapLocationClient(mActivity.getApplication());
        mLocationClient.setLocationListener(this);

        initLocationService();

        // For a recovered accident the stored location is copied in; location still starts, and a
        // later successful fix overwrites these values.
        if (!mActivity.isNewAccident) {
            initAccidentInfoFromRecover();
        }
        
        mActivity.hideLoading();
        
        return mContainer;
    }

    /**
     * Copies the stored time, address, road, region and coordinates from the activity's accident;
     * weather is not copied.
     */
    private void initAccidentInfoFromRecover(){
        timestamp = mActivity.mAccidentInfo.accident.timestamp;
        position = mActivity.mAccidentInfo.accident.position;
        roadName = mActivity.mAccidentInfo.accident.roadName;
        regionCode = mActivity.mAccidentInfo.accident.regionCode;
        regionName = mActivity.mAccidentInfo.accident.regionName;
        longitude = mActivity.mAccidentInfo.accident.longitude;
        latitude = mActivity.mAccidentInfo.accident.latitude;
    }
    
    /**
     * For each key of AccidentProof.ProofTypeImgMap, loads its drawable resource and stores the
     * Bitmap in the shared default map under the same key, replacing any earlier entry. Each
     * resource must be a BitmapDrawable for the cast to work.
     */
    public void initTemplateDefaultMap(){
        HashMap<String, Bitmap> mTemplateDefaultMap = ProofPhotoMap.getInstance().getmTemplateDefaultMap();
        for(Map.Entry<String, Integer> entry :  AccidentProof.ProofTypeImgMap.entrySet()){
            mTemplateDefaultMap.put(entry.getKey(), ((BitmapDrawable)ContextCompat.getDrawable(getActivity(), (int)entry.getValue())).getBitmap());
        }
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.proof_addition_fragment_add_photot_btn:
            // The list can still be null when initGridView found no templates, so it is created
            // here on demand.
            if(mProofTemplateList == null){
                mProofTemplateList = new ArrayList<ProofTemplate>();
            }
            
            // Caps the grid at 10 templates. The new entry is added before the camera opens, and a
            // cancelled capture removes it again in onActivityResult.
            if(mProofTemplateList.size() < 10){
                if(PermissionCheckUtil.checkCameraPermission(mActivity)){
                    // The template is appended before the camera opens so size() - 1 is its index;
                    // with four templates the new one is index 4, and that index goes to
                    // CameraActivity.
                    mProofTemplateList.add(new ProofTemplate("Other", "Other", "Other","Other_"+OtherTemplateCount, "Other",false,"Other",false));
                    OtherTemplateCount++;
                    Intent i = new Intent(getActivity(), CameraActivity.class);
                    i.putExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, mProofTemplateList.size() - 1);
                    startActivityForResult(i, MORE_CAMERA_ACTIVITY_REQUEST_CODE);
                }else{
                    ToastUtil.showText(mActivity, "获取相机权限失败，请确保相机权限已经打开", Toast.LENGTH_SHORT);
                }
            }else{
                ToastUtil.showText(mActivity, "最多只能添加10条照片数据", Toast.LENGTH_SHORT);
            }
            break;
            case R.id.proof_addition_fragment_play_btn:
                // Does nothing until a recording exists. Stopping first makes a second tap restart
                // from the beginning instead of overlapping playback.
                if (isRecorderAdded) {
                    mRecorder.stopPlaying();
                    mRecorder.startPlaying();
                    animationDrawable.start();
                    mAudioReadyTag.setVisibility(View.GONE);
                    mHandler.post(mAudioPlayingTimer);
                }
            break;
            default:
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("proofAddition", "onHiddenChanged hidden =" + hidden);
        // mActivity is null only if this runs before onCreateView. Showing rebuilds the grid to
        // pick up changes made elsewhere and restarts location; hiding stops location, which also
        // clears isFirstGotPhoto.
        if (!hidden && mActivity != null) {
            initGridView();

            initLocationService();
        } else {
            stopLocationService();
        }
    }

    /**
     * Picks the template list: index -1 selects the activity's person templates, otherwise the
     * list mapped to the selected accident type, or a new empty list when the type has no entry.
     * Then builds one grid item per template and hands the list back to the activity.
     */
    public void initGridView(){

        Log.e(TAG, "initGridView mActivity.getmAccidentTypeIndex() =" + mActivity.getmAccidentTypeIndex());

        if(mActivity.getmAccidentTypeIndex() == -1){
            mProofTemplateList = mActivity.mPersonTemplatesList;
        }else if(mActivity.mProofTemplatesMap.containsKey(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()))){
            mProofTemplateList = mActivity.mProofTemplatesMap.get(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()));
        } else {
            mProofTemplateList = new ArrayList<ProofTemplate>();
        }
    
        Log.e(TAG, "mProofTemplateList =" + mProofTemplateList);
         mTemplateGridItemList = new ArrayList<ProofTemplateGridItem>();

        if (mProofTemplateList != null) {

            for(int i = 0; i < mProofTemplateList.size(); i++){
                Bitmap bmp;
                // Thumbnails are keyed by grid position, so a photo taken for index 2 shows at
                // index 2; without one the default bitmap of the template's proof type is used.
                if (ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(i)) {
                    bmp = ProofPhotoMap.getInstance().getmThumbnailMap().get(i);
                } else {
                    bmp = ProofPhotoMap.getInstance().getmTemplateDefaultMap().get(mProofTemplateList.get(i).getProofType());
                }
                // With vehicleCount above zero, vehicle indexes 1, 2 and 3 get the prefixes 甲方, 乙方
                // and 丙方 before the description; any other index gets no prefix.
                if(mProofTemplateList.get(i).vehicleCount > 0 && mProofTemplateList.get(i).vehicleIndex == 1){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "甲方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }else if(mProofTemplateList.get(i).vehicleCount > 0 && mProofTemplateList.get(i).vehicleIndex == 2){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "乙方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                } else if(mProofTemplateList.get(i).vehicleCount > 0 && mProofTemplateList.get(i).vehicleIndex == 3){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "丙方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }else{
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getName()), bmp, false));
                }
            }

            // Every item whose template name equals an error's proof name is marked, so one error
            // can mark several items with that name.
            if(mActivity.isProofError || mActivity.isAcceptedError) {
                Log.e("proofAddition", "mProofErrorList size =" + mActivity.mProofErrorList.toString());
                for(ProofError error : mActivity.mProofErrorList) {
                    for(ProofTemplateGridItem item : mTemplateGridItemList) {
                        if(item.proofTemplateName.equals(error.proof)) {
                            item.isError = true;
                        }
                    }
                }
            }
    
            if (!isRecorderAdded) {
                mPlayBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
                mPlayBtn.setText("事故描述（120s）");
                mPlayBtn.setTextColor(Color.argb(255, 102, 102, 102));
                mAudioReadyTag.setVisibility(View.GONE);
                mAudioPlayingTag.setVisibility(View.GONE);
                mAudioTimeText.setVisibility(View.GONE);
            }
    
            // A new adapter is built on each rebuild, so clearTemplateBmp acts on the latest one.
            mAdapter = new ProofTemplateGridAdapter(mActivity, mTemplateGridItemList);
            
            mGridView.setAdapter(mAdapter);
            
            // The activity is given the list just chosen, so both refer to the same templates.
            mActivity.mProofTemplateList = mProofTemplateList;
        }
    
    }
   
    public void clearTemplateBmp(){
        mAdapter.clearTemplateBmp();
    }
    
    /**
     * 点击证据模板，打开相机拍摄对应的证据照片
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Location permission is checked before camera permission so each photo can be tied to a
        // position.
        if(PermissionCheckUtil.checkLocationPermission(mActivity)){
            if(PermissionCheckUtil.checkCameraPermission(mActivity)){
                if(mActivity.mProofErrorList !=null) {
                    // The iterator allows removing matching errors during the loop. Each removed
                    // error's proof name goes into mErrorUpdateMap with a null value, and the map
                    // is created on first use.
                    Iterator<ProofError> mIter = mActivity.mProofErrorList.iterator();
                    while(mIter.hasNext()) {
                        ProofError error = mIter.next();
                        if (error.proof.equals(mTemplateGridItemList.get(position).proofTemplateName)) {
                            mTemplateGridItemList.get(position).isError = false;
                            mIter.remove();

                            if(mActivity.mErrorUpdateMap == null){
                                mActivity.mErrorUpdateMap = new HashMap<>();
                            }

                            mActivity.mErrorUpdateMap.put(error.proof, null);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // The activity records the chosen index before the camera opens.
                mActivity.setmChooseProofTemlateIndex(position);
                Intent i = new Intent(getActivity(), CameraActivity.class);

                i.putExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, position);
                i.putExtra(PROOF_TEMPLATE_INTENT_KEY, mProofTemplateList.get(position).getName());
                startActivityForResult(i, DEFAULT_CAMERA_ACTIVITY_REQUEST_CODE);
            }else{
                ToastUtil.showText(mActivity, "获取相机权限失败，请确保相机权限已经打开", Toast.LENGTH_SHORT);
            }
        }else{
            ToastUtil.showText(mActivity, "请打开手机的位置权限，以确定证据收集的位置", Toast.LENGTH_SHORT);
        }
    }
    /**
     * 录音动作处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so the button consumes its touches and fires no click.
        if (v.getId() == R.id.proof_addition_fragment_record_btn) {
            if(PermissionCheckUtil.checkAudioPermission(mActivity)){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    // The count is reset before the timer is posted, so its first run shows one
                    // second.
                    hasRecordSeconds = 0;
                    mHandler.post(mRecorderTimer);
                    mRecorder.startRecorder();
                    isRecording = true;
                    mRecorderWindow.showPopupWindow(mContainer);
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    // The timer is removed first so it cannot tick after release; isRecording is
                    // false here when the timer already stopped the recorder at the limit.
                    mHandler.removeCallbacks(mRecorderTimer);
                    if (isRecording) {
                        isRecording = false;
                        mRecorder.stopRecording();
                    }
                    mRecorderWindow.dismiss();
                    // After release the play button turns active and shows the length, for example
                    // 7S after seven ticks.
                    mPlayBtn.setBackgroundResource(R.drawable.proof_addition_fragment_play_btn_background);
                    mPlayBtn.setText("");
                    mAudioReadyTag.setVisibility(View.VISIBLE);
                    mAudioPlayingTag.setVisibility(View.VISIBLE);
                    mAudioTimeText.setVisibility(View.VISIBLE);
                    mAudioTimeText.setText(hasRecordSeconds + "S");
                    isRecorderAdded = true;
                    break;
                }
            }else{
                ToastUtil.showText(mActivity, "获取录音权限失败，请确保录音权限已经打开", Toast.LENGTH_SHORT);
            }


        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        AccidentSituationActivity_Diff mActivity = this.mActivity;
        if (resultCode == Activity.RESULT_OK) {
            if(isFirstGotPhoto && (latitude != null && longitude != null)){
                stopLocationService();
            }
            
            initGridView();
        } else if (requestCode == MORE_CAMERA_ACTIVITY_REQUEST_CODE && mProofTemplateList != null && !mProofTemplateList.isEmpty()) {
            // A cancelled capture removes the template added by the add-photo button.
            mProofTemplateList.remove(mProofTemplateList.size() - 1);
        }
    }
    /**
     * 结束照片和视频采集定位。
     */
    public void stopLocationService()
    {
        // Stops updates but keeps the client, so initLocationService can start it again when the
        // fragment is shown.
        if (mLocationClient != null) {
            isFirstGotPhoto = false;
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }
    /**
     * Stops and destroys the location client, detaches the geocode and weather listeners, and
     * drops every query, point and cached weather result.
     */
    public void clearLoactionService(){
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
            mLocationClient.setLocationListener(null);
            mLocationClient = null;
            mLocationOption = null;
            latlonPoint = null;
        }
        
        if(geocoderSearch != null){
            geocoderSearch.setOnGeocodeSearchListener(null);
        }
        if(mweathersearch != null){
            mweathersearch.setOnWeatherSearchListener(null);
        }

        geocoderSearch = null;
        query = null;
        localWeatherLiveResult = null;
        mweathersearch = null;
        mquery = null;
    }
    /**
     * Deletes the recording; with the flag cleared the next grid rebuild shows the play button as
     * disabled again.
     */
    public void clearRecorder(){
        mRecorder.deleteRecorder();
        isRecorderAdded = false;
    }


    /**
     * 以下是关于高德地图的接口处理。
     *
     * */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored; a nonzero error code only logs and shows a toast, keeping
        // earlier values.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Log.e(TAG, "amapLocation.getLocationType()=" + amapLocation.toString());
                latitude = String.valueOf(amapLocation.getLatitude());
                longitude = String.valueOf(amapLocation.getLongitude());
                amapLocation.getAccuracy();//获取精度信息
                // The fix time is formatted to whole seconds in the device time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                timestamp = String.valueOf(df.format(date));

                // When the fix carries an area code its address fields are used directly;
                // otherwise an asynchronous reverse geocode with radius 100 fills them later in
                // onRegeocodeSearched.
                if(amapLocation.getAdCode() != null){
                    position = amapLocation.getAddress();
                    roadName = amapLocation.getStreet();
                    regionCode = amapLocation.getAdCode();
                    regionName = amapLocation.getDistrict();
                }else{
                    geocoderSearch = new GeocodeSearch(mActivity.getApplication());
                    geocoderSearch.setOnGeocodeSearchListener(this);
                    latlonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    query = new RegeocodeQuery(latlonPoint, 100f, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
                // localWeatherLiveResult is set only in the weather callback, so each fix that
                // arrives before that callback starts another search for the fix's city.
                if(localWeatherLiveResult == null){
                    mquery = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
                    mweathersearch = new WeatherSearch(mActivity.getApplication());
                    mweathersearch.setOnWeatherSearchListener(this);
                    mweathersearch.setQuery(mquery);
                    mweathersearch.searchWeatherAsyn(); //异步搜索
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                ToastUtil.showText(mActivity, "获取地理位置失败。请稍后重试", Toast.LENGTH_SHORT);
            }
        }
    }

    private void initLocationService(){
        boolean hasLocationPermission = PermissionCheckUtil.checkLocationPermission(mActivity);
        if(hasLocationPermission){
            // A running client is left as it is, so repeated calls from onHiddenChanged do not
            // reconfigure it. Options ask for high accuracy, addresses, repeated updates at a
            // 10000 interval, active Wi-Fi scans and no mock locations.
            if(!mLocationClient.isStarted()){
                mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setNeedAddress(true);
                mLocationOption.setOnceLocation(false);
                mLocationOption.setWifiActiveScan(true);
                mLocationOption.setMockEnable(false);
                mLocationOption.setInterval(10000);
        
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            }
        }else{
            ToastUtil.showText(mActivity, "请打开手机的位置权限，以确定证据收集的位置", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        // The first result received is kept whatever its code; since onLocationChanged searches
        // only while this is null, one callback ends further weather searches.
        if(this.localWeatherLiveResult == null){
            this.localWeatherLiveResult = localWeatherLiveResult;
        }
        // 1000 表示查询成功
        if (rCode == 1000) {
            if (localWeatherLiveResult != null&&localWeatherLiveResult.getLiveResult() != null) {
                localWeatherLiveResult.getLiveResult();
                weather = localWeatherLiveResult.getLiveResult().getWeather();

                Log.e(TAG, "onWeatherLiveSearched getHumidity =" + localWeatherLiveResult.getLiveResult().getHumidity());
                Log.e(TAG, "onWeatherLiveSearched getTemperature =" + localWeatherLiveResult.getLiveResult().getTemperature());
                Log.e(TAG, "onWeatherLiveSearched getWeather =" + localWeatherLiveResult.getLiveResult().getWeather());
                Log.e(TAG, "onWeatherLiveSearched getWindDirection =" + localWeatherLiveResult.getLiveResult().getWindDirection());
                Log.e(TAG, "onWeatherLiveSearched getWindPower =" + localWeatherLiveResult.getLiveResult().getWindPower());

                // Location stops once weather and coordinates are both known.
                if(latitude != null && longitude != null){
                    stopLocationService();
                }
            }
        }
    }
    
    /**
     * Left empty: only live weather is requested.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
    }

    /**
     * 逆地理编码的回调接口
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Failure, a null result or a missing address returns early and leaves earlier values in
        // place.
        if (i != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        boolean hasRoad = regeocodeResult.getRegeocodeAddress().getRoads() != null
                && !regeocodeResult.getRegeocodeAddress().getRoads().isEmpty();
        Log.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
        Log.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getBuilding());
        Log.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getNeighborhood());
        Log.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getTownship());
        // Reads the first road only when the result contains at least one road.
        if (hasRoad) {
            Log.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName());
        }
        // Address and region are overwritten on each success; roadName keeps its earlier value
        // when the result has no roads.
        position = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if (hasRoad) {
            roadName = regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
        }
        regionCode = regeocodeResult.getRegeocodeAddress().getAdCode();
        regionName = regeocodeResult.getRegeocodeAddress().getDistrict();
    }
    /**
     * Left empty: only reverse geocoding is requested.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
