/*
 * Shows a summary of the accident held by the host AccidentSituationActivity_Diff (location, type,
 * report time and a generated description) and submits it to the server from either of two
 * buttons. initRemoteDealAccidentInfo builds an AccidentInfo from the activity's proof-addition
 * fragment, its selected accident type and its A/B/C litigant records, then refreshes the labels.
 * postAccidentInfo serializes that record with Gson and posts it. A post answered without error
 * triggers a query for the accident by id, and the query reply is stored on the activity before
 * the next screen is chosen from the activity's isConsulted flag. All state lives on the activity
 * cast in onCreateView, so mActivity must be set before any other method here runs.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.Accident;
import cn.com.pelrara.securities_police.model.accident.AccidentInfo;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.entity.AccidentSource_Diff;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

public class AccidentInfoFragment_Diff extends Fragment implements View.OnClickListener {
    final private String                TAG             = "AccidentInfoFragment_Diff";

    private AccidentSituationActivity_Diff mActivity;
    private View                        mContainer;

    private TextView                    mAccidentLocText;
    private TextView                    mAccidentTypeText;
    private TextView                    mTimeStampText;
    private TextView                    mAccidentDescriptionText;
    private Button                      mConsultBtn;
    private Button                      mRemoteBtn;

    /**
     * Replaced by a new object on every initRemoteDealAccidentInfo call. It stays null until the
     * first call, and setAccidentDescriptionText checks for that when the accident is not new.
     */
    public AccidentInfo                 mRemoteDealAccidentInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_accident_info, container, false);
        mAccidentLocText = (TextView) mContainer
            .findViewById(R.id.accident_info_fragment_accident_location);
        mAccidentTypeText = (TextView) mContainer
            .findViewById(R.id.accident_info_fragment_accident_type);
        mTimeStampText = (TextView) mContainer.findViewById(R.id.accident_info_fragment_timestamp);
        mAccidentDescriptionText = (TextView) mContainer
            .findViewById(R.id.accident_info_fragment_accident_description);

        mAccidentLocText.setText("事故地点:" + mActivity.getmProofAdditionFragment().position);
        // A vehicle count of 1 shows a fixed personal-accident label. Any other count reads the
        // label from the activity's type list at the selected index.
        if (mActivity.getmVehcileCount() == 1) {
            mAccidentTypeText.setText("事故类型:" + "个人事故");
        } else {
            mAccidentTypeText.setText("事故类型:"
                                      + mActivity.getmAccidentTypeList()
                                          .get(mActivity.getmAccidentTypeIndex()).getText());
        }
        mTimeStampText.setText("上报时间:" + mActivity.getmProofAdditionFragment().timestamp);

        // For an accident that is not new, mRemoteDealAccidentInfo is still null here, so the
        // description leaves out location and time until the rebuild below fills them in.
        setAccidentDescriptionText();

        mConsultBtn = (Button) mContainer.findViewById(R.id.accident_info_fragment_consult_btn);
        mRemoteBtn = (Button) mContainer.findViewById(R.id.accident_info_fragment_remote_btn);
        mConsultBtn.setOnClickListener(this);
        mRemoteBtn.setOnClickListener(this);

        // For an existing accident the record is built at once, which also rewrites all the labels
        // and the description from it.
        if (!mActivity.isNewAccident)
            initRemoteDealAccidentInfo();

        return mContainer;
    }

    /**
     * 检测fragment是否被显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rebuilds the description each time the fragment becomes visible, so it follows the
        // activity's current values. The null check covers a call that comes before onCreateView
        // has set mActivity.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (null != mActivity) {
                setAccidentDescriptionText();
            }
        }
    }

    /**
     * 1.协商处理 2.快处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击了"协商处理"
            case R.id.accident_info_fragment_consult_btn:
                // Must be set before posting, because initRemoteDealAccidentInfo copies it into
                // the accident's consulted field and QueryAccidentInfoHandler reads it to pick the
                // next screen.
                mActivity.isConsulted = true;
                mActivity.showLoading("正在提交事故信息...");
                postAccidentInfo();
                // The post is asynchronous, so this rebuild runs before any response arrives. Only
                // this branch does it.
                initRemoteDealAccidentInfo();
                break;
            // 点击了"快处理"
            case R.id.accident_info_fragment_remote_btn:
                mActivity.isConsulted = false;
                mActivity.showLoading("正在提交事故信息...");
                postAccidentInfo();

                break;
            default:
                break;
        }
    }

    /**
     * 向服务器提交事故信息
     */
    private void postAccidentInfo() {
        // Rebuilding first makes the JSON carry the current activity values and the isConsulted
        // flag just set by onClick.
        initRemoteDealAccidentInfo();
        String accidentInfoJson = new Gson().toJson(mRemoteDealAccidentInfo);
        Log.e(TAG, "accidentInfoJson =" + accidentInfoJson);
        // Authenticates with the access token of getUser_2(). The response goes to
        // PostAccidentInfoHandler, which holds the activity as its context.
        TrafficAccidentDealHttpClient.postAccidentInfo(mActivity, mActivity.getUser_2()
            .getmAccessToken(), accidentInfoJson, new PostAccidentInfoHandler(mActivity));
    }

    private class PostAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public PostAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // new String(bytes) decodes with the platform default charset, both here and in the
            // parse below.
            Log.e(TAG, "PostAccidentInfo success =" + new String(bytes));

            AccidentInfoReply mReplay = new Gson().fromJson(new String(bytes),
                AccidentInfoReply.class);
            // Only a reply with hasError false chains the second request. In that case the loading
            // indicator stays up until QueryAccidentInfoHandler hides it.
            if (!mReplay.hasError) {
                /**
                 * 上传事故信息成功后，提交查询事故信息请求
                 */
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.getUser_2()
                    .getmAccessToken(),
                    mActivity.getAccidentId(), new QueryAccidentInfoHandler(context));
            } else {
                // Every path that ends the flow early hides the loading shown in onClick.
                mActivity.hideLoading();
                ToastUtil.showText(context, "上传事故信息错误,请返回补全当事人信息", 0);
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "PostAccidentInfo failure =" + throwable.getMessage());
            // The base handler runs before the loading indicator is hidden and the error text is
            // shown.
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "上传事故信息失败，" + throwable.getMessage() + ",请稍后重试", 0);
        }
    }

    /**
     * 回调得到的事故信息
     */
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
            // Hidden before parsing, so the indicator is gone even if the parse throws.
            mActivity.hideLoading();
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson()
                .fromJson(new String(bytes), AccidentInfoQueryReply.class);
            // Stored on the activity so the screen switched to next can read the queried accident.
            mActivity.mAccidentInfoQueryReply = mAccidentInfoQueryReply;

            Log.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());

            // true (协商处理) leads to responsibility confirmation, and false (快处理) leads to the
            // remote-deal waiting screen.
            if (mActivity.isConsulted) {
                mActivity.update2ResponsibilityConfirmationFragment();
            } else {
                mActivity.update2RemoteDealWaitingFragment();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试", 0);
        }
    }

    /**
     * Builds the text directly in the TextView by appending to a three-space start, then hands the
     * result to the activity. Counts 1 to 3 add a vehicle word, and other counts add none. Example
     * for a new accident with two vehicles: "   两辆车在<position>附近发生了<type>事故，于<timestamp>进行了事故上报."
     */
    private void setAccidentDescriptionText() {
        // 设置事故描述文本
        String accidentDescription = new String();
        // 设置Accident描述
        mAccidentDescriptionText.setText("   ");
        switch (mActivity.getmVehcileCount()) {
            case 1:
                mAccidentDescriptionText.append("一辆车");
                break;
            case 2:
                mAccidentDescriptionText.append("两辆车");
                break;
            case 3:
                mAccidentDescriptionText.append("三辆车");
                break;
            default:
                break;
        }
        // A new accident reads position and timestamp from the proof-addition fragment. Otherwise
        // they come from the built record's accident, and each part is skipped while the record is
        // null. The type text comes from the activity's list either way.
        if (mActivity.isNewAccident) {
            // 事发地点
            mAccidentDescriptionText.append("在" + mActivity.getmProofAdditionFragment().position);
            // 事故类型
            if (mActivity.getmVehcileCount() == 1) {
                mAccidentDescriptionText.append("附近发生了事故，");
            } else {
                mAccidentDescriptionText.append("附近发生了"
                                                + mActivity.getmAccidentTypeList()
                                                    .get(mActivity.getmAccidentTypeIndex())
                                                    .getText() + "事故，");
            }
            mAccidentDescriptionText.append("于" + mActivity.getmProofAdditionFragment().timestamp
                                            + "进行了事故上报.");
        } else {
            if (mRemoteDealAccidentInfo != null) {
                // 事发地点
                mAccidentDescriptionText.append("在"
                                                + mRemoteDealAccidentInfo.getAccident().position);
            }
            // 事故类型
            if (mActivity.getmVehcileCount() == 1) {
                mAccidentDescriptionText.append("附近发生了事故，");
            } else {
                mAccidentDescriptionText.append("附近发生了"
                                                + mActivity.getmAccidentTypeList()
                                                    .get(mActivity.getmAccidentTypeIndex())
                                                    .getText() + "事故，");
            }
            if (mRemoteDealAccidentInfo != null) {
                mAccidentDescriptionText.append("于" + mRemoteDealAccidentInfo.getAccident().timestamp   + "进行了事故上报.");
            }

        }

        // initRemoteDealAccidentInfo copies the activity's description into the record before it
        // calls this method at its end. The record therefore carries the text produced by the
        // previous build.
        mActivity.setAccidentDescription(getAccidentDescription());
    }

    /**
     * 获取事故描述
     */
    public String getAccidentDescription() {
        return String.valueOf(mAccidentDescriptionText.getText());
    }

    public void initRemoteDealAccidentInfo() {

        mActivity.getmPartyInfoFragment().isEditComplete();

        // A fresh object each call, so the JSON sent in postAccidentInfo reflects only the values
        // read during that call.
        mRemoteDealAccidentInfo = new AccidentInfo();

        ArrayList<Litigant> mLitigans = new ArrayList<Litigant>();

        // AccidentID
        Accident mAccident = new Accident();
        mAccident.id = mActivity.getAccidentId();

        // 事故类型
        if (mActivity.getmVehcileCount() == 1) {
            // The server-side type is "Personal" for one vehicle. Otherwise it is the selected
            // entry's getName(), while the labels use getText().
            mAccident.accidentType = "Personal";
        } else {
            mAccident.accidentType = mActivity.getmAccidentTypeList()
                .get(mActivity.getmAccidentTypeIndex()).getName();
        }
        // 上报时间
        mAccident.timestamp = mActivity.getmProofAdditionFragment().timestamp;
        // 当事人数
        mAccident.vehicleCount = mActivity.getmVehcileCount();
        // 事故位置
        mAccident.position = mActivity.getmProofAdditionFragment().position;
        // 区域代码
        mAccident.regionCode = mActivity.getmProofAdditionFragment().regionCode;
        // 区域名
        mAccident.regionName = mActivity.getmProofAdditionFragment().regionName;
        // 事故描述
        mAccident.description = mActivity.getAccidentDescription();
        // 经度
        mAccident.longitude = mActivity.getmProofAdditionFragment().longitude;
        // 纬度
        mAccident.latitude = mActivity.getmProofAdditionFragment().latitude;
        // 道路名
        mAccident.roadName = mActivity.getmProofAdditionFragment().roadName;
        // 上报人
        mAccident.reportUser = mActivity.getUser_2().getUser().userName;
        // 事故数据来源
        mAccident.accidentSource = AccidentSource_Diff.DEFAULT_DATASOURCE;
        // true为协商处理，false为快处理
        mAccident.consulted = mActivity.isConsulted;

        // Nested checks add litigants by count: 1 gives A, 2 gives A and B, and 3 or more gives A,
        // B and C. A count of 0 leaves the list empty. The activity's own Litigant objects are
        // modified in place with the accident id and type.
        if (mActivity.getmVehcileCount() > 0) {
            Litigant aInfo = mActivity.mAInfo;
            aInfo.accidentId = mActivity.getAccidentId();
            // Index 0 to 2 of litigantTypeEn matches the A, B and C records. The activity's mBInfo
            // and mCInfo must be non-null when the count reaches 2 or 3.
            aInfo.litigantType = LitigantType.litigantTypeEn[0];// A
            mLitigans.add(aInfo);
            if (mActivity.getmVehcileCount() > 1) {
                Litigant bInfo = mActivity.mBInfo;
                bInfo.accidentId = mActivity.getAccidentId();
                bInfo.litigantType = LitigantType.litigantTypeEn[1];// B
                mLitigans.add(bInfo);
                if (mActivity.getmVehcileCount() > 2) {
                    Litigant cInfo = mActivity.mCInfo;
                    cInfo.accidentId = mActivity.getAccidentId();
                    cInfo.litigantType = LitigantType.litigantTypeEn[2];// C
                    mLitigans.add(cInfo);
                }

            }

        }

        mRemoteDealAccidentInfo.setAccident(mAccident);
        mRemoteDealAccidentInfo.setLitigants(mLitigans);
        // The labels below are refreshed from the accident just built, not from the fields read in
        // onCreateView.
        Log.e(TAG, "initRemoteDealAccidentInfo mAccident =" + mAccident);

        // 事故地点
        mAccidentLocText.setText("事故地点:" + mAccident.position);
        // 事故类型
        if (mActivity.getmVehcileCount() == 1) {
            mAccidentTypeText.setText("事故类型:" + "个人事故");
        } else {
            mAccidentTypeText.setText("事故类型:"
                                      + mActivity.getmAccidentTypeList()
                                          .get(mActivity.getmAccidentTypeIndex()).getText());
        }
        // 上报时间
        mTimeStampText.setText("上报时间:" + mAccident.timestamp);

        // 事故描述
        setAccidentDescriptionText();
    }

}
