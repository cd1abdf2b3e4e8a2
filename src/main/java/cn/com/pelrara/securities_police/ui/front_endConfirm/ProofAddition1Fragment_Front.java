/*
 * Runs the evidence step of an accident report. It shows a grid of proof templates for the current
 * accident type, and each slot can be filled from the gallery or the camera. The user can also add
 * extra "Other" slots and record a voice note by holding a button, while the AMap SDK supplies the
 * location, address and weather. Photos and thumbnails live in the shared ProofPhotoMap singleton,
 * keyed by template index, so template list positions must stay aligned with those keys;
 * initGridView rebuilds the grid from that map and is rerun through mHandler after each change.
 * When an existing accident is reopened, onRecoveryHandle downloads its earlier photos and audio
 * into the same map. "Next" uploads everything and moves on to party info, while in
 * error-correction mode the screen instead returns to the fragment it came from.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.accident.Accident;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.AccidentProof;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.Proof;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.entity.AccidentSource_Diff;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.MediaUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.ProofFileManager;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.CameraActivity;
import cn.com.pelrara.securities_police.ui.adapter.ProofTemplateGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.ProofTemplateGridItem;
import cn.com.pelrara.securities_police.ui.widget.CustomGridView;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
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
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own listener for clicks, grid taps, touches, location fixes, weather results and
 * reverse-geocode results, so all of these callbacks read and write the shared fields below.
 */
