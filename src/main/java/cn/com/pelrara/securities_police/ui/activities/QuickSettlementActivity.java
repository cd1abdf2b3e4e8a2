/*
 * Lists the logged-in user's insurance claim reports page by page in a pull-to-refresh list and
 * opens a detail screen for the tapped one. The user, with name and access token, comes from the
 * launching intent. getSettlementInfo builds a JSON query for that user's reports with a page size
 * and index and sends it, and InsuranceReportJsonHttpHandle appends each returned page to one list
 * behind the adapter. pageIndex, hasMore and that list are shared between the refresh listener and
 * the handler: pulling down resets to page 1 and clears the list, pulling up requests the next
 * page only while hasMore is true, and a failed request steps pageIndex back so the same page is
 * asked for again.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.InsuranceClaimInfoFromQuery;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQueryBO;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQueryCondition;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQueryPaging;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQuerySorting;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshBase;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshListView;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.SettlementQueryAdapter;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSettlementActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private final String TAG = "QuickSettlementActivity";
    
    public static final String INTENT_BUNDLE_KEY_USER = "user";
    public static final String INTENT_KEY_INSURANCE_CLAIM_INFO = "insurance_claim_info";
    
    private User mUser;
    
    private TextView mNoticeText;
    private PullToRefreshListView mRefreshListView;
    private SettlementQueryAdapter mAdapter;
    private ArrayList<InsuranceClaimInfoFromQuery> mInsuranceClaimInfoList;
    private ProgressDialog progressDialog;
    /**
     * Static holder for the last tapped claim; the same object is also sent in the detail intent.
     */
    public static InsuranceClaimInfoFromQuery choosenInsuranceClaimInfo;
    
    private int pageSize = 10;
    /**
     * Page numbers are 1-based; a pull-down resets this to 1 and endFailedRequest never lowers it
     * below 1.
     */
    private int pageIndex = 1;
    /**
     * Starts false and is set only after a successful page, so a pull-up before the first success
     * just ends the refresh with a toast.
     */
    private boolean hasMore;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_settlement);
		SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
		mUser = getIntent().getParcelableExtra(INTENT_BUNDLE_KEY_USER);
		 
		//init widgets
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.quick_settlement_activity_query_list);
        mNoticeText = (TextView) findViewById(R.id.quick_settlement_activity_notice_text);
        
        //init values
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnItemClickListener(this);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉刷新，重新获取第一页
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // The list and adapter are created together on the first success, so the adapter
                // is non-null whenever the list is.
                if (mInsuranceClaimInfoList != null) {
                    mInsuranceClaimInfoList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getSettlementInfo(pageSize, pageIndex);
                // The notice is hidden while reloading; the success handler shows it again if the
                // list stays empty.
                mNoticeText.setVisibility(View.GONE);
            }
            
            /**
             * 上拉加载，获取下一页
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	LogUtil.e(TAG, "onPullUpToRefresh  hasMore=" +hasMore);
                if(!hasMore){
                    stopRefresh();
                    ToastUtil.showText(QuickSettlementActivity.this, "没有更多的数据被更新", Toast.LENGTH_SHORT);
                }else{
	                // The index is raised before the request and lowered again by endFailedRequest
	                // on failure: if page 3 fails it drops back to 2, so the next pull-up asks for
	                // page 3 again.
	                pageIndex ++;
	                LogUtil.e(TAG, "onPullUpToRefresh  pageIndex=" +pageIndex);
	                getSettlementInfo(pageSize, pageIndex);
                }
            }
        });
        
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        getSettlementInfo(pageSize, pageIndex);
	}
	
	/**
	 * Builds one query (ascending sort, the given page size and number, the user's name as report
	 * user) and sends it with the user's access token; results arrive in
	 * InsuranceReportJsonHttpHandle.
	 */
	private void getSettlementInfo(int pageSize, int pageNo) {
		//生成参数
		AccidentQueryBO queryBO = new AccidentQueryBO();
		AccidentQuerySorting querySorting = new AccidentQuerySorting();
		querySorting.setMode("Ascending");
		AccidentQueryPaging queryPaging = new AccidentQueryPaging();
		queryPaging.setPageSize(pageSize);
		queryPaging.setPageIndex(pageNo);
		AccidentQueryCondition queryCondition = new AccidentQueryCondition();
		queryCondition.setReportUser(mUser.getUser().userName);
		queryBO.setCondition(queryCondition);
		queryBO.setPaging(queryPaging);
		queryBO.setSorting(querySorting);
		
		// serializeNulls keeps unset fields in the JSON as explicit nulls instead of dropping
		// them.
		Gson mGson = new GsonBuilder().serializeNulls().create();
		String queryJson = mGson.toJson(queryBO);
		LogUtil.e(TAG, "queryJson = " + queryJson);
		TrafficAccidentDealHttpClient.queryInsuranceReportByPage(this, mUser.getmAccessToken(),queryJson, new InsuranceReportJsonHttpHandle(this));
	}
	
	private class InsuranceReportJsonHttpHandle extends CustomJsonHttpHanlder {
		private Context context;
		
		public InsuranceReportJsonHttpHandle(Context context) {
			super(context);
			this.context = context;
		}
		
		@Override
    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    		super.onSuccess(statusCode, headers, response);
    		LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onSuccess = " + response.toString());
    		// The TypeToken keeps the nested generic type, so Gson builds a list of
    		// InsuranceClaimInfoFromQuery items.
    		Type listType=new TypeToken<HttpReply<ArrayList<InsuranceClaimInfoFromQuery>>>(){}.getType();
			HttpReply<ArrayList<InsuranceClaimInfoFromQuery>> mReply =  new Gson().fromJson(response.toString(), listType);
			LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onSuccess mReply = " + mReply.toString());
			// A missing result is treated as an empty page, so the size checks below still work.
			ArrayList<InsuranceClaimInfoFromQuery> result = mReply.isResult() != null ? mReply.isResult() : new ArrayList<InsuranceClaimInfoFromQuery>();
			// The adapter holds this same list object, so later pages only need addAll plus
			// notifyDataSetChanged; merging is done before the error flag is checked.
			if(mInsuranceClaimInfoList == null){
				mInsuranceClaimInfoList = result;
				mAdapter = new SettlementQueryAdapter(context, mInsuranceClaimInfoList);
		        mRefreshListView.setAdapter(mAdapter);
			}
			else{
				mInsuranceClaimInfoList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onSuccess mInsuranceClaimInfoList size = " + mInsuranceClaimInfoList.size());
			if(!mReply.isHasError()){
				// A page shorter than the literal 10, which equals pageSize, means the end has
				// been reached: 10 items set hasMore true, 7 set it false.
				if(result.size() < 10){
					hasMore = false;
				}else{
					hasMore = true;
				}
				stopRefresh();
				progressDialog.dismiss();
				//show notice text if no result returned
				if(mInsuranceClaimInfoList.size() == 0){
					mNoticeText.setVisibility(View.VISIBLE);
				}else{
					mNoticeText.setVisibility(View.GONE);
				}
			}else{
				endFailedRequest();
				progressDialog.dismiss();
				ToastUtil.showText(context, "获取理赔信息失败，" + mReply.getMessage() + "," + "请稍后重试", Toast.LENGTH_SHORT);
			}
    	}
		
		/**
		 * Each failure overload, whether the error body is plain text, a JSON object or a JSON
		 * array, ends the refresh, rolls the page back and shows the error message.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onFailure response = " + responseBody);
			endFailedRequest();
			progressDialog.dismiss();
			ToastUtil.showText(context, "获取理赔信息失败，" + error.getMessage() + "," + "请稍后重试", Toast.LENGTH_SHORT);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onFailure response = " + errorResponse);
			endFailedRequest();
			progressDialog.dismiss();
			ToastUtil.showText(context, "获取理赔信息失败，" + throwable.getMessage() + "," + "请稍后重试", Toast.LENGTH_SHORT);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			LogUtil.e(TAG, "InsuranceReportJsonHttpHandle onFailure response = " + errorResponse);
			endFailedRequest();
			progressDialog.dismiss();
			ToastUtil.showText(context, "获取理赔信息失败，" + throwable.getMessage() + "," + "请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Posts onRefreshComplete to the view's queue 500 ms later, so it runs on the UI thread after
	 * the current pass ends.
	 */
	private void stopRefresh(){
        mRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        },500);
    }

	private void endFailedRequest(){
		stopRefresh();
		// Only a page raised by a pull-up is undone; page 1 is kept so the index stays at least 1.
		if(pageIndex > 1){
			pageIndex--;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(TAG, "onItemClick position=" + position);
		// The row position counts a leading header row, so position 1 maps to the first claim at
		// index 0.
		choosenInsuranceClaimInfo = mInsuranceClaimInfoList.get(position - 1);
		Intent intent = new Intent(QuickSettlementActivity.this, SettlementDetailActivity.class);
		intent.putExtra(SettlementDetailActivity.INTENT_KEY_INSURANCE_CLAIM_INFO, choosenInsuranceClaimInfo);
		startActivity(intent);
	}
}
