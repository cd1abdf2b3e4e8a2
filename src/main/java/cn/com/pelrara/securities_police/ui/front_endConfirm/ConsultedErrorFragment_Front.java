/*
 * Shows the errors returned when confirming the accident failed, read from the activity's mErrors,
 * and lets the user resubmit. Tapping an error sends auth-code errors to the
 * responsibility-confirmation screen and sends all other errors back to the activity's current
 * fragment for editing. Whenever the fragment becomes visible again, the list is refreshed and the
 * resubmit button appears only if ErrorUtil reports errors dealt with. Resubmitting posts
 * mAccidentInfo as JSON. If the reply has no errors, the accident is fetched by id and the
 * responsibility result screen opens. Otherwise the new errors replace mErrors and the list is
 * rebuilt.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealResultReply;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;

import com.google.gson.Gson;

import org.apache.http.Header;

/**
 * 验证码错误界面：前端确认
 */
public class ConsultedErrorFragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener {

    private View mContainer;
    private ListView mErrorListView;
    private Button mRepostBtn;
    private AccidentDealErrorAdapter_Front mErrorAdapter;

    @Override
    public void onActionBarNextClick() {

    }

    @Override
    public void onActionBarBackClick() {
        // The error list is emptied before returning, so the screen being returned to starts
        // without errors.
        mActivity.mErrors.clear();
        mActivity.removeAccidentBaseFragment();
        mActivity.addAndShowFragment(mActivity.mCurrentFragment);
    }

    @Override
    public void onActionBarUiInit() {
        mActivity.getmAccidentSituationTitle().setTitleText("认定失败");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecoveryHandle() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_consulted_error, container, false);
        mErrorListView = (ListView) mContainer.findViewById(R.id.consult_error_fragment_error_list);
        mRepostBtn = (Button) mContainer.findViewById(R.id.consult_error_fragment_repost_btn);
        // Kept hidden until onHiddenChanged finds that errors have been dealt with.
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);

        // The adapter is given the activity's error list; onHiddenChanged refreshes it when the
        // user returns from fixing an error.
        mErrorAdapter = new AccidentDealErrorAdapter_Front(mActivity, mActivity.mErrors);
        mErrorListView.setAdapter(mErrorAdapter);
        mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
        return mContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && mActivity != null && mActivity.mErrors != null){
            mErrorAdapter.notifyDataSetChanged();
            if(ErrorUtil.hasErrorsDealt(mActivity.mErrors) ){
                mRepostBtn.setVisibility(View.VISIBLE);
            }else{
                mRepostBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_error_fragment_repost_btn:

                mActivity.showLoading();
                Gson gson = new Gson();
                // The whole accident record is sent again, including any fields the user changed
                // while dealing with the errors.
                String accidentInfoJson = gson.toJson(mActivity.mAccidentInfo);
                LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
                TrafficAccidentDealHttpClient.confirmAccidentInfo(mActivity, mActivity.mUser.getmAccessToken(), accidentInfoJson, new ConfirmAccidentInfoHandler(mActivity));
                break;
        }
    }

    private class ConfirmAccidentInfoHandler extends CustomAsyncHttpHandler {

        private Context context;

        public ConfirmAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler success =" + new String(bytes));
            // Loading is hidden before parsing; the success branch shows it again with its own
            // message for the follow-up query.
            mActivity.hideLoading();
            AccidentDealResultReply mReply = new Gson().fromJson(new String(bytes), AccidentDealResultReply.class);
            if (!mReply.hasError) {
                mActivity.showLoading("正在查询事故详细信息...");
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId, new QueryAccidentInfoHandler(context));
            } else {
                ToastUtil.showText(context, "验证码仍有错误,请修改后重新发送", Toast.LENGTH_SHORT);
                // mErrors now points to a new list, so the adapter is rebuilt, because the old one
                // was built on the previous list. Each error is converted by ErrorUtil in place
                // before display.
                mActivity.mErrors = mReply.errors;
                for(AccidentDealError error : mActivity.mErrors){
                    ErrorUtil.parseErrors2AccidentDealError(error);
                }
                mErrorAdapter = new AccidentDealErrorAdapter_Front(mActivity, mActivity.mErrors);
                mErrorListView.setAdapter(mErrorAdapter);
                mRepostBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler failure =" + throwable.getMessage());
            mActivity.hideLoading();
            // The screen stays open with the button unchanged, so the user can retry.
            ToastUtil.showText(context, "提交事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {

        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
            mActivity.hideLoading();
            // The accident is already confirmed at this point, so the button is hidden to block a
            // second submission.
            mRepostBtn.setVisibility(View.INVISIBLE);
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
            // The fetched record replaces the local one so that the result screen shows what the
            // server holds.
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            //跳到责任认定结果界面
            mActivity.addAndShowFragment(new ResponsibilityResult1Fragment_Front());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            LogUtil.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            // The button comes back to let the user retry, but a retry resends the confirmation
            // rather than only the query.
            mRepostBtn.setVisibility(View.VISIBLE);
        }
    }

    //验证码错误界面，错误列表的点击事件
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mActivity.mErrors, which lines up with the list rows because the
            // adapter is built from that same list.
            LogUtil.e("DealtErrorItemClickListener", "position =" + position);
            //授权码错误跳转到责任确认界面，其它错误返回上一界面
            if (ErrorUtil.isAuthCodeError(mActivity.mErrors.get(position))) {
                mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Front());
            } else {
                mActivity.removeAccidentBaseFragment();
                mActivity.addAndShowFragment(mActivity.mCurrentFragment);
            }
        }
    }

}