public class ProofAddition1Fragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener ,
        AdapterView.OnItemClickListener ,View.OnTouchListener
        ,AMapLocationListener,WeatherSearch.OnWeatherSearchListener,GeocodeSearch.OnGeocodeSearchListener{
    /**
     * Accident location fields. They are filled by onLocationChanged, onRegeocodeSearched and
     * onWeatherLiveSearched, or copied back from the stored accident in onRecoveryHandle.
     * onActionBarNextClick writes them into the accident and passes them to the upload, and any of
     * them may still be null if no accepted fix or search result has arrived.
     */
    public String position = null;
    public String timestamp = null;
    public String roadName = null;
    public String regionCode = null;
    public String regionName = null;
    public String latitude = null;
    public String longitude = null;
    public String weather = null;
    /**
     * Intent extra keys sent to CameraActivity with the template name and index; onActivityResult
     * reads the same keys back from the camera's result data to find the slot.
     */
    public static final String PROOF_TEMPLATE_INTENT_KEY = "proofType";
    public static final String PROOF_TEMPLATE_INDEX_INTENT_KEY = "index";
    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult.
     */
    public static final int PROOF_REQUEST_CAMERA = 1;
    public static final int PROOF_REQUEST_GALLERY = 2;
    /**
     * Message code that mHandler answers by calling initGridView; every asynchronous path that
     * changes ProofPhotoMap sends it.
     */
    public static final int MESSAGE_KEY_UPDATE_UI = 2223;
    private LinearLayout mPhotoLin;
    private CustomGridView mGridView;
    private ProofTemplateGridAdapter mAdapter;
    /**
     * Templates for the current accident type, followed by OtherTemplateCount user-added "Other"
     * entries at the tail. A template's position in this list is its key in ProofPhotoMap, so
     * inserting or removing before a filled slot would misalign photos and templates.
     */
    private List<ProofTemplate> mProofTemplateList;
    private Button mAdditionBtn,mRecordBtn;
    private TextView mPlayBtn;
    private ImageView mAudioReadyTag, mAudioPlayingTag;
    private TextView mAudioTimeText;
    private CustomSpinnerPopupWindow mProofAddItemsWindow;
    /**
     * Source menu entries for the popup; onItemClick treats position 0 as the gallery and any
     * other position as the camera.
     */
    private ArrayList<String> proofAddItems;
    /**
     * Grid items built in the same order as mProofTemplateList, so index i in one list describes
     * index i in the other; onActivityResult clears isError by that shared index.
     */
    private List<ProofTemplateGridItem> mTemplateGridItemList;
    private View mContainer;
    private MediaUtil mRecorder;
    private RecorderPopupWindow mRecorderWindow;
    private AnimationDrawable animationDrawable;
    private AMapLocationClient mLocationClient=null;
    private AMapLocationClientOption mLocationOption=null;
    private LatLonPoint latlonPoint=null;
    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;
    private WeatherSearchQuery mquery;

    private WeatherSearch mweathersearch;

    /**
     * Length of the current recording in whole seconds. Zero means there is nothing to upload,
     * which makes onActionBarNextClick send null instead of the audio file.
     */
    public int hasRecordSeconds = 0;
    /**
     * Template index that the next gallery or camera result fills. It is set before the source
     * popup opens, either by a grid tap or by the add-photo button.
     */
    private int proofClickIndex;
    /**
     * Set true on every onCreateView and checked there before location starts; onRecoveryHandle
     * sets it to false when restoring a saved accident.
     */
    private boolean shouldInitLocationService = true;
    /**
     * True once a recording exists, either recorded here or downloaded during recovery. It gates
     * playback and chooses how the play button looks.
     */
    private boolean isRecorderAdded = false;

    /**
     * Number of "Other" templates appended at the tail of mProofTemplateList. It also numbers each
     * new one, so the first added is named with suffix _0 and the second with _1.
     */
    private int OtherTemplateCount = 0;


    /**
     * Static count of finished recovery downloads, both photo and audio, compared against the
     * stored proof count. Being static, it is shared by all instances and by the static
     * RecoveryTarget.
     */
    public static int  proofRecoveryCount = 0;

    /**
     * First weather result received. Once it is non-null, onLocationChanged stops sending new
     * weather queries.
     */
    private LocalWeatherLiveResult localWeatherLiveResult;
    /**
     * Glide targets for the recovery loads, kept so they can be cleared in onDestroyView or on
     * back, before late results write into ProofPhotoMap.
     */
    private ArrayList<RecoveryTarget> imgRecoveryList;

    private static final String TAG  = "ProofAddition1Fragment_Front";
    /**
     * Builds the source menu entries at construction because onCreateView hands them to
     * CustomSpinnerPopupWindow.
     */
    public ProofAddition1Fragment_Front(){
        super();
        proofAddItems = initProofAddItem();

    }

    /**
     * The order is significant: onItemClick maps position 0 to the gallery picker and every other
     * position to the camera.
     */
    private ArrayList<String> initProofAddItem(){
        ArrayList<String>  items = new ArrayList<>();
        items.add("从相册中选择");
        items.add("拍照");
        return items;
    }
    /**
     * Has two modes. In error-correction mode it refuses with a toast while any proof error is
     * undealt, and otherwise returns to mActivity.mCurrentFragment without uploading. In normal
     * mode, once isProofCompleted passes, it ensures mAccidentInfo exists, copies the id, type and
     * location fields into its accident, shows loading and uploads every stored photo path with
     * the same fields. UploadProofResponseHandler then finishes the step.
     */
    @Override
    public void onActionBarNextClick() {
        // Error-correction mode means the activity's error list holds at least one proof error.
        if(mActivity.mErrors!=null && ErrorUtil.hasProofError(mActivity.mErrors)){
            if(ErrorUtil.hasProofError(mActivity.mErrors)){
                if(ErrorUtil.hasUnDealtProofError(mActivity.mErrors)){
                    ToastUtil.showText(mActivity,"请修改完错误",Toast.LENGTH_SHORT);
                }else{
                    mActivity.removeAccidentBaseFragment();
                    mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                }
            }
        }else {
            if(isProofCompleted()){
                LogUtil.e(TAG,"onActionBarNextClick mActivity.mAccidentInfo before=" + mActivity.mAccidentInfo);
                // Creates an empty accident record with empty litigant and proof lists when no
                // accident has been loaded yet, so the field writes below have a target.
                if(mActivity.mAccidentInfo==null){

                    mActivity.mAccidentInfo = new AccidentInfoFromQuery();
                    mActivity.mAccidentInfo.accident = new Accident();
                    mActivity.mAccidentInfo.litigants = new ArrayList<>();
                    mActivity.mAccidentInfo.proofs = new ArrayList<>();
                }
                mActivity.mAccidentInfo.accident.id = mActivity.mAccidentId;
                mActivity.mAccidentInfo.accident.accidentType = mActivity.mCurrentAccidentType.getName();

               mActivity.mAccidentInfo.accident.timestamp = timestamp;
               mActivity.mAccidentInfo.accident.position = position;
               mActivity.mAccidentInfo.accident.roadName = roadName;
               mActivity.mAccidentInfo.accident.regionCode = regionCode;
               mActivity.mAccidentInfo.accident.regionName = regionName;
               mActivity.mAccidentInfo.accident.longitude = longitude;
               mActivity.mAccidentInfo.accident.latitude = latitude;
               mActivity.mAccidentInfo.accident.weather = weather;
               // The identify type is the fourth entry of identifyTypeEN, the same value that is
               // passed to the upload call below.
               mActivity.mAccidentInfo.accident.identifyType =  UserDriverLicense.IdentifyType.identifyTypeEN[3];

                LogUtil.e(TAG, "onActionBarNextClick mActivity.mAccidentInfo after=" + mActivity.mAccidentInfo.toString());

                mActivity.showLoading();
                // A zero duration means nothing was recorded or restored, so null is passed in
                // place of the recorder file; otherwise the file at the recorder's default path is
                // attached.
                if(hasRecordSeconds==0){
                    TrafficAccidentDealHttpClient.uploadProofFiles(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId,
                            ProofPhotoMap.getInstance().getProofMap(), mProofTemplateList, null,mActivity.mCurrentAccidentType.getName(),timestamp,
                            String.valueOf(mActivity.mVehicleCount),position,roadName,regionCode,regionName,longitude,latitude,weather,
                            AccidentSource_Diff.DEFAULT_DATASOURCE,UserDriverLicense.IdentifyType.identifyTypeEN[3],new UploadProofResponseHandler(mActivity));
                }else{
                    TrafficAccidentDealHttpClient.uploadProofFiles(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId,
                            ProofPhotoMap.getInstance().getProofMap(), mProofTemplateList,  new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),mActivity.mCurrentAccidentType.getName(),timestamp,
                            String.valueOf(mActivity.mVehicleCount),position,roadName,regionCode,regionName,longitude,latitude,weather,
                            AccidentSource_Diff.DEFAULT_DATASOURCE,UserDriverLicense.IdentifyType.identifyTypeEN[3],new UploadProofResponseHandler(mActivity));
                }
            }
        }
    }

    /**
     * In error-correction mode it resets every proof error to not dealt and returns to the
     * previous fragment. Otherwise it discards all work on this screen before returning: it
     * cancels pending Glide loads, empties the shared photo map, deletes the recording and strips
     * the added Other templates.
     */
    @Override
    public void onActionBarBackClick() {
        if(mActivity.mErrors!=null && ErrorUtil.hasProofError(mActivity.mErrors)){

            // Clearing hasDealt makes these proof errors count as open again the next time
            // ErrorUtil checks the list.
            for(AccidentDealError error: mActivity.mErrors){
                if(ErrorUtil.isProofError(error)){
                    error.hasDealt = false;
                }
            }

            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);

        }else{
            // Pending loads are cleared before the photo map is emptied, so a late result cannot
            // put a photo back after clearing.
            if(imgRecoveryList!=null){
                for(RecoveryTarget target: imgRecoveryList){
                    Glide.clear(target);
                }
                imgRecoveryList = null;
            }
            ProofPhotoMap.getInstance().clearPhotoMap();
            clearRecorder();
            // Removes the last element OtherTemplateCount times, which relies on all Other
            // templates sitting at the tail of the list. For example, with 5 base templates and 2
            // Others (size 7), it removes the elements at 6 and then at 5. The list object is also
            // held in the activity's template map, so without this the Others would still be there
            // on the next visit.
            if(OtherTemplateCount>0){
                for(int i=0;i<OtherTemplateCount;i++){
                    mProofTemplateList.remove(mProofTemplateList.get(mProofTemplateList.size()-1));
                }
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);

        }

    }

    /**
     * Sets the same title and progress step 2 in both modes; only the operation text differs,
     * reading "finish" in error-correction mode and "next" otherwise.
     */
    @Override
    public void onActionBarUiInit() {
        if(mActivity.mErrors!=null && ErrorUtil.hasProofError(mActivity.mErrors)){
            mActivity.getmAccidentSituationTitle().setTitleText("事故取证");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");
            mActivity.setAccidentDealProgress(2);
        }else {
            mActivity.getmAccidentSituationTitle().setTitleText("事故取证");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
            mActivity.setAccidentDealProgress(2);
        }
    }

    /**
     * Runs only when an existing accident is reopened and has not been restored yet. It copies the
     * stored id and location fields back into this fragment, adds templates for stored Other
     * proofs and puts placeholder thumbnails in the matching slots. It then starts asynchronous
     * downloads: audio into the recorder path, and each photo through Glide into a RecoveryTarget.
     * Finally it either marks recovery finished or jumps to party info.
     */
    @Override
    public void onRecoveryHandle() {
        LogUtil.e(TAG,"onRecoveryHandle");
        // hasRecoveryFinish is set below for the statuses that stay here, so a later onCreateView
        // does not restore the same accident again.
        if(!mActivity.isNewAccident && !mActivity.hasRecoveryFinish){
            shouldInitLocationService = false;
            mActivity.mAccidentId = mActivity.mAccidentInfo.accident.id;
          timestamp = mActivity.mAccidentInfo.accident.timestamp;
          position = mActivity.mAccidentInfo.accident.position;
         roadName = mActivity.mAccidentInfo.accident.roadName;
           regionCode = mActivity.mAccidentInfo.accident.regionCode;
        regionName = mActivity.mAccidentInfo.accident.regionName;
        longitude = mActivity.mAccidentInfo.accident.longitude;
        latitude = mActivity.mAccidentInfo.accident.latitude;
        weather = mActivity.mAccidentInfo.accident.weather;

            LogUtil.e(TAG," recovery go to add other " );
            WeakReference<AccidentSituationActivity1_Front> activity = new WeakReference<>(mActivity);

            // One Other template is appended for each stored proof whose name starts with "Other",
            // growing the list before names are matched against it below.
            for(Proof proof: activity.get().mAccidentInfo.proofs){
                if(proof.name.startsWith("Other")){
                    if(mProofTemplateList==null){
                        mProofTemplateList = new ArrayList<>();
                    }
                    mProofTemplateList.add(new ProofTemplate("Other", "Other", "Other", "Other" + "_" +
                            OtherTemplateCount, "Other", false,"Other",false));
                    OtherTemplateCount++;
                }
            }

            LogUtil.e(TAG," recovery go to load img " );
            // Placeholder image for every restored slot. Only the thumbnail map gets it, so a slot
            // has no upload path until its real photo arrives in RecoveryTarget.
            Bitmap defaultPhotoBmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.default_img_bad_url);

            for(int j=0;j<activity.get().mAccidentInfo.proofs.size();j++){
                LogUtil.e(TAG, " recovery to load img url1 = " + activity.get().mAccidentInfo.proofs.get(j).name );
                for (int i = 0; i < mProofTemplateList.size(); i++) {
                    LogUtil.e(TAG, " recovery to load img url2 = " + mProofTemplateList.get(i).getName() );

                    // Each stored proof is matched to a template by exact name equality; proofs
                    // with no template of the same name get no slot.
                    if(activity.get().mAccidentInfo.proofs.get(j).name.equals(mProofTemplateList.get(i).getName()) ){
                        LogUtil.e(TAG, " recovery to load img index = " + i );

                        ProofPhotoMap.getInstance().getmThumbnailMap().put(i, BitmapUtil.getThumbnail(defaultPhotoBmp));
                    }

                }
            }



            // Refreshes the grid with the placeholders before any download has finished.
            mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
            // The counter is reset before the downloads start; each RecoveryTarget and
            // AudioDownloadHandler callback then adds one.
            proofRecoveryCount = 0;
            imgRecoveryList = new ArrayList<>();

            for(Proof proof: activity.get().mAccidentInfo.proofs){
                // Audio proofs are saved to the same path that MediaUtil records to, so the
                // restored file plays through the normal play button.
                if(proof.fileType.equals("Audio")){
                    TrafficAccidentDealHttpClient.downloadFile(proof.filePath,new AudioDownloadHandler(new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),activity));
                }
            }

            // Each photo proof whose name matches a template starts a Glide load. The target keeps
            // the template index so the result lands in the right ProofPhotoMap slot, and it is
            // kept in imgRecoveryList so it can be cleared.
            for(int j=0;j<activity.get().mAccidentInfo.proofs.size();j++){
                for (int i=0;i<mProofTemplateList.size();i++){
                    if(activity.get().mAccidentInfo.proofs.get(j).name.equals(mProofTemplateList.get(i).getName())){
                        LogUtil.e(TAG, " Glide ");
                        RecoveryTarget imgTarget = new RecoveryTarget(i,j,activity,mHandler);

                        imgRecoveryList.add(imgTarget);
                        Glide.with(activity.get()).load(activity.get().mAccidentInfo.proofs.get(j).filePath).asBitmap().into(imgTarget);
                    }

                }
            }



            // Statuses at index 0 or 1 of accidentStatusEn keep the user on this screen and end
            // recovery; any other status moves straight on to the party-info fragment.
            if(activity.get().mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[0])||
                    activity.get().mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[1])){
                activity.get().hasRecoveryFinish = true;
                activity.get().hideRecoveryLoading();
            }
            else{
                LogUtil.e(TAG,"recovery to go");
                activity.get().addAndShowFragment(new PartyInfo1Fragment_Front());
            }

        }
    }

    /**
     * Inflates the layout, wires the listeners and builds the recorder and popups, then creates
     * the proof directory and the grid. After that it starts location only on a fresh entry and
     * runs recovery last. initGridView must come before onRecoveryHandle because recovery walks
     * mProofTemplateList, which initGridView loads from the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_proof_addition, container, false);

        shouldInitLocationService = true;
        mRecorderWindow = new RecorderPopupWindow(mActivity);
        mPhotoLin = (LinearLayout) mContainer.findViewById(R.id.proof_addition_fragment_photo_lin);
        mAdditionBtn = (Button) mContainer.findViewById(R.id.proof_addition_fragment_add_photot_btn);
        mRecordBtn = (Button) mContainer.findViewById(R.id.proof_addition_fragment_record_btn);
        mPlayBtn = (TextView) mContainer.findViewById(R.id.proof_addition_fragment_play_btn);
        mPlayBtn.setOnClickListener(this);
        mAdditionBtn.setOnClickListener(this);
        // The record button uses a touch listener instead of a click listener because a recording
        // lasts from press to release.
        mRecordBtn.setOnTouchListener(this);
        mGridView = (CustomGridView) mContainer.findViewById(R.id.proof_addition_fragment_grid_view);
        mGridView.setOnItemClickListener(this);
        mRecorder = new MediaUtil(mActivity);
        mAudioReadyTag = (ImageView) mContainer.findViewById(R.id.proof_addition_fragment_audio_ready_tag);
        mAudioPlayingTag = (ImageView) mContainer.findViewById(R.id.proof_addition_fragment_play_icon);
        mAudioTimeText = (TextView) mContainer.findViewById(R.id.proof_addition_fragment_audio_time_text);
        // The play icon's drawable in the layout must be an AnimationDrawable, or this cast
        // throws.
        animationDrawable = (AnimationDrawable) mAudioPlayingTag.getDrawable();
        mProofAddItemsWindow = new CustomSpinnerPopupWindow(mActivity, proofAddItems);
        mProofAddItemsWindow.setListItemClickListener(this);
        mActivity.showLoading();
        ProofFileManager.createProofFileDir();
        initGridView();

        //初始化定位
        mLocationClient = new AMapLocationClient(mActivity.getApplication());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        // Location tracking starts only when there is no error list (a fresh entry); in
        // error-correction mode the earlier location fields are kept as they are.
        if(mActivity.mErrors==null || mActivity.mErrors.size()==0){

            if(shouldInitLocationService){
                LogUtil.e(TAG,"onStart initLocation");
                initLocationService();
            }
        }

        // Must run after initGridView, since recovery indexes into the loaded template list and
        // rebuilds the grid through mHandler.
        onRecoveryHandle();
        mActivity.hideLoading();


        return mContainer;
    }

    /**
     * Clears the recovery targets so that Glide results arriving after the view is gone do not
     * write into ProofPhotoMap or post to the handler.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(imgRecoveryList!=null){
            for(RecoveryTarget target: imgRecoveryList){
                Glide.clear(target);
            }
            imgRecoveryList = null;
        }

    }

    /**
     * The add-photo button creates a new Other slot at the tail and opens the source menu for it;
     * if the picker or camera is then cancelled, onActivityResult removes that slot again. The
     * play button plays the recording only when isRecorderAdded is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proof_addition_fragment_add_photot_btn:

                if (FileUtil.isExternalStorageExist()) {

                    if (mProofTemplateList == null) {
                        mProofTemplateList = new ArrayList<>();
                    }
                    mProofTemplateList.add(new ProofTemplate("Other", "Other", "Other", "Other" + "_" +
                            OtherTemplateCount, "Other", false,"Other",false));
                    OtherTemplateCount++;
                    // The new slot is the last index; for example, with 6 templates before the
                    // add, the list grows to 7 and proofClickIndex becomes 6.
                    proofClickIndex = mProofTemplateList.size() - 1;
                    mProofAddItemsWindow.showPopupWindow(mContainer);
                } else {
                    ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
                }


                break ;
            case R.id.proof_addition_fragment_play_btn:
                if (FileUtil.isExternalStorageExist()) {

                    if (isRecorderAdded) {
                        mRecorder.stopPlaying();
                        mRecorder.startPlaying();
                        animationDrawable.start();
                        mAudioReadyTag.setVisibility(View.GONE);
                        // Starts polling every 500 ms, which updates the elapsed-time label and
                        // resets the icons when playback ends.
                        mHandler.post(mAudioPlayingTimer);
                    }
                } else {
                    ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Releases the location client when the fragment itself is destroyed, not just its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryLocationService();
    }


    /**
     * Rebuilds the grid items from scratch. Each template index uses its stored thumbnail when
     * ProofPhotoMap has one, and the default image for its proof type otherwise. The method then
     * flags items with undealt errors, sets the audio widgets from isRecorderAdded, installs a new
     * adapter and publishes the list as the activity's current templates. If the activity has no
     * templates for the accident type, the grid is left untouched.
     */
    public void initGridView() {
        // This is the same list object stored in the activity's template map, so later adds and
        // removes through mProofTemplateList change the map's entry too.
        mProofTemplateList = mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType);
        LogUtil.e(TAG, "mProofTemplateList =" + mProofTemplateList);
        mTemplateGridItemList = new ArrayList<>();
        if (mProofTemplateList != null) {
            Bitmap bmp;
            for (int i = 0; i < mProofTemplateList.size(); i++) {
               if(ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(i)){
                   bmp = ProofPhotoMap.getInstance().getmThumbnailMap().get(i);
                }else{
                   Log.e(TAG," mProofTemplateList i set img type ="+ mProofTemplateList.get(i).getProofType());
                   // The default image is looked up by proof type; the cast requires that resource
                   // to be a BitmapDrawable.
                   bmp = ((BitmapDrawable)ContextCompat.getDrawable(getActivity(),
                           AccidentProof.ProofTypeImgThumbnailMap.get(mProofTemplateList.get(i).getProofType()))).getBitmap();
               }

                // A party prefix is added only when vehicleCount is above 1 and vehicleIndex is 1,
                // 2 or 3. Single-vehicle templates and any other index get the plain description.
                if(mProofTemplateList.get(i).vehicleCount>1&& mProofTemplateList.get(i).vehicleIndex ==1){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "甲方"+AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }
                else if(mProofTemplateList.get(i).vehicleCount>1&& mProofTemplateList.get(i).vehicleIndex ==2){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "乙方"+AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }else if(mProofTemplateList.get(i).vehicleCount>1&& mProofTemplateList.get(i).vehicleIndex ==3){
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "丙方"+AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }else{
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()),
                            bmp, false));
                }

            }
            // Because the items are newly built, their error flags are recomputed on every call.
            // An item is flagged when its template name equals the errorLocation of an undealt
            // error.
            if(mActivity.mErrors!=null && ErrorUtil.hasUnDealtProofError(mActivity.mErrors)){

                for (AccidentDealError error : mActivity.mErrors) {
                    for(ProofTemplateGridItem item: mTemplateGridItemList){
                        if(item.proofTemplateName.equals(error.errorLocation) && !error.hasDealt){
                            item.isError = true;
                        }
                    }
                }
            }

            // Without a recording, the play button shows the disabled background and a 120 s
            // caption. With one, it shows the duration label, for example "37S" for 37 seconds.
            if(!isRecorderAdded){
                mPlayBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
                mPlayBtn.setText("事故描述（120s）");
                mPlayBtn.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
                mAudioReadyTag.setVisibility(View.GONE);
                mAudioPlayingTag.setVisibility(View.GONE);
                mAudioTimeText.setVisibility(View.GONE);
            }else{
                mPlayBtn.setBackgroundResource(R.drawable.proof_addition_fragment_play_btn_background);
                mPlayBtn.setText("");
                mAudioReadyTag.setVisibility(View.VISIBLE);
                mAudioPlayingTag.setVisibility(View.VISIBLE);
                mAudioTimeText.setVisibility(View.VISIBLE);
                mAudioTimeText.setText(hasRecordSeconds+"S");
            }

            // A new adapter is created each time because the item list is replaced, not updated in
            // place.
            mAdapter = new ProofTemplateGridAdapter(mActivity, mTemplateGridItemList);
            mGridView.setAdapter(mAdapter);
            mActivity.mCurrentProofTemplate = mProofTemplateList;
        }
    }


    /**
     * Serves two lists. A tap on the grid records the slot index and opens the source menu. A tap
     * in the popup list (plate_type_window_list) opens the gallery picker for position 0; for
     * other positions it checks external storage, then the write, location and camera permissions
     * in that order, and requests the first one missing. Request codes 514, 513 and 511 are
     * answered in onRequestPermissionsResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.proof_addition_fragment_grid_view:
                proofClickIndex = position;
                mProofAddItemsWindow.showPopupWindow(mContainer);

                break;
            case R.id.plate_type_window_list:
                if (position == 0) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, PROOF_REQUEST_GALLERY);
                } else {

                    if (FileUtil.isExternalStorageExist()) {
                        if (PermissionCheckUtil.checkWriteExternalPermission(mActivity)) {
                            if(PermissionCheckUtil.checkLocationPermission(mActivity)){
                                if (PermissionCheckUtil.checkCameraPermission(mActivity)) {
                                    Log.e(TAG, "onItemClick getProofType = " + mProofTemplateList.get(proofClickIndex).getName());
                                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                                    // onActivityResult reads both extras back from the camera's
                                    // result data, so in the camera path the slot is identified by
                                    // what CameraActivity returns rather than by proofClickIndex.
                                    intent.putExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, proofClickIndex);
                                    intent.putExtra(PROOF_TEMPLATE_INTENT_KEY, mProofTemplateList.get(proofClickIndex).getName());
                                    startActivityForResult(intent, PROOF_REQUEST_CAMERA);
                                } else {
                                    PermissionCheckUtil.requestCameraPermission(mActivity, 511);
                                }
                            }else {
                                PermissionCheckUtil.requestLocationPermission(mActivity, 513);
                            }
                        } else {
                            PermissionCheckUtil.requestWriteExternalPermission(mActivity, 514);
                        }
                    } else {
                        ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Implements press-and-hold recording. On press it starts the recorder, resets the counter,
     * starts the one-second timer and shows the popup. On release it stops and shows the playback
     * widgets with the length, and on cancel it stops and zeroes the length. It always returns
     * true, so the button consumes the gesture and keeps receiving the events up to ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.proof_addition_fragment_record_btn){
            if (FileUtil.isExternalStorageExist()) {

                if (PermissionCheckUtil.checkAudioPermission(mActivity)) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            //开始计时，开始录音，显示动画
                            if(mRecorder.startRecorder()){
                                // The counter restarts on each successful press, so a new
                                // recording replaces the previous duration.
                                hasRecordSeconds = 0 ;

                                mHandler.post(mRecorderTimer);
                                mRecorderWindow.showPopupWindow(mContainer);
                            }else{
                                ToastUtil.showText(mActivity, "录音失败，请确保录音权限已经打开", Toast.LENGTH_SHORT);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            //停止计时，停止录音，隐藏弹框，
                            mHandler.removeCallbacks(mRecorderTimer);
                            // The timer is removed before the recorder stops, so no further tick
                            // updates the popup after release.
                            mRecorder.stopRecording();
                            mRecorderWindow.dismiss();
                            mPlayBtn.setBackgroundResource(R.drawable.proof_addition_fragment_play_btn_background);
                            mPlayBtn.setText("");
                            mAudioReadyTag.setVisibility(View.VISIBLE);
                            mAudioPlayingTag.setVisibility(View.VISIBLE);
                            mAudioTimeText.setVisibility(View.VISIBLE);
                            mAudioTimeText.setText(hasRecordSeconds+"S");
                            isRecorderAdded  = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.e(TAG, "ACTION_CANCEL ");
                            mHandler.removeCallbacks(mRecorderTimer);
                            mRecorder.stopRecording();
                            mRecorderWindow.dismiss();
                            // isRecorderAdded is left unchanged here, but a zero length makes
                            // onActionBarNextClick upload without audio.
                            hasRecordSeconds = 0;
                            break;
                        default:break;
                    }

                }else {
                    // Request code 512 is matched in onRequestPermissionsResult, which asks the
                    // user to record again after a grant.
                    PermissionCheckUtil.requestAudioPermission(mActivity, 512);
                }


            } else {
                ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
            }

        }

        return true;
    }




    /**
     * On a camera success it reads the template name and index back, marks matching non-custom
     * errors as dealt and records their locations in mErrorUpdateMap, then rebuilds the grid. On a
     * gallery success it also stores the picked file's thumbnail and path under proofClickIndex
     * first. On a cancel from either source, it drops the pending slot if it is an empty tail
     * Other template.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG,"onActivityResult");

        switch (requestCode) {
            case PROOF_REQUEST_CAMERA:
                if (resultCode == mActivity.RESULT_OK) {

                    mProofAddItemsWindow.dismiss();
                    String proofTemplateName = data.getStringExtra(PROOF_TEMPLATE_INTENT_KEY);
                    // If the camera result lacks the index extra, index 0 is used.
                    int proofTemplateIndex = data.getIntExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, 0);
                    if (mActivity.mErrors != null) {
                        Iterator<AccidentDealError> mIter = mActivity.mErrors.iterator();
                        while (mIter.hasNext()){
                            AccidentDealError error = mIter.next();
                            Log.e(TAG, "onActivityResult proofTemplateName=" + proofTemplateName);
                            Log.e(TAG, "onActivityResult error.errorLocation=" + error.errorLocation);
                            // Custom errors are skipped; among the rest, only errors whose
                            // location equals the template name are marked dealt.
                            if(ErrorUtil.isCustomError(error)){
                                continue;
                            }
                            if (error.errorLocation.equals(proofTemplateName)) {

                                mTemplateGridItemList.get(proofTemplateIndex).isError = false;
                                error.hasDealt = true;
                                if (mActivity.mErrorUpdateMap == null) {
                                    mActivity.mErrorUpdateMap = new HashMap<>();
                                }
                                // Only the error location is recorded as a key here, with a null
                                // value.
                                mActivity.mErrorUpdateMap.put(error.errorLocation, null);
                            }

                        }
                        LogUtil.e(TAG, "onActivityResult mActivity.mErrors =" + mActivity.mErrors.toString());
                    }

                    // The grid is rebuilt so the new thumbnail and any cleared error marks are
                    // shown.
                    initGridView();
                } else{
                    mProofAddItemsWindow.dismiss();
                    if(OtherTemplateCount>0) {
                        // The slot is one of the tail Others when its index exceeds size -
                        // OtherTemplateCount - 1. With 7 templates and 2 Others, that threshold is
                        // 4, so indexes 5 and 6 qualify. A slot that already has a thumbnail keeps
                        // its template, so cancelling a retake does not delete a filled Other.
                        if (proofClickIndex>mProofTemplateList.size()-OtherTemplateCount-1 && !ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(proofClickIndex)) {
                            mProofTemplateList.remove(mProofTemplateList.get(proofClickIndex));
                            OtherTemplateCount--;
                        }
                    }
                }
                break;
            case PROOF_REQUEST_GALLERY:
                if (resultCode == mActivity.RESULT_OK) {
                    mProofAddItemsWindow.dismiss();
                    mActivity.showLoading();
                    Uri uri = data.getData();
                    String filePath = FileUtil.getRealFilePath(mActivity, uri);
                    LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY uri = " + filePath);
                    LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY proofClickIndex = " + proofClickIndex);
                    // The gallery result is stored under proofClickIndex, the slot chosen before
                    // the picker opened, both as a thumbnail for the grid and as the file path
                    // used by the upload.
                    ProofPhotoMap.getInstance().getmThumbnailMap().put(proofClickIndex, BitmapUtil.getThumbnail(filePath));
                    ProofPhotoMap.getInstance().getProofMap().put(proofClickIndex, filePath);

                    if (mActivity.mErrors != null) {
                        Iterator<AccidentDealError> mIter = mActivity.mErrors.iterator();
                        while (mIter.hasNext()){
                            AccidentDealError error = mIter.next();
                            Log.e(TAG, "onActivityResult proofTemplateName=" + mProofTemplateList.get(proofClickIndex).getName());
                            Log.e(TAG, "onActivityResult error.errorLocation=" + error.errorLocation);
                            if(ErrorUtil.isCustomError(error)){
                                continue;
                            }
                            // In the gallery path the error is matched by the name of the template
                            // at proofClickIndex, since no template name comes back in the result.
                            if (error.errorLocation.equals(mProofTemplateList.get(proofClickIndex).getName())) {
                                mTemplateGridItemList.get(proofClickIndex).isError = false;
                                error.hasDealt = true;
                                if (mActivity.mErrorUpdateMap == null) {
                                    mActivity.mErrorUpdateMap = new HashMap<>();
                                }
                                mActivity.mErrorUpdateMap.put(error.errorLocation, null);
                            }

                        }
                        LogUtil.e(TAG, "onActivityResult mActivity.mErrors =" + mActivity.mErrors.toString());
                    }

                    // Loading is hidden before the grid rebuild; the thumbnail was already decoded
                    // synchronously above.
                    mActivity.hideLoading();
                    initGridView();
                } else {

                    mProofAddItemsWindow.dismiss();
                    Log.e(TAG, "onActivityResult go to remove template proofClickIndex  = " + proofClickIndex);
                    Log.e(TAG, "onActivityResult go to remove template OtherTemplateCount  = " + OtherTemplateCount);

                    if(OtherTemplateCount>0) {
                        // Uses the same tail-Other test as the camera branch, so a cancelled
                        // gallery pick removes only an empty, newly added slot.
                        if (proofClickIndex>mProofTemplateList.size()-OtherTemplateCount-1 && !ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(proofClickIndex)) {
                            Log.e(TAG, "onActivityResult remove template");
                            mProofTemplateList.remove(mProofTemplateList.get(proofClickIndex));
                            OtherTemplateCount--;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Stops and destroys the client only while it is running, and keeps the reference. Called
     * after a successful upload so the location fields stay as they were sent.
     */
    public void stopLocationService(){

        if(mLocationClient!=null && mLocationClient.isStarted()){
            //stopAndDestory
            LogUtil.e(TAG,"mLocationClient stopAndDestoryLocationService");
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
    /**
     * Destroys the client whatever its state and drops the reference; onDestroy relies on this to
     * release it.
     */
    public void destoryLocationService(){

        if(mLocationClient!=null){
            LogUtil.e(TAG,"mLocationClient destoryLocationService");
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }


    /**
     * Besides stopping the client, it detaches this fragment from the client, geocoder and weather
     * search and drops the queries and the cached weather result. With localWeatherLiveResult null
     * again, the next accepted fix would issue a fresh weather query.
     */
    public void clearLoactionService() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient.setLocationListener(null);
            mLocationClient = null;
            mLocationOption = null;
            latlonPoint = null;
        }

        if (geocoderSearch != null) {
            geocoderSearch.setOnGeocodeSearchListener(null);
        }
        if (mweathersearch != null) {
            mweathersearch.setOnWeatherSearchListener(null);
        }

        geocoderSearch = null;
        query = null;
        localWeatherLiveResult = null;
        mweathersearch = null;
        mquery = null;
    }

    /**
     * Deletes the recording through MediaUtil and marks it absent, which switches the play button
     * back to its disabled look on the next grid rebuild.
     */
    public void clearRecorder() {
        mRecorder.deleteRecorder();
        isRecorderAdded = false;
    }

    /**
     * Fails with a toast when no photo is stored at all, or when any template marked required has
     * no path in the proof map at its index. For example, if index 2 is required and only 0 and 1
     * are filled, the loop reaches 2 and returns false. Placeholder thumbnails do not count, since
     * only the proof map is checked.
     */
    private boolean isProofCompleted() {
        if(ProofPhotoMap.getInstance().getProofMap().size()!=0){
            for(int i=0;i<mProofTemplateList.size();i++){
                if(mProofTemplateList.get(i).getRequired()){
                    if(!ProofPhotoMap.getInstance().getProofMap().containsKey(i)){
                        ToastUtil.showText(mActivity,"缺少必要的关键性照片，请完善后再次提交",Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            }
            return true;
        }else {
            ToastUtil.showText(mActivity,"缺少必要的关键性照片，请完善后再次提交",Toast.LENGTH_SHORT);
            return false;
        }

    }


    /**
     * Glide target for one restored photo. It saves the downloaded bitmap as a proof file, stores
     * the path and a thumbnail at templateIndex, and asks the fragment's handler to rebuild the
     * grid. It reaches the activity only through the weak reference, and the fragment only through
     * the handler.
     */
    private static class RecoveryTarget extends SimpleTarget<Bitmap>{

        private int templateIndex;
        private int proofIndex;
        private WeakReference<AccidentSituationActivity1_Front> activity;
        private Handler mHandler;

        public RecoveryTarget(int templateIndex, int proofIndex, WeakReference<AccidentSituationActivity1_Front> activity, Handler mHandler){
            this.templateIndex = templateIndex;
            this.proofIndex = proofIndex;
            this.activity = activity;
            this.mHandler = mHandler;
        }


        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            LogUtil.e(TAG, " Glide  suceess");
            // Shared static counter; reaching the stored proof count here only logs the end of
            // recovery, while the grid refresh is sent on every success.
            proofRecoveryCount++;
            // Filling the proof map is what makes a restored photo count for isProofCompleted and
            // get uploaded again.
            ProofPhotoMap.getInstance().getProofMap().put(templateIndex,ProofFileManager.savaPhotoProof(resource));
            ProofPhotoMap.getInstance().getmThumbnailMap().put(templateIndex, BitmapUtil.getThumbnail(resource));
            mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
            if(proofRecoveryCount == activity.get().mAccidentInfo.proofs.size()){
                LogUtil.e(TAG," img  recovery finish");
            }

        }
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            LogUtil.e(TAG," Glide  fail");
            proofRecoveryCount++;
            if(proofRecoveryCount == activity.get().mAccidentInfo.proofs.size()){
                mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
                LogUtil.e(TAG," img  recovery finish");
            }
        }
    }

    /**
     * The handler is bound to the looper of the thread that creates the fragment, so grid rebuilds
     * requested from download and Glide callbacks run on that thread.
     */
    Handler  mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_KEY_UPDATE_UI:
                    LogUtil.e(TAG, "mHandler MESSAGE_KEY_UPDATE_UI");
                    initGridView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Updates the location fields from each accepted fix, reverse-geocodes when the fix carries no
     * AdCode, and starts a weather query until the first weather result has been cached.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        SecurityApplication application = (SecurityApplication) getActivity().getApplication();
        // When the application holds a controlled location, the fix's coordinates are overwritten
        // with it and every address field and the error code are cleared. Its location type is set
        // to 0 so it passes the type check below, while accuracy stays as reported. With AdCode
        // null, it always takes the reverse-geocode branch.
        if (SecurityApplication.isControlledLocation&&SecurityApplication.mSettingLocation != null){
            amapLocation.setLatitude(SecurityApplication.mSettingLocation.target.latitude);
            amapLocation.setLongitude(SecurityApplication.mSettingLocation.target.longitude);
            amapLocation.setAdCode(null);
            amapLocation.setProvince(null);
            amapLocation.setCity(null);
            amapLocation.setDistrict(null);
            amapLocation.setCityCode(null);
            amapLocation.setAdCode(null);
            amapLocation.setAddress(null);
            amapLocation.setCountry(null);
            amapLocation.setRoad(null);
            amapLocation.setPoiName(null);
            amapLocation.setStreet(null);
            amapLocation.setAoiName(null);
            amapLocation.setErrorCode(0);
            amapLocation.setErrorInfo(null);
            amapLocation.setLocationDetail(null);
            amapLocation.setLocationType(0);
            Log.e(TAG, "onLocationChanged amapLocation from application = " + amapLocation.toString());
        }
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                Log.e(TAG, "onLocationChanged amapLocation new = " + amapLocation.toString());
                //定位成功回调信息，设置相关消息
                amapLocation.getAccuracy();//获取精度信息

                // The timestamp uses the device clock at callback time, not the time of the fix.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间

                java.util.Date date = new Date(System.currentTimeMillis());
                Log.e(TAG, "onLocationChanged amapLocation new  getLocationType = " + amapLocation.getLocationType());
                Log.e(TAG, "onLocationChanged amapLocation new  time = " + amapLocation.getTime());
                Log.e(TAG, "onLocationChanged amapLocation new  timestamp = " + timestamp);



                // 6: cell-tower location, too inaccurate to use
                if (amapLocation.getLocationType()!=6){
                    // Fixes with an accuracy value above 500 are discarded and leave the previous
                    // fields untouched; accepted ones overwrite the coordinates and timestamp on
                    // every callback.
                    if(amapLocation.getAccuracy()<=500){
                        LogUtil.e(TAG, "amapLocation location accuracy =" + amapLocation.getAccuracy());
                        LogUtil.e(TAG, "amapLocation.getLocationType()=" + amapLocation.toString());
                        latitude = String.valueOf(amapLocation.getLatitude());
                        longitude = String.valueOf(amapLocation.getLongitude());
                        timestamp = String.valueOf(df.format(date));
                        // A fix with an AdCode supplies the address fields directly. Without one,
                        // a reverse-geocode query with a 100-metre radius runs, and
                        // onRegeocodeSearched fills the same four fields later.
                        if(amapLocation.getAdCode()!=null){
                            position = amapLocation.getAddress();
                            roadName = amapLocation.getStreet();
                            regionCode = amapLocation.getAdCode();
                            regionName = amapLocation.getDistrict();
                        }else{
                            //进行逆地理查询
                            geocoderSearch = new GeocodeSearch(mActivity.getApplication());
                            geocoderSearch.setOnGeocodeSearchListener(this);
                            latlonPoint = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
                            query = new RegeocodeQuery(latlonPoint, 100f,GeocodeSearch.AMAP);
                            geocoderSearch.getFromLocationAsyn(query);
                        }

                        // Weather is queried by the fix's city name. Because the cache is set only
                        // when a result comes back, fixes arriving every 3 seconds can each send a
                        // query until then.
                        if(localWeatherLiveResult==null){
                            //进行天气查询
                            mquery = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
                            mweathersearch = new WeatherSearch(mActivity.getApplication());
                            mweathersearch.setOnWeatherSearchListener(this);
                            mweathersearch.setQuery(mquery);
                            mweathersearch.searchWeatherAsyn(); //异步搜索
                        }

                    }else{
                        LogUtil.e("AmapError","定位准确度为"+amapLocation.getAccuracy() + "，不准缺舍弃");
                    }
                }else{
                    LogUtil.e("AmapError","定位为基站定位，不准缺舍弃");
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                LogUtil.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }

    /**
     * Starts continuous high-accuracy tracking with address lookup, every 3000 ms, when the
     * location permission is held and the client is not already running. Without the permission it
     * requests it with code 513, and a grant in onRequestPermissionsResult calls this method
     * again.
     */
    private void initLocationService(){

        if(PermissionCheckUtil.checkLocationPermission(mActivity)){

            // The isStarted check keeps a repeat call, such as after a permission grant, from
            // reconfiguring a client that is already running.
            if(!mLocationClient.isStarted()){
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置是否只定位一次
                mLocationOption.setOnceLocation(false);
                //打开Wi-Fi扫描
                mLocationOption.setWifiActiveScan(true);
                //允许模拟位置
                mLocationOption.setMockEnable(true);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(3000);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                LogUtil.e(TAG, "mLocationClient startLocation");
                mLocationClient.startLocation();
            }

        }else{
            PermissionCheckUtil.requestLocationPermission(mActivity, 513);
        }

    }



    /**
     * The request codes match those used by the permission requests in this class: 514 for storage
     * write, 511 for camera, 512 for audio and 513 for location. Only the first grant result is
     * checked. A location grant restarts tracking, while the other grants only tell the user to
     * repeat the action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 514:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(mActivity, "请重新点击证据，进行拍照", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(mActivity, "文件写入失败,无法储存图片，请在手机中打开本应用的文件写入权限", Toast.LENGTH_SHORT);
                }
                break;
            case 511:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(mActivity, "请重新点击证据，进行拍照", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(mActivity, "相机开启失败,请在手机中打开本应用的拍照权限", Toast.LENGTH_SHORT);
                }

                break;

            case 512:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(mActivity, "请重新进行录音", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(mActivity, "录音开启失败,请在手机中打开本应用的录音权限", Toast.LENGTH_SHORT);
                }

                break;

            case 513:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationService();
                } else {
                    ToastUtil.showText(mActivity, "定位开启失败,请在手机中打开本应用的读写权限", Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Caches the first result object whatever its rCode, which stops onLocationChanged from
     * querying again. The weather field changes only for rCode 1000 with a non-null live result.
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {

        if(this.localWeatherLiveResult == null){
            this.localWeatherLiveResult = localWeatherLiveResult;
        }

        if(rCode == 1000){
            if(localWeatherLiveResult != null&&localWeatherLiveResult.getLiveResult() != null){
                localWeatherLiveResult.getLiveResult();

                weather = localWeatherLiveResult.getLiveResult().getWeather();

                LogUtil.e(TAG, "onWeatherLiveSearched getHumidity =" + localWeatherLiveResult.getLiveResult().getHumidity());
                LogUtil.e(TAG, "onWeatherLiveSearched getTemperature =" + localWeatherLiveResult.getLiveResult().getTemperature());
                LogUtil.e(TAG, "onWeatherLiveSearched getWeather =" + localWeatherLiveResult.getLiveResult().getWeather());
                LogUtil.e(TAG, "onWeatherLiveSearched getWindDirection =" + localWeatherLiveResult.getLiveResult().getWindDirection());
                LogUtil.e(TAG, "onWeatherLiveSearched getWindPower =" + localWeatherLiveResult.getLiveResult().getWindPower());
            }
        }


    }

    /**
     * Forecasts are never requested, since the query type is WEATHER_TYPE_LIVE, so nothing is
     * handled here.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }

    /**
     * Ignores any result other than rCode 1000 with an address. The position comes from the
     * formatted address and the road name from the first road, keeping the previous road name when
     * the list is empty. The region code and name come from the address's AdCode and district.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getBuilding());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getNeighborhood());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getTownship());
        if(regeocodeResult.getRegeocodeAddress().getRoads().size()>0){
            LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName());
        }

        position = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if(regeocodeResult.getRegeocodeAddress().getRoads().size()>0){
            roadName = regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
        }
        regionCode = regeocodeResult.getRegeocodeAddress().getAdCode();
        regionName = regeocodeResult.getRegeocodeAddress().getDistrict();

    }

    /**
     * Forward geocoding is never requested, so nothing is handled here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }



    /**
     * Parses the reply as HttpReply<Boolean>. On success it stores the returned tag as the
     * accident id, on both the activity and mAccidentInfo, stops location tracking and opens the
     * party-info fragment. A server-reported error or a transport failure hides loading and shows
     * a toast with the message, leaving the user here to try again.
     */
    private class UploadProofResponseHandler extends CustomAsyncHttpHandler {
        private Context context;

        public UploadProofResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "upload proof success =" + new String(bytes));
            mActivity.hideLoading();
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            Gson mGson = new Gson();
            HttpReply<Boolean> mReplay = mGson.fromJson(new String(bytes), listType);
            if (!mReplay.isHasError()) {
                ToastUtil.showText(context, "证据上传成功", Toast.LENGTH_SHORT);
                // The tag in the reply becomes the accident id used by later steps.
                mActivity.mAccidentId = mReplay.getTag();
                mActivity.mAccidentInfo.accident.id = mActivity.mAccidentId;
                // Location is stopped before moving on, so later fixes cannot change the fields
                // that were just uploaded.
                stopLocationService();

                mActivity.addAndShowFragment(new PartyInfo1Fragment_Front());
            } else {
                ToastUtil.showText(context, "证据上传失败，" + mReplay.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "upload proof failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "证据上传失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the restored audio to the file given at construction. Success and failure each add
     * one to proofRecoveryCount. On success it marks a recording present and prepares the player,
     * then takes the duration in whole seconds, so 37500 ms gives 37. The grid is refreshed only
     * when this success is the last outstanding result.
     */
    private class AudioDownloadHandler extends FileAsyncHttpResponseHandler{

        private WeakReference<AccidentSituationActivity1_Front> activity;
        public AudioDownloadHandler(File file,WeakReference<AccidentSituationActivity1_Front> activity) {
            super(file);
            this.activity = activity;
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
            LogUtil.e(TAG,"AudioDownloadHandler onFailure =" +  throwable.getMessage());
            proofRecoveryCount++;
        }

        @Override
        public void onSuccess(int i, Header[] headers, File file) {
            LogUtil.e(TAG,"AudioDownloadHandler onSuccess");
            proofRecoveryCount++;
            isRecorderAdded = true;
            mRecorder.initPlayer();
            // Integer division truncates, so the shown and uploaded length is rounded down to
            // whole seconds.
            hasRecordSeconds = mRecorder.getPlayer().getDuration()/1000;
            if(proofRecoveryCount == activity.get().mAccidentInfo.proofs.size()){
                mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
            }
        }
    }

    /**
     * Ticks once per second while recording and stops at 120 seconds, which matches the 120s limit
     * shown on the play button, and ends the recording there. It is removed on ACTION_UP or
     * ACTION_CANCEL.
     */
    private Runnable mRecorderTimer = new Runnable() {
        @Override
        public void run() {
            if (hasRecordSeconds < 120) {
                hasRecordSeconds++;
                mRecorderWindow.getText().setText("已经录音" + hasRecordSeconds + "秒");
                mHandler.postDelayed(mRecorderTimer, 1000);
            } else {
                // No further tick is posted, so hasRecordSeconds stays at 120 and the popup stays
                // open until ACTION_UP dismisses it.
                mRecorder.stopRecording();
            }
        }
    };

    /**
     * While the player exists and is playing, it updates the elapsed-time label every 500 ms in
     * whole seconds. Once playback has ended, it stops the animation, resets it to its first
     * frame, shows the ready icon and restores the full-length label.
     */
    private Runnable mAudioPlayingTimer = new Runnable() {
        @Override
        public void run() {
            if(mRecorder.getPlayer() != null){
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


}
