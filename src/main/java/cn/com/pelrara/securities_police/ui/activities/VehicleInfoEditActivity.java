/*
 * Lets the user edit or delete one vehicle record passed in through the launching intent, along
 * with a user id and an access token. onCreate reads the token, and initActivity binds the views,
 * then fills the plate number, identification code and both spinners from the parcelled
 * UserVehicle. Plate type and insurer are picked from popup lists whose item listeners write
 * mCurrentVehicleType and mCurrentInsuranceCompanyId, which the save path later reads. The title
 * bar's operation button checks the four inputs, copies them into the same UserVehicle and sends
 * it as JSON, while the delete button sends only the vehicle id. Both handlers set RESULT_OK and
 * finish only when the reply body reports no error.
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

public class VehicleInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers supply all three extras under these keys; initActivity reads fields of the vehicle
     * extra directly and copies the user id onto the record before saving.
     */
    public static final String INTENT_KEY_USER_ID = "appUserId";
    public static final String INTENT_KEY_VEHICLE_INFO = "vehicleInfo";
    public static final String INTENT_KEY_ACCESSTOKEN = "access_token";

    private final static String TAG = "VehicleInfoEditActivity";
    private LinearLayout mContainer;//外层容器
    private CustomTitleBar mTitle;
    private CustomImageSpinner mInsurancesSpinner;//保险公司
    private CustomImageSpinner mVehicleTypeSpinner;//车牌类型
    private CustomImageEditText mPlateNoEdit;//车牌号
    private CustomImageEditText mVehicleNotificationCodeEdit;//车辆识别代码
    private Button mDeleteBtn;

    private ProgressDialog mLoadingDialog;

    private String mAppUserId;
    private String mUserAccessToken;
    private UserVehicle mUserVehicle;
    /**
     * Starts empty, is seeded from the vehicle in initActivity and is replaced by each list pick;
     * the save path refuses to send while it is empty.
     */
    public String mCurrentInsuranceCompanyId = "";//保险公司,同id
    /**
     * Holds the plate type code taken from PlateType.plateTypiesEn, not the display name; the save
     * path refuses to send while it is empty.
     */
    public String mCurrentVehicleType = "";//车辆类型,同en

    /**
     * Both popups are built on the first tap of their spinner and reused afterwards, so each
     * option list is assembled at most once per activity instance.
     */
    private CustomSpinnerPopupWindow mVehicleTypeWindow;
    private CustomSpinnerPopupWindow mInsurancesWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info_edit2);
        SystemBarTintManagerUtil.setStatusBarColor(VehicleInfoEditActivity.this,
                R.color.transparent_status_bar);
        // Without the extra the token stays null and is passed as it is to both the update and the
        // delete request.
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_ACCESSTOKEN)) {
            mUserAccessToken = getIntent().getStringExtra(INTENT_KEY_ACCESSTOKEN);
        }
        initActivity();
    }

    /**
     * Binds the views and registers this activity as the click listener for delete, back and the
     * title operation, then loads the intent's vehicle into the form.
     */
    private void initActivity() {
        mContainer = (LinearLayout) findViewById(R.id.vehicle_info_edit_activity_container);
        mTitle = (CustomTitleBar) findViewById(R.id.vehicle_info_edit_activity_title);
        mInsurancesSpinner = (CustomImageSpinner) findViewById(R.id.vehicle_info_edit_activity_insurer_spinner);
        mVehicleTypeSpinner = (CustomImageSpinner) findViewById(R.id.vehicle_info_edit_activity_vehicle_type_spinner);
        mPlateNoEdit = (CustomImageEditText) findViewById(R.id.vehicle_info_edit_activity_plate_number_edit);
        mVehicleNotificationCodeEdit = (CustomImageEditText) findViewById(R.id.vehicle_info_edit_activity_vehicle_notification_code_edit);
        mDeleteBtn = (Button) findViewById(R.id.vehicle_info_edit_activity_delete_btn);
        mDeleteBtn.setOnClickListener(this);

        mLoadingDialog = new ProgressDialog(this);

        mTitle.setBackTextViewOnClickListener(this);
        mTitle.setOperationTextViewOnClickListener(this);

        //添加车辆类型选择和保险公司选择监听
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

        mUserVehicle = getIntent().getParcelableExtra(INTENT_KEY_VEHICLE_INFO);
        mAppUserId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
        // Seeding both selections from the record means that untouched spinners still pass the
        // save checks and resend the vehicle's existing type and insurer.
        mCurrentVehicleType = mUserVehicle.plateType;
        mCurrentInsuranceCompanyId = mUserVehicle.insuranceId;
        // The record stores the plate type as a code, so the map turns it into the text shown; the
        // insurer is likewise shown by name, looked up from its id.
        mVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mUserVehicle.plateType));
        mInsurancesSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mUserVehicle.insuranceId));
        mPlateNoEdit.getEditText().setText(mUserVehicle.plateNo);
        mVehicleNotificationCodeEdit.getEditText().setText(mUserVehicle.identificationCode);
    }

    /**
     * Dispatches by view id among the three registered views; the ids differ, so at most one of
     * the independent if blocks runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vehicle_info_edit_activity_delete_btn) {
            // Deletion needs only the token and the record id; DeleteVehicleInfoHandler reports
            // the outcome and closes the screen on success.
            TrafficAccidentDealHttpClient.deleteVehicleInfo(getApplicationContext(),
                    mUserAccessToken, mUserVehicle.id, new DeleteVehicleInfoHandler(this));
        }
        if (v.getId() == R.id.tv_action_bar_back) {
            finish();
        }
        if (v.getId() == R.id.tv_action_bar_operation) {
            // Checks run in the order plate number, plate type, identification code, insurer, and
            // the first empty one shows a toast and returns before any request; text is tested by
            // length only, so a value of spaces passes.
            if (String.valueOf(mPlateNoEdit.getEditText().getText()).length() == 0) {
                ToastUtil.showText(this, "车牌号未输入", Toast.LENGTH_SHORT);
                return;
            }
            if (mCurrentVehicleType.length() == 0) {
                ToastUtil.showText(this, "车牌类型未选择", Toast.LENGTH_SHORT);
                return;
            }
            if (String.valueOf(mVehicleNotificationCodeEdit.getEditText().getText()).length() == 0) {
                ToastUtil.showText(this, "车辆识别代码", Toast.LENGTH_SHORT);
                return;
            }
            if (mCurrentInsuranceCompanyId.length() == 0) {
                ToastUtil.showText(this, "保险公司未选择", Toast.LENGTH_SHORT);
                return;
            }
            // The edits are written into the parcelled record itself, so the object holds the new
            // values even when the request later fails and the user stays on the screen.
            mUserVehicle.plateNo = String.valueOf(mPlateNoEdit.getEditText().getText());
            mUserVehicle.plateType = mCurrentVehicleType;
            mUserVehicle.identificationCode = String.valueOf(mVehicleNotificationCodeEdit.getEditText().getText());
            mUserVehicle.insuranceId = mCurrentInsuranceCompanyId;
            mUserVehicle.appUserId = mAppUserId;
            LogUtil.e(TAG, "mUserVehicle =" + new Gson().toJson(mUserVehicle));
            // The dialog is shown before the request, and both UpdateVehicleInfoHandler callbacks
            // dismiss it.
            mLoadingDialog.show();
            TrafficAccidentDealHttpClient.updateVehicleInfo(VehicleInfoEditActivity.this,
                    mUserAccessToken, new Gson().toJson(mUserVehicle), new UpdateVehicleInfoHandler(this));
        }
    }

    /**
     * Handles the update reply: it parses the body as an HttpReply, and on no error it shows a
     * success toast, returns RESULT_OK and finishes; otherwise it shows the server's message and
     * keeps the form open for another try.
     */
    private class UpdateVehicleInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public UpdateVehicleInfoHandler(Context con) {
            super(con);
            this.context = con;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "UpdateVehicleInfoHandler success =" + new String(responseBody));
            mLoadingDialog.dismiss();
            // Reaching onSuccess does not mean the change was applied; the body's hasError flag
            // decides which branch runs.
            HttpReply mReply = new Gson().fromJson(new String(responseBody), HttpReply.class);
            if (!mReply.isHasError()) {
                ToastUtil.showText(context, "修改车辆信息成功", Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showText(context, "修改车辆信息失败，" + mReply.getMessage() + ",请稍后重试",
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On a transport failure the dialog is closed and the throwable's message is shown,
            // and the form stays as edited.
            LogUtil.e(TAG, "UpdateVehicleInfoHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "修改车辆信息失败，" + error.getMessage() + ",请稍后重试",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Mirrors UpdateVehicleInfoHandler with delete messages; the caller receives the same
     * RESULT_OK with no data after a delete as after an update.
     */
    private class DeleteVehicleInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public DeleteVehicleInfoHandler(Context con) {
            super(con);
            this.context = con;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "DeleteVehicleInfoHandler success =" + new String(responseBody));
            mLoadingDialog.dismiss();
            // As with the update, success is decided by the body's hasError flag, not by reaching
            // onSuccess.
            HttpReply mReply = new Gson().fromJson(new String(responseBody), HttpReply.class);
            if (!mReply.isHasError()) {
                ToastUtil.showText(context, "删除车辆信息成功", Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showText(context, "删除车辆信息失败，" + mReply.getMessage() + ",请稍后重试",
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "DeleteVehicleInfoHandler failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "删除车辆信息失败，" + error.getMessage() + ",请稍后重试",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens the insurer popup anchored to the outer container, filling it with the names from
     * InsuranceCompany.getInstanceList on the first tap.
     */
    private class InsurancesClickListener implements View.OnClickListener {
        private Context context;

        public InsurancesClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (mInsurancesWindow == null) {
                //准备弹出的列表对象
                List<String> mInsurancesList = new ArrayList<String>();
                for (InsuranceCompany s : InsuranceCompany.getInstanceList()) {
                    mInsurancesList.add(s.getName());
                }
                mInsurancesWindow = new CustomSpinnerPopupWindow(context, mInsurancesList);
                mInsurancesWindow.setListItemClickListener(new InsurancesListItemClickListener());
            }

            //显示弹窗
            mInsurancesWindow.showPopupWindow(mContainer);
        }
    }

    private class InsurancesListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is resolved against getInitedList while the shown names came
            // from getInstanceList, so both lists must hold the companies in the same order for
            // the id and name to match the row tapped.
            mCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mInsurancesWindow.dismiss();
            mInsurancesSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * Opens the plate type popup anchored to the outer container, building its option list from
     * PlateType.plateTypies on the first tap.
     */
    private class VehicleTypeClickListener implements View.OnClickListener {
        private Context context;

        public VehicleTypeClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (mVehicleTypeWindow == null) {
                //准备弹出的列表对象，注意赋值后车牌类型的第一条是说明文字，所以从1开始
                List<String> mVehicleTypeList = new ArrayList<String>();
                for (String s : PlateType.plateTypies) {
                    mVehicleTypeList.add(s);
                }
                // After this removal every popup position is one lower than its index in
                // plateTypies; for example row 0 shows plateTypies[1].
                mVehicleTypeList.remove(0);
                mVehicleTypeWindow = new CustomSpinnerPopupWindow(context, mVehicleTypeList);
                mVehicleTypeWindow.setListItemClickListener(new VehicleTypeListItemClickListener());
            }
            //显示弹窗
            mVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    private class VehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adding one undoes that shift: tapping row 0 stores plateTypiesEn[1] and shows
            // plateTypies[1], so plateTypiesEn must line up index by index with plateTypies.
            mCurrentVehicleType = PlateType.plateTypiesEn[position + 1];
            mVehicleTypeWindow.dismiss();
            mVehicleTypeSpinner.setText(PlateType.plateTypies[position + 1]);
        }
    }

}
