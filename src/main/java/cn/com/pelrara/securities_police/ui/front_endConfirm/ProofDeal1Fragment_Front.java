/*
 * Runs the waiting screen shown after accident evidence has been submitted: a one-second tick on
 * mHandler advances a 300-second progress ring and, on every tenth second starting at the third,
 * asks the server for the identification result through mGotIdentifyResultHandler. An "Accepted"
 * reply stops the tick, clears the activity's error list and update map, and moves on to the
 * party-information page. An "Unaccepted" reply stops the tick and lists the returned errors. The
 * activity's mErrors and mErrorUpdateMap are shared with the pages that fix each error, and when
 * this fragment becomes visible again it re-checks them to offer the repost button. Reposting
 * uploads the corrections, or, with nothing to upload, only waits two seconds, and then restarts
 * the tick from zero.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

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

/**
 * 事故处理页面
 */
public class ProofDeal1Fragment_Front extends AccidentBaseFragment_Front  implements View.OnClickListener {

    private static final String TAG = "ProofDealFragment";

    public ProofDealLeftPopupWindow mProofDealLeftWindow;

    private View mContainer;
    private CustomCircleProgress mProgress;              //进度条
    private TextView mSecondText;                        //秒
    private TextView mProgressText;                      //进度条文字
    private TextView mTipsText;                          //提示文字
    private ListView mErrorListView;                      //错误的列表
    private AccidentDealErrorAdapter_Front mErrorAdapter;
    private Button mRepostBtn;                           //重新提交的按钮
    private TextView mErrorTitleText;                    //错误列表的标题

    /**
     * Replaced with a new instance whenever earlier replies must be dropped;
     * GetProofResultHandler.onSuccess ignores any reply whose handler is no longer this field.
     */
    private GetProofResultHandler mGotIdentifyResultHandler;
    /**
     * Also the progress ring's maximum; the tick times out once the counter has reached this
     * value.
     */
    private final int WAITING_MAX_SECONDS = 300;         //等待的时间
    /**
     * A query fires when the counter modulo this is 3, so at seconds 3, 13, 23 … 293: thirty
     * queries in the 300-second window.
     */
    private final int QUERY_INTERVE = 10;               //间隔的时间
    /**
     * Seconds elapsed in the current wait; every stop path resets it to zero, and it is cast to
     * int for the progress ring.
     */
    private long hasWaitingSecond;                      //已经等待的时间

    public HashMap<String, Bitmap> mErrorBmpMap = new HashMap<>();   //错误信息的Map

    private Handler mHandler = new Handler();
    /**
     * One shared instance, so that removeCallbacks can cancel exactly the pending tick it posted.
     */
    private DealWaitingRunnable mDealWaitingRunnable = new DealWaitingRunnable();

    @Override
    public void onActionBarNextClick() {

    }

    @Override
    public void onActionBarBackClick() {

        //点击返回dialog
        mProofDealLeftWindow.showPopupWindow(mContainer);
    }

    @Override
    public void onActionBarUiInit() {

        mActivity.getmAccidentSituationTitle().setTitleText("事故情形");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
        //设置显示的进度条
        mActivity.setAccidentDealProgress(2);
    }

    @Override
    public void onRecoveryHandle() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Resets the count before startQuery below, so a recreated view starts a fresh 300-second
        // wait.
        hasWaitingSecond = 0;
        mProofDealLeftWindow = new ProofDealLeftPopupWindow(mActivity);
        mProofDealLeftWindow.setEnsureOnClickListener(new mProofDealLeftEnsureClickListener());


