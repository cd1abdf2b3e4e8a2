/*
 * Shows a five-minute countdown while a remote responsibility decision on the current accident is
 * pending, and reacts to the server's verdict. A single self-reposting runnable ticks once a
 * second through mHandler, advancing the circular progress and, on every tenth tick, polling for
 * the identify result. An "Identify" reply stops the ticks, loads the accident info and opens a
 * confirmation popup that either moves to the next fragment or aborts the accident. An
 * "Unidentify" reply lists the errors, which the user fixes in other fragments; the repost button
 * then uploads the corrections and restarts the countdown. The tick counter, hasTimeout and the
 * activity's mErrors, mErrorUpdateMap, mAccidentInfo and mAccidentId are shared between the
 * runnable, the click listeners and the HTTP handlers.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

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

public class RemoteDealWaiting1Fragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener
{
    private static final String TAG = "RemoteDealWaitingFragment";
    
    private View mContainer;
    
    private CustomCircleProgress mProgress;
    
    private TextView mSecondText;
    
    private TextView mProgressText;
    
    private TextView mTipsText;
    
    private ListView mErrorListView;
    
    private Button mRepostBtn;
    
    private TextView mErrorTitleText;
    
    private AccidentDealErrorAdapter_Front mErrorAdapter;
    
    /**
     * Built in onCreateView and shown by the action bar back click; its ensure button cancels
     * polling and returns to MainActivity.
     */
    public RemoteDealLeftPopupWindow mLeftWindow;
    
    /**
     * Built lazily on the first successful accident-info query and reused by any later query.
     */
    private ResponsbilityShowPopupWindow mRemoteDealEnsurePopupWindow;
    
    /**
     * One tick per second, so a full wait is about five minutes; it is also the progress maximum,
     * so progress equals elapsed seconds.
     */
    private final int WAITING_MAX_SECONDS = 300;
    
    /**
     * Poll period in ticks; with the remainder-3 check in DealWaitingRunnable, queries go out at
     * ticks 3, 13, 23 … 293, which makes 30 requests in a full wait.
     */
    private final int QUERY_INTERVE = 10;
    
    // 等待时间
    private long hasWaitingSecond;
    
    /**
     * One handler instance serves every poll of the identify result.
     */
    private GotIdentifyResultHandler mGotIdentifyResultHandler;
    
    public HashMap<String, Bitmap> mErrorBmpMap = new HashMap<String, Bitmap>();
    
    // 交警信息
    private String policeMsg;
    
    private Handler mHandler = new Handler();
    
    /**
     * A single shared instance, so removeCallbacks(mDealWaitingRunnable) anywhere in the class
     * cancels the pending tick of the running chain.
     */
    private DealWaitingRunnable mDealWaitingRunnable = new DealWaitingRunnable();
    
    /**
     * Set when the countdown runs out and cleared on every tick; the repost button uses it to
     * choose between uploading corrections and only restarting the countdown.
     */
    private boolean hasTimeout = false;
    
    @Override
    public void onActionBarBackClick()
    {
        // The popup's ensure button runs cancelQuery before leaving, so the countdown cannot
        // outlive the page.
        mLeftWindow.setMessage("离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？");
        mLeftWindow.showPopupWindow(mContainer);
    }
    
    @Override
    public void onActionBarUiInit()
    {
        // Marks step 4 in the activity's accident-handling progress indicator.
        mActivity.setAccidentDealProgress(4);
        mActivity.getmAccidentSituationTitle().setTitleText("远程定责");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The counter restarts from zero every time the view is rebuilt.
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
        // 默认不显示
        mRepostBtn.setVisibility(View.GONE);
        
        mRepostBtn.setOnClickListener(this);
        
        mGotIdentifyResultHandler = new GotIdentifyResultHandler(mActivity);
        
        // Setting the max to WAITING_MAX_SECONDS lets the tick counter be passed straight in as
        // the progress value.
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int) hasWaitingSecond);
        
        // The countdown starts as soon as the view exists; the first tick is posted with no delay.
        startQuery();
        
        return mContainer;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The error fragments are opened with addAndShowFragment, so coming back to this page
        // shows up as an un-hide; refreshing here picks up errors marked dealt while the page was
        // hidden.
        if (!hidden && mActivity != null)
        {
            updateErrorAdapter();
        }
    }
    
    // 刷新
    private void updateErrorAdapter()
    {
        if (mActivity.mErrors != null)
        {
            mErrorAdapter.notifyDataSetChanged();
            // Once ErrorUtil reports every error dealt, the texts ask for a resubmission and the
            // repost button is shown.
            if (ErrorUtil.hasErrorsDealt(mActivity.mErrors))
            {
                mTipsText.setText("错误已经全部修订");
                mProgressText.setText("请重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mRepostBtn.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Resets the texts, the counter and the error list but leaves the handler alone;
     * RepostAccidentRunnable follows it with cancelQuery and startQuery.
     */
    public void set2Init()
    {
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故定责中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int) hasWaitingSecond);
        // 默认不显示
        mRepostBtn.setVisibility(View.GONE);
        
        // The adapter exists only after an "Unidentify" reply, so both must be present before
        // clearing.
        if (mActivity.mErrors != null && mErrorAdapter != null)
        {
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Removes the pending tick and zeroes the counter, the progress and the seconds text; it does
     * not touch the tips or button.
     */
    public void cancelQuery()
    {
        hasWaitingSecond = 0;
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int) hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }
    
    /**
     * Each post starts its own self-reposting chain, so callers remove the pending tick first, as
     * RepostAccidentRunnable and PostErrorInfoHandler do.
     */
    public void startQuery()
    {
        mHandler.post(mDealWaitingRunnable);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.remote_deal_waiting_fragment_repost_btn)
        {
            
            mActivity.showLoading("正在重新发送事故信息");
            
            // Within the waiting window the corrections are uploaded; after a timeout no request
            // is sent, and the countdown restarts after a two-second delay instead.
            if (!hasTimeout)
            {
                // Fills each correction entry with its proof value: for key K, every proof-map
                // entry whose template item at the same index is named K copies its value into K's
                // entry, so the last match wins.
                if (mActivity.mErrorUpdateMap != null && mActivity.mErrorUpdateMap.size() != 0)
                {
                    for (Map.Entry<String, String> entry : mActivity.mErrorUpdateMap.entrySet())
                    {
                        for (Map.Entry<Integer, String> bmpEntry : ProofPhotoMap.getInstance().getProofMap().entrySet())
                        {
                            if (mActivity.mCurrentProofTemplate.get(bmpEntry.getKey()).getName()
                                .equals(entry.getKey()))
                            {
                                entry.setValue(bmpEntry.getValue());
                            }
                        }
                    }
                }
                
                // The reply goes to PostErrorInfoHandler, which restarts the countdown on success
                // and hides the loading dialog either way.
                TrafficAccidentDealHttpClient.postErrorInfoAsFile(mActivity.mUser.getmAccessToken(),
                    mActivity.mErrorUpdateMap,
                    mActivity.mAccidentInfo.accident,
                    mActivity.mAccidentInfo.litigants,
                    new PostErrorInfoHandler(mActivity));
            }
            else
            {
                LogUtil.e(TAG, "伪造");
                // 2000 ms delay before RepostAccidentRunnable resets the page and restarts the
                // countdown.
                mHandler.postDelayed(new RepostAccidentRunnable(), 2000);
            }
            
        }
    }

    
    /**
     * There is no next step from the action bar on this page.
     */
    @Override
    public void onActionBarNextClick()
    {
    }
    
    @Override
    public void onRecoveryHandle()
    {
    }

    private class mRemoteDealLeftEnsureClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            cancelQuery();
            mLeftWindow.dismiss();
            Intent ii = new Intent(mActivity, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front by finishing the activities
            // above it.
            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ii);
        }
    }
    
    private class DealWaitingRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // The counter runs 1 to 300; the call after the 300th tick takes the timeout branch.
            if (hasWaitingSecond < WAITING_MAX_SECONDS)
            {
                hasWaitingSecond++;
                
                hasTimeout = false;
                
                mProgress.setProgress((int) hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // The next tick is queued before the poll is sent, so the countdown keeps running
                // whatever the network does.
                mHandler.postDelayed(mDealWaitingRunnable, 1000);
                // Tick 3 sends the first poll; tick 300 gives remainder 0 and sends none.
                if (hasWaitingSecond % QUERY_INTERVE == 3)
                {
                    TrafficAccidentDealHttpClient.getIdentifyResultById(mActivity.mUser.getmAccessToken(),
                        mActivity.mAccidentId,
                        mGotIdentifyResultHandler);
                }
            }
            else
            {
                
                // This branch does not repost itself, so the chain ends here; the counter goes
                // back to zero and the repost button appears.
                hasTimeout = true;
                
                ToastUtil.showText(mActivity, "交警处理超时", Toast.LENGTH_SHORT);
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                // 显示
                mRepostBtn.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private class GotIdentifyResultHandler extends CustomAsyncHttpHandler
    {
        private Context context;
        
        public GotIdentifyResultHandler(Context context)
        {
            super(context);
            this.context = context;
        }
        
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            // On the poll ticks the whole reply body is written to the log.
            LogUtil.e(TAG, "GotIdentifyResultHandler success =" + new String(bytes));
            
            // 解析返回
            AccidentDealResultReply mReply =
                new Gson().fromJson(new String(bytes), AccidentDealResultReply.class);
            
            LogUtil.e(TAG, "GotIdentifyResultHandler mReply =" + mReply.toString());
            
            // A null status, or any status other than the two handled below, changes nothing, so
            // the ticks and polls go on.
            if (mReply.status != null)
            {
                
                // The decision is final: stop ticking, keep the police message for the popup, then
                // load the full accident info.
                if (mReply.status.equals("Identify"))
                {
                    ToastUtil.showText(mActivity, "交警处理成功", Toast.LENGTH_SHORT);
                    
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    
                    policeMsg = mReply.message;
                    
                    // 处理成功后立即查询当前事故案件信息，调用定责确认接口
                    TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(),
                        mActivity.mAccidentId,
                        new QueryAccidentInfoHandler(context));
                    
                }
                else if (mReply.status.equals("Unidentify"))
                {
                    // Ticking stops and the page switches to error mode; the reply's error list
                    // replaces the activity's list.
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    
                    mProgressText.setText("提交信息有误");
                    mTipsText.setText("请修改后重新提交");
                    mErrorTitleText.setVisibility(View.VISIBLE);
                    
                    mActivity.mErrors = mReply.errors;
                    
                    for (AccidentDealError error : mActivity.mErrors)
                    {
                        // Each error is prepared in place by ErrorUtil before the adapter displays
                        // it.
                        ErrorUtil.parseErrors2AccidentDealError(error);
                    }
                    
                    // A new adapter is built for every "Unidentify" reply, bound to the activity's
                    // current list.
                    mErrorAdapter = new AccidentDealErrorAdapter_Front(mActivity, mActivity.mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
                }
            }
        }
        
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            // The body may be null on failure; the tick chain is unaffected, so the next poll tick
            // tries again.
            if (bytes != null)
            {
                LogUtil.e(TAG, "GotIdentifyResultHandler fail =" + new String(bytes));
            }
            super.onFailure(i, headers, bytes, throwable);
        }
    }
    
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Proof errors open the proof fragment and plate-number errors open the party-info
            // fragment; any other error is marked dealt at once, and the list and repost button
            // are refreshed.
            if (ErrorUtil.isProofError(mActivity.mErrors.get(position)))
            {
                mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());
            }
            else if (ErrorUtil.isPlateNoError(mActivity.mErrors.get(position)))
            {
                mActivity.addAndShowFragment(new PartyInfo1Fragment_Front());
            }
            else
            {
                mActivity.mErrors.get(position).hasDealt = true;
                updateErrorAdapter();
            }
        }
    }
    
    private class PostErrorInfoHandler extends CustomAsyncHttpHandler
    {
        private Context context;
        
        public PostErrorInfoHandler(Context context)
        {
            super(context);
            this.context = context;
        }
        
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            LogUtil.e(TAG, "PostErrorInfoHandler success =" + new String(bytes));
            
            mActivity.hideLoading();
            
            // 隐藏按钮，重新请求
            mRepostBtn.setVisibility(View.GONE);
            
            // Cancels any pending tick before posting a fresh one, so only one chain runs after
            // the restart.
            hasWaitingSecond = 0;
            mHandler.removeCallbacks(mDealWaitingRunnable);
            
            mProgress.setProgress((int) hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));
            mProgressText.setText("事故定责中...");
            mTipsText.setText("请耐心等待");
            mErrorTitleText.setVisibility(View.GONE);
            
            mHandler.post(mDealWaitingRunnable);
            
            // The old errors are cleared and the adapter is notified so the list empties; this
            // relies on an "Unidentify" reply having created the adapter.
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            LogUtil.e(TAG, "PostErrorInfoHandler failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            
            mActivity.hideLoading();
            ToastUtil.showText(context, "事故错误更正信息上传失败，" + throwable.getMessage() + ",请稍后重新发送", Toast.LENGTH_SHORT);
        }
    }
    
    // 定责确认
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler
    {
        private Context context;
        
        public QueryAccidentInfoHandler(Context context)
        {
            super(context);
            this.context = context;
        }
        
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
            mActivity.hideLoading();
            
            AccidentInfoQueryReply mAccidentInfoQueryReply = null;
            mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
            // The parsed result is stored on the activity, where the popup and the following
            // fragments read it.
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            
            // 定责确认
            if (null == mRemoteDealEnsurePopupWindow)
            {
                mRemoteDealEnsurePopupWindow =
                    new ResponsbilityShowPopupWindow(mActivity, mActivity.mAccidentInfo, policeMsg);
                
                mRemoteDealEnsurePopupWindow.setEnsureOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Confirming replaces this fragment with the responsibility-confirmation
                        // fragment.
                        mRemoteDealEnsurePopupWindow.dismiss();
                        
                        // 移除当前Fragment
                        mActivity.removeAccidentBaseFragment();
                        // 进入下一个Fragment
                        mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Front());
                    }
                });
                
                // Cancelling the verdict aborts the whole accident on the server.
                mRemoteDealEnsurePopupWindow.setCancelOnClickListener(new RemoteDealEnsurePopupWindowCancelClick());
            }
            
            mRemoteDealEnsurePopupWindow.showPopupWindow(mContainer);
        }
        
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            LogUtil.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }
    
    // 定责确认取消
    private class RemoteDealEnsurePopupWindowCancelClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // 显示等待界面
            mActivity.showLoading();
            // 放弃此事故
            LogUtil.e(TAG,
                "RemoteDealEnsurePopupWindowCancelClick mActivity.mAccidentId=" + mActivity.mAccidentId);
            // AbortAccidentHandler returns to MainActivity once the server reports no error.
            TrafficAccidentDealHttpClient.abortAccidentById(mActivity.mUser.getmAccessToken(),
                mActivity.mAccidentId,
                new AbortAccidentHandler(mActivity));
        }
    }
    
    // 放弃此事故
    private class AbortAccidentHandler extends CustomAsyncHttpHandler
    {
        private Context context;
        
        public AbortAccidentHandler(Context context)
        {
            super(context);
            this.context = context;
        }
        
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            LogUtil.e(TAG, "AbortAccidentHandler success =" + new String(bytes));
            mActivity.hideLoading();
            
            // An anonymous TypeToken subclass keeps the generic type HttpReply<Boolean> so Gson
            // can parse the Boolean payload.
            Type listType = new TypeToken<HttpReply<Boolean>>()
            {
            }.getType();
            HttpReply<Boolean> mReplay = (HttpReply<Boolean>) new Gson().fromJson(new String(bytes), listType);
            // A reply whose hasError flag is set keeps the user here with a toast instead of
            // returning to MainActivity.
            if (!mReplay.isHasError())
            {
                // 返回主界面
                Intent ii = new Intent(mActivity, MainActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
            }
            else
            {
                ToastUtil.showText(context, "删除事故失败,请稍后重试", Toast.LENGTH_SHORT);
            }
        }
        
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            LogUtil.e(TAG, "AbortAccidentHandler failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            
            mActivity.hideLoading();
            ToastUtil.showText(context, "删除事故失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }
    
    // 定责中，重发事故
    private class RepostAccidentRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Runs after a repost that followed a timeout: it resets the page, cancels any pending
            // tick, then starts a fresh countdown from zero.
            mActivity.hideLoading();
            set2Init();
            ToastUtil.showText(mActivity, "证据重新上传成功", Toast.LENGTH_SHORT);
            cancelQuery();
            startQuery();
        }
    }
}
