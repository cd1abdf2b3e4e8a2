/*
 * Shows a waiting screen after an accident's proof has been submitted, and polls the server for
 * the traffic police's decision. A Handler-driven runnable ticks once a second up to five minutes,
 * moving a circular progress bar and a seconds label, and on every tenth tick starting at 3 it
 * asks for the identification result. GetProofResultHandler reads the reply: "Accepted" moves on
 * to the party-info step, and "Unaccepted" stops the ticks and lists the returned errors, which
 * the user can open or mark dealt. The repost button either uploads corrected photos through
 * PostProofErrorInfoHandler, which restarts the ticks, or, with no pending corrections, resets the
 * screen after two seconds. The error list and the correction map live on the hosting activity and
 * are shared with other fragments.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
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
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealResultReply;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.widget.CustomCircleProgress;
import cn.com.pelrara.securities_police.ui.widget.ProofDealLeftPopupWindow;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ProofDeal1Fragment extends AccidentBaseFragment implements View.OnClickListener {

    private static final String TAG = "ProofDealFragment";
    /**
     * Upper bound for both the tick counter and the progress bar, in seconds: 300 ticks at one per
     * second.
     */
    private final int WAITING_MAX_SECONDS = 5 * 60;
    /**
     * Polling period in ticks; a query goes out whenever the counter modulo this value equals 3.
     */
    private final int QUERY_INTERVE = 10;
    private View mContainer;
    private CustomCircleProgress mProgress;
    private TextView mProgressText;
    private TextView mTipsText;
    private TextView mSecondText;
    /**
     * Seconds waited so far; reset to 0 on acceptance, rejection, timeout, cancel and a successful
     * repost.
     */
    private long hasWaitingSecond;

    private Button mRepostBtn;
    private ListView mErrorListView;
    private TextView mErrorTitleText;
    private AccidentDealErrorAdapter mErrorAdapter;
    /**
     * Only replies arriving at this exact instance are acted on, so replacing it makes responses
     * to earlier queries be ignored.
     */
    private GetProofResultHandler mGotIdentifyResultHandler;

    public HashMap<String, Bitmap> mErrorBmpMap = new HashMap<>();

    public ProofDealLeftPopupWindow mProofDealLeftWindow;

    @Override
    public void onActionBarNextClick() {

    }

    @Override
    public void onActionBarBackClick() {
        // Back only opens a confirm popup anchored to the root view; the fragment is left through
        // the popup's ensure button.
        mProofDealLeftWindow.showPopupWindow(mContainer);
    }

    @Override
    public void onActionBarUiInit() {
        mActivity.getmAccidentSituationTitle().setTitleText("事故情形");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
        mActivity.setAccidentDealProgress(2);

    }

    @Override
    public void onRecoveryHandle() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hasWaitingSecond = 0;
        mProofDealLeftWindow = new ProofDealLeftPopupWindow(mActivity);
        // The ensure click leads to proofDealFragmentBack.
        mProofDealLeftWindow.setEnsureOnClickListener(new mProofDealLeftEnsureClickListener());
        mContainer = inflater.inflate(R.layout.fragment_proof_deal, container, false);
        mProgress = (CustomCircleProgress) mContainer.findViewById(R.id.proof_deal_fragment_progress);
        mSecondText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_second_text);
        mProgressText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_progress_text);
        mTipsText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_tips_text);
        mErrorListView = (ListView) mContainer.findViewById(R.id.proof_deal_fragment_error_list);
        mRepostBtn = (Button) mContainer.findViewById(R.id.proof_deal_fragment_repost_btn);
        mErrorTitleText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_error_title);
        // Hidden until a timeout, or until the listed errors are reported dealt.
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);
        // Max equals the tick limit, so the bar is full exactly when the timeout branch is
        // reached.
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int) hasWaitingSecond);
        // Polling starts as soon as the view is built.
        startQuery();
        return mContainer;
    }

    /**
     * Stops the timer first so no further query fires, swaps in a fresh result handler so any
     * reply still in flight is dropped, then clears the shared errors and returns to the
     * activity's current fragment.
     */
    private void proofDealFragmentBack() {
        cancelQuery();
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);
        mProofDealLeftWindow.dismiss();
        mActivity.clearErrorList();
        mActivity.removeAccidentBaseFragment();
        mActivity.addAndShowFragment(mActivity.mCurrentFragment);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending tick so the runnable never touches views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Any reply still in flight then returns early at the identity check in onSuccess.
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, for example after returning from ProofAddition1Fragment, the
        // list is refreshed because errors may have been dealt elsewhere.
        if(hidden == false){
            if(mActivity != null){
                updateErrorAdapter();
            }
        }
    }

    /**
     * Expects mErrorAdapter to exist whenever mErrors is non-null; the adapter is created when an
     * "Unaccepted" reply arrives.
     */
    private void updateErrorAdapter() {
        if (mActivity.mErrors != null) {
            mErrorAdapter.notifyDataSetChanged();
            if (ErrorUtil.hasErrorsDealt(mActivity.mErrors)) {
                mTipsText.setText("错误已经全部修订");
                mProgressText.setText("请重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            } else {
                mRepostBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets labels, counter and the shared error list; it neither stops nor starts the ticks, so
     * callers pair it with cancelQuery and startQuery.
     */
    public void set2Init() {
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故受理中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int) hasWaitingSecond);
        mRepostBtn.setVisibility(View.GONE);
        if (mActivity.mErrors != null && mErrorAdapter != null) {
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }
    }

    private Handler mHandler = new Handler();

    public void cancelQuery() {
        hasWaitingSecond = 0;
        // Removes the pending delayed tick so no query is sent after cancelling.
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int) hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }

    public void startQuery() {
        // post, not postDelayed, so the first tick runs right away and the counter reaches 1 at
        // once.
        mHandler.post(mDealWaitingRunnable);
    }

    /**
     * A single shared instance, so removeCallbacks can find and remove its pending posts.
     */
    private DealWaitingRunnable mDealWaitingRunnable = new DealWaitingRunnable();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.proof_deal_fragment_repost_btn) {
            mActivity.showLoading("正在重新发送事故信息");
            // Holds corrections keyed by error type name; each value is replaced below by the
            // matching stored photo before upload.
            if (mActivity.mErrorUpdateMap != null && mActivity.mErrorUpdateMap.size() != 0) {
                //找到类型名称与照片的映射
                for (Map.Entry<String, String> entry : mActivity.mErrorUpdateMap.entrySet()) {
                    // For each correction, scans the proof photo map keyed by template index;
                    // where the template item at that index has the same name as the key, the
                    // value becomes that photo. Example: key "A" and template index 2 named "A"
                    // takes the photo stored at 2. With duplicate names, the last index visited
                    // wins.
                    for (Map.Entry<Integer, String> bmpEntry : ProofPhotoMap.getInstance().getProofMap().entrySet()) {
                        if (mActivity.mCurrentProofTemplate.get(bmpEntry.getKey()).getName().equals(entry.getKey())) {
                            entry.setValue(bmpEntry.getValue());
                        }
                    }
                }
                LogUtil.e(TAG, "mActivity.mErrorUpdateMap =" + mActivity.mErrorUpdateMap.toString());
                // The upload result is handled in PostProofErrorInfoHandler, which restarts the
                // waiting.
                TrafficAccidentDealHttpClient.postProofErrorInfoAsFile(mActivity.mUser.getmAccessToken(),
                        mActivity.mErrorUpdateMap, mActivity.mAccidentId, new PostProofErrorInfoHandler(mActivity));
            } else {
                // With nothing to upload, the loading dialog stays for two seconds before
                // RepostProofRunnable resets and restarts the wait.
                mHandler.postDelayed(new RepostProofRunnable(), 2000);
            }
        }
    }

    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Proof errors open the addition fragment to supply new evidence; any other error
            // counts as dealt on a tap.
            if (ErrorUtil.isProofError(mActivity.mErrors.get(position))) {
                mActivity.addAndShowFragment(new ProofAddition1Fragment());
            } else {
                mActivity.mErrors.get(position).hasDealt = true;
                updateErrorAdapter();
            }
        }
    }

    private class DealWaitingRunnable implements Runnable {
        @Override
        public void run() {
            // Counts ticks 1 to 300; queries fire on ticks 3, 13, …, 293, thirty in all per wait.
            if (hasWaitingSecond < WAITING_MAX_SECONDS) {
                hasWaitingSecond++;
                mProgress.setProgress((int) hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // The next tick is queued before the query so the one-second cadence continues
                // until the limit.
                mHandler.postDelayed(mDealWaitingRunnable, 1000);
                if (hasWaitingSecond % QUERY_INTERVE == 3) {
                    TrafficAccidentDealHttpClient.getProofIdentifyResultById(mActivity.mUser.getmAccessToken(),
                            mActivity.mAccidentId, mGotIdentifyResultHandler);
                }
            } else {
                // Reached on the tick after 300: the counter is reset, ticks stop and the repost
                // button offers a new attempt.
                ToastUtil.showText(mActivity, "交警处理超时", Toast.LENGTH_SHORT);
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private class GetProofResultHandler extends CustomAsyncHttpHandler {

        private Context context;

        public GetProofResultHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "GetProofResultHandler success =" + new String(bytes));
            // Replies to handlers replaced after a back, destroy or restart are dropped, so late
            // responses cannot change the screen.
            if (this != mGotIdentifyResultHandler) {
                return;
            }
            Gson gson = new Gson();
            AccidentDealResultReply mReply = gson.fromJson(new String(bytes), AccidentDealResultReply.class);
            // Any other status, or a null one, is ignored and polling continues.
            if (mReply.status != null) {
                if (mReply.status.equals("Accepted")) {
                    ToastUtil.showText(mActivity, "交警受理成功", Toast.LENGTH_SHORT);
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    // Both collections are cleared only when both are non-null.
                    if (mActivity.mErrorUpdateMap != null && mActivity.mErrors != null) {
                        mActivity.mErrorUpdateMap.clear();
                        mActivity.mErrors.clear();
                    }
                    mActivity.removeAccidentBaseFragment();
                    mActivity.addAndShowFragment(new PartyInfo1Fragment_Diff());
                } else if (mReply.status.equals("Unaccepted")) {
                    hasWaitingSecond = 0;
                    mHandler.removeCallbacks(mDealWaitingRunnable);
                    mProgressText.setText("提交证据有误");
                    mTipsText.setText("请修改后重新提交");
                    mErrorTitleText.setVisibility(View.VISIBLE);
                    // The server's error list becomes the shared list, and ErrorUtil parses each
                    // entry in place before it is shown.
                    mActivity.mErrors = mReply.errors;
                    for (AccidentDealError error : mActivity.mErrors) {
                        ErrorUtil.parseErrors2AccidentDealError(error);
                    }
                    // A new adapter per rejection, bound to the freshly replaced list.
                    mErrorAdapter = new AccidentDealErrorAdapter(mActivity, mActivity.mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "GetProofResultHandler failure =" + throwable.getMessage());
            // A failed query does not stop the ticks; the next query goes out ten ticks later.
            super.onFailure(i, headers, bytes, throwable);
            ToastUtil.showText(context, "证据上传失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    private class PostProofErrorInfoHandler extends CustomAsyncHttpHandler {

        private Context context;

        public PostProofErrorInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "PostErrorInfoHandler success =" + new String(bytes));
            mActivity.hideLoading();
            // Resets the counter and labels, hides the error title and restarts ticking from 0,
            // then empties the error list.
            mRepostBtn.setVisibility(View.GONE);
            hasWaitingSecond = 0;
            mHandler.removeCallbacks(mDealWaitingRunnable);
            mProgress.setProgress((int) hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));
            mProgressText.setText("事故受理中...");
            mTipsText.setText("请耐心等待");
            mErrorTitleText.setVisibility(View.GONE);
            mHandler.post(mDealWaitingRunnable);
            // The success toast appears only when an error list exists.
            if (mActivity.mErrors != null) {
                mActivity.mErrors.clear();
                mErrorAdapter.notifyDataSetChanged();
                ToastUtil.showText(context, "证据错误更正信息上传成功", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "PostErrorInfoHandler failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            // Loading is always hidden; ticks are not restarted and the repost button is left as
            // it was, so the user can send again.
            mActivity.hideLoading();
            if (mActivity.mErrors != null) {
                ToastUtil.showText(context, "证据错误更正信息上传失败，" + throwable.getMessage() + ",请稍后重新发送", Toast.LENGTH_SHORT);
            }
        }
    }

    private class RepostProofRunnable implements Runnable {

        @Override
        public void run() {
            mActivity.hideLoading();
            // Reset, cancel and then start, so any pending tick is removed and counting restarts
            // from 0 with a single runnable queued.
            set2Init();
            ToastUtil.showText(mActivity, "证据重新上传成功", Toast.LENGTH_SHORT);
            cancelQuery();
            startQuery();
        }
    }

    /**
     * Routes the popup's ensure click to proofDealFragmentBack.
     */
    private class mProofDealLeftEnsureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            proofDealFragmentBack();
        }
    }
}
