/*
 * Shows the accident's type, location, time and description, filled in from the host activity's
 * shared mAccidentInfo, and submits the edited record to the server. onCreateView fills the views
 * and parses the stored timestamp into the date fields that seed the time picker. Either submit
 * button copies the edits back into mAccidentInfo, sets identifyType and posts the whole record as
 * JSON. On success PostAccidentInfoHandler fetches the accident by id. QueryAccidentInfoHandler
 * then replaces mAccidentInfo with the server copy and opens the next fragment, chosen by
 * identifyType.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.DateUtils;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.widget.TimePickWindow;

import com.google.gson.Gson;

import org.apache.http.Header;

/**
 * 事故信息
 */

public class AccidentInfo1Fragment_Diff extends AccidentBaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; it is also the anchor view for the time picker popup.
     */
    private View mContainer;
    private TextView mAccidentTypeText;
    private EditText mAccidentLocEdit;
    private TextView mTimeStampText;
    private EditText mAccidentDescriptionEdit;

    private Button mLocalBtn;
    private Button mRemoteBtn;

    /**
     * Created on the first tap of the timestamp text and then reused, so later taps reopen the
     * same window.
     */
    private TimePickWindow mTimeWindow;

    /**
     * Date parts parsed from the stored timestamp by initDateAccordingTimeStamp, used to seed the
     * picker and overwritten when the picker is confirmed; each stays 0 if the timestamp is null.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;

    /**
     * Sets the title text and hides the title's operation text view.
     */
    @Override
    public void onActionBarUiInit() {
        mActivity.getmAccidentSituationTitle().setTitleText("责任认定");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
    }

    /**
     * Left empty; submission happens only through the two buttons handled in onClick.
     */
    @Override
    public void onActionBarNextClick() {

    }

    /**
     * Removes this fragment through the activity, then shows again the fragment held in the
     * activity's mCurrentFragment.
     */
    @Override
    public void onActionBarBackClick() {
        mActivity.removeAccidentBaseFragment();
        mActivity.addAndShowFragment(mActivity.mCurrentFragment);
    }

    @Override
    public void onRecoveryHandle() {
        // Runs only when an existing accident is reopened and recovery has not finished yet.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            // If the status equals entry 3 or 4 of accidentStatusEn, recovery stops on this
            // screen: the flag is set and the loading view hidden. Any other status moves on to
            // ResponsibilityConfirmation1Fragment_Diff.
            if (mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[3]) ||
                    mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[4])) {
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            } else {
                mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Diff());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_accident_info, container, false);
        mAccidentTypeText = (TextView) mContainer.findViewById(R.id.accident_info_fragment_accident_type);
        mAccidentLocEdit = (EditText) mContainer.findViewById(R.id.accident_info_fragment_accident_location_edit);
        mTimeStampText = (TextView) mContainer.findViewById(R.id.accident_info_fragment_timestamp_text);
        mAccidentDescriptionEdit = (EditText) mContainer.findViewById(R.id.accident_info_fragment_accident_description);

        // Location is prefilled from the shared record.
        mAccidentLocEdit.setText(mActivity.mAccidentInfo.accident.position);

        // With one vehicle a fixed label is shown; otherwise the label uses the text of the
        // activity's current accident type view.
        if (mActivity.mVehicleCount == 1) {
            mAccidentTypeText.setText("事故类型:   个人事故");
        } else {
            mAccidentTypeText.setText("事故类型:   " + mActivity.mCurrentAccidentType.getText());
        }
        mTimeStampText.setText(mActivity.mAccidentInfo.accident.timestamp);
        // Fills the description box, either with the saved description or with generated text (see
        // setAccidentDescriptionText).
        setAccidentDescriptionText();

        mLocalBtn = (Button) mContainer.findViewById(R.id.accident_info_fragment_local_btn);
        mRemoteBtn = (Button) mContainer.findViewById(R.id.accident_info_fragment_remote_btn);
        mLocalBtn.setOnClickListener(this);
        mRemoteBtn.setOnClickListener(this);

        // Must run before the picker is first opened so that the picker starts at the stored time.
        initDateAccordingTimeStamp();

        mTimeStampText.setOnClickListener(view -> {
            if (mTimeWindow == null) {
                mTimeWindow = new TimePickWindow(mActivity);
                // Seeded once, when the window is created; later openings keep whatever the window
                // last held.
                mTimeWindow.setDate(year, month, day);
                mTimeWindow.setHour(hour);
                mTimeWindow.setMinute(min);

                mTimeWindow.setEnsureOnClickListener(v -> {
                    year = mTimeWindow.getYear();
                    month = mTimeWindow.getMonth();
                    day = mTimeWindow.getDayOfMonth();
                    hour = mTimeWindow.getHour();
                    min = mTimeWindow.getMinute();

                    // Rebuilt from the picked values with ":00" appended as seconds, so the text
                    // keeps the fixed layout that initDateAccordingTimeStamp slices.
                    mTimeStampText.setText(DateUtils.getTimeString(min, hour, day, month, year) + ":00");
                    mTimeWindow.dismiss();
                });
            }
            mTimeWindow.showPopupWindow(mContainer);
        });
        // Called after all views are set up, because it may hand over to another fragment straight
        // away.
        onRecoveryHandle();
        setAccidentDescriptionText();
        return mContainer;
    }

    /**
     * Slices the timestamp at fixed positions: characters 0-3 year, 5-6 month, 8-9 day, 11-12
     * hour, 14-15 minute, 17-18 second. A string shorter than 19 characters throws
     * StringIndexOutOfBoundsException, and non-digit text in any slice throws
     * NumberFormatException. The month is kept exactly as written, with no offset.
     */
    private void initDateAccordingTimeStamp() {
        if (mActivity.mAccidentInfo.accident.timestamp != null) {
            String timeStamp = mActivity.mAccidentInfo.accident.timestamp;
            String year, month, day, hour, min, second;
            year = timeStamp.substring(0, 4);
            month = timeStamp.substring(5, 7);
            day = timeStamp.substring(8, 10);
            hour = timeStamp.substring(11, 13);
            min = timeStamp.substring(14, 16);
            second = timeStamp.substring(17, 19);

            LogUtil.e(TAG, "year =" + year);
            LogUtil.e(TAG, "month =" + month);
            LogUtil.e(TAG, "day =" + day);
            LogUtil.e(TAG, "hour =" + hour);
            LogUtil.e(TAG, "min =" + min);
            LogUtil.e(TAG, "second =" + second);

            this.year = Integer.parseInt(year);
            this.month = Integer.parseInt(month);
            this.day = Integer.parseInt(day);
            this.hour = Integer.parseInt(hour);
            this.min = Integer.parseInt(min);
            this.second = Integer.parseInt(second);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the description is refreshed. The mActivity check
        // skips this while no activity is set.
        if (!hidden) {
            if (mActivity != null) {
                setAccidentDescriptionText();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both buttons run the same steps and differ only in identifyType: entry 2 for the local
     * button, entry 0 for the remote one. The edits are copied first so that the JSON carries
     * them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_info_fragment_local_btn:
                updateInfoAccordingEdit();
                // QueryAccidentInfoHandler later reads this value back from the server copy to
                // pick the next screen.
                mActivity.mAccidentInfo.accident.identifyType = UserDriverLicense.IdentifyType.identifyTypeEN[2];
                mActivity.showLoading("正在提交事故信息...");
                postAccidentInfo();
                break;
            case R.id.accident_info_fragment_remote_btn:
                updateInfoAccordingEdit();
                mActivity.mAccidentInfo.accident.identifyType = UserDriverLicense.IdentifyType.identifyTypeEN[0];
                mActivity.showLoading("正在提交事故信息...");
                postAccidentInfo();
                break;
        }
    }


    /**
     * Copies only the location, time text and description into the shared record; the accident
     * type is not written back.
     */
    private void updateInfoAccordingEdit() {
        mActivity.mAccidentInfo.accident.position = String.valueOf(mAccidentLocEdit.getText());
        mActivity.mAccidentInfo.accident.timestamp = String.valueOf(mTimeStampText.getText());
        mActivity.mAccidentInfo.accident.description = String.valueOf(mAccidentDescriptionEdit.getText());
    }

    /**
     * 提交事故信息
     */

    private void postAccidentInfo() {
        // Serialises the whole mAccidentInfo, not only its accident part, and sends it with the
        // user's access token.
        String accidentInfoJson = new Gson().toJson(mActivity.mAccidentInfo);
        LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
        TrafficAccidentDealHttpClient.postAccidentInfo(mActivity, mActivity.mUser.getmAccessToken(), accidentInfoJson, new PostAccidentInfoHandler(mActivity));
    }

    private class PostAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public PostAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "PostAccidentInfo success =" + new String(bytes));
            AccidentInfoReply mReplay = new Gson().fromJson(new String(bytes), AccidentInfoReply.class);
            // On success the loading view stays up until QueryAccidentInfoHandler finishes. On an
            // error reply it is hidden and the server's message is shown.
            if (!mReplay.hasError) {
                // Re-fetches the accident by the activity's mAccidentId so that the local record
                // matches the server.
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId, new QueryAccidentInfoHandler(context));
            } else {
                mActivity.hideLoading();
                ToastUtil.showText(context, mReplay.message, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "PostAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "上传事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 查询事故信息
     */

    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
            // Hidden for every successful response, including the case where result is null.
            mActivity.hideLoading();
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
            if (mAccidentInfoQueryReply.result == null) {
                ToastUtil.showText(context, "查询事故信息失败，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            // Replaces the shared record object, so other fragments reading
            // mActivity.mAccidentInfo see the server copy.
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());

            // identifyType entry 0 (the remote button) opens RemoteDealWaiting1Fragment; any other
            // value opens ResponsibilityConfirmation1Fragment_Diff.
            if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[0])) {
                mActivity.addAndShowFragment(new RemoteDealWaiting1Fragment());
            } else {
                mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Diff());
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }


    /**
     * An existing accident that has a saved description shows that text. Otherwise the text is
     * built from three spaces, a vehicle-count word (only for counts 1 to 3; other counts add
     * nothing), the position, the accident type (left out for one vehicle) and the timestamp. For
     * a new accident this rebuild runs on every call and replaces whatever is in the box.
     */
    private void setAccidentDescriptionText() {
        if (!mActivity.isNewAccident && mActivity.mAccidentInfo.accident.description != null) {
            mAccidentDescriptionEdit.setText(mActivity.mAccidentInfo.accident.description);
        } else {
            mAccidentDescriptionEdit.setText("   ");
            switch (mActivity.mVehicleCount) {
                case 1:
                    mAccidentDescriptionEdit.append("一辆车");
                    break;
                case 2:
                    mAccidentDescriptionEdit.append("两辆车");
                    break;
                case 3:
                    mAccidentDescriptionEdit.append("三辆车");
                    break;
            }

            mAccidentDescriptionEdit.append("在" + mActivity.mAccidentInfo.accident.position);
            if (mActivity.mVehicleCount == 1) {
                mAccidentDescriptionEdit.append("附近发生了事故，");
            } else {
                mAccidentDescriptionEdit.append("附近发生了" + mActivity.mCurrentAccidentType.getText() + "事故，");
            }
            mAccidentDescriptionEdit.append("于" + mActivity.mAccidentInfo.accident.timestamp + "进行了事故上报.");
            // Stores the generated text so that the model matches the box before any edit is made.
            mActivity.mAccidentInfo.accident.description = String.valueOf(mAccidentDescriptionEdit.getText());
        }
    }
}
