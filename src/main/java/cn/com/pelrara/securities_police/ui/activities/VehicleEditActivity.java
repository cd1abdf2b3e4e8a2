/*
 * Shows the user's vehicles in a list and lets them add, edit, delete or mark one as preferred.
 * The User arrives as a parcelable extra, and its vehicle list is the one every row listener
 * indexes by position. Each server change is followed by getMyVehicles, which refetches the
 * vehicles, refills that list, notifies the adapter and closes the shared progress dialog. Each
 * change is also followed by sendRefreshMsg, which passes message 16 to the application's handler.
 * Changes come from a preference toggle, a delete, or a RESULT_OK back from the add or edit
 * screen.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.RequestParam;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.VehicleEditAdapter;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleEditActivity extends BaseActivity implements View.OnClickListener, VehicleEditAdapter.EditOnClickListener {

    private String TAG = "VehicleEditActivity";

    private ListView mListView;
    private Button mAddBtn;

    /**
     * Taken from the application in onCreate; sendRefreshMsg dispatches on it directly rather than
     * posting to its queue.
     */
    private Handler mHandler;

    private VehicleEditAdapter mAdapter;
    /**
     * One dialog serves every request here: it is shown before a call and closed by getMyVehicles
     * or by a failure path.
     */
    private ProgressDialog progressDialog;

    /**
     * Read from the INTENT_KEY_USER extra. Row listeners read its vehicle list by position, and
     * getMyVehicles rewrites it.
     */
    private User mUser;

    public final static String     INTENT_KEY_VEHICLE_INFO     = "vehicleInfo";

    public static final String     INTENT_KEY_USER             = "user";

    public static final String     INTENT_KEY_ACCESSTOKEN      = "access_token";

    public static final String     INTENT_KEY_USER_ID          = "appUserId";

    /**
     * The add and edit screens both use this code, and onActivityResult does not check it, so a
     * result from either triggers the same refresh.
     */
    public static final int        DEFAULT_ADD_INFO_ACTIVITY_REQUEST_CODE  = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_edit);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        mHandler = ((SecurityApplication) getApplication()).getMyHandler();
        // Callers must pass the user under INTENT_KEY_USER, because the logging and initViews
        // below read mUser.
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_USER)) {
            mUser = getIntent().getParcelableExtra(INTENT_KEY_USER);
        }
        LogUtil.e(TAG, "User =" + mUser.toString());
        initViews();
        // The add and edit screens pick from the cached insurers, which only registration and the
        // party step fill; fetch them here when the cache is still empty.
        if (InsuranceCompany.getInstanceList().size() == 0) {
            TrafficAccidentDealHttpClient.getInsurances(new CustomJsonHttpHanlder(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    JSONArray result = response.optJSONArray("result");
                    // The size is checked again when the reply arrives, so a cache filled in the
                    // meantime is not appended to twice.
                    if (result != null && InsuranceCompany.getInstanceList().size() == 0) {
                        // Gson needs the TypeToken to recover the List<InsuranceCompany> element
                        // type at run time; a reply without a result array leaves the cache empty.
                        InsuranceCompany.getInstanceList().addAll(new Gson().<List<InsuranceCompany>>fromJson(
                                result.toString(), new TypeToken<List<InsuranceCompany>>() {}.getType()));
                    }
                }
            });
        }
    }

    private void initViews() {
        mListView = (ListView)findViewById(R.id.vehicle_edit_list);
        mAddBtn = (Button)findViewById(R.id.vehicle_edit_activity_add_btn);
        mAddBtn.setOnClickListener(this);
        // Rows come from mUser.getVehicles(), and the listeners below use a row's position to
        // index that same list.
        mAdapter = new VehicleEditAdapter(this, mUser.getVehicles());
        progressDialog = new ProgressDialog(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setEditOnClickListener(this);
        mAdapter.setmCustomCheckListener(mAdapter.new MyOnCheckedChangeListener(){
            @Override
            public void OnCheckedChangedPosition(CompoundButton buttonView, boolean isChecked, int position) {
                super.OnCheckedChangedPosition(buttonView, isChecked, position);
                UserVehicle userVehicle = mUser.getVehicles().get(position);

                progressDialog.show();
                TrafficAccidentDealHttpClient.setUserVehiclePerferenced(mUser.getmAccessToken(), userVehicle.id, new CustomAsyncHttpHandler(VehicleEditActivity.this){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (null != responseBody) {
                            LogUtil.e(TAG, "setUserVehiclePerferenced onSuccess = " + new String(responseBody));
                        }
                        // The dialog is not dismissed here; getMyVehicles closes it once the
                        // refetch finishes.
                        getMyVehicles();
                        sendRefreshMsg();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e(TAG, "setUserVehiclePerferenced onFailure = " + error.getMessage());
                        // The list is refetched even after a failure, so the rows are redrawn from
                        // server data instead of the toggled check state.
                        getMyVehicles();
                        sendRefreshMsg();
                        progressDialog.dismiss();
                        ToastUtil.showText(VehicleEditActivity.this, "设置默认车辆失败，请稍后重试", Toast.LENGTH_SHORT);
                    }
                });
            }
        });

        // Delete shows the dialog, sends the tapped vehicle's id and refreshes on success. Each of
        // the three failure overloads only closes the dialog and leaves the list untouched.
        mAdapter.setMyDeleteOnClickListener(mAdapter.new MyDeleteOnClickListener(){
            @Override
            public void OnClickPosition(View v, int position) {
                super.OnClickPosition(v, position);
                progressDialog.show();
                UserVehicle userVehicle = mUser.getVehicles().get(position);
                TrafficAccidentDealHttpClient.deleteVehicleInfo(getApplicationContext(), mUser.getmAccessToken(),
                        userVehicle.id, new CustomJsonHttpHanlder(VehicleEditActivity.this){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        sendRefreshMsg();
                        getMyVehicles();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 更新车辆信息后，发送刷新消息
     */
    private void sendRefreshMsg() {
        // dispatchMessage calls the handler's handleMessage at once on the calling thread, so
        // whatever it does with message 16 finishes before this method returns.
        Message msg = new Message();
        msg.what = 16;
        mHandler.dispatchMessage(msg);
    }

    /**
     * 获取最新车辆信息，刷新列表
     */
    private void getMyVehicles() {
        // Fetches the vehicles by the user's id. The reply is read from rawJsonResponse because
        // parseResponse below returns null.
        String paramString = "m/uservehicle/getByUid/" + mUser.getUser().id;
        RequestParam param = new RequestParam(paramString);
        TrafficAccidentDealHttpClient.requestGet(param, mUser.getmAccessToken(),new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonResult = new JSONObject(rawJsonResponse);
                    // When hasError is true, the current list is kept as it is. A reply missing
                    // hasError or result throws JSONException, which is swallowed, and the dialog
                    // is still closed after the try.
                    boolean haserror = jsonResult.getBoolean("hasError");
                    if (!haserror) {
                        // Clearing and re-adding replaces the contents in place: a reply with two
                        // entries leaves exactly two vehicles, however many there were before.
                        mUser.getVehicles().clear();
                        JSONArray resultArray = jsonResult.getJSONArray("result");
                        for (int j = 0; j < resultArray.length(); j++) {
                            // getString turns each element of the array back into JSON text, which
                            // Gson then maps onto a new UserVehicle.
                            String jsonString = resultArray.getString(j);
                            Gson gson = new Gson();
                            UserVehicle userVehicle = gson.fromJson(jsonString, UserVehicle.class);
                            mUser.getVehicles().add(userVehicle);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }catch (JSONException e){
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // A network or HTTP failure only closes the dialog; the list keeps its previous
                // entries.
                progressDialog.dismiss();
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returning null skips the library's own parsing, so onSuccess gets a null
                // response object and parses the raw text itself.
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.vehicle_edit_activity_add_btn == id) {
            // The add screen receives only the token and the user id; its outcome comes back
            // through onActivityResult.
            Intent intent = new Intent(this, VehicleInfoAddActivity.class);
            intent.putExtra(INTENT_KEY_ACCESSTOKEN, mUser.getmAccessToken());
            intent.putExtra(INTENT_KEY_USER_ID, mUser.getUser().id);
            startActivityForResult(intent, DEFAULT_ADD_INFO_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "onActivityResult");
        // Any RESULT_OK shows the dialog and refetches; a cancelled return changes nothing.
        if (resultCode == RESULT_OK) {
            progressDialog.show();
            sendRefreshMsg();
            getMyVehicles();
        }
    }

    @Override
    public void OnClickPosition(View v, int position) {
        Intent intent = new Intent(this, VehicleInfoEditActivity.class);
        intent.putExtra(INTENT_KEY_ACCESSTOKEN, mUser.getmAccessToken());
        intent.putExtra(INTENT_KEY_USER_ID, mUser.getUser().id);
        // The cast selects the Parcelable overload of putExtra, so the edit screen receives the
        // vehicle at the tapped row.
        intent.putExtra(INTENT_KEY_VEHICLE_INFO, (Parcelable) mUser.getVehicles().get(position));
        startActivityForResult(intent, DEFAULT_ADD_INFO_ACTIVITY_REQUEST_CODE);
    }
}
