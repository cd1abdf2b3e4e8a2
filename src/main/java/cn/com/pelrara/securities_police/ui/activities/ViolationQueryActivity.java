/*
 * Shows a paged list of violation records whose reporter is the user name of the User passed in
 * the intent, asking the server for pages of 10 sorted ascending. onCreate sets page 1 and size
 * 10, initViews wires a pull-to-refresh list to an adapter backed by mDataList, and initData shows
 * a progress dialog and requests the first page. Pull-down resets to page 1 and clears the rows,
 * while pull-up moves to the next page only while hasMore is set. ViolationJsonHttpHandle appends
 * each page that succeeds, recomputes hasMore and toggles the empty notice, and every failure path
 * closes the indicator and steps pageIndex back through endFailedRequest. A row's detail button
 * opens a reply screen carrying that record.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.Violation;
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
import cn.com.pelrara.securities_police.ui.adapter.ViolationQueryAdapter;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViolationQueryActivity extends Activity implements
        ViolationQueryAdapter.OnDetailBtnClickListener {

    public static final String INTENT_BUNDLE_KEY_USER = "user";
    public static final String ACCESS_TOKEN_JSON_KEY = "access_token";

    private final String TAG = "ViolationQueryActivity";

    private ProgressDialog progressDialog;
    /**
     * Page numbers start at 1 and are sent to the server as they are.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Starts false and is set only by a reply without error, so a pull-up before the first page
     * arrives shows the no-more-data toast instead of asking for page 2.
     */
    private boolean hasMore;
    private PullToRefreshListView mRefreshListView;
    private ViolationQueryAdapter mQueryAdapter;
    public User mUser;
    /**
     * The adapter is built over this same list, so rows are changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Violation> mDataList;
    private TextView mNoticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query);
        SystemBarTintManagerUtil.setStatusBarColor(ViolationQueryActivity.this, R.color.transparent_status_bar);
        // The User carries the access token and the user name used by every query, and toString is
        // called on it at once, so the extra is required.
        mUser = (User) getIntent().getParcelableExtra(INTENT_BUNDLE_KEY_USER);
        LogUtil.e(TAG, "mUser =" + mUser.toString());
        pageSize = 10;
        pageIndex = 1;
        initViews();
        initData();
    }

    private void initViews() {
        mDataList = new ArrayList<Violation>();
        mQueryAdapter = new ViolationQueryAdapter(this, mDataList);
        mQueryAdapter.setOnDetailBtnClickListener(this);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.violation_query_list);
        mNoticeText = (TextView) findViewById(R.id.violation_query_activity_notice_text);
        // BOTH turns on pull-down (reload from page 1) as well as pull-up (next page).
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setAdapter(mQueryAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Old rows are cleared and the adapter notified before the request, so the list is
                // empty while page 1 loads; the notice stays hidden until the reply decides it.
                pageIndex = 1;
                mDataList.clear();
                mQueryAdapter.notifyDataSetChanged();
                getViolation(pageIndex, pageSize);
                mNoticeText.setVisibility(View.GONE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.e(TAG, "onPullUpToRefresh  hasMore=" + hasMore);
                if (!hasMore) {
                    stopRefresh();
                    ToastUtil.showText(ViolationQueryActivity.this, "没有更多的数据被更新", Toast.LENGTH_SHORT);
                } else {
                    // The index moves forward before the request; if it fails, endFailedRequest
                    // steps it back, e.g. at page 2 a pull-up asks for page 3, a failure returns
                    // to 2, and the next pull-up asks for page 3 again.
                    pageIndex++;
                    LogUtil.e(TAG, "onPullUpToRefresh  pageIndex=" + pageIndex);
                    getViolation(pageIndex, pageSize);
                }
            }
        });
    }

    private void initData() {
        mUser = getIntent().getExtras().getParcelable(
                INTENT_BUNDLE_KEY_USER);
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        getViolation(pageIndex, pageSize);
    }

    /**
     * Completes the pull indicator after 500 ms; it is also called on paths where no pull is in
     * progress, such as the first load.
     */
    private void stopRefresh() {
        mRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * A failed page closes the pull indicator and steps the page index back, so the next pull-up
     * asks for the same page again.
     */
    private void endFailedRequest() {
        stopRefresh();
        // The guard keeps the index at 1 or above, so a failed first page or pull-down leaves it
        // at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Builds the request body from a condition (reporter user name), the paging values and
     * ascending sorting; serializeNulls keeps unset fields in the JSON as null instead of leaving
     * them out.
     */
    private void getViolation(int pageNo, int pageSize) {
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
        Gson mGson = new GsonBuilder().serializeNulls().create();
        String queryJson = mGson.toJson(queryBO);
        LogUtil.e(TAG, "queryJson = " + queryJson);
        TrafficAccidentDealHttpClient.queryViolation(ViolationQueryActivity.this, mUser.getmAccessToken(),
                queryJson, new ViolationJsonHttpHandle(this));
    }

    @Override
    public void OnDetailBtnClick(int pos) {
        Intent i = new Intent("cn.com.pelrara.securities_police.ui.activities.ViolationReplyActivity");
        i.putExtra("violation_reply", mDataList.get(pos));
        startActivity(i);
    }

    private class ViolationJsonHttpHandle extends CustomJsonHttpHanlder {

        private Context context;

        public ViolationJsonHttpHandle(Context con) {
            super(con);
            this.context = con;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtil.e(TAG, "ViolationJsonHttpHandle onSuccess =" + response.toString());
            // The TypeToken keeps the generic ArrayList<Violation> type, so Gson builds Violation
            // objects for the result list rather than generic maps.
            Type listType = new TypeToken<HttpReply<ArrayList<Violation>>>() {
            }.getType();
            HttpReply<ArrayList<Violation>> mReply = new Gson().fromJson(response.toString(), listType);
            LogUtil.e(TAG, "ViolationJsonHttpHandle mReply =" + mReply.toString());
            if (!mReply.isHasError()) {
                // A page with fewer than 10 rows is taken as the last: 7 rows sets hasMore false,
                // while exactly 10 sets it true even if the next page then comes back empty.
                if (mReply.isResult().size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                mDataList.addAll(mReply.isResult());
                mQueryAdapter.notifyDataSetChanged();
                stopRefresh();
                progressDialog.dismiss();
                // The notice depends on all rows loaded so far, not just this page, so an empty
                // later page keeps the earlier rows and hides the notice.
                if (mDataList.size() == 0) {
                    mNoticeText.setVisibility(View.VISIBLE);
                } else {
                    mNoticeText.setVisibility(View.GONE);
                }
            } else {
                // A reply flagged with an error is handled like a transport failure, including
                // stepping the page index back.
                progressDialog.dismiss();
                endFailedRequest();
                ToastUtil.showText(context, "获取事故信息失败，"
                        + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        /**
         * The three onFailure overloads cover a plain text body, a JSON object and a JSON array;
         * each does the same cleanup and shows the throwable's message.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            progressDialog.dismiss();
            endFailedRequest();
            ToastUtil.showText(context, "获取事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            progressDialog.dismiss();
            endFailedRequest();
            ToastUtil.showText(context, "获取事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            progressDialog.dismiss();
            endFailedRequest();
            ToastUtil.showText(context, "获取事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

}
