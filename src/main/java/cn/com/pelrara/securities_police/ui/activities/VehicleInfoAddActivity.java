/*
 * Form screen for registering a new vehicle: the user types a plate number and an identification
 * code and picks a plate type and an insurer from popup lists. Each pick is stored in
 * mCurrentVehicleType or mCurrentInsuranceCompanyId, which stay empty until something is chosen.
 * On the add button, onClick validates the four fields, builds a UserVehicle with the user id from
 * the intent, serializes it with Gson and posts it with the access token. AddVehicleInfoHandler
 * then sets RESULT_OK and finishes when the server reports no error, so the calling screen
 * refetches its list.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomImageSpinner;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VehicleInfoAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VehicleInfoAddActivity";
    /**
     * Shown while the insert request runs; AddVehicleInfoHandler dismisses it on both success and
     * failure.
     */
    private ProgressDialog mLoadingDialog;
    private CustomImageSpinner mVehicleTypeSpinner;
    private CustomImageSpinner mInsurancesSpinner;

    private CustomTitleBar mTitle;
    private Button mAddBtn;

    private LinearLayout mContainer;
    /**
     * Both popups are created on the first tap and reused afterwards, so their item lists are
     * fixed at that moment.
     */
    private CustomSpinnerPopupWindow mVehicleTypeWindow;
    private CustomSpinnerPopupWindow mInsurancesWindow;

    private CustomImageEditText mPlateNoEdit;
    private CustomImageEditText mVehicleNotificationCodeEdit;       //车辆识别代码


    /**
     * These key strings match the ones VehicleEditActivity uses when it starts this screen.
     */
    public static final String     INTENT_KEY_USER_ID                      = "appUserId";

    public static final String     INTENT_KEY_ACCESSTOKEN                  = "access_token";
    /**
     * Stays null when the launching intent has no token extra.
     */
    private String                 mUserAccessToken;

    /**
     * These hold the chosen insurer id and plate-type code. An empty string means nothing has been
     * picked yet, and onClick then refuses to submit.
     */
    public String                  mCurrentInsuranceCompanyId              = "";
    public String                  mCurrentVehicleType                     = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info_edit);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_ACCESSTOKEN)) {
            mUserAccessToken = getIntent().getStringExtra(INTENT_KEY_ACCESSTOKEN);
        }
        initActivity();
    }

    private void initActivity() {
        mContainer = (LinearLayout)findViewById(R.id.vehicle_info_add_activity_container);
        mTitle = (CustomTitleBar) findViewById(R.id.vehicle_info_add_activity_title);
        mInsurancesSpinner = (CustomImageSpinner)findViewById(R.id.vehicle_info_add_activity_insurer_spinner);
        mVehicleTypeSpinner = (CustomImageSpinner)findViewById(R.id.vehicle_info_add_activity_vehicle_type_spinner);
        mPlateNoEdit = (CustomImageEditText)findViewById(R.id.vehicle_info_add_activity_plate_number_edit);
        mVehicleNotificationCodeEdit = (CustomImageEditText)findViewById(R.id.vehicle_info_add_activity_vehicle_notification_code_edit);
        mAddBtn = (Button) findViewById(R.id.vehicle_info_add_activity_delete_btn);
        mAddBtn.setOnClickListener(this);
        mLoadingDialog = new ProgressDialog(this);
        // Registers this activity as the title bar's back listener; onClick finishes when the
        // clicked view's id is tv_action_bar_back.
        mTitle.setBackTextViewOnClickListener(this);
        // The spinners start with prompt text only; a choice is recorded solely through the popup
        // item listeners.
        mVehicleTypeSpinner.setText("请输入车辆类型");
        mVehicleTypeSpinner.setTextClickListener(new VehicleTypeClickListener(this));
        mInsurancesSpinner.setText("请选择保险公司");
        mInsurancesSpinner.setTextClickListener(new InsurancesClickListener(this));
        mPlateNoEdit.getEditText().setSingleLine(true);
        mVehicleNotificationCodeEdit.getEditText().setSingleLine(true);
        mPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mVehicleNotificationCodeEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_vehicle_no);
        mInsurancesSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.vehicle_info_add_activity_delete_btn) {
            // The checks run in a fixed order: plate number, plate type, code, insurer. The first
            // empty field shows a toast and stops. Only zero length is rejected, so a field
            // holding just spaces passes.
            if (String.valueOf(mPlateNoEdit.getEditText().getText()).length() == 0) {
                ToastUtil.showText(VehicleInfoAddActivity.this, "车牌号未输入", Toast.LENGTH_SHORT);
                return;
            }
            if (mCurrentVehicleType .length() == 0) {
                ToastUtil.showText(VehicleInfoAddActivity.this, "车牌类型未选择", Toast.LENGTH_SHORT);
                return;
            }
            if (String.valueOf(mVehicleNotificationCodeEdit.getEditText().getText()).length() == 0) {
                ToastUtil.showText(VehicleInfoAddActivity.this, "车辆识别代码", Toast.LENGTH_SHORT);
                return;
            }
            if (mCurrentInsuranceCompanyId.length() == 0) {
                ToastUtil.showText(VehicleInfoAddActivity.this, "保险公司未选择", Toast.LENGTH_SHORT);
                return;
            }

            UserVehicle mUserVehicle = new UserVehicle();
            mUserVehicle.plateNo = String.valueOf(mPlateNoEdit.getEditText().getText());
            mUserVehicle.plateType = mCurrentVehicleType;
            mUserVehicle.identificationCode = String.valueOf(mVehicleNotificationCodeEdit.getEditText().getText());
            mUserVehicle.insuranceId = mCurrentInsuranceCompanyId;
            // The user id is read from the intent at submit time, from the INTENT_KEY_USER_ID
            // extra set by the caller.
            mUserVehicle.appUserId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
            LogUtil.e(TAG, "mUserVehicle =" + new Gson().toJson(mUserVehicle));
            mLoadingDialog.show();
            // The request body is the Gson JSON of the vehicle, the same text logged just above.
            TrafficAccidentDealHttpClient.insertVehicleInfo(this, mUserAccessToken, new Gson().toJson(mUserVehicle), new AddVehicleInfoHandler(this));
        }

        if (id == R.id.tv_action_bar_back) {
            finish();
        }
    }

    private class AddVehicleInfoHandler extends CustomAsyncHttpHandler{

        private Context context;

        public AddVehicleInfoHandler(Context context){
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "UpdateVehicleInfoHandler success =" + new String(responseBody));
            // The dialog closes before parsing. A reply without an error returns RESULT_OK and
            // closes the screen; otherwise the server's message is shown and the form stays open
            // for another try.
            mLoadingDialog.dismiss();
            HttpReply mReply = new Gson().fromJson(new String(responseBody), HttpReply.class);
            if (!mReply.isHasError()) {
                setResult(RESULT_OK);
                finish();
            }else {
                ToastUtil.showText(context, "查询事故信息失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            LogUtil.e(TAG, "UpdateVehicleInfoHandler failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, responseBody, throwable);
            mLoadingDialog.dismiss();
            // A transport or HTTP failure keeps the form as entered, so the user can submit again.
            ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage()+",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    private class VehicleTypeListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 弹出列表去掉了第一项，下标需加一
            mCurrentVehicleType = PlateType.plateTypiesEn[position + 1];
            mVehicleTypeWindow.dismiss();
            mVehicleTypeSpinner.setText(PlateType.plateTypies[position + 1]);
        }
    }

    private class VehicleTypeClickListener implements View.OnClickListener{
        private Context context;

        public VehicleTypeClickListener(Context context){
            this.context = context;
        }
        @Override
        public void onClick(View v) {
            if (null == mVehicleTypeWindow) {
                List<String> list = new ArrayList<String>();
                for (String entry : PlateType.plateTypies) {
                    list.add(entry);
                }
                // Removing index 0 shifts every entry down by one. With entries [a, b, c] the
                // popup shows [b, c], and tapping row 0 selects index 1 in both plateTypies and
                // plateTypiesEn.
                list.remove(0);
                mVehicleTypeWindow = new CustomSpinnerPopupWindow(context, list);
                mVehicleTypeWindow.setListItemClickListener(new VehicleTypeListItemClickListener());
            }
            mVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    private class InsurancesListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is looked up in InsuranceCompany.getInitedList(). Its id is
            // stored for the submit check and its name is shown on the spinner.
            mCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mInsurancesWindow.dismiss();
            mInsurancesSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    private class InsurancesClickListener implements View.OnClickListener{
        private Context context;

        public InsurancesClickListener(Context context){
            this.context = context;
        }
        @Override
        public void onClick(View v) {
            if (null == mInsurancesWindow) {
                List<String> list = new ArrayList<String>();
                //保险公司名称列表
                for (InsuranceCompany entry : InsuranceCompany.getInstanceList()) {
                    list.add(entry.getName());
                }

                mInsurancesWindow = new CustomSpinnerPopupWindow(context, list);
                mInsurancesWindow.setListItemClickListener(new InsurancesListItemClickListener());
            }
            mInsurancesWindow.showPopupWindow(mContainer);
        }
    }
}