        mContainer = inflater.inflate(R.layout.fragment_proof_deal, container, false);
        mProgress = (CustomCircleProgress) mContainer.findViewById(R.id.proof_deal_fragment_progress);
        mSecondText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_second_text);
        mProgressText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_progress_text);
        mTipsText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_tips_text);
        mErrorListView = (ListView) mContainer.findViewById(R.id.proof_deal_fragment_error_list);
        mRepostBtn = (Button) mContainer.findViewById(R.id.proof_deal_fragment_repost_btn);
        mErrorTitleText = (TextView) mContainer.findViewById(R.id.proof_deal_fragment_error_title);

        //初始影藏
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);

        // A fresh handler for each view, so replies requested by an earlier view of this fragment
        // fail the identity check and are ignored.
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);
        mProgress.setMax(WAITING_MAX_SECONDS);
        mProgress.setProgress((int) hasWaitingSecond);

        // Posts the first tick immediately; the counter reaches 1 at once, and the first query
        // goes out on the third tick, about two seconds later.
        startQuery();

        return mContainer;
    }

    @Override
    public void onDestroyView() {
        // Drops every pending tick and any queued RepostProofRunnable, so nothing touches the
        // destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        // Swapping the instance makes any result still in flight fail the identity check in
        // onSuccess.
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);
        super.onDestroyView();
    }



    /**
     * Leaves this page after the popup's confirm button: stops the tick, invalidates pending
     * results, clears the shared error list and shows the activity's mCurrentFragment in place of
     * this one.
     */
    private void proofDealFragmentBack(){
        cancelQuery();
        mGotIdentifyResultHandler = new GetProofResultHandler(mActivity);

        mProofDealLeftWindow.dismiss();

        mActivity.clearErrorList();
        mActivity.removeAccidentBaseFragment();
        mActivity.addAndShowFragment(mActivity.mCurrentFragment);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment becomes visible again, the list is refreshed so that errors fixed on
        // other pages are reflected.
        if (!hidden  && mActivity!=null) {
            updateErrorAdapter();

        }
    }

    /**
     * Repaints the error list and shows the repost button only when ErrorUtil.hasErrorsDealt
     * returns true, otherwise hides it; it does nothing while the activity has no error list.
     */
    private void updateErrorAdapter(){

        if (mActivity.mErrors!=null){
            mErrorAdapter.notifyDataSetChanged();
            //数据全部填写
            if (ErrorUtil.hasErrorsDealt(mActivity.mErrors)){
                //错误已经全部修改
                mTipsText.setText("错误已经全部修订");
                mProgressText.setText("请重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            } else{
                mRepostBtn.setVisibility(View.GONE);
            }
        }
    }

    //恢复到初始等待状态
    public void set2Init(){
        // Restores the texts, counter and hidden button of the initial wait and empties the shared
        // error list; it neither stops nor starts the tick, which callers do separately.
        mTipsText.setText("请耐心等待");
        mProgressText.setText("事故受理中...");
        hasWaitingSecond = 0;
        mProgress.setProgress((int) hasWaitingSecond);
        mRepostBtn.setVisibility(View.GONE);

        //清除错误
        if (mActivity.mErrors!=null && mErrorAdapter!=null){
            mActivity.mErrors.clear();
            mErrorAdapter.notifyDataSetChanged();
        }

    }

    //停止查询
    public void cancelQuery(){

        // Stopping alone leaves the ring and the second label at zero; callers must call
        // startQuery to resume.
        hasWaitingSecond = 0;
        mHandler.removeCallbacks(mDealWaitingRunnable);
        mProgress.setProgress((int) hasWaitingSecond);
        mSecondText.setText(String.valueOf(hasWaitingSecond));
    }

    //开始查询
    public void startQuery(){

        // Posts without removing first, so calling it while a tick is already pending would run
        // two chains and count twice as fast; callers cancel first.
        mHandler.post(mDealWaitingRunnable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.proof_deal_fragment_repost_btn:{//重新发送错误到服务器上
                // The loading dialog opened here is closed by RepostProofRunnable or by either
                // PostProofErrorInfoHandler callback.
                mActivity.showLoading("正在重新发送事故信息");

                //错误的Map为null或者数据为null
                if (mActivity.mErrorUpdateMap ==null || mActivity.mErrorUpdateMap.size()==0){

                    // With nothing to upload, RepostProofRunnable closes the loading dialog after
                    // two seconds and restarts the wait.
                    mHandler.postDelayed(new RepostProofRunnable(), 2000);

                } else{

                    //用对应的证据照片替换待更新的错误项
                    for (Map.Entry<String, String> entry: mActivity.mErrorUpdateMap.entrySet()){

                        // Keys of the photo map are positions in mCurrentProofTemplate; when the
                        // template entry there has the same name as the error key, the error's
                        // value becomes that photo's string. Example: the update map holds name N,
                        // photo key 2 maps to P, and template entry 2 is named N, so N now maps to
                        // P. Entries with no matching photo keep their value, and a later match
                        // overwrites an earlier one.
                        for (Map.Entry<Integer, String>  bmpEntry: ProofPhotoMap.getInstance().getProofMap().entrySet()){
                            if (mActivity.mCurrentProofTemplate.get(bmpEntry.getKey()).getName().equals(entry.getKey())){
                                entry.setValue(bmpEntry.getValue());
                            }
                        }

                    }
                    LogUtil.e(TAG, "mActivity.mErrorUpdateMap ="+mActivity.mErrorUpdateMap.toString());
                    // Sends the corrected map with the accident id; a successful reply resets the
                    // wait in PostProofErrorInfoHandler.
                    TrafficAccidentDealHttpClient.postProofErrorInfoAsFile(mActivity.mUser.getmAccessToken(),
                            mActivity.mErrorUpdateMap, mActivity.mAccidentId, new PostProofErrorInfoHandler(mActivity));
                }
            }
            break;

            default:
                break;

        }
    }
    /**
     * Each run is one second of waiting and reschedules itself; the chain ends on timeout or when
     * a stop path removes it.
     */
    private class DealWaitingRunnable implements Runnable{

        @Override
        public void run() {

            // Trace: the run that finds the counter at 299 raises it to 300 and reschedules; the
            // next run fails this test and times out, about 300 seconds after the start.
            if (hasWaitingSecond < WAITING_MAX_SECONDS) {

                hasWaitingSecond++;
                mProgress.setProgress((int) hasWaitingSecond);
                mSecondText.setText(String.valueOf(hasWaitingSecond));
                // Rescheduling before the query keeps the count running while the request is in
                // flight.
                mHandler.postDelayed(mDealWaitingRunnable, 1000);

                //每十秒钟查询一次
                if (hasWaitingSecond % QUERY_INTERVE == 3) {

                    //发送查询信息

                    TrafficAccidentDealHttpClient.getProofIdentifyResultById(mActivity.mUser.getmAccessToken(),
                            mActivity.mAccidentId, mGotIdentifyResultHandler);
                }

            } else{
                // On timeout the tick is not rescheduled; the visible repost button is the way to
                // start waiting again.
                ToastUtil.showText(mActivity, "交警处理超时", Toast.LENGTH_SHORT);
                hasWaitingSecond = 0;
                mHandler.removeCallbacks(mDealWaitingRunnable);
                mTipsText.setText("交警处理超时");
                mProgressText.setText("请稍后重新提交");
                mRepostBtn.setVisibility(View.VISIBLE);
            }


        }
    }

    //提交后两秒钟重新开始查询
    private class RepostProofRunnable implements  Runnable{

        @Override
        public void run() {

            mActivity.hideLoading();
            set2Init();
            ToastUtil.showText(mActivity, "证据重新上传成功",Toast.LENGTH_SHORT);
            // cancelQuery before startQuery removes any tick still pending, so only one chain runs
            // afterwards.
            cancelQuery();
            startQuery();
        }
    }


    //错误列表条目点击的处理
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Proof errors open the evidence-addition page to be fixed there; any other error is
         * marked dealt on tap, which can reveal the repost button.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //根据Item的位置跳转到篡改灭失的页面上
            if (ErrorUtil.isProofError(mActivity.mErrors.get(position))){

                mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());

            } else{
                mActivity.mErrors.get(position).hasDealt = true;
                updateErrorAdapter();
            }
        }
    }

    //查询受理结果的响应
    private class GetProofResultHandler extends CustomAsyncHttpHandler{

        private Context context;
        public GetProofResultHandler(Context context) {
            super(context);

            this.context =context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "GetProofResultHandler success ="+new String(responseBody));
            // Replies for a handler that has since been replaced (view destroyed or page left) are
            // discarded before parsing.
            if (this != mGotIdentifyResultHandler) {
                return;
            }
            Gson mGson = new Gson();
            AccidentDealResultReply mReply = mGson.fromJson(new String(responseBody), AccidentDealResultReply.class);

            // A null status, or any value other than the two handled below, leaves the tick
            // running, so polling continues.
            if (mReply.status !=null){

                //跳转下一个页面
                //受理成功
                if (mReply.status.equals("Accepted")){

                    ToastUtil.showText(mActivity, "交警受理成功", Toast.LENGTH_SHORT);
                    hasWaitingSecond = 0 ;
                    mHandler.removeCallbacks(mDealWaitingRunnable);

                    //数据可以清空
                    if (mActivity.mErrorUpdateMap !=null && mActivity.mErrors!=null){
                        mActivity.mErrorUpdateMap.clear();
                        mActivity.mErrors.clear();
                    }

                    // This page is removed before the next one is added.
                    mActivity.removeAccidentBaseFragment();

                    //跳转第二个页面
                    mActivity.addAndShowFragment(new PartyInfo1Fragment_Front());

                } else if (mReply.status.equals("Unaccepted")){//受理失败

                    hasWaitingSecond = 0 ;
                    mHandler.removeCallbacks(mDealWaitingRunnable);

                    mProgressText.setText("提交证据有误");
                    mTipsText.setText("请修改后重新提交");

                    mErrorTitleText.setVisibility(View.VISIBLE);
                    // The activity's error list is replaced by the reply's, so the adapter, item
                    // clicks and correction pages all share this one list.
                    mActivity.mErrors = mReply.errors;
                    //设置错误
                    for (AccidentDealError error : mActivity.mErrors){
                        // Each error is processed in place by ErrorUtil before the adapter is
                        // built from the list.
                        ErrorUtil.parseErrors2AccidentDealError(error);
                    }
                    mErrorAdapter = new AccidentDealErrorAdapter_Front(mActivity, mActivity.mErrors);
                    mErrorListView.setAdapter(mErrorAdapter);
                    mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            LogUtil.e(TAG, "GetProofResultHandler failure ="+error.getMessage());
            // The tick is not stopped here, so the next scheduled query, ten seconds later, serves
            // as the retry.
            super.onFailure(statusCode, headers, responseBody, error);

            ToastUtil.showText(context, "证据上传失败，" + error.getMessage()+",请稍后重试", Toast.LENGTH_SHORT);
        }
    }


    private class mProofDealLeftEnsureClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            proofDealFragmentBack();
        }
    }

    //上传证据错误更正信息的响应
    private class PostProofErrorInfoHandler extends CustomAsyncHttpHandler{

        private Context context;
        public PostProofErrorInfoHandler(Context context) {
            super(context);

            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "PostErrorInfoHandler success ="+new String(responseBody));

            // Closes the dialog opened by the repost click.
            ProofDeal1Fragment_Front.this.mActivity.hideLoading();

            mRepostBtn.setVisibility(View.GONE);
            //重新等待
            hasWaitingSecond = 0;
            // Removing before the post below keeps exactly one tick chain running.
            mHandler.removeCallbacks(mDealWaitingRunnable);
            mProgress.setProgress((int) hasWaitingSecond);
            mSecondText.setText(String.valueOf(hasWaitingSecond));

            mProgressText.setText("事故受理中...");
            mTipsText.setText("请耐心等待");
            mErrorTitleText.setVisibility(View.GONE);

            //重新一直等待
            mHandler.post(mDealWaitingRunnable);

            //清除错误列表错误的内容
            if (mActivity.mErrors!=null){
                mActivity.mErrors.clear();
                mErrorAdapter.notifyDataSetChanged();
                ToastUtil.showText(context, "证据错误更正信息上传成功", Toast.LENGTH_SHORT);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "PostErrorInfoHandler failure ="+error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);

            // The error list and repost button are left as they are, so the user can press repost
            // again.
            ProofDeal1Fragment_Front.this.mActivity.hideLoading();

            if (mActivity.mErrors!=null){
                ToastUtil.showText(context, "证据错误更正信息上传失败，"+error.getMessage()+",请稍后重新发送", Toast.LENGTH_SHORT);
            }
        }
    }

}
