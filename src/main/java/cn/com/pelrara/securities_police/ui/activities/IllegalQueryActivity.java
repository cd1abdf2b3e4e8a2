/*
 * Lists surveillance-recorded violations for one vehicle. The user, default vehicle and vehicle
 * score arrive as Intent extras. initViews sets up an adapter over mDataList and calls
 * getIllegalCases once. That method issues a GET for the vehicle's plate and plate type. The
 * success callback parses the JSON reply, appends the cases to mDataList, toggles the empty notice
 * and refreshes the adapter.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.IllegalCase;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.entity.VehicleScore;
import cn.com.pelrara.securities_police.model.http.RequestParam;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.IllegalListAdapter;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryActivity extends BaseActivity{
	private ListView mListView;
	
	/**
	 * Owned by the activity and shared with mListAdapter; the success callback appends to it and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<IllegalCase> mDataList;
	
	private IllegalListAdapter mListAdapter;
	public static final String TAG="IllegalQueryActivity";
	private ProgressDialog progressDialog;
	private TextView mScoreText;
	private TextView mDaysText;
	private TextView mCaseCountText;
	private Button mLocationBtn;
	private Button mPhotoBtn;
	private Button mHandleBtn;
	private TextView mNoneNoticeText;
	private User mUser;
	
	private VehicleScore mScore;
	
	private UserVehicle mDefaultVehicle;
	private TextView mPlateNoText;
	
	public static final String INTENT_KEY_VEHICLE_SCORE="vehicle_score";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal);
		SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
		// Extras are read by the keys "user", "defaultVehicle" and INTENT_KEY_VEHICLE_SCORE;
		// initViews needs mUser to be present for its access token.
		mUser=getIntent().getParcelableExtra("user");
		mDefaultVehicle=getIntent().getParcelableExtra("defaultVehicle");
		mScore=getIntent().getParcelableExtra(INTENT_KEY_VEHICLE_SCORE);
		initViews();
	}

	private void initViews() {
		mListView=(ListView)findViewById(R.id.illegal_query_activity_listview);
		mDataList = new ArrayList<>();
		// The adapter receives the same list instance plus the user's access token.
		mListAdapter = new IllegalListAdapter(this,mDataList,mUser.getmAccessToken());
		mListView.setAdapter(mListAdapter);
		progressDialog = new ProgressDialog(this);
		mScoreText = (TextView)findViewById(R.id.home_fragment_score);
		mDaysText = (TextView)findViewById(R.id.home_fragment_days);
		mCaseCountText = (TextView)findViewById(R.id.home_fragment_casenum);
		mNoneNoticeText = (TextView)findViewById(R.id.illegal_activity_none_text);
		mPlateNoText = (TextView)findViewById(R.id.activity_illegal_plateNo);
		if(mDefaultVehicle != null)
		{
			mPlateNoText.setText(mDefaultVehicle.plateNo);
		}
		getIllegalCases();
	}
	private void getIllegalCases()
	{
		// No request is made without a vehicle and its plate type; the list then stays empty and
		// the notice keeps its layout visibility.
		if(mDefaultVehicle != null && mDefaultVehicle.plateType != null)
		{
			// The plate type is sent as its index from PlateType.parsePlateType2Index. For
			// example, index 2 gives the path "m/traffic/surveillances/<plateNo>/2".
			String plateTypeNo = String.valueOf(PlateType.parsePlateType2Index(mDefaultVehicle.plateType));
			String paramString = "m/traffic/surveillances/"+mDefaultVehicle.plateNo + "/"+plateTypeNo;
			RequestParam param = new RequestParam(paramString);
			progressDialog.show();
			// parseResponse returns null, so the response object is always null and onSuccess
			// parses rawJsonResponse itself.
			TrafficAccidentDealHttpClient.requestGet(param,mUser.getmAccessToken(), new BaseJsonHttpResponseHandler() {
				@Override
				protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
					try
					{
						JSONObject jsonResult = new JSONObject(rawJsonResponse);
						LogUtil.e(TAG,"getIllegalCases jsonResult ="+jsonResult);
						// getBoolean throws JSONException when "hasError" is missing, which sends
						// control to the catch below. When hasError is true, the list and notice
						// are left unchanged.
						boolean haserror = jsonResult.getBoolean("hasError");
						if(!haserror)
						{
							JSONArray resultArray = jsonResult.getJSONArray("result");
							ArrayList<IllegalCase> caseArrayList = IllegalCase.getIllegalCases(resultArray);
							// Cases are appended rather than replacing the list, so the list only
							// matches one reply because this request runs once per screen.
							for(IllegalCase illegalCase:caseArrayList)
							{
                                    mDataList.add(illegalCase);
							}
							// An empty result shows the "none" notice; any cases hide it.
							if(resultArray == null || caseArrayList == null || caseArrayList.size() == 0)
							{
								mNoneNoticeText.setVisibility(View.VISIBLE);
							}
							else
							{
								mNoneNoticeText.setVisibility(View.GONE);
							}

						}
					}
					catch (JSONException e)
					{
						// malformed reply: keep the list as it is
					}
					// Runs after the try/catch, so the dialog closes and the adapter refreshes
					// even for an error reply or malformed JSON.
					progressDialog.dismiss();
					mListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse)
				{
					// On transport failure the list is left untouched and the error text is shown
					// with a retry prompt.
					progressDialog.dismiss();
					ToastUtil.showText(IllegalQueryActivity.this,"违法信息查询，"+throwable.getMessage()+",请稍后重试",Toast.LENGTH_SHORT);
				}
			});

		}
	}
}
