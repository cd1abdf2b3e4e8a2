/*
 * Shows the activity's list of consultation errors and lets the user correct them and send the
 * accident again. The fragment reads and writes state held on the hosting
 * AccidentSituationActivity_Diff: the mConsultErrors list and the isPartyInfoError,
 * isAuthcodeError and isProofError flags. Tapping a plate-number or auth-code error sends the
 * activity to the screen that edits it. When the fragment is shown again, showUpdateUI marks the
 * fixed errors and shows the resend button once all three flags are clear. Two HTTP handlers turn
 * a resend reply into either a new accident query and a move to the result screen, or a refreshed
 * error list.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.error.AuthcodeError;
import cn.com.pelrara.securities_police.model.accident.error.ErrorWrapper;
import cn.com.pelrara.securities_police.model.accident.error.PlateNoError;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.adapter.RemoteDealErrorAdapter;

import com.google.gson.Gson;

import org.apache.http.Header;

/**
 * 待咨询界面
 */

public class ConsultedErrorFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = "ConsultedErrorFragment";
    private Button mRepostBtn; // 重新发送按钮
    private ListView mErrorListView; // 错误列表
    private RemoteDealErrorAdapter mErrorAdapter; // 错误列表适配器
    /**
     * Host activity that holds the shared error list and flags. It is assigned in onCreateView, so
     * it is null until the view has been created, and the cast there throws ClassCastException if
     * a different activity hosts this fragment.
     */
    private AccidentSituationActivity_Diff mActivity;
    private View mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mActivity = (AccidentSituationActivity_Diff)getActivity();

        mContainer = inflater.inflate(R.layout.fragment_consulted_error, container, false);
        // 错误列表
        mErrorListView = (ListView)mContainer.findViewById(R.id.consult_error_fragment_error_list);
        // 重新发送按钮
        mRepostBtn = (Button)mContainer.findViewById(R.id.consult_error_fragment_repost_btn);
        // 重新发送按钮隐藏
        mRepostBtn.setVisibility(View.GONE);
        mRepostBtn.setOnClickListener(this);
        // 错误信息列表适配器
        mErrorAdapter = new RemoteDealErrorAdapter(mActivity, mActivity.mConsultErrors);
        mErrorListView.setAdapter(mErrorAdapter);
        // A tap opens the editing screen that matches the tapped error's type.
        mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());
        return mContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "!hidden =" + !hidden);
        Log.e(TAG, " null != mActivity=" + (null != mActivity));
        // The null check skips the refresh when onCreateView has not run yet, because showUpdateUI
        // needs the activity and the views set up there.
        if (!hidden && null != mActivity)
        {
            Log.e(TAG, "showUpdateUI");
            showUpdateUI();
        }
    }

    /**
     * Sets each error's errorDealt from the activity's flags, then builds a new adapter so the
     * list redraws. Only PlateNoError and AuthcodeError entries are changed; entries of other
     * types keep their current value. Example: isPartyInfoError false and isAuthcodeError true
     * marks plate errors as dealt and auth-code errors as not dealt, and the resend button stays
     * hidden.
     */
    public void showUpdateUI()
    {
        // 更新错误列表信息，将当事人错误、授权码错误修改完后对应的设置为已纠正
        for (ErrorWrapper error : mActivity.mConsultErrors)
        {
            if (error.parse2AccidentInfoError(error) instanceof PlateNoError)
            {
                error.errorDealt = mActivity.isPartyInfoError ? false : true;
            }
            if (error.parse2AccidentInfoError(error) instanceof AuthcodeError)
            {
                error.errorDealt = mActivity.isAuthcodeError ? false : true;
            }
        }
        Log.e(TAG, "showUpdateUI mConsultErrorsr=" + mActivity.mConsultErrors.toString());
        mErrorAdapter = new RemoteDealErrorAdapter(mActivity, mActivity.mConsultErrors);
        mErrorListView.setAdapter(mErrorAdapter);

        // 如果没有任何错误，则显示重新发送按钮，否则隐藏
        if (!mActivity.isPartyInfoError && !mActivity.isProofError && !mActivity.isAuthcodeError)
        {
            mRepostBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mRepostBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Shows the loading indicator. It then asks the party-info fragment to check its edits
            // and the responsibility fragment to run initAccidentInfo, and only then calls
            // confirmAccidentInfo(true). The log lines read mAccidentInfo right after
            // initAccidentInfo, so that call has to come before them.
            case R.id.consult_error_fragment_repost_btn: // 重新发送按钮响应事件
                // 上传事故信息
                mActivity.showLoading();
                mActivity.getmPartyInfoFragment().isEditComplete();
                mActivity.getmResponsibilityConfirmationFragment().initAccidentInfo();
                Log.e(TAG, "mActivity.getmResponsibilityConfirmationFragment().mAccidentInfo.getAccident()= "
                        + mActivity.getmResponsibilityConfirmationFragment().mAccidentInfo.getAccident().toString());
                Log.e(TAG, "mActivity.getmResponsibilityConfirmationFragment().mAccidentInfo.getLitigants()= "
                        + mActivity.getmResponsibilityConfirmationFragment().mAccidentInfo.getLitigants().toString());
                mActivity.confirmAccidentInfo(true);

                break;

        }
    }

    // 错误信息修正列表点击响应实现
    private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.e("DealtErrorItemClickListener", "position =" + position);
            Log.e("DealtErrorItemClickListener", "mActivity.mConsultErrors.get(position) =" + mActivity.mConsultErrors.get(position).toString());
            // The two type checks are independent. An entry of any other error type does nothing
            // when tapped.
            if (ErrorWrapper.parse2AccidentInfoError(mActivity.mConsultErrors.get(position)) instanceof PlateNoError)
            {
                Log.e("DealtErrorItemClickListener", "update2PartyInfoFragmentForError ");
                mActivity.update2PartyInfoFragmentForError();
            }

            if (ErrorWrapper.parse2AccidentInfoError(mActivity.mConsultErrors.get(position)) instanceof AuthcodeError)
            {
                Log.e("DealtErrorItemClickListener", "update2ResponsibilityConfirmationFragmentForError ");
                mActivity.update2ResponsibilityConfirmationFragmentForError();
            }

        }

    }

    // 重发错误信息监听器实现
    private class PostErrorInfoHandler extends CustomAsyncHttpHandler
    {
        /**
         * Context kept for toasts and for passing on to QueryAccidentInfoHandler.
         */
        private Context context;

        public PostErrorInfoHandler(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
        {
            Log.e(TAG, "PostErrorInfoHandler success =" + new String(bytes));
            mActivity.hideLoading();
            AccidentInfoReply mReply = new Gson().fromJson(new String(bytes), AccidentInfoReply.class);
            // A reply with hasError false means the corrections were accepted. The error list is
            // cleared, its adapter is notified, and the accident is queried again by id using the
            // user's access token.
            if (!mReply.hasError)
            {
                // 提交后重新查询事故信息
                mRepostBtn.setVisibility(View.GONE);
                mActivity.mConsultErrors.clear();
                mErrorAdapter.notifyDataSetChanged();
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.getUser_2().getmAccessToken(), mActivity.getAccidentId(),
                        new QueryAccidentInfoHandler(context));
            }

            else
            {
                ToastUtil.showText(context, "事故信息仍有错误,请修改后重新发送", 0);
                // Otherwise the activity reloads mConsultErrors from the reply, and showUpdateUI
                // recomputes the dealt flags and the button's visibility.
                mActivity.updateConsultErrorsFromHttp(mReply);
                showUpdateUI();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
        {
            Log.e(TAG, "PostErrorInfoHandler failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, bytes, throwable);
            // The loading indicator is hidden after the base handler's failure handling, and the
            // toast shows the throwable's message.
            mActivity.hideLoading();
            ToastUtil.showText(context, "事故错误更正信息上传失败，" + throwable.getMessage() + ",请稍后重新发送", 0);
        }
    }

    // 查询事故信息异步回调
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler
    {
        private Context context;

        public QueryAccidentInfoHandler(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
        {
            Log.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
            mActivity.hideLoading();
            // INVISIBLE, unlike GONE, keeps the button's layout space while it is hidden.
            mRepostBtn.setVisibility(View.INVISIBLE);
            // 查询结果回调
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
            // The parsed reply is stored on the activity before the switch to the result screen.
            mActivity.mAccidentInfoQueryReply = mAccidentInfoQueryReply;
            Log.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            mActivity.update2ResponsibilityResultFragment();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
        {
            Log.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试", 0);
            // The button is shown again so the user can retry the resend.
            mRepostBtn.setVisibility(View.VISIBLE);
        }
    }
}
