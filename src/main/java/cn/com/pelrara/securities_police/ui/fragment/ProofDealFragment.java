/*
 * Shows a 300-second progress ring while it polls the server for the police verdict on a submitted
 * accident, and lets the user correct errors and resubmit. A single Handler-driven runnable ticks
 * once a second and updates the ring and counter. On ticks 3, 13, 23 and so on it requests the
 * result, and GetProofResultHandler reacts to the reply. "Accepted" clears the host activity's
 * error state and moves to the party-info screen. "Unaccepted" lists the errors and records them
 * in the activity. When the fragment is shown again it syncs the dealt flags from the activity's
 * flags, and the repost button uploads corrected photos and restarts polling.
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
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ProofDealFragment extends Fragment implements android.view.View.OnClickListener {
    /**
     * Host activity, cast in onCreateView; its error maps, lists and flags are read and written
     * here, so both sides share that state.
     */
    private AccidentSituationActivity_Diff mActivity;

    /** 父控件 **/
    private View mContainer;
    /** 圆形进度条控件 **/
    private CustomCircleProgress mProgress;
    /** 等待时间 **/
    private TextView mSecondText;
    /**
     * Seconds elapsed in the current polling run, from 0 to WAITING_MAX_SECONDS. It is reset to 0
     * whenever polling stops or restarts, and drives both the ring and the counter text.
     */
    private long hasWaitingSecond;
    /** 进度 **/
    private TextView mProgressText;
    /** 提示 **/
    private TextView mTipsText;

    /** 错误列表 **/
    private ListView mErrorListView;
    /**
     * Stays null until the first "Unaccepted" reply, which also creates mErrorAdapter, so the two
     * are non-null together.
     */
    private ArrayList<ErrorWrapper> mErrors;
    private RemoteDealErrorAdapter mErrorAdapter;

    /** 错误证据图片 key：图片名称 **/
    public HashMap<String, Bitmap> mErrorBmpMap = new HashMap<String, Bitmap>();

    /** 重新发送当事人信息 **/
    private Button mRepostBtn;

    /** 最长等待verifyError时间 **/
    private final int WAITING_MAX_SECONDS = 300;
    /** 轮询时间间隔 **/
    private final int QUERY_INTERVE = 10;

    /**
     * Carries both the one-second tick chain and the delayed RepostProofRunnable; onDestroy clears
     * both.
     */
    private Handler mHandler = new Handler();
    private static final String TAG = "ProofDealFragment";
    /** 轮询错误返回handler **/
    private GetProofResultHandler mGotIdentifyResultHandler;
    /**
     * One shared instance, so removeCallbacks(mDealWaitingRunnable) can find and cancel whichever
     * tick is pending.
     */
    private DealWaitingRunnable mDealWaitingRunnable = new DealWaitingRunnable();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reset on every view creation, so a recreated view starts its ring at zero.
        hasWaitingSecond = 0;
        
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_proof_deal, container, false);
        mProgress = (CustomCircleProgress) mContainer
            .findViewById(R.id.proof_deal_fragment_progress);
        mSecondText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_second_text);
        mProgressText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_progress_text);
        mTipsText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_tips_text);
        mErrorListView = (ListView) mContainer.findViewById(R.id.proof_deal_fragment_error_list);

        mRepostBtn = (Button) mContainer.findViewById(R.id.proof_deal_fragment_repost_btn);
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);

        // Created once per view and reused for every poll request, so all replies land in the same
        // handler.
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);

        // A maximum of 300 makes one progress unit equal one second of waiting.
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int) hasWaitingSecond);
        return mContainer;
    }

    @Override
    public void onDestroy() {
        // Removing every pending callback stops the tick chain and any queued repost, so neither
        // touches views after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, for example after returning from the proof correction screen,
        // each proof error is marked dealt when the activity no longer reports isProofError.
        if (!hidden) {
            if (mActivity != null && mErrors != null) {
                for (ErrorWrapper error : mErrors) {
                    if (ErrorWrapper.parse2AccidentInfoError(error) instanceof ProofError) {
                        error.errorDealt = !mActivity.isProofError;
                    }
                }
                mErrorAdapter.notifyDataSetChanged();

                // 判断错误是否已全部修订
                if (mErrors != null && mErrors.size() > 0) {
                    if (!mActivity.isPartyInfoError && !mActivity.isProofError
                        && !mActivity.isAuthcodeError) {
                        mTipsText.setText("错误已经全部修订");
                        mProgressText.setText("请重新提交");
                        mRepostBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRepostBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Resets the texts, counter, ring and error list to the waiting state but leaves the tick
     * chain alone, so pair it with cancelQuery and startQuery as RepostProofRunnable does.
     */
    public void set2Init() {
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故受理中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int) hasWaitingSecond);
        mRepostBtn.setVisibility(View.GONE);

        if (mErrors != null && mErrorAdapter != null) {
            mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels the pending tick and zeroes the display; a tick already running is not affected.
     */
    public void cancelQuery() {
        hasWaitingSecond = 0;
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int) hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }

    /**
     * Posts the first tick to run at once. Counting resumes from the current hasWaitingSecond, so
     * call cancelQuery first to start from zero.
     */
    public void startQuery() {
        mHandler.post(mDealWaitingRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proof_deal_fragment_repost_btn:
                // 发送证据
                mActivity.showLoading("正在重新发送事故信息");

                // When corrections exist, each entry keyed by a template name gets the photo from
                // ProofPhotoMap whose index key points to a template of that name in
                // mProofTemplateList. The map is then uploaded. Entries with no matching photo
                // keep their old bitmap.
                if (mActivity.mErrorUpdateMap != null && mActivity.mErrorUpdateMap.size() != 0) {
                    for (Map.Entry<String, Bitmap> entry : mActivity.mErrorUpdateMap.entrySet()) {
                        for (Map.Entry<Integer, Bitmap> bmpEntry : ProofPhotoMap.getInstance()
                            .getmPostPhotoMap().entrySet()) {
                            if (mActivity.mProofTemplateList.get(bmpEntry.getKey()).getName()
                                .equals(entry.getKey())) {
                                entry.setValue(bmpEntry.getValue());
                            }
                        }
                    }
                    Log.e("ProofDealFragment", "mActivity.mErrorUpdateMap ="
                                               + mActivity.mErrorUpdateMap.toString());
                    TrafficAccidentDealHttpClient
                        .postProofErrorInfo(mActivity.getUser_2().getmAccessToken(),
                            mActivity.mErrorUpdateMap, mActivity.getAccidentId(),
                            new PostProofErrorInfoHandler(mActivity));
                } else {
                    // With nothing to upload, no request is sent; after 2000 ms
                    // RepostProofRunnable resets the screen and restarts polling.
                    mHandler.postDelayed(new RepostProofRunnable(), 2000);
                }

                break;
        }

    }

    /**
     * 轮询runnable
     */
    private class DealWaitingRunnable implements Runnable {
        @Override
        public void run() {
            // Each tick reschedules itself before it may query. For example, going from 12 to 13
            // gives 13 % 10 == 3, so a query is sent. That makes queries at 3, 13, … 293: thirty
            // per run, the first after three seconds.
            if (hasWaitingSecond < WAITING_MAX_SECONDS) {
                hasWaitingSecond++;
                // 进度加一
                mProgress.setProgress((int) hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // 1秒后再执行一遍本任务,完成倒计时
                mHandler.postDelayed(mDealWaitingRunnable, 1000);

                if (hasWaitingSecond % QUERY_INTERVE == 3) {
                    // 3 13 23 33 ...
                    TrafficAccidentDealHttpClient.getProofIdentifyResultById(mActivity.getUser_2()
                        .getmAccessToken(), mActivity.getAccidentId(), mGotIdentifyResultHandler);
                }
            } else {
                // 显示超时
                ToastUtil.showText(mActivity, "交警处理超时", Toast.LENGTH_SHORT);
                // Timeout at 300 seconds: the counter resets and no new tick is posted, so polling
                // ends until the user presses the now-visible repost button.
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重新发送补充证据
     */
    private class RepostProofRunnable implements Runnable {

        @Override
        public void run() {
            // Order matters: set2Init restores the waiting UI, cancelQuery removes any pending
            // tick, so startQuery does not start a second concurrent chain.
            mActivity.hideLoading();
            set2Init();
            ToastUtil.showText(mActivity, "证据重新上传成功", Toast.LENGTH_SHORT);
            cancelQuery();
            startQuery();
        }

    }

    /***
     * 获取识别结果 Handler
     * 
     */
    private class GetProofResultHandler extends CustomAsyncHttpHandler {
        /**
         * Kept for the failure toast.
         */
        private Context context;

        public GetProofResultHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            // The body is parsed as AccidentInfoReply. A null status or any value other than the
            // two handled leaves polling running, so the next query follows ten seconds later.
            Log.e(TAG, "GetProofResultHandler success =" + new String(response));
            Gson mGson = new Gson();
            AccidentInfoReply mReply = null;

            mReply = mGson.fromJson(new String(response), AccidentInfoReply.class);

            if (mReply.status != null) {
                // Accepted: polling stops and the activity's correction map and proof error list
                // are cleared, but only when both exist. Then the party-info fragment is flagged
                // to reinitialise and shown.
                if (mReply.status.equals("Accepted")) {
                    // 交警受理成功
                    ToastUtil.showText(mActivity, "交警受理成功", Toast.LENGTH_SHORT);
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    if (mActivity.mErrorUpdateMap != null && mActivity.mProofErrorList != null) {
                        mActivity.mErrorUpdateMap.clear();
                        mActivity.mProofErrorList.clear();
                        mActivity.isAcceptedError = false;
                    }

                    mActivity.getmPartyInfoFragment().shouldInit = true;
                    mActivity.update2PartyInfoFragment();
                } else if (mReply.status.equals("Unaccepted")) {
                    // 交警受理失败
                    hasWaitingSecond = 0;
                    // Unaccepted: the tick chain stops and the ring freezes at the current second,
                    // awaiting corrections.
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    mProgressText.setText("提交证据有误");
                    mTipsText.setText("请修改后重新提交");

                    // 构建错误对象List
                    mErrors = new ArrayList<ErrorWrapper>();
                    // Each reply error starts undealt; the adapter and click listener are rebuilt
                    // for this new list.
                    for (AccidentInfoReply.Error error : mReply.errors) {
                        ErrorWrapper mErrorWrap = new ErrorWrapper();
                        mErrorWrap.mError = error;
                        mErrorWrap.errorDealt = false;
                        mErrors.add(mErrorWrap);
                    }

                    mErrorAdapter = new RemoteDealErrorAdapter(mActivity, mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());

                    // 保存错误信息
                    mActivity.mProofErrorList = new ArrayList<ProofError>();
                    // Both activity lists are replaced rather than appended, so they reflect only
                    // the latest reply.
                    mActivity.mOtherErrorList = new ArrayList<AccidentInfoError>();

                    // Proof errors go to mProofErrorList. Anything that is not a proof,
                    // plate-number or auth-code error goes to mOtherErrorList. Plate-number and
                    // auth-code errors go into neither list. isAcceptedError becomes true when any
                    // error is stored.
                    for (ErrorWrapper error : mErrors) {
                        AccidentInfoError aInfoError = ErrorWrapper.parse2AccidentInfoError(error);
                        if (aInfoError instanceof ProofError) {
                            mActivity.mProofErrorList.add((ProofError) aInfoError);
                            mActivity.isAcceptedError = true;
                        }
                        if (!(aInfoError instanceof ProofError)
                            && !(aInfoError instanceof PlateNoError)
                            && !(aInfoError instanceof AuthcodeError)) {

                            mActivity.mOtherErrorList.add(aInfoError);
                            mActivity.isAcceptedError = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            // Failure does not stop the tick chain, so the next scheduled query retries
            // automatically.
            Log.e(TAG, "GetProofResultHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, response, error);
            ToastUtil.showText(context, "证据上传失败，" + error.getMessage() + ",请稍后重试",
                Toast.LENGTH_SHORT);
        }
    }

    /***
     * 补充证据错误信息重新发送 Handler
     * 
     */
    private class PostProofErrorInfoHandler extends CustomAsyncHttpHandler {
        private Context context;
        public PostProofErrorInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // A successful upload restarts polling from zero: the same effect as cancelQuery plus
            // startQuery, along with resetting the texts and hiding the repost button.
            Log.e("ProofDealFragment", "PostErrorInfoHandler success =" + new String(response));
            mActivity.hideLoading();
            mRepostBtn.setVisibility(View.GONE);
            hasWaitingSecond = 0;
            mHandler.removeCallbacks(mDealWaitingRunnable);
            mProgress.setProgress((int) hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));
            mProgressText.setText("事故受理中...");
            mTipsText.setText("请耐心等待");
            mHandler.post(mDealWaitingRunnable);

            // The confirmation toast is shown only when an error list existed to clear.
            if (mErrors != null) {
                mErrors.clear();
                mErrorAdapter.notifyDataSetChanged();
                ToastUtil.showText(context, "证据错误更正信息上传成功", Toast.LENGTH_SHORT);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            Log.e("ProofDealFragment", "PostErrorInfoHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, response, error);
            // The loading dialog is dismissed, but polling is not restarted; the repost button
            // remains for another try.
            mActivity.hideLoading();
            if (mErrors != null) {
                ToastUtil.showText(context, "证据错误更正信息上传失败，" + error.getMessage() + ",请稍后重新发送",
                    Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Tapping a proof error opens the proof correction screen; any other error returns through
     * proofDealFragmentBack for the activity to handle.
     */
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ErrorWrapper.parse2AccidentInfoError(mErrors.get(position)) instanceof ProofError) {
                mActivity.update2ProofAdditionFragmentForError();
            } else {
                mActivity.proofDealFragmentBack();
            }

        }

    }
}
