/*
 * Shows the accident-situation step as three tabs (single car, two cars, three or more), each
 * backed by a child fragment in one container and switched by showing one and hiding the others.
 * Creating the view starts a chain of two requests: accident types first, then, only after that
 * succeeds, all proof templates. The templates are grouped into the activity's map by matching
 * accident type name, and each group is sorted by its sort value. Only then is loading hidden and
 * onRecoveryHandle run, which for a resumed accident selects the tab for the stored vehicle count.
 * The failure callbacks of both requests, and a JSON error in the second, show a toast and finish
 * the activity.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故情形第1个Tab
 *
 */
public class AccidentTemplate1Fragment extends AccidentBaseFragment implements View.OnClickListener
{
	private View												mContainer;

	private TextView										mTabText1;
	private TextView										mTabText2;
	private TextView										mTabText3;

	private View												mTabLine1;
	private View												mTabLine2;
	private View												mTabLine3;

	private SingleCarFragment						mSingleCarFragment;
	private DoubleCarFragment						mDoubleCarFragment;
	private TripleCarFragment						mTripleCarFragment;
	/**
	 * Field initializers run before onCreateView, so this starts as null; showFragment assigns it.
	 */
	private Fragment										mCurrentFragment	= mSingleCarFragment;

	/**
	 * Tab indices understood by setTab; any other value leaves the tab styling unchanged.
	 */
	private static final int						SINGLE_CAR_INDEX	= 1;
	private static final int						DOUBLE_CAR_INDEX	= 2;
	private static final int						TRIPLE_CAR_INDEX	= 3;

	private RelativeLayout							mSingleCarRlt;
	private RelativeLayout							mDoubleCarRlt;
	private RelativeLayout							mTripleCarRlt;

	/**
	 * Filled from the first response and also handed to the activity, where
	 * parseTemplatesByAccidentType reads it.
	 */
	public List<Dictionaries>						mAccidentTypeList;
	/**
	 * Filled from the second response and then grouped into mActivity.mProofTemplatesMap.
	 */
	public List<ProofTemplate>						mProofTemplatesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mContainer = inflater.inflate(R.layout.fragment_accident_template, container, false);

