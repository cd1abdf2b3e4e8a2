/*
 * Shows a countdown while a remote traffic-police decision on the submitted accident is pending,
 * polls the server for it and reacts to the verdict. DealWaitingRunnable ticks once a second on
 * mHandler, advances the progress ring and sends an identify-result query every tenth second until
 * five minutes pass. GotIdentifyResultHandler stops the ticks on a verdict. It then either shows a
 * confirmation popup that loads the accident record, or lists the returned errors and sorts them
 * into lists and flags on the hosting activity. The user fixes the errors in other fragments; when
 * this fragment is shown again those activity flags decide whether the resend button appears, and
 * a successful resend restarts the countdown.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.error.AccidentInfoError;
import cn.com.pelrara.securities_police.model.accident.error.AuthcodeError;
import cn.com.pelrara.securities_police.model.accident.error.ErrorWrapper;
import cn.com.pelrara.securities_police.model.accident.error.PlateNoError;
import cn.com.pelrara.securities_police.model.accident.error.ProofError;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.adapter.RemoteDealErrorAdapter;
import cn.com.pelrara.securities_police.ui.widget.CustomCircleProgress;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealEnsurenPopupWindow;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RemoteDealWaitingFragment extends Fragment implements View.OnClickListener{

    private View mContainer;
    /**
     * Set from getActivity() in onCreateView. The fragment reads and writes this activity's fields
     * directly (error lists, flags, update map, query reply), so it can only be hosted by that
     * activity type.
     */
    private AccidentSituationActivity_Diff mActivity;

    private CustomCircleProgress mProgress;
    private TextView mTipsText, mSecondText, mProgressText;
    private ListView mErrorListView;
    private RemoteDealErrorAdapter mErrorAdapter;
    private RemoteDealEnsurenPopupWindow mRemoteDealEnsurenPopupWindow;
    private Button mRepostBtn;

    private GotIdentifyResultHandler mGotIdentifyResultHandler;

    /**
     * Countdown limit in seconds: 5*60 = 300 one-second ticks before the timeout branch runs.
     */
    private final int WAITING_MAX_SECONDS = 5*60;
    /**
     * Poll period in ticks. A query goes out when the tick count modulo this equals 3, so at
     * seconds 3, 13, …, 293, which gives 30 queries in a full wait.
     */
    private final int QUERY_INTERVE = 10;
    /**
     * Elapsed tick count. Every stop path (timeout, verdict, cancel, resend success) resets it to
     * 0, so the next start counts from zero.
     */
    private long hasWaitingSecond;
    /**
     * Created in the constructor without a Looper argument, so it binds to the constructing
     * thread's looper. Ticks and the delayed restart run there and update views directly.
     */
    private Handler mHandler;
    private DealWaitingRunnable mDealWaitingRunnable;

    /**
     * Wrappers of the errors from the last "Unidentify" reply, in the same order as the list rows.
     * The row click listener relies on that order. The list is replaced on each such reply and
     * cleared on reset or on resend success.
     */
    public ArrayList<ErrorWrapper> mErrors;

    public HashMap<String, Bitmap> mErrorBmpMap;

    private static final String TAG = "RemoteDealWaitingFragment";

    public RemoteDealWaitingFragment() {
        mErrorBmpMap = new HashMap<String, Bitmap>();
        mHandler = new Handler();
        mDealWaitingRunnable = new DealWaitingRunnable();
    }

    /**
     * True only after the countdown has run out, and each tick sets it back to false. onClick uses
     * it to choose between uploading corrections and the delayed restart.
     */
    private boolean hasTimeout = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here because the view can be recreated while the same fragment instance, and its
        // old counter, survive.
        hasWaitingSecond = 0;
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_remote_deal_waitting,container,false);
        mProgress = (CustomCircleProgress) mContainer.findViewById(R.id.remote_deal_waiting_fragment_progress);
        mSecondText = (TextView)mContainer.findViewById(R.id.remote_deal_waiting_fragment_second_text);
        mProgressText = (TextView)mContainer.findViewById(R.id.remote_deal_waiting_fragment_progress_text);
        mTipsText = (TextView)mContainer.findViewById(R.id.remote_deal_waiting_fragment_tips_text);
        mErrorListView = (ListView)mContainer.findViewById(R.id.remote_deal_waiting_fragment_error_list);
        mRepostBtn = (Button)mContainer.findViewById(R.id.remote_deal_waiting_fragment_repost_btn);
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);
        mGotIdentifyResultHandler = new GotIdentifyResultHandler(mActivity);
        // The ring's max equals the tick limit, so the progress value is simply the elapsed
        // seconds.
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int)hasWaitingSecond);
        return mContainer;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending tick and any delayed resend so nothing touches the released views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            //fragment由隐藏到显示
            if(mActivity != null && mErrors != null){
                for(ErrorWrapper error : mErrors){
                    // Each row's dealt state mirrors the matching activity flag. For example, once
                    // isPartyInfoError is false, every PlateNoError row shows as dealt. Rows of
                    // other types keep their current state.
                    if(ErrorWrapper.parse2AccidentInfoError(error) instanceof PlateNoError)
                        error.errorDealt = !mActivity.isPartyInfoError;
                    if(ErrorWrapper.parse2AccidentInfoError(error) instanceof ProofError)
                        error.errorDealt = !mActivity.isProofError;
                    if(ErrorWrapper.parse2AccidentInfoError(error) instanceof AuthcodeError)
                        error.errorDealt = !mActivity.isAuthcodeError;
                }
                mErrorAdapter.notifyDataSetChanged();
                if(mErrors != null && mErrors.size() > 0){
                    // The resend button appears only when all three flags are false; any flag
                    // still set hides it again.
                    if(!mActivity.isPartyInfoError && !mActivity.isProofError && !mActivity.isAuthcodeError){
                        mTipsText.setText("错误已经全部修订");
                        mProgressText.setText("请重新提交");
                        mRepostBtn.setVisibility(View.VISIBLE);
                    }else{
                        mRepostBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /*------------------------------------------------------------------------------------------------------------
                                                    ui方法
    ------------------------------------------------------------------------------------------------------------*/

    public void set2Init(){
        // Returns the labels, ring and button to the waiting look and empties the error list. It
        // neither stops nor starts the tick; cancelQuery and startQuery do that.
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故定责中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int)hasWaitingSecond);
        mRepostBtn.setVisibility(View.GONE);
        // The list is cleared only once an adapter exists, that is, after an Unidentify reply.
        if(mErrors != null && mErrorAdapter != null){
            mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the pending tick and zeroes the counter and its display. hasTimeout stays as it is
     * until the next tick clears it.
     */
    public void cancelQuery(){
        hasWaitingSecond = 0;
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int)hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }

    public void startQuery(){
        // Posts the first tick immediately. Call cancelQuery first: a second post while a tick is
        // pending starts a second chain, and the counter then advances twice per second.
        mHandler.post(mDealWaitingRunnable);
    }

    /*------------------------------------------------------------------------------------------------------------
                                                    事件方法
    ------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remote_deal_waiting_fragment_repost_btn:
                // The loading overlay stays up until PostErrorInfoHandler or
                // RepostAccidentRunnable hides it.
                mActivity.showLoading("正在重新发送事故信息");
                if(!hasTimeout){
                    // For each corrected proof name in the update map, the code scans the posted
                    // photos. It uses each photo's integer key as an index into
                    // mProofTemplateList, and the photo whose template has that name supplies the
                    // new bitmap. For example, an entry named like template 2 takes the bitmap
                    // stored under key 2. Names that match no template keep their old bitmap.
                    if(mActivity.mErrorUpdateMap != null && mActivity.mErrorUpdateMap.size() != 0){
                        for(Map.Entry<String, Bitmap> entry : mActivity.mErrorUpdateMap.entrySet()){
                            for(Map.Entry<Integer, Bitmap> bmpEntry : ProofPhotoMap.getInstance().getmPostPhotoMap().entrySet()){
                                if(mActivity.mProofTemplateList.get(bmpEntry.getKey()).getName().equals(entry.getKey())){
                                    entry.setValue(bmpEntry.getValue());
                                }
                            }
                        }
                    }
                    // Rebuilds mRemoteDealAccidentInfo before its accident and litigants are read
                    // for the upload.
                    mActivity.getmAccidentInfoFragment().initRemoteDealAccidentInfo();
                    TrafficAccidentDealHttpClient.postErrorInfo(mActivity.getUser_2().getmAccessToken(),
                            mActivity.mErrorUpdateMap, mActivity.getmAccidentInfoFragment().mRemoteDealAccidentInfo.getAccident(),
                            mActivity.getmAccidentInfoFragment().mRemoteDealAccidentInfo.getLitigants(),
                            new PostErrorInfoHandler(mActivity));
                }else{
                    Log.e(TAG,"伪造");
                    // After a timeout no upload is made here. RepostAccidentRunnable runs on
                    // mHandler two seconds later and restarts the countdown.
                    mHandler.postDelayed(new RepostAccidentRunnable(), 2000);
                }
                break;
        }
    }

    /*------------------------------------------------------------------------------------------------------------
                                                    内部类
    ------------------------------------------------------------------------------------------------------------*/

    private class DealWaitingRunnable implements Runnable{

        @Override
        public void run() {
            // While under the limit, each tick advances the counter, schedules the next tick one
            // second out and, on poll ticks, queries the verdict. The tick that finds the count at
            // 300 takes the else branch and schedules nothing, so a full wait lasts about 300
            // seconds.
            if(hasWaitingSecond < WAITING_MAX_SECONDS){
                ++hasWaitingSecond;
                hasTimeout = false;
                mProgress.setProgress((int)hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // The next tick is posted before the query is sent, so a slow or failed query
                // never stalls the countdown. A verdict handler removes this pending tick to stop
                // it.
                mHandler.postDelayed(mDealWaitingRunnable,1000);
                if(hasWaitingSecond % QUERY_INTERVE == 3)
                    TrafficAccidentDealHttpClient.getIdentifyResultById(mActivity.getUser_2().getmAccessToken(), mActivity.getAccidentId(),
                        mGotIdentifyResultHandler);
            }else{
                hasTimeout = true;
                ToastUtil.showText(mActivity,"交警处理超时",Toast.LENGTH_SHORT);
                // hasTimeout stays true until the next tick, which steers the resend button to the
                // delayed restart.
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Parses the verdict JSON into AccidentInfoReply. A null status, or any status other than
     * "Identify" or "Unidentify", changes nothing, and the ticks carry on.
     */
    private class GotIdentifyResultHandler extends CustomAsyncHttpHandler{

        private Context context;

        public GotIdentifyResultHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.e(TAG,"GotIdentifyResultHandler success =" + new String(bytes));
            AccidentInfoReply mReply = new Gson().fromJson(new String(bytes), AccidentInfoReply.class);
            Log.e(TAG,"GotIdentifyResultHandler mReply =" + mReply.toString());
            if(mReply.status != null){
                if(mReply.status.equals("Identify")){
                    ToastUtil.showText(mActivity, "交警处理成功", Toast.LENGTH_SHORT);
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    // The popup and its listener are built only on the first Identify reply; later
                    // replies reuse them. The message shown is therefore the one from the first
                    // reply.
                    if(mRemoteDealEnsurenPopupWindow == null){
                        mRemoteDealEnsurenPopupWindow = new RemoteDealEnsurenPopupWindow(mActivity);
                        if(mReply.message != null){
                            mRemoteDealEnsurenPopupWindow.setMessage("交警提示:" + mReply.message);
                        }else{
                            mRemoteDealEnsurenPopupWindow.setMessage("交警提示:无");
                        }
                        mRemoteDealEnsurenPopupWindow.setEnsureOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRemoteDealEnsurenPopupWindow.dismiss();
                                // Loads the full accident record; QueryAccidentInfoHandler then
                                // moves the activity on.
                                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.getUser_2().getmAccessToken(),
                                        mActivity.getAccidentId(),
                                        new QueryAccidentInfoHandler(context));
                            }
                        });
                    }

                    mRemoteDealEnsurenPopupWindow.showPopupWindow(mContainer);
                }else if(mReply.status.equals("Unidentify")){
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    mProgressText.setText("提交信息有误");
                    mTipsText.setText("请修改后重新提交");
                    // Each returned error is wrapped as not yet dealt. The new list backs a fresh
                    // adapter and a fresh click listener.
                    mErrors = new ArrayList<ErrorWrapper>();
                    for(AccidentInfoReply.Error error : mReply.errors){
                        ErrorWrapper mErrorWrapper = new ErrorWrapper();
                        mErrorWrapper.mError = error;
                        mErrorWrapper.errorDealt = false;
                        mErrors.add(mErrorWrapper);
                    }
                    mErrorAdapter = new RemoteDealErrorAdapter(mActivity, mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());

                    // The activity's three lists are recreated on every Unidentify reply. This
                    // handler only ever sets the flags to true, never to false.
                    mActivity.mProofErrorList = new ArrayList<ProofError>();
                    mActivity.mPartyInfoErrorList = new ArrayList<PlateNoError>();
                    mActivity.mOtherErrorList = new ArrayList<AccidentInfoError>();
                    for(ErrorWrapper error : mErrors){
                        AccidentInfoError aInfoError = ErrorWrapper.parse2AccidentInfoError(error);
                        if(aInfoError instanceof PlateNoError){
                            // A PlateNoError for litigant litigantTypeEn[0] is left out of the
                            // party list and doesn't raise the flag. onHiddenChanged still ties
                            // its row's dealt state to isPartyInfoError.
                            if(!((PlateNoError)aInfoError).litigant.equals(LitigantType.litigantTypeEn[0])){
                                mActivity.mPartyInfoErrorList.add((PlateNoError)aInfoError);
                                mActivity.isPartyInfoError = true;
                            }
                        }else if(aInfoError instanceof ProofError){
                            mActivity.mProofErrorList.add((ProofError)aInfoError);
                            mActivity.isProofError = true;
                        }
                        // An AuthcodeError goes into no list and sets no flag here. Any type other
                        // than the three lands in mOtherErrorList.
                        if(!(aInfoError instanceof  ProofError) && !(aInfoError instanceof PlateNoError) &&
                                !(aInfoError instanceof AuthcodeError)){
                            mActivity.mOtherErrorList.add(aInfoError);
                        }
                    }
                }
            }
        }

        /**
         * Only logs and defers to the base handler. The tick chain is unaffected, so the next poll
         * tick asks again.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG,"GotIdentifyResultHandler fail =" + (bytes != null ? new String(bytes) : String.valueOf(throwable)));
            super.onFailure(i, headers, bytes, throwable);
        }
    }

    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler{

        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.e(TAG,"QueryAccidentInfo success =" + new String(bytes));
            mActivity.hideLoading();
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
            // Stored on the activity before the fragment switch so the next step can read it.
            mActivity.mAccidentInfoQueryReply = mAccidentInfoQueryReply;
            Log.e(TAG,"QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            // 加载完毕
            mActivity.update2ResponsibilityConfirmationFragment();
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG,"QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the upload of corrections. Success restarts the countdown from zero and clears the
     * list. Failure keeps the error list and the resend button so the user can send again.
     */
    private class PostErrorInfoHandler extends CustomAsyncHttpHandler{

        private Context context;

        public PostErrorInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.e(TAG, "PostErrorInfoHandler success =" + new String(bytes));
            mActivity.hideLoading();
            mRepostBtn.setVisibility(View.GONE);
            hasWaitingSecond = 0;
            // Removing the tick before posting keeps a single tick chain even if one was still
            // pending.
            mHandler.removeCallbacks(mDealWaitingRunnable);
            mProgress.setProgress((int)hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));
            mProgressText.setText("事故定责中...");
            mTipsText.setText("请耐心等待");
            mHandler.post(mDealWaitingRunnable);
            // Relies on mErrors and mErrorAdapter having been built by the Unidentify reply that
            // led to this resend.
            mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG,"PostErrorInfoHandler failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "事故错误更正信息上传失败，" + throwable.getMessage() + ",请稍后重新发送",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Routes a tapped error row by type: plate errors go to party info, proof errors go to proof
     * addition, and anything else goes back via remoteDealFragmentBack.
     */
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mErrors directly, which matches the adapter built over the same
            // list.
            if(ErrorWrapper.parse2AccidentInfoError(mErrors.get(position)) instanceof PlateNoError){
                mActivity.update2PartyInfoFragmentForError();
            }else if(ErrorWrapper.parse2AccidentInfoError(mErrors.get(position)) instanceof ProofError){
                mActivity.update2ProofAdditionFragmentForError();
            }else{
                mActivity.remoteDealFragmentBack();
            }
        }

    }

    /**
     * 超时后重新提交：重置界面并重新开始查询
     */
    private class RepostAccidentRunnable implements Runnable{

        @Override
        public void run() {
            // Hides the overlay that onClick showed and resets the view. cancelQuery runs before
            // startQuery to clear any pending tick, so only one chain runs.
            mActivity.hideLoading();
            set2Init();
            ToastUtil.showText(mActivity,"证据重新上传成功",Toast.LENGTH_SHORT);
            cancelQuery();
            startQuery();
        }
    }

}
