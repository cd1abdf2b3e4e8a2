/*
 * Shows a countdown while the police decide accident responsibility remotely, polls the server for
 * that decision, and reacts to the verdict. One Runnable is reposted every second on mHandler; it
 * advances the progress ring and, on certain ticks, asks for the identify result. An "Identify"
 * reply stops the timer, fetches the accident details and shows a responsibility popup. An
 * "Unidentify" reply stops the timer and lists the errors in the activity's shared mErrors list,
 * which the fix-up fragments opened from the list also change. The repost button either uploads
 * the corrections or, after a timeout, resets and restarts the countdown.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealResultReply;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomCircleProgress;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.ResponsbilityShowPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RemoteDealWaiting1Fragment extends AccidentBaseFragment implements View.OnClickListener{

    private static final String TAG = "RemoteDealWaitingFragment";

    /**
     * Number of one-second ticks before timing out; it is also the progress maximum, so the ring
     * is full when the counter reaches 300.
     */
    private final int WAITING_MAX_SECONDS = 300;

    /**
     * Polls run on ticks where hasWaitingSecond % 10 == 3, that is 3, 13, 23 … 293, which gives 30
     * requests over a full wait.
     */
    private final int QUERY_INTERVE = 10;
    /**
     * Confirmation popup for leaving the page; its ensure listener cancels the countdown and
     * returns to MainActivity.
     */
    public RemoteDealLeftPopupWindow mLeftWindow;

    private GotIdentifyResultHandler mGotIdentifyResultHandler;

    private View mContainer;

    /**
     * Elapsed-second counter. Every path that stops the timer resets it to 0, so the next start
     * begins from zero.
     */
    private long hasWaitingSecond;

    public HashMap<String, Bitmap> mErrorBmpMap = new HashMap<String, Bitmap>();

    private CustomCircleProgress mProgress;

    private TextView mProgressText;

    private TextView mSecondText;

    private TextView mTipsText;

    private TextView mErrorTitleText;

    private ListView mErrorListView;

    private Button mRepostBtn;

    private AccidentDealErrorAdapter mErrorAdapter;

    /**
     * Created with no explicit Looper, so the runnable, which updates views, runs on the Looper of
     * the thread that built the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * A single shared instance, so removeCallbacks with this reference cancels whichever tick is
     * pending.
     */
    private RemoteDealWaitingRunnable mDealWaitingRunnable = new RemoteDealWaitingRunnable();

    private ResponsbilityShowPopupWindow mRemoteDealEnsurePopupWindow;

    /**
     * Message from the "Identify" reply, kept until the accident details arrive and the popup can
     * be built.
     */
    private String policeMsg;

    /**
     * Picks the repost path in onClick. Only the timeout branch sets it to true; every normal tick
     * sets it back to false.
     */
    private boolean hasTimeout = false;

    @Override
    public void onActionBarNextClick() {

    }

    @Override
    public void onActionBarBackClick() {
        // Only shows the confirmation; the countdown keeps running until the ensure button calls
        // cancelQuery.
        mLeftWindow.setMessage("离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？");
        mLeftWindow.showPopupWindow(mContainer);
    }

    @Override
    public void onActionBarUiInit() {
        // Marks this screen as step 4 of the accident-deal progress shown by the activity.
        mActivity.setAccidentDealProgress(4);
        mActivity.getmAccidentSituationTitle().setTitleText("远程定责");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecoveryHandle() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reset before the progress is set, so a recreated view starts from an empty ring.
        hasWaitingSecond = 0;
        mLeftWindow = new RemoteDealLeftPopupWindow(mActivity);
        mLeftWindow.setEnsureOnClickListener(new mRemoteDealLeftEnsureClickListener());
        mContainer = inflater.inflate(R.layout.fragment_remote_deal_waitting, container, false);
        mProgress = (CustomCircleProgress) mContainer.findViewById(R.id.remote_deal_waiting_fragment_progress);
        mSecondText = (TextView) mContainer.findViewById(R.id.remote_deal_waiting_fragment_second_text);
        mProgressText = (TextView) mContainer.findViewById(R.id.remote_deal_waiting_fragment_progress_text);
        mTipsText = (TextView) mContainer.findViewById(R.id.remote_deal_waiting_fragment_tips_text);
        mErrorListView = (ListView) mContainer.findViewById(R.id.remote_deal_waiting_fragment_error_list);
        mRepostBtn = (Button) mContainer.findViewById(R.id.remote_deal_waiting_fragment_repost_btn);
        mErrorTitleText = (TextView) mContainer.findViewById(R.id.remote_deal_waiting_fragment_error_title);
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);
        // One handler instance is reused for every poll request.
        mGotIdentifyResultHandler = new GotIdentifyResultHandler(mActivity);
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int) hasWaitingSecond);
        // Starts the tick chain as soon as the views are bound; the first run moves the counter
        // from 0 to 1.
        startQuery();
        return mContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the page is shown again after a fix-up fragment, so changes those fragments
        // made to mErrors are redrawn.
        if (!hidden && mActivity != null) {
            updateErrorAdapter();
        }
    }

    /**
     * Relies on mErrorAdapter having been created in the "Unidentify" branch whenever mErrors is
     * non-null.
     */
    private void updateErrorAdapter() {
        if(mActivity.mErrors != null){
            mErrorAdapter.notifyDataSetChanged();
            // The repost button appears only when ErrorUtil reports the errors as dealt; otherwise
            // it stays hidden.
            if(ErrorUtil.hasErrorsDealt(mActivity.mErrors)){
                mTipsText.setText("错误已经全部修订");
                mProgressText.setText("请重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }else {
                mRepostBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives each poll result. A reply whose status is null or any other value leaves the timer
     * running, so the next poll ten ticks later tries again.
     */
    private class GotIdentifyResultHandler extends CustomAsyncHttpHandler{

        private Context context;

        public GotIdentifyResultHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            LogUtil.e(TAG, "GotIdentifyResultHandler success =" + new String(responseBody));
            AccidentDealResultReply mReply = new Gson().fromJson(new String(responseBody), AccidentDealResultReply.class);
            LogUtil.e(TAG, "GotIdentifyResultHandler mReply =" + mReply.toString());
            if(mReply.status != null){
                // Stops the countdown and keeps the police message. The popup is shown later, once
                // QueryAccidentInfoHandler has the full accident record.
                if(mReply.status.equals("Identify")){
                    ToastUtil.showText(mActivity, "交警处理成功", Toast.LENGTH_SHORT);
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    policeMsg = mReply.message;
                    TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(),
                            mActivity.mAccidentId,
                            new QueryAccidentInfoHandler(context));
                }else if(mReply.status.equals("Unidentify")){
                    // Stops the countdown and replaces the activity's error list with the reply's
                    // list. hasTimeout stays false, so a later repost takes the upload path.
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    mProgressText.setText("提交信息有误");
                    mTipsText.setText("请修改后重新提交");
                    mErrorTitleText.setVisibility(View.VISIBLE);
                    mActivity.mErrors = mReply.errors;
                    // Each error object is passed to ErrorUtil in place before the list is bound.
                    for(AccidentDealError error : mActivity.mErrors){
                        ErrorUtil.parseErrors2AccidentDealError(error);
                    }
                    mErrorAdapter = new AccidentDealErrorAdapter(mActivity, mActivity.mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    // Tapping a row routes the user to the matching correction, as handled by
                    // DealtErrorItemClickListener.
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // The body can be null on failure. The tick chain is untouched, so later scheduled
            // polls still go out.
            if(responseBody != null){
                LogUtil.e(TAG, "GotIdentifyResultHandler fail =" + new String(responseBody));
            }
            super.onFailure(statusCode, headers, responseBody, error);
        }
    }

    /**
     * One tick of the countdown. It reschedules itself one second later until the limit is
     * reached.
     */
    private class RemoteDealWaitingRunnable implements Runnable{

        @Override
        public void run() {
            // Example: the run at 299 raises the counter to 300 and reschedules; the next run sees
            // 300, which is not below 300, and takes the timeout branch.
            if(hasWaitingSecond < WAITING_MAX_SECONDS){
                hasWaitingSecond++;
                hasTimeout = false;
                mProgress.setProgress((int) hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // Rescheduled before the poll is issued; any removeCallbacks elsewhere breaks the
                // chain at the next pending run.
                mHandler.postDelayed(mDealWaitingRunnable, 1000);

                // query the police result once per interval
                if(hasWaitingSecond % QUERY_INTERVE == 3){
                    // The response arrives asynchronously, so it can be handled after the
                    // countdown has already stopped or timed out.
                    TrafficAccidentDealHttpClient.getIdentifyResultById(mActivity.mUser.getmAccessToken(),
                            mActivity.mAccidentId,
                            mGotIdentifyResultHandler);
                }

            }else {
                // Timeout: the chain is not reposted, and the repost button offers a retry that
                // goes through the delayed-restart path in onClick.
                hasTimeout = true;
                ToastUtil.showText(mActivity, "交警处理超时", Toast.LENGTH_SHORT);
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the waiting texts and clears the shared error list. It neither stops nor starts the
     * timer, so callers pair it with cancelQuery and startQuery.
     */
    public void set2Init(){
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故定责中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int) hasWaitingSecond);
        mRepostBtn.setVisibility(View.GONE);
        // The adapter exists only after an "Unidentify" reply, hence both checks.
        if(mActivity.mErrors != null && mErrorAdapter != null){
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the tick chain and zeroes both the counter and its on-screen display.
     */
    public void cancelQuery(){
        hasWaitingSecond = 0;
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int) hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }

    /**
     * Posts with no delay. Calling it while a chain is pending would start a second chain and
     * double the count rate, so cancelQuery must come first.
     */
    public void startQuery(){
        mHandler.post(mDealWaitingRunnable);
    }

    @Override
    public void onDestroyView() {
        // Removes pending ticks so the runnable does not update views after they are destroyed.
        mHandler.removeCallbacks(mDealWaitingRunnable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.remote_deal_waiting_fragment_repost_btn){
            mActivity.showLoading("正在重新发送事故信息");
            if(!hasTimeout){
                // For each field to update, finds the proof photo whose template entry (indexed by
                // the proof map's integer key) has the same name, and stores that photo's file
                // path as the value. Example: if key 2 maps to a path and template 2 is named like
                // the field, the field's value becomes that path.
                if(mActivity.mErrorUpdateMap != null && mActivity.mErrorUpdateMap.size() != 0){
                    for(Map.Entry<String, String> map : mActivity.mErrorUpdateMap.entrySet()){
                        for(Map.Entry<Integer, String> filePathMap : ProofPhotoMap.getInstance().getProofMap().entrySet()){
                            if(mActivity.mCurrentProofTemplate.get(filePathMap.getKey().intValue()).getName().equals(map.getKey())){
                                map.setValue(filePathMap.getValue());
                            }
                        }
                    }
                }
                // Sends the corrections together with the stored accident and litigants; the
                // result is handled by PostErrorInfoHandler.
                TrafficAccidentDealHttpClient.postErrorInfoAsFile(mActivity.mUser.getmAccessToken(),
                        mActivity.mErrorUpdateMap,
                        mActivity.mAccidentInfo.accident,
                        mActivity.mAccidentInfo.litigants,
                        new PostErrorInfoHandler(mActivity));
            }else {
                LogUtil.e(TAG, "伪造");
                // The timeout path sends nothing; after 2000 ms RepostAccidentRunnable hides the
                // loader and restarts the countdown.
                mHandler.postDelayed(new RepostAccidentRunnable(), 2000);
            }
        }
    }

    /**
     * Completes the timeout repost by resetting the screen, showing the success toast and starting
     * a fresh countdown.
     */
    private class RepostAccidentRunnable implements Runnable{

        @Override
        public void run() {
            mActivity.hideLoading();
            set2Init();
            ToastUtil.showText(mActivity, "证据重新上传成功", Toast.LENGTH_SHORT);
            // Cancels before starting so that only one tick chain is ever pending.
            cancelQuery();
            startQuery();
        }
    }

    /**
     * Handles the upload of corrections. On success it resets the screen and restarts polling from
     * zero.
     */
    private class PostErrorInfoHandler extends CustomAsyncHttpHandler{

        private Context context;

        public PostErrorInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            LogUtil.e(TAG, "PostErrorInfoHandler success =" + new String(responseBody));
            mActivity.hideLoading();
            mRepostBtn.setVisibility(View.GONE);
            hasWaitingSecond = 0;
            // Removes any pending tick before posting a new one, keeping a single chain.
            mHandler.removeCallbacks(mDealWaitingRunnable);
            mProgress.setProgress((int) hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));
            mProgressText.setText("事故定责中...");
            mTipsText.setText("请耐心等待");
            mErrorTitleText.setVisibility(View.GONE);
            mHandler.post(mDealWaitingRunnable);
            // This path is reached only after an "Unidentify" reply, which is what creates mErrors
            // and mErrorAdapter.
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "PostErrorInfoHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mActivity.hideLoading();
            ToastUtil.showText(context, "事故错误更正信息上传失败，" + error.getMessage() + ",请稍后重新发送", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Proof and plate-number errors open the fragment that fixes them; any other error is marked
     * dealt at once and the list is rechecked.
     */
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if(ErrorUtil.isProofError(mActivity.mErrors.get(position))){
                mActivity.addAndShowFragment(new ProofAddition1Fragment());
            }else if(ErrorUtil.isPlateNoError(mActivity.mErrors.get(position))) {
                mActivity.addAndShowFragment(new PartyInfo1Fragment_Diff());
            }else {
                mActivity.mErrors.get(position).hasDealt = true;
                updateErrorAdapter();
            }
        }
    }

    /**
     * Loads the full accident record after an "Identify" result and shows the responsibility
     * popup.
     */
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler{

        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(responseBody));
            mActivity.hideLoading();
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(responseBody), AccidentInfoQueryReply.class);
            // Stored on the activity; the corrections upload later reads its accident and
            // litigants.
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            // The popup is built once, from the first record and policeMsg, and reused whenever a
            // later result arrives.
            if(mRemoteDealEnsurePopupWindow == null){
                mRemoteDealEnsurePopupWindow = new ResponsbilityShowPopupWindow(mActivity,
                        mActivity.mAccidentInfo,
                        policeMsg);
                mRemoteDealEnsurePopupWindow.setEnsureOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRemoteDealEnsurePopupWindow.dismiss();
                        // The current base fragment is removed before the confirmation fragment is
                        // shown.
                        mActivity.removeAccidentBaseFragment();
                        mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Diff());
                    }
                });
                // Cancelling the verdict deletes the accident on the server through
                // AbortAccidentHandler.
                mRemoteDealEnsurePopupWindow.setCancelOnClickListener(new RemoteDealEnsurePopupWindowCancelClick());
            }
            mRemoteDealEnsurePopupWindow.showPopupWindow(mContainer);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "QueryAccidentInfo failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the server reply to deleting the accident. A reply without an error flag returns the
     * user to MainActivity; otherwise a failure toast is shown.
     */
    private class AbortAccidentHandler extends CustomAsyncHttpHandler{

        private Context context;

        public AbortAccidentHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "AbortAccidentHandler success =" + new String(responseBody));
            mActivity.hideLoading();
            // A TypeToken keeps the Boolean type argument, which a plain class literal cannot
            // carry through Gson.
            Type listType = new TypeToken<HttpReply<Boolean>>(){}.getType();
            HttpReply<Boolean> mReplay = new Gson().fromJson(new String(responseBody), listType);
            if(! mReplay.isHasError()){
                Intent intent = new Intent(mActivity, MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                ToastUtil.showText(context, "删除事故失败,请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "AbortAccidentHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mActivity.hideLoading();
            ToastUtil.showText(context, "删除事故失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the loader and asks the server to abort this accident id.
     */
    private class RemoteDealEnsurePopupWindowCancelClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            mActivity.showLoading();
            LogUtil.e(TAG, "RemoteDealEnsurePopupWindowCancelClick mActivity.mAccidentId=" + mActivity.mAccidentId);
            TrafficAccidentDealHttpClient.abortAccidentById(mActivity.mUser.getmAccessToken(),
                    mActivity.mAccidentId,
                    new AbortAccidentHandler(mActivity));
        }
    }

    /**
     * Confirms leaving: it stops the countdown first so no tick runs after navigation, then
     * returns to MainActivity.
     */
    private class mRemoteDealLeftEnsureClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            cancelQuery();
            mLeftWindow.dismiss();
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