		mTabText1 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text1);
		mTabText2 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text2);
		mTabText3 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text3);

		mTabLine1 = (View) mContainer.findViewById(R.id.accident_template_fragment_line1);
		mTabLine2 = (View) mContainer.findViewById(R.id.accident_template_fragment_line2);
		mTabLine3 = (View) mContainer.findViewById(R.id.accident_template_fragment_line3);

		mSingleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_single_rlt);
		mDoubleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_double_rlt);
		mTripleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_triple_rlt);

		mSingleCarRlt.setOnClickListener(this);
		mDoubleCarRlt.setOnClickListener(this);
		mTripleCarRlt.setOnClickListener(this);

		// Fresh child instances are made on each view creation; showFragment adds each one to the
		// container only the first time it is shown.
		mSingleCarFragment = new SingleCarFragment();
		mDoubleCarFragment = new DoubleCarFragment();
		mTripleCarFragment = new TripleCarFragment();

		// A new accident preselects the two-car tab right away. A resumed accident shows no tab
		// until onRecoveryHandle clicks one after both requests finish.
		if (mActivity.isNewAccident)
		{
			showFragment(mDoubleCarFragment);
			setTab(DOUBLE_CAR_INDEX);
		}

		// Stays visible across both requests; it is hidden by either request's failure callback,
		// by the JSON error branch, or after the templates are grouped and sorted.
		mActivity.showLoading();

		// 加载 事故类型
		TrafficAccidentDealHttpClient.getByKind(mActivity.mUser.getmAccessToken(), "AccidentType ",
				new AccidentTemplateResponseHandler(mActivity));

		return mContainer;
	}

	@Override
	public void onActionBarNextClick()
	{

	}

	@Override
	public void onActionBarBackClick()
	{
		mActivity.finish();
	}

	@Override
	public void onActionBarUiInit()
	{
		// Marks this as step 1 of the activity's progress display.
		mActivity.setAccidentDealProgress(1);
		mActivity.getmAccidentSituationTitle().setTitleText("事故情形");
		mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
	}

	/**
	 * Called from the template handler after grouping and sorting, so the selected child fragment
	 * always finds the type and template data ready.
	 */
	@Override
	public void onRecoveryHandle()
	{
		// 非新事故,并且从备份中未恢复

		if(!mActivity.isNewAccident && !mActivity.hasRecoveryFinish)
		{
			LogUtil.e(TAG, "onRecoveryHandle");
			// 获取车辆数量,模拟点击形式
			switch (mActivity.mAccidentInfo.accident.vehicleCount)
			{
				// Only vehicle counts 1, 2 and 3 are handled; any other count selects no tab.
				// performClick goes through onClick, so recovery takes the same show-and-highlight
				// path as a user tap.
				case 1:
					mSingleCarRlt.performClick();
					break;
				case 2:
					mDoubleCarRlt.performClick();
					break;
				case 3:
					mTripleCarRlt.performClick();
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case shows the matching child fragment, then highlights its tab, keeping content
		// and tab styling in step.
		switch (v.getId())
		{
			case R.id.accident_template_fragment_single_rlt: // 单车
				showFragment(mSingleCarFragment);
				setTab(SINGLE_CAR_INDEX);

				break;
			case R.id.accident_template_fragment_double_rlt: // 双车
				showFragment(mDoubleCarFragment);
				setTab(DOUBLE_CAR_INDEX);

				break;
			case R.id.accident_template_fragment_triple_rlt: // 三车以上
				showFragment(mTripleCarFragment);

				setTab(TRIPLE_CAR_INDEX);
				break;

		}

	}

	/**
	 * 添加/显示模板Fragment
	 * 
	 * @param addFragment
	 */
	private void showFragment(Fragment addFragment)
	{

		// All adds, shows and hides go into one transaction, so the switch appears as a single
		// change when committed.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mCurrentFragment = addFragment;

		// Adding an already added fragment again would fail; later switches reuse the instance so
		// its state carries over.
		if (!addFragment.isAdded())
		{
			ft.add(R.id.accident_template_fragment_frag_container, addFragment);
		}
		ft.show(addFragment);

		// The final else covers the three-car fragment and any other argument, hiding the single-
		// and two-car fragments.
		if (addFragment == mSingleCarFragment)
		{
			// 隐藏双车/三车模板
			if (mDoubleCarFragment != null)
				ft.hide(mDoubleCarFragment);
			if (mTripleCarFragment != null)
				ft.hide(mTripleCarFragment);
		}
		else if (addFragment == mDoubleCarFragment)
		{
			// 隐藏单车/三车模板
			if (mSingleCarFragment != null)
				ft.hide(mSingleCarFragment);
			if (mTripleCarFragment != null)
				ft.hide(mTripleCarFragment);
		}
		else
		{
			// 隐藏单车/双车模板
			if (mSingleCarFragment != null)
				ft.hide(mSingleCarFragment);
			if (mDoubleCarFragment != null)
				ft.hide(mDoubleCarFragment);
		}

		ft.commit();
	}

	/**
	 * 设置事故类型Tab
	 * 
	 * @param whichSelected 选中位置
	 */
	private void setTab(int whichSelected)
	{
		// The selected tab gets the highlight text color and a visible underline; the other two
		// get the plain color and an INVISIBLE underline, which keeps its layout space.
		switch (whichSelected)
		{
			case SINGLE_CAR_INDEX:
				mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
				mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
				mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));

				mTabLine1.setVisibility(View.VISIBLE);
				mTabLine2.setVisibility(View.INVISIBLE);
				mTabLine3.setVisibility(View.INVISIBLE);
				break;
			case DOUBLE_CAR_INDEX:
				mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
				mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
				mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));

				mTabLine1.setVisibility(View.INVISIBLE);
				mTabLine2.setVisibility(View.VISIBLE);
				mTabLine3.setVisibility(View.INVISIBLE);
				break;
			case TRIPLE_CAR_INDEX:
				mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
				mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
				mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));

				mTabLine1.setVisibility(View.INVISIBLE);
				mTabLine2.setVisibility(View.INVISIBLE);
				mTabLine3.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 获取事故类型
	 *
	 */
	private class AccidentTemplateResponseHandler extends CustomAsyncHttpHandler
	{
		private Context	context;

		public AccidentTemplateResponseHandler(Context context)
		{
			super(context);
			this.context = (Context) context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{

			// Parses the body as an HttpReply wrapping a list of Dictionaries; isResult() returns
			// that list.
			LogUtil.e(TAG, "AccidentTemplateResponseHandler onSuccess =" + new String(responseBody));

			Gson gson = new Gson();
			Type listType = new TypeToken<HttpReply<ArrayList<Dictionaries>>>()
			{
			}.getType();

			HttpReply<ArrayList<Dictionaries>> mReplay = gson.fromJson(new String(responseBody),
					listType);
			mAccidentTypeList = mReplay.isResult();

			LogUtil.e(TAG, "onSuccess mAccidentTypeList=" + mAccidentTypeList.toString());
			
			// Must be set before the template request is sent, because grouping matches templates
			// against the activity's copy of this list.
			mActivity.mAccidentTypeList = mAccidentTypeList;
			
			// For a new accident the two-car fragment was already shown in onCreateView, before
			// any types were known, so its grid is built now.
			if(mActivity.isNewAccident)
			{
				mDoubleCarFragment.initGridView();
			}
			
			// 事故类型拉取成功后,拉取所有事故模板
			TrafficAccidentDealHttpClient.getAllProofTemplate(
					mActivity.mUser.getmAccessToken(),new AllProgTemplateResponseHandler(mActivity));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			// Loading is hidden before finishing, so no indicator is left over the closing
			// activity.
			mActivity.hideLoading();
			super.onFailure(statusCode, headers, responseBody, error);

			ToastUtil.showText(context, "获取事故模板失败，" + error.getMessage(), Toast.LENGTH_SHORT);
			if (responseBody != null)
				LogUtil.e(TAG, "onFailure =" + new String(responseBody));

			mActivity.finish();
		}
	}
	/**
	 * 
	 * 按事故类型归类证据模板
	 */
	private void parseTemplatesByAccidentType()
	{
		// Compares each template with each accident type by name; a template is added to every
		// type whose name equals its accident type and dropped if none match. The map is created
		// lazily and existing lists are appended to. Example: types A, B and templates t1(A),
		// t2(B), t3(A) give {A: [t1, t3], B: [t2]}.
		for (ProofTemplate mItem : mProofTemplatesList)
		{
			for (Dictionaries mSub : mActivity.mAccidentTypeList)
			{
				if (mSub.getName().equals(mItem.getAccidentType()))
				{
					if (mActivity.mProofTemplatesMap == null)
					{
						mActivity.mProofTemplatesMap = new HashMap<Dictionaries, List<ProofTemplate>>();
					}

					if (!mActivity.mProofTemplatesMap.containsKey(mSub))
					{
						mActivity.mProofTemplatesMap.put(mSub, new ArrayList<ProofTemplate>());
					}

					mActivity.mProofTemplatesMap.get(mSub).add(mItem);
				}
			}
		}
	}

	/**
	 * 
	 * 	 解析完成后,根据Sort排序
	 */
	private void sortTemplatesByAccidentType()
	{
		// Sorts each type's list in place by ascending sort value; Collections.sort is stable, so
		// templates with equal values keep their response order. Example: sort values 3, 1, 2
		// become 1, 2, 3.
		for (Map.Entry<Dictionaries, List<ProofTemplate>> entry : mActivity.mProofTemplatesMap
				.entrySet())
		{
			List<ProofTemplate> srcTemplatesList = entry.getValue();
			 Collections.sort(srcTemplatesList,new Comparator<ProofTemplate>()
	            {
	                @Override
	                public int compare(ProofTemplate item1, ProofTemplate item2)
	                {
	                		return new Integer(item1.getSort()).compareTo(new Integer(item2.getSort())); 
	                }
	            }); 		
		}
	}
	
	private class AllProgTemplateResponseHandler extends CustomJsonHttpHanlder
	{
		private Context	context;

		public AllProgTemplateResponseHandler(Context context)
		{
			super(context);
			this.context = context;
		}
		

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			// getJSONArray throws JSONException when "result" is absent or not an array, which
			// sends control to the catch branch below.
			super.onSuccess(statusCode, headers, response);

			LogUtil.e(TAG, "AllProgTemplateResponseHandler onSuccess =" + response.toString());

			Gson gson = new Gson();

			// 解析result
			try
			{
				JSONArray mList = response.getJSONArray("result");

				// 解析所有模板对象-->List<ProofTemplate>mProofTemplatesList
				mProofTemplatesList = new ArrayList<ProofTemplate>();
				// Gson's result replaces the empty list made on the previous line.
				mProofTemplatesList = gson.fromJson(mList.toString(),
						new TypeToken<ArrayList<ProofTemplate>>()
						{
						}.getType());

				// Grouping needs the full template list, and sorting needs the grouped map, so
				// these two steps run in this order.
				LogUtil.e(TAG, "AllProgTemplateResponseHandler mProofTemplatesList size="
						+ mProofTemplatesList.size());
				// 解析后列表,进行事故类型归类
				parseTemplatesByAccidentType();
				
				//解析完成后,根据Sort排序
				sortTemplatesByAccidentType();

				// Recovery runs only here, after the types and grouped, sorted templates are in
				// place.
				mActivity.hideLoading();
				onRecoveryHandle();
			}
			catch (JSONException e)
			{
				// A parse failure is handled like a failed request: loading is hidden, a toast is
				// shown and the activity closes.
				e.printStackTrace();
				mActivity.hideLoading();
				ToastUtil.showText(context, "获取证据模板失败，" + e.getMessage(), Toast.LENGTH_SHORT);
				mActivity.finish();

			}
		}

		/***
		 * 获取jsonObject失败
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse)
		{
			// Each of the three failure overloads handles a different error payload shape and does
			// the same thing: hide loading, show a toast, finish the activity.
			super.onFailure(statusCode, headers, throwable, errorResponse);

			mActivity.hideLoading();
			ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
			
			//关闭页面
			mActivity.finish();
			
			LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());

		}

		/***
		 * 获取jsonArray失败
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONArray errorResponse)
		{
			// Same handling as the JSONObject overload, for an error body that parsed as an array.
			super.onFailure(statusCode, headers, throwable, errorResponse);

			mActivity.hideLoading();
			ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
			mActivity.finish();
			LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());
		}

		/***
		 * 获取String失败
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable)
		{

			// Same handling again, for an error body that was not JSON.
			super.onFailure(statusCode, headers, responseString, throwable);

			mActivity.hideLoading();
			ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
			mActivity.finish();
			LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());
		}
	}

}
