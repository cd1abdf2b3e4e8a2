/*
 * Lists the errors the server reported for a submitted accident (the activity's mErrors) and, on
 * tapping one, opens a page to fix it. When the fragment is shown again and ErrorUtil reports
 * fixed errors, a resubmit button appears. Resubmitting posts the activity's accident info as
 * JSON. If the reply has no error, the accident is fetched by id, stored back in the activity, and
 * the responsibility result page is shown. Otherwise the new errors replace mErrors and the list
 * is rebuilt. Back clears the errors and returns to the activity's current fragment.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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

public class ConsultedErrorFragment extends AccidentBaseFragment implements View.OnClickListener
{
	private View								mContainer;
	private ListView							mErrorListView;
	private AccidentDealErrorAdapter			mErrorAdapter;
	private Button								mRepostBtn;

	@Override
	public void onActionBarNextClick()
	{

	}

	@Override
	public void onActionBarBackClick()
	{
		// Clears the shared list in place, which also empties what the adapter shows.
		mActivity.mErrors.clear();
		mActivity.removeAccidentBaseFragment();
		mActivity.addAndShowFragment(mActivity.mCurrentFragment);
	}

	@Override
	public void onActionBarUiInit()
	{
		mActivity.getmAccidentSituationTitle().setTitleText("认定失败");
		mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);

	}

	@Override
	public void onRecoveryHandle()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mContainer = inflater.inflate(R.layout.fragment_consulted_error, container, false);

		mErrorListView = (ListView) mContainer.findViewById(R.id.consult_error_fragment_error_list);

		mRepostBtn = (Button) mContainer.findViewById(R.id.consult_error_fragment_repost_btn);
		// Hidden until onHiddenChanged finds at least one fixed error.
		mRepostBtn.setVisibility(View.GONE);
		mRepostBtn.setOnClickListener(this);

		// The adapter holds a reference to mActivity.mErrors; if that field is replaced, a new
		// adapter must be made, as the reply handler does.
		mErrorAdapter = new AccidentDealErrorAdapter(mActivity, mActivity.mErrors);
		mErrorListView.setAdapter(mErrorAdapter);

		mErrorListView.setOnItemClickListener(new DealtErrorItemClickListener());

		return mContainer;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Runs when the user comes back from a fix-up page: refresh the rows, then show resubmit
		// only when ErrorUtil reports fixed errors.
		if (!hidden && mActivity != null && mActivity.mErrors != null)
		{

			mErrorAdapter.notifyDataSetChanged();
			if (ErrorUtil.hasErrorsDealt(mActivity.mErrors))
				mRepostBtn.setVisibility(View.VISIBLE);
			else mRepostBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
			switch (v.getId())
			{
				case R.id.consult_error_fragment_repost_btn: // 重新提交
					// Both callbacks of ConfirmAccidentInfoHandler hide this indicator.
					mActivity.showLoading();
					Gson gson = new Gson();
			        String accidentInfoJson = gson.toJson(mActivity.mAccidentInfo);
			        LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
					TrafficAccidentDealHttpClient.confirmAccidentInfo(mActivity, mActivity.mUser.getmAccessToken(), accidentInfoJson, new ConfirmAccidentInfoHandler(mActivity));

					break;
			}		
	}
	
	/**
	 * 回调 重新提交事故信息
	 *
	 */
	private class ConfirmAccidentInfoHandler extends CustomAsyncHttpHandler
	{
		private Context	context;

		public ConfirmAccidentInfoHandler(Context context)
		{
			super(context);
			this.context = (Context) context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			LogUtil.e(TAG, "ConfirmAccidentInfoHandler success =" + new String(responseBody));
			mActivity.hideLoading();

			// 将byte[]中的json转化为实例
			Gson gson = new Gson();
			// The reply's hasError flag decides between fetching the accident and showing the new
			// errors.
			AccidentDealResultReply mReply = gson.fromJson(new String(responseBody), AccidentDealResultReply.class);

			// 页面跳转
			if (!mReply.hasError)
			{
				mActivity.showLoading("正在查询事故详细信息...");
				// GET 查询
				TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(),
						mActivity.mAccidentId, new QueryAccidentInfoHandler(context));
			}
			else
			{
				ToastUtil.showText(context, "验证码仍有错误,请修改后重新发送", Toast.LENGTH_SHORT);
				// Replaces the list reference and normalizes each server error through ErrorUtil,
				// so the old adapter no longer matches and is rebuilt below.
				mActivity.mErrors = mReply.errors;
				
				for (AccidentDealError mItem : mActivity.mErrors)
				{
					// 解析服务器返回的Error
					ErrorUtil.parseErrors2AccidentDealError(mItem);
				}
				
				//重绑定数据
				mErrorAdapter = new AccidentDealErrorAdapter(mActivity, mActivity.mErrors);
				mErrorListView.setAdapter(mErrorAdapter);

				//隐藏提交按钮
				mRepostBtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			// The button keeps its visibility, so the user can retry the submission.
			LogUtil.e(TAG, "ConfirmAccidentInfoHandler failure =" + error.getMessage());
			mActivity.hideLoading();
			ToastUtil.showText(context, "提交事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

		}

	}
	
	/**
	 * 回调 查询事故信息
	 *
	 */
	private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler
	{
		private Context	context;

		public QueryAccidentInfoHandler(Context context)
		{
			super(context);
			this.context = (Context) context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(responseBody));
			// A successful fetch hides resubmit and replaces the activity's accident info with the
			// server's copy before moving on.
			mActivity.hideLoading();

			// 隐藏重新提交按钮
			mRepostBtn.setVisibility(View.INVISIBLE);

			// 将byte[]中的json转化为实例
			Gson gson = new Gson();
			AccidentInfoQueryReply mAccidentInfoQueryReply = gson.fromJson(new String(responseBody), AccidentInfoQueryReply.class);
			mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;

			 LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
			
			// 页面跳转至责任认定
			mActivity.addAndShowFragment(new ResponsibilityResult1Fragment());

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			LogUtil.e(TAG, "QueryAccidentInfo failure =" + error.getMessage());
			super.onFailure(statusCode, headers, responseBody, error);
			// Shows resubmit again so the user can retry, which sends the confirmation again
			// before the fetch.
			mActivity.hideLoading();
			ToastUtil.showText(context, "查询事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
			
			// 显示重新提交按钮
			mRepostBtn.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * 点击已修改事项,跳转到对应填写页
	 *
	 */
	private class DealtErrorItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			LogUtil.e("DealtErrorItemClickListener", "position =" + position);
			// position indexes mErrors directly, which is the list the adapter shows. Auth-code
			// errors open the confirmation page; any other error removes this fragment and shows the
			// one before it.
			if(ErrorUtil.isAuthCodeError(mActivity.mErrors.get(position)))
			{
				mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Diff());
			}
			else
			{
				mActivity.removeAccidentBaseFragment();
				mActivity.addAndShowFragment(mActivity.mCurrentFragment);
			}
		}

	}
}
