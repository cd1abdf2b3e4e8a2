/*
 * Lists the signed-in user's accident reports page by page and routes each row to a follow-up
 * screen. onCreate takes a User parcel from the intent and starts at page 1 with a page size of
 * 10. It then builds the list, and initData shows a progress dialog and requests the first page.
 * getAccidents serializes a query (reporter name, paging, ascending sort) to JSON and sends it
 * with the user's access token. AccidentJsonHttpHandle appends each page to two parallel lists,
 * AccidentCase rows for the adapter and AccidentInfoFromQuery records for the button handlers, and
 * updates hasMore. Pull-down restarts from page 1, pull-up asks for the next page, and a failed
 * request steps pageIndex back.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.entity.AccidentCase;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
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
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentSituationActivity1_Diff;
import cn.com.pelrara.securities_police.ui.adapter.AccidentQueryAdapter;
import cn.com.pelrara.securities_police.ui.front_endConfirm.AccidentSituationActivity1_Front;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故查询界面
 */
public class AccidentQueryActivity extends BaseActivity implements View.OnClickListener,
        AccidentQueryAdapter.OnHandleBtnClickListener, AccidentQueryAdapter.OnDetailBtnClickListener {

    private final String TAG = "AccidentQueryActivity";

    //传送用户User信息的标记
    public static final String INTENT_BUNDLE_KEY_USER = "user";


    public static final String ACCESS_TOKEN_JSON_KEY = "access_token";
    //传送事故的信息
    public static final String INTENT_EXTRA_ACCIDENT_INFOS = "accident_info_list";

    //是否有更多数据标识
    private boolean hasMore;

    /**
     * 1-based number of the last page requested. It is raised before a pull-up request and lowered
     * again by endFailedRequest if that request fails.
     */
    private int pageIndex;
    private int pageSize;

    //事故处理 Adapter
    private AccidentQueryAdapter mQueryAdapter;
    //事故数据链表变量（无PersonTable）
    private ArrayList<AccidentCase> mDataList;
    //事故数据链表变量（包含 litigants PersonTable信息）
    private ArrayList<AccidentInfoFromQuery> mAccidentInfoList;

    // 事故处理 ListView 事件监听刷新
    private PullToRefreshListView mRefreshListView;

    //用户登陆标识
    public User mUser;

    //Progress dialog
    private ProgressDialog progressDialog;

    //界面返回无数据 提示TextView
    private TextView mNoticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_query);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

        // 获取用户登陆信息
        mUser = getIntent().getExtras().getParcelable(INTENT_BUNDLE_KEY_USER);
        LogUtil.e(TAG, "mUser =" + mUser.toString());

        // A page size of 10 matches the fixed row count that onSuccess compares against to set
        // hasMore.
        pageSize = 10;
        pageIndex = 1;

        initViews();
        initData();

    }

    // Listener function for click
    @Override
    public void onClick(View v) {
    }

    //事故处理界面初始化
    private void initViews() {

        //事故数据链表变量（无PersonTable）
        mDataList = new ArrayList<AccidentCase>();
        // 事故处理 Adapter
        mQueryAdapter = new AccidentQueryAdapter(this, mDataList);
        // The adapter reports button clicks by row position, and both handlers use that position
        // as an index into mAccidentInfoList, so that list must stay in step with mDataList.
        mQueryAdapter.setHandleBtnClickListener(this);
        mQueryAdapter.setOnDetailBtnClickListener(this);

        // 事故处理 ListView 事件监听刷新
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.accident_query_list);
        // 若service返回没有事故则提示消息TextView
        mNoticeText = (TextView) findViewById(R.id.accident_query_activity_notice_text);
        mNoticeText.setVisibility(View.GONE);
        // ListView Loading Mode ：拉上拉下
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // ListView Adapter定义
        mRefreshListView.setAdapter(mQueryAdapter);
        // ListView 刷新，区分 上拉/下拉
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉
                pageIndex = 1;
                // Both lists are emptied before the request so that page 1 replaces the old rows
                // instead of being appended after them. The info list is still null if no load has
                // succeeded yet.
                mDataList.clear();
                mQueryAdapter.notifyDataSetChanged();
                // 与 mDataList 保持同步，避免列表位置错位
                if (mAccidentInfoList != null) {
                    mAccidentInfoList.clear();
                }
                getAccidents(pageIndex, pageSize);
                mNoticeText.setVisibility(View.GONE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉
                LogUtil.e(TAG, "onPullUpToRefresh  hasMore=" + hasMore);
                // Example: a first page of 10 rows sets hasMore, so this pull asks for page 2. If
                // page 2 returns 4 rows, hasMore becomes false, and the next pull only closes the
                // indicator and shows the toast.
                if (hasMore) {
                    pageIndex++;
                    LogUtil.e(TAG, "onPullUpToRefresh  pageIndex=" + pageIndex);
                    getAccidents(pageIndex, pageSize);
                } else {
                    stopRefresh();
                    ToastUtil.showText(AccidentQueryActivity.this, "没有更多的数据被更新", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    //事故处理界面数据初始化
    private void initData() {

        // 获取用户登陆信息
        mUser = getIntent().getExtras().getParcelable("user");

        // 显示 Progress dialog
        progressDialog = new ProgressDialog(this);
        // The dialog is shown only for this first load; pull refreshes rely on the list's own
        // indicator. Every response path dismisses it.
        progressDialog.show();

        // 获取当前用户的事故列表
        getAccidents(pageIndex, pageSize);

    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // onRefreshComplete runs 500 ms later through the list view's message queue on the UI
        // thread. The indicator therefore closes after that delay even when no request was sent.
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
        // The guard keeps the index at 1 or above. A failed pull-up from page 2 to page 3 goes
        // back to 2, while a failed page 1 stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }


    private void getAccidents(int pageNo, int pageSize) {

        //事故查询 业务逻辑层 Business Object，BO
        AccidentQueryBO queryBO = new AccidentQueryBO();
        // 判断条件
        AccidentQueryCondition queryCondition = new AccidentQueryCondition();
        // 排序
        AccidentQuerySorting querySorting = new AccidentQuerySorting();
        querySorting.setMode("Ascending");
        // 翻页
        AccidentQueryPaging queryPaging = new AccidentQueryPaging();
        queryPaging.setPageSize(pageSize);
        queryPaging.setPageIndex(pageNo);
        // Only reports filed under the user's own name are requested.
        queryCondition.setReportUser(mUser.getUser().userName);
        queryBO.setCondition(queryCondition);
        queryBO.setPaging(queryPaging);
        queryBO.setSorting(querySorting);

        // 转换成Json格式数据
        Gson mGson = new GsonBuilder().serializeNulls().create();
        String queryJson = mGson.toJson(queryBO);
        LogUtil.e(TAG, "queryJson = " + queryJson);

        //登陆用户 AccessToken
        String mAccessToken = mUser.getmAccessToken();
        //登陆用户 事故数据
        TrafficAccidentDealHttpClient.queryAccident(this, mAccessToken, queryJson, new AccidentJsonHttpHandle(this));
    }



    /**
     * 事故处理界面 Listview 事件处理
     */
    @Override
    public void OnHandleBtnClick(int pos) {
        // 若已经处理完毕
        if (mAccidentInfoList.get(pos).accident.status.equals(AccidentStatus.accidentStatusEn[8])) {
            // Reached when the status equals accidentStatusEn[8]. The other two branches open a
            // screen with the record and the user parcel. The front-confirm screen opens when
            // identifyType equals identifyTypeEN[3], a null identifyType falls through, and the
            // other-party screen opens otherwise.
            ToastUtil.showText(this, "事故已经处理完毕", Toast.LENGTH_SHORT);
            //前端事故确认处理
        } else if (mAccidentInfoList.get(pos).accident.identifyType != null &&
                mAccidentInfoList.get(pos).accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
            //若认定类型为前端确认，则进入前端确认界面
            startActivity(new Intent(this, AccidentSituationActivity1_Front.class).putExtra(INTENT_EXTRA_ACCIDENT_INFOS, mAccidentInfoList.get(pos)).putExtra(INTENT_BUNDLE_KEY_USER, mUser));
            //对方当事人车辆数据填写并提交
        } else {
            Intent i = new Intent(this, AccidentSituationActivity1_Diff.class);
            i.putExtra(INTENT_EXTRA_ACCIDENT_INFOS, mAccidentInfoList.get(pos));
            i.putExtra(INTENT_BUNDLE_KEY_USER, mUser);
            startActivity(i);
        }
    }

    /**
     * 处理界面查看Detail按键点击触发
     *
     * @param pos 当前点击的list item position
     */
    @Override
    public void OnDetailBtnClick(int pos) {

        // The record is sent under accident_info_list, the key AccidentDetailActivity reads in
        // onCreate.
        Intent intentD = new Intent(this, AccidentDetailActivity.class);
        intentD.putExtra(INTENT_EXTRA_ACCIDENT_INFOS, mAccidentInfoList.get(pos));
        startActivity(intentD);
    }

    /**
     * HTTP JsonHttpResponseHanlder
     */
    private class AccidentJsonHttpHandle extends CustomJsonHttpHanlder {

        private Context context;

        public AccidentJsonHttpHandle(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtil.e(TAG, "AccidentJsonHttpHandle onSuccess =" + response.toString());

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds an HttpReply
            // whose result is an ArrayList of AccidentInfoFromQuery.
            Type listType = new TypeToken<HttpReply<ArrayList<AccidentInfoFromQuery>>>() {
            }.getType();
            HttpReply<ArrayList<AccidentInfoFromQuery>> mReply = new Gson().fromJson(response.toString(), listType);
            LogUtil.e(TAG, "AccidentJsonHttpHandle mReply =" + mReply.toString());

            // 若http通信没有报错
            if (!mReply.isHasError()) {
                //事故数据链表变量（包含 litigants PersonTable信息）
                if (mAccidentInfoList == null) {
                    // The first successful page becomes the list itself, and later pages are
                    // appended to it. Because pull-down only clears the list, page 1 after a
                    // refresh is appended to the now-empty list.
                    mAccidentInfoList = mReply.isResult();
                } else {
                    mAccidentInfoList.addAll(mReply.isResult());
                }
                try {
                    // The same response is parsed a second time into AccidentCase rows for the
                    // adapter. Index i of both lists refers to the same accident only while both
                    // parses see the same result array.
                    JSONArray resultArray = response.getJSONArray("result");
                    ArrayList<AccidentCase> resultList = AccidentCase.getAccidentArray(resultArray);
                    LogUtil.e(TAG, "AccidentJsonHttpHandle resultList =" + resultList.toString());
                    // Fewer than 10 rows clears hasMore, and exactly 10 sets it, even if the
                    // following page later turns out to be empty.
                    if (resultList.size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    for (AccidentCase mCase : resultList) {
                        mDataList.add(mCase);
                    }

                } catch (JSONException e) {
                    LogUtil.e(TAG, "AccidentJsonHttpHandle resultList JSONException=" + e.getMessage());
                }

                mQueryAdapter.notifyDataSetChanged();
                stopRefresh();

                //取消Progress dialog
                progressDialog.dismiss();

                // The notice depends on the total loaded across all pages, so an empty later page
                // leaves the existing rows showing without the notice.
                if (mDataList.size() == 0) {
                    mNoticeText.setVisibility(View.VISIBLE);
                } else {
                    mNoticeText.setVisibility(View.GONE);
                }


                // http请求返回失败
            } else {

                //取消Progress dialog
                progressDialog.dismiss();
                // A reply that parsed but reports an error is handled like a transport failure.
                // The dialog is dismissed, the indicator closed and the page index stepped back,
                // and the server's message goes into the toast.
                endFailedRequest();

                ToastUtil.showText(context, "获取事故信息失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The three onFailure overloads differ only in the form of error body the base handler
            // passes in. Each does the same clean-up and shows the throwable's message.
            super.onFailure(statusCode, headers, responseString, throwable);

            //取消Progress dialog
            progressDialog.dismiss();
            endFailedRequest();

            ToastUtil.showText(context, "获取事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Same clean-up for a failure that came with a JSON object body.
            super.onFailure(statusCode, headers, throwable, errorResponse);

            //取消Progress dialog
            progressDialog.dismiss();
            endFailedRequest();

            ToastUtil.showText(context, "获取事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            // Same clean-up for a failure that came with a JSON array body.
            super.onFailure(statusCode, headers, throwable, errorResponse);

            //取消Progress dialog
            progressDialog.dismiss();
            endFailedRequest();

            ToastUtil.showText(context, "获取事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }


}
