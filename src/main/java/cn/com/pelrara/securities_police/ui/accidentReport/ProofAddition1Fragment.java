/*
 * Runs the evidence step of an accident report. It shows a grid of proof templates, each filled
 * with a photo from the gallery or the camera, plus one press-and-hold audio description that
 * stops counting at 120 seconds. Photo paths and thumbnails live in the shared ProofPhotoMap
 * singleton, keyed by template index, and initGridView rebuilds the grid from that map, from the
 * template list held by the activity and from any undealt proof errors. AMap location, reverse
 * geocoding and a live weather search fill the public location, weather and timestamp fields,
 * which onActionBarNextClick copies into the activity's accident record and uploads with the
 * photos and any audio. For an existing accident, onRecoveryHandle restores those fields, re-adds
 * Other templates and downloads the audio and photos before the grid is redrawn.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.app.Activity;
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
 * Fragment of AccidentSituationActivity1_Diff which is in charge of showing the way to add proof and
 * the proofs added.
 */
public class ProofAddition1Fragment extends AccidentBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        AMapLocationListener, WeatherSearch.OnWeatherSearchListener, GeocodeSearch.OnGeocodeSearchListener
{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the camera
     * code is answered by CameraActivity, the gallery code by the system image picker.
     */
    public static final int PROOF_REQUEST_CAMERA = 1;
    public static final int PROOF_REQUEST_GALLERY = 2;
    /**
     * Extra keys used in both directions: they are put on the intent sent to CameraActivity and
     * read back from its result intent to recover the slot index and template name.
     */
    public static final String PROOF_TEMPLATE_INDEX_INTENT_KEY = "index";
    public static final String PROOF_TEMPLATE_INTENT_KEY = "proofType";
    private static final String TAG = "ProofAddition1Fragment_Front";
    /**
     * The only message value mHandler acts on; each message rebuilds the whole grid through
     * initGridView.
     */
    public static final int MESSAGE_KEY_UPDATE_UI = 2223;

    /**
     * Accident location, weather and time. They are set by onLocationChanged, onRegeocodeSearched
     * and onWeatherLiveSearched, or restored by onRecoveryHandle, and copied into the accident
     * record and the upload on Next; until a fix or a restore happens they stay null.
     */
    public String position;
    public String roadName;
    public String regionCode;
    public String regionName;
    public String longitude;
    public String latitude;
    public String weather;
    public String timestamp;


    private Button mAdditionBtn, mRecordBtn;
    private TextView mPlayBtn;
    private ImageView mAudioReadyTag, mAudioPlayingTag;
    private TextView mAudioTimeText;
    private CustomGridView mGridView;
    private LinearLayout mPhotoLin;
    private ProofTemplateGridAdapter mAdapter;

    private View mContainer;

    /**
     * Grid rows rebuilt by initGridView, one per template at the same index, which lets
     * onActivityResult clear an error flag by template index.
     */
    private List<ProofTemplateGridItem> mTemplateGridItemList;
    /**
     * Reassigned from the activity's template map on every initGridView call; Other templates are
     * appended at its end and counted by OtherTemplateCount.
     */
    private List<ProofTemplate> mProofTemplateList;

    private CustomSpinnerPopupWindow mProofAddItemsWindow;
    private RecorderPopupWindow mRecorderWindow;

    /**
     * One MediaUtil handles both recording and playback of the single audio file; it is created in
     * onCreateView.
     */
    private MediaUtil mRecorder;

    private AnimationDrawable animationDrawable;

    /**
     * Set by a grid tap, or by the add button to the newly appended Other template at the end of
     * the list; gallery results are stored under this index, and cancelled picks check it to
     * decide whether to drop an empty Other slot.
     */
    private int proofClickIndex;//点击到底是第几个ProofPhoto

    private AMapLocationClient mLocationClient = null; //声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption = null; //声明AMapLocationClientOption对象
    private LatLonPoint latlonPoint = null; //获取经纬度

    /**
     * Recording length in whole seconds; on Next, 0 means no audio file is attached. It is reset
     * on ACTION_DOWN and ACTION_CANCEL, counted up by mRecorderTimer, and set from the player
     * duration after a recovered audio download.
     */
    public int hasRecordSeconds = 0;


    //逆地理编码查询条件
    private GeocodeSearch geocoderSearch;//地址逆向检索对象
    private RegeocodeQuery query;//地址逆向检索查询对象

    //同步天气信息
    private LocalWeatherLiveResult localWeatherLiveResult;
    private WeatherSearchQuery mquery;
    private WeatherSearch mweathersearch;

    /**
     * Read only by the location check in onCreateView, which runs before onRecoveryHandle can
     * clear it.
     */
    private  boolean shouldInitLocationService=true;

    /**
     * True once a recording exists, either after ACTION_UP or after a recovered audio download; it
     * gates playback in onClick and picks the audio controls' look in initGridView.
     */
    private boolean isRecorderAdded = false;
    /**
     * Number of Other templates appended to the end of mProofTemplateList. It supplies N for the
     * next Other_N string and marks which trailing slots may be dropped when a pick is cancelled
     * or the user goes back.
     */
    private int OtherTemplateCount = 0;
    /**
     * Static count of finished recovery downloads, audio and photos, successes and failures alike;
     * callbacks compare it with the proof count to detect the last one. Being static lets the
     * static RecoveryTarget reach it.
     */
    public static int proofRecoveryCount;
    /**
     * Glide targets started during recovery, kept so back navigation and onDestroyView can clear
     * them; null when no recovery has run or after clearing.
     */
    private ArrayList<RecoveryTarget> imgRecoveryList;

    /**
     * Popup entries whose order fixes the meaning of positions in onItemClick: position 0 opens
     * the gallery, any other position the camera.
     */
    private ArrayList<String> proofAddItems = initProofAddItem();

    private ArrayList<String> initProofAddItem()
    {
        ArrayList<String> items = new ArrayList<String>();
        items.add("从相册中选择");
        items.add("拍照");
        return items;
    }

    /**
     * Glide and download callbacks post MESSAGE_KEY_UPDATE_UI here instead of calling initGridView
     * directly; the recorder and playback timers are also posted on this handler.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MESSAGE_KEY_UPDATE_UI)
            {
                LogUtil.e(TAG, "mHandler MESSAGE_KEY_UPDATE_UI");
                initGridView();
            }
        }
    };

    /**
     * In error-correction mode this only returns to the earlier fragment once every proof error is
     * dealt with. Otherwise it requires complete photos, fills the accident record from the
     * location fields and uploads. Example: with hasRecordSeconds 0 the audio argument is null;
     * with 37 the recorder file at the default path is sent.
     */
    @Override
    public void onActionBarNextClick()
    {
        if (mActivity.mErrors != null && ErrorUtil.hasProofError(mActivity.mErrors))
        {
            if (ErrorUtil.hasProofError(mActivity.mErrors)) //判断是否还有未处理的Proof错误
            {
                //同时要判断是否还有未处理的错误我才能回去
                if (ErrorUtil.hasUnDealtProofError(mActivity.mErrors))
                {
                    ToastUtil.showText(mActivity, "请修改完错误", Toast.LENGTH_SHORT);
                } else
                {
                    // Every proof error is dealt with, so this fragment is replaced by the one
                    // stored in mCurrentFragment.
                    mActivity.removeAccidentBaseFragment();
                    mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                }
            }
        }
        else
        {
            if(isProofCompleted()){
            LogUtil.e(TAG, "onActionBarNextClick mActivity.mAccidentInfo before=" + mActivity.mAccidentInfo);
            // A new accident has no record yet, so an empty one with empty litigant and proof
            // lists is built before its fields are written.
            if (mActivity.mAccidentInfo == null)
            {
                mActivity.mAccidentInfo = new AccidentInfoFromQuery();
                mActivity.mAccidentInfo.accident=new Accident();
                mActivity.mAccidentInfo.litigants=new ArrayList<>();
                mActivity.mAccidentInfo.proofs=new ArrayList<>();
            }
            // For a new accident this id may not be set yet; the upload reply's tag overwrites it
            // on success.
            mActivity.mAccidentInfo.accident.id=mActivity.mAccidentId;
            mActivity.mAccidentInfo.accident.accidentType=mActivity.mCurrentAccidentType.getName();
            mActivity.mAccidentInfo.accident.timestamp=timestamp;
            mActivity.mAccidentInfo.accident.position=position;
            mActivity.mAccidentInfo.accident.roadName=roadName;
            mActivity.mAccidentInfo.accident.regionCode=regionCode;
            mActivity.mAccidentInfo.accident.regionName=regionName;
            mActivity.mAccidentInfo.accident.longitude=longitude;
            mActivity.mAccidentInfo.accident.latitude=latitude;
            mActivity.mAccidentInfo.accident.weather=weather;
            LogUtil.e(TAG, "onActionBarNextClick mActivity.mAccidentInfo after=" + mActivity.mAccidentInfo.toString());

            // The loading view stays up until UploadProofResponseHandler hides it on success or
            // failure.
            mActivity.showLoading();
            if(hasRecordSeconds==0)
            {
                // Photos go as ProofPhotoMap's index-to-file map together with the template list,
                // along with the vehicle count as a string and the location, region and weather
                // fields.
                TrafficAccidentDealHttpClient.uploadProofFiles(mActivity.mUser.getmAccessToken(),mActivity.mAccidentId,ProofPhotoMap.getInstance().getProofMap(),
                        mProofTemplateList,null,mActivity.mCurrentAccidentType.getName(), timestamp,String.valueOf(mActivity.mVehicleCount),position,roadName,regionCode,
                        regionName,longitude,latitude,weather, AccidentSource_Diff.DEFAULT_DATASOURCE,new UploadProofResponseHandler(mActivity));
            }
            else
            {
                TrafficAccidentDealHttpClient.uploadProofFiles(mActivity.mUser.getmAccessToken(),mActivity.mAccidentId,ProofPhotoMap.getInstance().getProofMap(),
                        mProofTemplateList,new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),mActivity.mCurrentAccidentType.getName(), timestamp,String.valueOf(mActivity.mVehicleCount),position,roadName,regionCode,
                        regionName,longitude,latitude,weather,AccidentSource_Diff.DEFAULT_DATASOURCE,new UploadProofResponseHandler(mActivity));
            }
          }
        }
    }

    /**
     * In error mode, proof errors are marked undealt again before returning, discarding
     * corrections made here. Otherwise back throws away all evidence from this step: pending Glide
     * loads are cleared, the shared photo map and the recording are wiped, and the appended Other
     * templates are removed.
     */
    @Override
    public void onActionBarBackClick()
    {
        if (mActivity.mErrors != null && ErrorUtil.hasProofError(mActivity.mErrors))
        {
            for (AccidentDealError error : mActivity.mErrors)
            {
                if (ErrorUtil.isProofError(error))
                    error.hasDealt = false;
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        } else
        {
            if(imgRecoveryList!=null) {
                for (RecoveryTarget target : imgRecoveryList)
                    Glide.clear(target);
                imgRecoveryList = null;
            }
            ProofPhotoMap.getInstance().clearPhotoMap();
            clearRecorder();
            // Removes from the end once per Other template; for example, 3 fixed templates plus
            // OtherTemplateCount 2 shrinks the list from 5 to 3.
            if (OtherTemplateCount > 0)
            {
                for (int i = 0; i < OtherTemplateCount; i++)
                {
                    mProofTemplateList.remove(mProofTemplateList.get(mProofTemplateList.size() - 1));
                }
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        }
    }

    /**
     * Both branches set the same title and progress step 2; only the operation label differs, a
     * finish label while correcting errors and a next label otherwise.
     */
    @Override
    public void onActionBarUiInit()
    {
        //处理错误时显示完成，否则显示下一步
        if (mActivity.mErrors != null && ErrorUtil.hasProofError(mActivity.mErrors))
        {
            mActivity.getmAccidentSituationTitle().setTitleText("事故取证");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");
            mActivity.setAccidentDealProgress(2);
        }
        else
        {
            mActivity.getmAccidentSituationTitle().setTitleText("事故取证");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
            mActivity.setAccidentDealProgress(2);
        }
    }

    /**
     * Runs only for an existing accident whose recovery has not finished. It restores the location
     * fields, appends one Other template per Other proof, and puts placeholder thumbnails at
     * matching template indexes so the slots show at once. It then downloads the audio and loads
     * the photos; each completion adds one to proofRecoveryCount.
     */
    @Override
    public void onRecoveryHandle()
    {
        LogUtil.e(TAG, "onRecoveryHandle");
        if (!mActivity.isNewAccident && ! mActivity.hasRecoveryFinish) //不是新建事故才要进行数据恢复
        {
            shouldInitLocationService=false;

            //共有的数据 position
            mActivity.mAccidentId = mActivity.mAccidentInfo.accident.id;
            timestamp=mActivity.mAccidentInfo.accident.timestamp;
            position=mActivity.mAccidentInfo.accident.position;
            roadName=mActivity.mAccidentInfo.accident.roadName;
            regionCode=mActivity.mAccidentInfo.accident.regionCode;
            regionName=mActivity.mAccidentInfo.accident.regionName;
            longitude=mActivity.mAccidentInfo.accident.longitude;
            latitude=mActivity.mAccidentInfo.accident.latitude;
            weather=mActivity.mAccidentInfo.accident.weather;

            //恢复Other框
            LogUtil.e(TAG, " recovery go to add other ");
            // Weak reference given to the download handler and the Glide targets, which read the
            // activity's proof list when they finish.
            final WeakReference<AccidentSituationActivity1_Diff> activity = new WeakReference<AccidentSituationActivity1_Diff>(mActivity);
            for (Proof proof : mActivity.mAccidentInfo.proofs)
            {
                // One Other template is appended for each proof whose name starts with Other, each
                // carrying the running Other_N string; a proof is later placed only where its name
                // equals a template's getName().
                if (proof.name.startsWith("Other"))
                {
                    if (mProofTemplateList == null)
                        mProofTemplateList = new ArrayList<>();
                    mProofTemplateList.add(new ProofTemplate("Other", "Other", "Other", "Other_" + OtherTemplateCount, "Other", false,"Other",false));
                    OtherTemplateCount++;
                }
            }

            //恢复图片列表
            LogUtil.e(TAG, " recovery go to load img ");
            // The placeholder is decoded once and thumbnailed for each matching slot; real
            // thumbnails replace it as photos arrive.
            final Bitmap defaultPhotoBmp = BitmapFactory.decodeResource(getContext().getResources(),  R.mipmap.default_img_bad_url);
            // Each proof name is compared with every template name, so 4 proofs and 6 templates
            // make 24 comparisons; a proof that matches no template gets no slot.
            for (int j = 0; j < mActivity.mAccidentInfo.proofs.size(); j++) //获取当前生成的proof的下标
            {
                LogUtil.e(TAG, " recovery to load img url1 = " + activity.get().mAccidentInfo.proofs.get(j).name);
                for (int i = 0; i < mProofTemplateList.size(); i++) //获取proof对应的模板的下标
                {
                    LogUtil.e(TAG, " recovery to load img url2 = " + mProofTemplateList.get(i).getName());
                    if (mActivity.mAccidentInfo.proofs.get(j).name.equals(mProofTemplateList.get(i).getName())) //如果两者相等，说明是对应的
                    {
                        LogUtil.e(TAG, " recovery to load img index = " + i);
                        ProofPhotoMap.getInstance().getmThumbnailMap().put(i,BitmapUtil.getThumbnail(defaultPhotoBmp));
                    }
                }
            }
            // The handler rebuilds the grid from the placeholders just put in the thumbnail map.
            mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);

            // The counter restarts here; the audio handler and the photo targets each add one, on
            // success or failure, toward proofs.size().
            proofRecoveryCount = 0;
            imgRecoveryList = new ArrayList<>();
            //恢复语音
            for (Proof proof : mActivity.mAccidentInfo.proofs)
            {
                // Audio proofs are downloaded into the default recorder path, the same file that
                // playback and the upload use.
                if(proof.fileType.equals("Audio"))
                    TrafficAccidentDealHttpClient.downloadFile(proof.filePath,new AudioDownloadHandler(new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),activity));
            }

            //恢复图片
            for (int j = 0; j < mActivity.mAccidentInfo.proofs.size(); j++) //获取当前生成的proof的下标
            {
                for (int i = 0; i < mProofTemplateList.size(); i++) //获取proof对应的模板的下标
                {
                    if (mActivity.mAccidentInfo.proofs.get(j).name.equals(mProofTemplateList.get(i).getName())) //如果两者相等，说明是对应的
                    {
                        LogUtil.e(TAG, " Glide ");
                        //下载文件
                        RecoveryTarget imgTarget = new RecoveryTarget(i,j,activity, mHandler);
                        imgRecoveryList.add(imgTarget);
                        Glide.with(activity.get())
                                .load(activity.get().mAccidentInfo.proofs.get(j).filePath)
                                .asBitmap()
                                .into(imgTarget);
                    }
                }
            }

            // The status is compared with the first two entries of
            // AccidentStatus.accidentStatusEn. For any other status, recovery moves on to
            // PartyInfo1Fragment_Diff; for those two, recovery is marked finished here and the
            // recovery loading view is hidden.
            if(!activity.get().mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[0]) &&
                    !activity.get().mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[1])) {
                LogUtil.e(TAG, "recovery to go");
                activity.get().addAndShowFragment(new PartyInfo1Fragment_Diff());
            }
            else {
                activity.get().hasRecoveryFinish = true;
                activity.get().hideRecoveryLoading();
            }
        }

    }

    /**
     * Order matters: views and listeners are bound before initGridView touches them, and the proof
     * directory is created before any photo is saved. Location starts only when there are no
     * errors and the accident is new or already recovered, and onRecoveryHandle runs last so its
     * grid refresh finds the views in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_proof_addition, container, false);

        shouldInitLocationService=true;
        mRecorderWindow = new RecorderPopupWindow(mActivity);

        mPhotoLin = (LinearLayout) mContainer.findViewById(R.id.proof_addition_fragment_photo_lin);
        mAdditionBtn = (Button) mContainer.findViewById(R.id.proof_addition_fragment_add_photot_btn);
        mRecordBtn = (Button) mContainer.findViewById(R.id.proof_addition_fragment_record_btn);
        mPlayBtn = (TextView) mContainer.findViewById(R.id.proof_addition_fragment_play_btn);

        mPlayBtn.setOnClickListener(this);
        mAdditionBtn.setOnClickListener(this);
        mRecordBtn.setOnTouchListener(this);

        mGridView = (CustomGridView) mContainer.findViewById(R.id.proof_addition_fragment_grid_view);
        mGridView.setOnItemClickListener(this);

        mRecorder = new MediaUtil(mActivity);

        //audio的控制变量
        mAudioReadyTag = (ImageView) mContainer.findViewById(R.id.proof_addition_fragment_audio_ready_tag);
        mAudioPlayingTag = (ImageView) mContainer.findViewById(R.id.proof_addition_fragment_play_icon);

        mAudioTimeText = (TextView) mContainer.findViewById(R.id.proof_addition_fragment_audio_time_text);
        // The cast requires the play icon's drawable to be an AnimationDrawable; it animates
        // during playback and is reset to frame 0 when playback ends.
        animationDrawable = (AnimationDrawable) mAudioPlayingTag.getDrawable();

        //加载item的下滑菜单
        mProofAddItemsWindow = new CustomSpinnerPopupWindow(mActivity, proofAddItems);
        // The popup's list taps arrive in this fragment's onItemClick, told apart from grid taps
        // by the parent's id.
        mProofAddItemsWindow.setListItemClickListener(this);

        //首先显示loading框，因为要做好文件的存储
        mActivity.showLoading();

        ProofFileManager.createProofFileDir();
        //预处理初始化proof_photo界面的状况
        initGridView();

        //初始化定位,，初始化定位应该先判断，如果存在错误，那么说明是已经初始化定位过的了，所以为了防止重复的定位的初始化，那么这里先进行判断看是否真正的需要重新定位和做天气查询
        mLocationClient = new AMapLocationClient(mActivity.getApplication());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        // A screen opened to correct errors keeps the location found earlier and starts no new fix
        // or weather search.
        if(mActivity.mErrors==null ||mActivity.mErrors.size()==0) //如果错误是 null或者没有错误，才允许重新定位和查询天气
        {
            LogUtil.e(TAG, "onStart initLocation");
            if(shouldInitLocationService && (mActivity.isNewAccident || mActivity.hasRecoveryFinish)) //只有在恢复的时候才不会去定位和初始化天气查询，其他情况都直接定位
                 initLocationService();
        }
        onRecoveryHandle();
        mActivity.hideLoading();
        return mContainer;
    }

    /**
     * Writes a recovered recording to the given file. Both outcomes count toward recovery. On
     * success the recorder's player is initialised so its duration can be read; for example, 37
     * 500 ms gives hasRecordSeconds 37 by integer division. The grid is redrawn only if this was
     * the last outstanding download.
     */
    private class AudioDownloadHandler extends FileAsyncHttpResponseHandler
    {
        private WeakReference<AccidentSituationActivity1_Diff> activity;
        public AudioDownloadHandler(File file, WeakReference<AccidentSituationActivity1_Diff> activity)
        {
            super(file);
            this.activity=activity;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
        {
            LogUtil.e(TAG, "AudioDownloadHandler onFailure =" + throwable.getMessage());
            proofRecoveryCount++;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file)
        {
            LogUtil.e(TAG, "AudioDownloadHandler onSuccess");
            proofRecoveryCount++;
            isRecorderAdded = true;
            mRecorder.initPlayer();
            hasRecordSeconds = mRecorder.getPlayer().getDuration() / 1000;
            if(proofRecoveryCount==activity.get().mAccidentInfo.proofs.size()){
                mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
            }
        }
    }

    /**
     * Glide target for one recovered photo, carrying the template index used as the map key and
     * the handler used to ask for a redraw. It is static, so it reaches proofRecoveryCount
     * directly and the fragment only through the handler.
     */
    private static class RecoveryTarget extends SimpleTarget<Bitmap>
    {
        private int templateIndex;
        private int proofIndex;
        private WeakReference<AccidentSituationActivity1_Diff> activity;
        private Handler mHandler;

        public RecoveryTarget(int templateIndex, int proofIndex,WeakReference<AccidentSituationActivity1_Diff> activity, Handler mHandler)
        {
            this.templateIndex=templateIndex;
            this.proofIndex=proofIndex;
            this.activity=activity;
            this.mHandler=mHandler;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
        {
            LogUtil.e(TAG, " Glide  suceess");
            proofRecoveryCount++;
            // The bitmap is saved through ProofFileManager and the returned value is stored in the
            // proof map, where gallery picks store a file path; its thumbnail replaces the
            // placeholder.
            ProofPhotoMap.getInstance().getProofMap().put(templateIndex, ProofFileManager.savaPhotoProof(resource)); //缓存照片
            ProofPhotoMap.getInstance().getmThumbnailMap().put(templateIndex,BitmapUtil.getThumbnail(resource));
            // Each success redraws the grid; a failure redraws only when it is the last
            // outstanding load.
            mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);

            if(proofRecoveryCount==activity.get().mAccidentInfo.proofs.size())
                LogUtil.e(TAG, " img  recovery finish");
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable)
        {
            super.onLoadFailed(e, errorDrawable);
            LogUtil.e(TAG, " Glide  fail");
            // A failed load keeps the placeholder thumbnail but adds no proof map entry, so
            // isProofCompleted treats that slot as empty.
            proofRecoveryCount++;
            if(proofRecoveryCount==activity.get().mAccidentInfo.proofs.size()) {
                mHandler.sendEmptyMessage(MESSAGE_KEY_UPDATE_UI);
                LogUtil.e(TAG, " img  recovery finish");
            }
        }
    }

    /**
     * Pending recovery loads are cleared so their callbacks no longer write into the proof map or
     * redraw a destroyed view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(imgRecoveryList!=null) {
            for (RecoveryTarget target : imgRecoveryList)
                Glide.clear(target);
            imgRecoveryList = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The add button appends a new Other template and points proofClickIndex at it before
            // the source popup opens. For example, with 5 fixed templates and none added yet, the
            // new one carries Other_0 at index 5; if the pick is cancelled while it has no
            // thumbnail, onActivityResult removes it again.
            case R.id.proof_addition_fragment_add_photot_btn:
                if (FileUtil.isExternalStorageExist()) {
                    if (mProofTemplateList == null)
                        mProofTemplateList = new ArrayList<>();
                    mProofTemplateList.add(new ProofTemplate("Other", "Other", "Other", "Other_" + OtherTemplateCount, "Other", false,"Other",false));
                    OtherTemplateCount++;
                    proofClickIndex = mProofTemplateList.size() - 1;
                    mProofAddItemsWindow.showPopupWindow(mContainer);
                }else{
                    ToastUtil.showText(mActivity,"外部存储不存在，无法进行取证",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.proof_addition_fragment_play_btn:
                if (FileUtil.isExternalStorageExist())
                {
                    //一个原则就是只要触发了播放，就要把原来的停掉，这样既不会重复的叠加，而且放在这里，一来能避免滑动播放，还能避免 onstop的时候忘却 stopplayer
                    if (isRecorderAdded)
                    {
                        mRecorder.stopPlaying();
                        mRecorder.startPlaying();
                        animationDrawable.start();
                        mAudioReadyTag.setVisibility(View.GONE);
                        // The playback timer updates the time label every 500 ms until the player
                        // stops.
                        mHandler.post(mAudioPlayingTimer);
                    }
                } else
                {
                    ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    /**
     * The location client is released only when the fragment itself is destroyed, not with its
     * view.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destoryLocationService();
    }

    /**
     * convenient for update mGridView dataSource and view
     */
    public void initGridView()
    {
        // Re-read from the activity on every call; if it is null, the grid, the adapter and the
        // audio controls are left untouched.
        mProofTemplateList = mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType);
        LogUtil.e(TAG, "mProofTemplateList =" + mProofTemplateList);
        mTemplateGridItemList = new ArrayList<ProofTemplateGridItem>();
        if (mProofTemplateList != null)
        {
            for (int i = 0; i < mProofTemplateList.size(); i++)
            {
                Bitmap bmp = null;
                // A stored thumbnail, either a photo or a recovery placeholder, takes precedence;
                // otherwise the drawable mapped to the template's proof type is shown.
                if (ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(i))
                    bmp = (Bitmap) ProofPhotoMap.getInstance().getmThumbnailMap().get(i);
                else
                {
                    Log.e(TAG, " mProofTemplateList i set img type =" + mProofTemplateList.get(i).getProofType());
                    bmp = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), AccidentProof.ProofTypeImgThumbnailMap.get(mProofTemplateList.get(i).getProofType()))).getBitmap();
                }

                // With more than one vehicle, templates for vehicle 1, 2 or 3 get the first,
                // second or third party prefix before the type description; other templates get
                // only the description.
                if (mProofTemplateList.get(i).vehicleCount > 1 && mProofTemplateList.get(i).vehicleIndex == 1)
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "甲方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()), bmp, false));
                else if (mProofTemplateList.get(i).vehicleCount > 1 && mProofTemplateList.get(i).vehicleIndex == 2)
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "乙方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()), bmp, false));
                else if (mProofTemplateList.get(i).vehicleCount > 1 && mProofTemplateList.get(i).vehicleIndex == 3)
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), "丙方" + AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()), bmp, false));
                else
                    mTemplateGridItemList.add(new ProofTemplateGridItem(mProofTemplateList.get(i).getName(), AccidentProof.getDescrptionFromProofType(mProofTemplateList.get(i).getProofType()), bmp, false));
            }
            // An undealt error whose location equals a template name marks that grid item as an
            // error; dealt errors leave it unmarked.
            if (mActivity.mErrors != null && ErrorUtil.hasUnDealtProofError(mActivity.mErrors))
            {
                for (AccidentDealError error : mActivity.mErrors)
                {
                    for (ProofTemplateGridItem item : mTemplateGridItemList)
                    {
                        if (item.proofTemplateName.equals(error.errorLocation) && !error.hasDealt)
                            item.isError = true;
                    }
                }
            }
            // The audio controls follow isRecorderAdded: a disabled look with the 120 s label
            // until a recording exists, then the play look with the length in seconds.
            if (!isRecorderAdded)
            {
                mPlayBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
                mPlayBtn.setText("事故描述（120s）");
                mPlayBtn.setTextColor(Color.argb(255, 102, 102, 102));
                mAudioReadyTag.setVisibility(View.GONE);
                mAudioPlayingTag.setVisibility(View.GONE);
                mAudioTimeText.setVisibility(View.GONE);
            }
            else
            {
                mPlayBtn.setBackgroundResource(R.drawable.proof_addition_fragment_play_btn_background);
                mPlayBtn.setText("");
                mAudioReadyTag.setVisibility(View.VISIBLE);
                mAudioPlayingTag.setVisibility(View.VISIBLE);
                mAudioTimeText.setVisibility(View.VISIBLE);
                mAudioTimeText.setText(hasRecordSeconds + "S");
            }

            // A fresh adapter is set on every call instead of notifying the old one, so the grid
            // always reflects the newly built item list.
            mAdapter = new ProofTemplateGridAdapter(mActivity, mTemplateGridItemList);
            mGridView.setAdapter(mAdapter);

            mActivity.mCurrentProofTemplate = mProofTemplateList;
        }
    }

    /**
     * Handles two sources: a grid tap chooses the slot and opens the popup, and a tap in the popup
     * list chooses gallery or camera for that slot.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.proof_addition_fragment_grid_view://取证网格框
                proofClickIndex = position;
                mProofAddItemsWindow.showPopupWindow(mContainer);
                break;
            case R.id.plate_type_window_list://下拉菜单
                if (position == 0) //0表示从相册中选取
                {
                    // The gallery branch checks neither storage nor permissions; its result
                    // arrives under PROOF_REQUEST_GALLERY.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, PROOF_REQUEST_GALLERY);
                }
                else//position==1表示拍照
                {
                    // The camera branch checks storage, then write, location and camera permission
                    // in that order. Only the first missing permission is requested, and the user
                    // must tap again after granting it, except for location, whose grant starts
                    // the location service instead.
                    if (FileUtil.isExternalStorageExist())
                    {
                        if (PermissionCheckUtil.checkWriteExternalPermission(mActivity))//写文件的权限
                        {
                            if (PermissionCheckUtil.checkLocationPermission(mActivity))//定位的权限
                            {
                                if (PermissionCheckUtil.checkCameraPermission(mActivity))
                                {
                                    Log.e(TAG, "onItemClick getProofType = " + mProofTemplateList.get(proofClickIndex).getName());
                                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                                    // The result intent is read back for these same keys, so a
                                    // successful camera result clears errors by the returned index
                                    // and name rather than by proofClickIndex.
                                    intent.putExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, proofClickIndex);//模板在列表中的位置
                                    intent.putExtra(PROOF_TEMPLATE_INTENT_KEY, mProofTemplateList.get(proofClickIndex).getName());//模板的类型
                                    startActivityForResult(intent, PROOF_REQUEST_CAMERA);
                                } else
                                {
                                    PermissionCheckUtil.requestCameraPermission(mActivity, 511);
                                }
                            }
                            else
                            {
                                PermissionCheckUtil.requestLocationPermission(mActivity, 513);
                            }
                        }
                        else
                        {
                            PermissionCheckUtil.requestWriteExternalPermission(mActivity, 514);
                        }
                    }
                    else
                    {
                        ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }

    private Runnable mRecorderTimer = new Runnable()
    {
        @Override
        public void run()
        {
            // Ticks once per second while the button is held, and stops counting and reposting at
            // 120, matching the 120 s label. The recorder stops there too, or earlier on ACTION_UP
            // or ACTION_CANCEL.
            if (hasRecordSeconds < 120)
            {
                hasRecordSeconds++;
                mRecorderWindow.getText().setText("已经录音" + hasRecordSeconds + "秒");
                mHandler.postDelayed(mRecorderTimer, 1000);
            } else
            {
                // At 120 s the recorder stops and the timer is not reposted; the popup, the
                // controls and isRecorderAdded change only when ACTION_UP arrives.
                mRecorder.stopRecording();
            }
        }
    };

    /**
     * Polls the player every 500 ms while it plays and shows elapsed whole seconds, for example 4S
     * at a position of 4 600 ms. When playback ends it stops the animation on frame 0 and shows
     * the total length again.
     */
    private Runnable mAudioPlayingTimer = new Runnable()
    {
        @Override
        public void run()
        {
            if (mRecorder.getPlayer() != null)
            {
                if (mRecorder.getPlayer().isPlaying())
                {
                    mAudioTimeText.setText(mRecorder.getPlayer().getCurrentPosition() / 1000 + "S");
                    mHandler.postDelayed(mAudioPlayingTimer, 500);
                } else
                {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);

                    mAudioReadyTag.setVisibility(View.VISIBLE);
                    mAudioTimeText.setText(hasRecordSeconds + "S");
                }
            }
        }
    };


    /**
     * Press-and-hold recording: ACTION_DOWN starts the recorder, timer and popup; ACTION_UP keeps
     * the recording and shows the play controls; ACTION_CANCEL resets the count to 0, so Next
     * sends no audio, while isRecorderAdded keeps its earlier value. Returning true consumes the
     * press so the later up and cancel events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v.getId() == R.id.proof_addition_fragment_record_btn) //只有当录音按钮被按下的时候才录音
        {
            if (FileUtil.isExternalStorageExist())
            {
                if (PermissionCheckUtil.checkAudioPermission(mActivity)) //判断是否有录音的权限
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (mRecorder.startRecorder())
                            {
                                // The count restarts only when the recorder actually started; a
                                // failed start leaves the previous length and shows a toast
                                // instead.
                                hasRecordSeconds = 0;
                                mHandler.post(mRecorderTimer);
                                mRecorderWindow.showPopupWindow(mContainer);
                            } else
                            {
                                ToastUtil.showText(mActivity, "录音失败，请确保录音权限已经打开", Toast.LENGTH_SHORT);
                            }
                            break;
                        case MotionEvent.ACTION_UP: //结束录音，更新界面
                            mHandler.removeCallbacks(mRecorderTimer);
                            mRecorder.stopRecording();
                            mRecorderWindow.dismiss();
                            mPlayBtn.setBackgroundResource(R.drawable.proof_addition_fragment_play_btn_background);
                            mPlayBtn.setText("");
                            mAudioReadyTag.setVisibility(View.VISIBLE);
                            mAudioPlayingTag.setVisibility(View.VISIBLE);
                            mAudioTimeText.setVisibility(View.VISIBLE);
                            mAudioTimeText.setText(hasRecordSeconds + "S");
                            isRecorderAdded = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            LogUtil.e(TAG, "ACTION_CANCEL ");
                            mHandler.removeCallbacks(mRecorderTimer);
                            mRecorder.stopRecording();
                            mRecorderWindow.dismiss();
                            hasRecordSeconds = 0;
                            break;
                        default:
                            break;
                    }
                } else
                {
                    // Without audio permission each touch event re-requests it; a grant only shows
                    // a toast asking the user to record again.
                    PermissionCheckUtil.requestAudioPermission(mActivity, 512);
                }
            } else
            {
                ToastUtil.showText(mActivity, "外部存储不存在，无法进行取证", Toast.LENGTH_SHORT);
            }
        }
        return true;
    }

    /**
     * A gallery photo is stored under proofClickIndex, while the camera path writes nothing to
     * ProofPhotoMap here and uses the returned index. In both cases matching non-custom errors are
     * marked dealt and queued in mErrorUpdateMap with a null value. On cancel, a trailing Other
     * slot that still has no thumbnail is removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult");
        switch (requestCode)
        {
            case PROOF_REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK)
                {
                    mProofAddItemsWindow.dismiss();
                    mActivity.showLoading();
                    Uri uri = data.getData();
                    String filePath = FileUtil.getRealFilePath(mActivity, uri);

                    LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY uri = " + filePath);
                    LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY proofClickIndex = " + proofClickIndex);

                    // Thumbnail and path are stored under the same index; initGridView reads the
                    // thumbnail and the upload reads the path.
                    ProofPhotoMap.getInstance().getmThumbnailMap().put(proofClickIndex, BitmapUtil.getThumbnail(filePath));
                    ProofPhotoMap.getInstance().getProofMap().put(proofClickIndex, filePath);

                    //判断是否有proof类型的错误
                    if (mActivity.mErrors != null)
                    {
                        Iterator<AccidentDealError> mIter = mActivity.mErrors.iterator();
                        while (mIter.hasNext())
                        {
                            AccidentDealError error = mIter.next();
                            Log.e(TAG, "onActivityResult proofTemplateName=" + mProofTemplateList.get(proofClickIndex).getName());
                            Log.e(TAG, "onActivityResult error.errorLocation=" + error.errorLocation);
                            if (ErrorUtil.isCustomError(error)) //自定义的错误不处理
                                continue;
                            // Error locations are compared with template names, so one photo
                            // clears every non-custom error that names its template.
                            if (error.errorLocation.equals(mProofTemplateList.get(proofClickIndex).getName()))
                            {
                                mTemplateGridItemList.get(proofClickIndex).isError = false;
                                error.hasDealt = true;
                                if (mActivity.mErrorUpdateMap == null)
                                    mActivity.mErrorUpdateMap = new HashMap<>();
                                mActivity.mErrorUpdateMap.put(error.errorLocation, null);
                            }
                        }
                        LogUtil.e(TAG, "onActivityResult mActivity.mErrors =" + mActivity.mErrors.toString());
                    }


                    mActivity.hideLoading();
                    initGridView();
                } else
                {
                    mProofAddItemsWindow.dismiss();
                    Log.e(TAG, "onActivityResult go to remove template proofClickIndex  = " + proofClickIndex);
                    Log.e(TAG, "onActivityResult go to remove template OtherTemplateCount  = " + OtherTemplateCount);
                    // An index is in the trailing Other range when it is above size -
                    // OtherTemplateCount - 1; for example, size 7 with 2 Others gives indexes 5
                    // and 6. An Other slot that already has a thumbnail is kept, so cancelling a
                    // re-pick of a filled slot does not remove it.
                    if (OtherTemplateCount > 0 && proofClickIndex > mProofTemplateList.size() - OtherTemplateCount - 1 && !ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(proofClickIndex))
                    {
                        Log.e(TAG, "onActivityResult remove template");
                        mProofTemplateList.remove(mProofTemplateList.get(proofClickIndex));
                        OtherTemplateCount--;
                    }
                }
                break;

            case PROOF_REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) //ResultOk =-1
                {
                    mProofAddItemsWindow.dismiss();
                    String proofTemplateName = data.getStringExtra(PROOF_TEMPLATE_INTENT_KEY);
                    // Falls back to index 0 if the result intent carries no index.
                    int proofTemplateIndex = data.getIntExtra(PROOF_TEMPLATE_INDEX_INTENT_KEY, 0);
                    if (mActivity.mErrors != null) //判断是否有proof类型的错误
                    {
                        Iterator<AccidentDealError> mIter = mActivity.mErrors.iterator();
                        while (mIter.hasNext()) //用一个迭代器，把所有的错误逐个处理
                        {
                            AccidentDealError error = mIter.next();
                            Log.e(TAG, "onActivityResult proofTemplateName=" + proofTemplateName);
                            Log.e(TAG, "onActivityResult error.errorLocation=" + error.errorLocation);
                            if (ErrorUtil.isCustomError(error)) //自定义错误不处理
                                continue;
                            if (error.errorLocation.equals(proofTemplateName)) //如果错误位置等于拍照的模板，那么这个错误已经处理
                            {
                                mTemplateGridItemList.get(proofTemplateIndex).isError = false;
                                error.hasDealt = true;
                                if (mActivity.mErrorUpdateMap == null)
                                    mActivity.mErrorUpdateMap = new HashMap<>();
                                mActivity.mErrorUpdateMap.put(error.errorLocation, null);
                            }
                        }
                        LogUtil.e(TAG, "onActivityResult mActivity.mErrors =" + mActivity.mErrors.toString());
                    }

                    initGridView();

                } else
                {
                    //当是去拍照的时候，如果点击了返回键，那么就会进入这里
                    mProofAddItemsWindow.dismiss();
                    if (OtherTemplateCount > 0 && proofClickIndex > mProofTemplateList.size() - OtherTemplateCount - 1 && !ProofPhotoMap.getInstance().getmThumbnailMap().containsKey(proofClickIndex))
                    {
                        mProofTemplateList.remove(mProofTemplateList.get(proofClickIndex));
                        OtherTemplateCount--;
                    }
                }
                break;
        }
    }

    /**
     * Called after a successful upload; it acts only while a fix is running and leaves
     * mLocationClient set for destoryLocationService to release in onDestroy.
     */
    public void stopLocationService()
    {
        //完成后一定要停止定位服务，否则会浪费资源
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            LogUtil.e(TAG, "mLocationClient stopAndDestoryLocationService");
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Runs from onDestroy; nulling the field makes any later call do nothing.
     */
    public void destoryLocationService()
    {
        //完成后一定要销毁定位服务，否则会占用资源
        if (mLocationClient != null)
        {
            LogUtil.e(TAG, "mLocationClient destoryLocationService");
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * A fuller teardown: it also detaches listeners from the location client and the geocode and
     * weather searches, and drops the cached weather result so a new fix would search the weather
     * again.
     */
    public void clearLoactionService()
    {
        //完成后一定要停止定位服务，否则会浪费资源
        if (mLocationClient != null)
        {
            if (mLocationClient.isStarted())
            {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient.setLocationListener(null);
            mLocationClient = null;
            mLocationOption = null;
            latlonPoint = null;
        }
        if (geocoderSearch != null)
        {
            geocoderSearch.setOnGeocodeSearchListener(null);
        }
        if (mweathersearch != null)
        {
            mweathersearch.setOnWeatherSearchListener(null);
        }
        geocoderSearch = null;
        query = null;
        localWeatherLiveResult = null;
        mweathersearch = null;
        mquery = null;
    }

    /**
     * Deletes the recording through MediaUtil and marks audio as absent for playback and
     * initGridView.
     */
    public void clearRecorder()
    {
        mRecorder.deleteRecorder();
        isRecorderAdded = false;
    }

    /**
     * True only if the proof map has at least one entry and every required template index has one.
     * Example: with templates 0 to 4, where 0 and 2 are required, photos at 0 and 3 fail because 2
     * is missing. Both failure paths show the same toast.
     */
    private boolean isProofCompleted()
    {
        if (ProofPhotoMap.getInstance().getProofMap().size() != 0) //至少要有一张照片
        {
            for (int i = 0; i < mProofTemplateList.size(); i++)
            {
                if (mProofTemplateList.get(i).getRequired() && !ProofPhotoMap.getInstance().getProofMap().containsKey(i)) //如果必填的图片不存在
                {
                    ToastUtil.showText(mActivity, "缺少必要的关键性照片，请完善后再次提交", Toast.LENGTH_SHORT);
                    return false;
                }
            }
            return true;

        } else
        {
            ToastUtil.showText(mActivity, "缺少必要的关键性照片，请完善后再次提交", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * A fix is accepted only with error code 0, a location type other than 6 and an accuracy of at
     * most 500. It then sets the coordinates and the device time, and takes the address from the
     * fix when it has an ad code, else from an async reverse geocode. The client keeps locating
     * every 3000 ms, so each accepted fix overwrites these fields.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        SecurityApplication application = (SecurityApplication) getActivity().getApplication();
        // With a controlled location set in the application, the fix's coordinates are replaced by
        // it and its address fields cleared, which forces the reverse-geocode path below; error
        // code 0 and type 0 let it through if its accuracy passes.
        if (SecurityApplication.isControlledLocation && SecurityApplication.mSettingLocation != null)
        {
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

        if (amapLocation != null)
        {
            if (amapLocation.getErrorCode() == 0)
            {
                Log.e(TAG, "onLocationChanged amapLocation new = " + amapLocation.toString());
                amapLocation.getAccuracy();
                //获取时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The timestamp is the device time at this callback, not the fix's own time;
                // java.sql.Date only carries the milliseconds to the yyyy-MM-dd HH:mm:ss
                // formatter.
                Date date = new Date(System.currentTimeMillis());

                Log.e(TAG, "onLocationChanged amapLocation new  getLocationType = " + amapLocation.getLocationType());
                Log.e(TAG, "onLocationChanged amapLocation new  time = " + amapLocation.getTime());
                Log.e(TAG, "onLocationChanged amapLocation new  timestamp = " + timestamp);
                if (amapLocation.getLocationType() == 6) //如果定位类型是基站定位
                {
                    LogUtil.e("AmapError", "定位为基站定位，不准缺舍弃");
                }
                else //如果不是基站定位
                {
                    // Only fixes with accuracy of 500 or less update the coordinates, the time and
                    // the address and start the weather search.
                    if (amapLocation.getAccuracy() <= 500) //如果精度在规定范围内
                    {
                        LogUtil.e(TAG, "amapLocation location accuracy =" + amapLocation.getAccuracy());
                        LogUtil.e(TAG, "amapLocation.getLocationType()=" + amapLocation.toString());
                        //获取纬度
                        latitude = String.valueOf(amapLocation.getLatitude());
                        //获取经度
                        longitude = String.valueOf(amapLocation.getLongitude());
                        timestamp = String.valueOf(df.format(date));
                        if (amapLocation.getAdCode() != null)
                        {
                            position = amapLocation.getAddress();
                            roadName = amapLocation.getStreet();
                            regionCode = amapLocation.getAdCode();
                            regionName = amapLocation.getDistrict();
                        } else //当GPS等终端，拿不到地理位置位置信息时，AdCode的值是null时，调用地理位置反编译接口
                        {
                            // A new search object is made for each accepted fix that lacks an ad
                            // code; the answer fills the address fields in onRegeocodeSearched.
                            geocoderSearch = new GeocodeSearch(mActivity.getApplication());
                            geocoderSearch.setOnGeocodeSearchListener(this);
                            // 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
                            latlonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                            query = new RegeocodeQuery(latlonPoint, 100, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                            // 执行异步查询
                            geocoderSearch.getFromLocationAsyn(query);
                        }
                        //同步天气,只执行一次
                        if (localWeatherLiveResult == null)
                        {
                            // Until a weather result arrives, every accepted fix starts another
                            // search; after that, none do, because onWeatherLiveSearched caches
                            // the first non-null result whatever its code.
                            mquery = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
                            mweathersearch = new WeatherSearch(mActivity.getApplication());
                            mweathersearch.setOnWeatherSearchListener(this);
                            mweathersearch.setQuery(mquery);
                            mweathersearch.searchWeatherAsyn(); //异步搜索
                        }
                    }
                    else
                    {
                        LogUtil.e("AmapError", "定位准确度为" + amapLocation.getAccuracy() + "，不准缺舍弃");
                    }
                }
            }
            else
            {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                LogUtil.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Starts continuous high-accuracy fixes with address lookup, one every 3000 ms. Without
     * location permission it requests code 513, and a grant of that request calls this method
     * again.
     */
    private void initLocationService()
    {
        if (PermissionCheckUtil.checkLocationPermission(mActivity))
        {
            // A client that is already running is left alone, so repeated calls do not restart it.
            if (!mLocationClient.isStarted())
            {
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否返回地址信息（默认返回地址信息）
                mLocationOption.setNeedAddress(true);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                //设置是否强制刷新WIFI，默认为强制刷新
                mLocationOption.setWifiActiveScan(true);
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setMockEnable(true);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(3000);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                LogUtil.e(TAG, "mLocationClient startLocation");
                mLocationClient.startLocation();
            }
        }
        else
        {
            PermissionCheckUtil.requestLocationPermission(mActivity, 513);
        }
    }

    /**
     * Codes 511 and 514 only ask the user to tap the slot again, 512 asks them to record again,
     * and 513 starts the location service directly on grant; a denial of any of them shows a toast
     * naming the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 511:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtil.showText(mActivity, "请重新点击证据，进行拍照", Toast.LENGTH_SHORT);
                } else
                {
                    ToastUtil.showText(mActivity, "相机开启失败,请在手机中打开本应用的拍照权限", Toast.LENGTH_SHORT);
                }
                break;
            case 512:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtil.showText(mActivity, "请重新进行录音", Toast.LENGTH_SHORT);
                } else
                {
                    ToastUtil.showText(mActivity, "录音开启失败,请在手机中打开本应用的录音权限", Toast.LENGTH_SHORT);
                }
                break;
            case 513:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    initLocationService();
                } else
                {
                    ToastUtil.showText(mActivity, "定位开启失败,请在手机中打开本应用的读写权限", Toast.LENGTH_SHORT);
                }
                break;
            case 514:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtil.showText(mActivity, "请重新点击证据，进行拍照", Toast.LENGTH_SHORT);
                } else
                {
                    ToastUtil.showText(mActivity, "文件写入失败,无法储存图片，请在手机中打开本应用的文件写入权限", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The weather text is stored only for result code 1000 with a live result, but the first
     * non-null result object is cached regardless, which stops later fixes from starting new
     * searches.
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode)
    {
        if (this.localWeatherLiveResult == null)
            this.localWeatherLiveResult = localWeatherLiveResult;
        if (rCode == 1000)
        {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null)
            {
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

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i)
    {

    }

    /**
     * Ignores anything but result code 1000 with an address. The road name is set only when at
     * least one road comes back, so an earlier value survives otherwise.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode)
    {
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null)
            return;
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getBuilding());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getNeighborhood());
        LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getTownship());
        if (regeocodeResult.getRegeocodeAddress().getRoads().size() > 0)
            LogUtil.e(TAG, "RegeocodeQuery success regeocodeResult=" + regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName());

        //同步到GUI界面和同步到accidentInfo
        position = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if (regeocodeResult.getRegeocodeAddress().getRoads().size() > 0)
            roadName = regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
        regionCode = regeocodeResult.getRegeocodeAddress().getAdCode();
        regionName = regeocodeResult.getRegeocodeAddress().getDistrict();

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
    {

    }

    /**
     * Parses the body as HttpReply<Boolean> with Gson. A reply without an error makes its tag the
     * accident id in the activity and its record, stops location updates and shows
     * ProofDeal1Fragment. An error reply or a transport failure hides the loading view and shows
     * the message, leaving the user on this step to retry.
     */
    private class UploadProofResponseHandler extends CustomAsyncHttpHandler
    {
        private Context context;

        public UploadProofResponseHandler(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
        {
            LogUtil.e(TAG, "upload proof success =" + new String(bytes));
            mActivity.hideLoading();
            Type listType = new TypeToken<HttpReply<Boolean>>()
            {
            }.getType();
            HttpReply<Boolean> mReplay = new Gson().fromJson(new String(bytes), listType);
            if (!mReplay.isHasError())
            {
                ToastUtil.showText(context, "证据上传成功", Toast.LENGTH_SHORT);
                // The server's tag becomes the accident id, so a new accident gets its id here and
                // later steps use it.
                mActivity.mAccidentId =mReplay.getTag();
                mActivity.mAccidentInfo.accident.id=mActivity.mAccidentId;
                stopLocationService();
                mActivity.addAndShowFragment(new ProofDeal1Fragment());
            } else
            {
                ToastUtil.showText(context, "证据上传失败，" + mReplay.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
        {
            LogUtil.e(TAG, "upload proof failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "证据上传失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }
}
