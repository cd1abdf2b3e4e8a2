/*
 * Shows published traffic notices in a pull-to-refresh list with a rotating banner header, and
 * loads them page by page from the server. onCreate wires up the list, the header and the pull
 * listeners, then initData shows a progress dialog and requests page 1. Every request goes through
 * queryNews. Its NewsJsonHttpHandle appends the parsed items to mDataList, fills the banner from
 * page 1 and ends the pull indicator, while a failure steps pageIndex back. Tapping a row or a
 * banner page opens TrafficNewsDetailActivity with the chosen item.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.TrafficNews;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQueryPaging;
import cn.com.pelrara.securities_police.model.requestBO.AccidentQuerySorting;
import cn.com.pelrara.securities_police.model.requestBO.TrafficNewsCondition;
import cn.com.pelrara.securities_police.model.requestBO.TrafficNewsQueryBO;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshBase;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshListView;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.TrafficNewsAdapter;
import cn.com.pelrara.securities_police.ui.widget.DepthPageTransformer;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 警民通告Activity
 * */
public class TrafficNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mRefreshListView;// 定义刷新LsitView
	private TrafficNewsAdapter mAdapter;
	private ArrayList<TrafficNews> mDataList;// 列表数据
	private ProgressDialog progressDialog;
	/**
	 * Set on every successful response; pull-up requests another page only while this is true.
	 */
	private boolean hasMore;
	private int pageSize;
	/**
	 * 1-based number of the last page requested: pull-down resets it to 1, pull-up raises it by
	 * one, and a failed request lowers it again.
	 */
	private int pageIndex;
	public static final String TAG = "TrafficNoticeActivity";
	/**
	 * Static; filled from the "user" intent extra in onCreate, and queryNews reads its access
	 * token for each request.
	 */
	public static User mUser;// 登录用户
	private ConvenientBanner mNewsBanner;
	/**
	 * Banner items: at most the first four notices of page 1, rebuilt only when page 1 is loaded.
	 */
	private ArrayList<TrafficNews> mHeadDataList;
	private View mHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_notice);
		SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

		// Inflated without a parent, so it gets no layout params from XML; the
		// AbsListView.LayoutParams set below give it the kind a ListView header row needs.
		mHeadView = LayoutInflater.from(TrafficNoticeActivity.this).inflate(R.layout.item_news_head, null);
		mNewsBanner = (ConvenientBanner) mHeadView.findViewById(R.id.convenientBanner);

		// The launching intent is expected to carry the logged-in User under "user"; every later
		// query depends on its access token.
		mUser = (User) getIntent().getExtras().getParcelable("user");
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.news_listview);
		mNewsBanner.setOnItemClickListener(new HeadViewItemClickListener());
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(param);
		ListView mListView = mRefreshListView.getRefreshableView();
		mListView.addHeaderView(mHeadView, null, true);
		pageSize = 10;
		pageIndex = 1;

		mDataList = new ArrayList<TrafficNews>();
		mHeadDataList = new ArrayList<TrafficNews>();
		mAdapter = new TrafficNewsAdapter(TrafficNoticeActivity.this, mDataList);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), which are handled
		// by the listener below.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The offset of 2 maps the clicked list position back to an index in mDataList:
				// position 2 becomes index 0.
				TrafficNews trafficNews = mDataList.get(position - 2);
				Intent mIntent = new Intent(getApplicationContext(), TrafficNewsDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("trafficNews", trafficNews);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// onSuccess only appends, so clearing mDataList before the request is what keeps a
				// reload from duplicating items.
				pageIndex = 1;
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				queryNews(pageIndex, 10);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// hasMore is false after any page shorter than 10 items, so the indicator is
				// closed without sending a request.
				if (!hasMore) {
					ToastUtil.showText(TrafficNoticeActivity.this, "没有更多的通知了", Toast.LENGTH_SHORT);
					stopRefresh();
				} else {
					// Raised before the request is sent; endFailedRequest lowers it again if that
					// page fails.
					pageIndex++;
					queryNews(pageIndex, 10);
				}

			}
		});

		initData();
	}

	/***
	 * 初始化数据
	 * */
	private void initData() {
		// Created and shown only here; each handler callback dismisses it, including those after
		// later pulls.
		progressDialog = new ProgressDialog(TrafficNoticeActivity.this);
		progressDialog.show();
		queryNews(pageIndex, 10);
	}

	/***
	 * 查询新闻消息列表
	 * */
	private void queryNews(int pageNo, int pageSize) {
		// Builds a query for published notices in ascending order for the given page and size,
		// then sends it as JSON with the user's token; the response arrives in NewsJsonHttpHandle.
		TrafficNewsQueryBO trafficNewsQueryBO = new TrafficNewsQueryBO();
		TrafficNewsCondition trafficNewsCondition = new TrafficNewsCondition();
		AccidentQuerySorting trafficNewsQuerySorting = new AccidentQuerySorting();
		AccidentQueryPaging trafficNewsQueryPaging = new AccidentQueryPaging();

		// 设置排序条件
		trafficNewsQuerySorting.setMode("Ascending");

		// 设置分页条件
		trafficNewsQueryPaging.setPageIndex(pageNo);
		trafficNewsQueryPaging.setPageSize(pageSize);
		trafficNewsQueryPaging.setTotalCount(10);

		// 设置查询条件
		trafficNewsCondition.setStatus("Published");
		trafficNewsQueryBO.setTrafficNewsCondition(trafficNewsCondition);
		trafficNewsQueryBO.setTrafficNewsPaging(trafficNewsQueryPaging);
		trafficNewsQueryBO.setTrafficNewsSorting(trafficNewsQuerySorting);

		// serializeNulls keeps unset fields in the JSON as explicit nulls instead of dropping
		// them.
		Gson mGson = new GsonBuilder().serializeNulls().create();
		String queryJson = mGson.toJson(trafficNewsQueryBO);

		TrafficAccidentDealHttpClient.queryNews(TrafficNoticeActivity.this, mUser.getmAccessToken(), queryJson,
				new NewsJsonHttpHandle(TrafficNoticeActivity.this));

	}

	/***
	 * 结束下拉刷新、上拉刷新
	 * 
	 * */
	private void stopRefresh() {

		// Completion is posted 500 ms later rather than called directly; the success, failure and
		// no-more-data paths all end here.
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
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	/***
	 * 头部轮播新闻的Holder
	 * */
	private class NewsImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<TrafficNews> {
		private ImageView mHeadImg;
		private TextView mNewsTitle;
		private Context context;
		private View container;

		public NewsImageHolderView(Context mContext) {
			context = mContext;
		}

		/**
		 * The banner calls createView to build a page view, then UpdateUI to bind one TrafficNews
		 * to it; the image and title views are kept in fields between those two calls.
		 */
		@Override
		public View createView(Context context) {
			container = LayoutInflater.from(context).inflate(R.layout.item_traffic_notice_news, null);
			mHeadImg = (ImageView) container.findViewById(R.id.head_news_img);
			mNewsTitle = (TextView) container.findViewById(R.id.head_news_title);
			mHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return container;
		}

		@Override
		public void UpdateUI(Context context, final int position, TrafficNews data) {
			//通过Glide加载新闻图片
			new GlideUtil().LoadHttpImg(TrafficNoticeActivity.this, data.getPicture(), mHeadImg);
			// Images are loaded through GlideUtil with the activity as context, not with the
			// context argument.
			mNewsTitle.setText(data.getTitle());
		}

	}

	/***
	 * 获取新闻
	 * */
	private class NewsJsonHttpHandle extends CustomJsonHttpHanlder {

		public NewsJsonHttpHandle(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// Only the "result" array is read; a JSONException stops parsing but keeps the
				// items added so far, and the code below still refreshes the UI.
				JSONArray resultArray = response.getJSONArray("result");
				// A full page of 10 means another page may follow.
				hasMore = resultArray.length() >= 10;
				// A page-1 response replaces the banner items; later pages leave them unchanged.
				if (pageIndex == 1) {
					mHeadDataList.clear();
				}

				for (int k = 0; k <resultArray.length(); k++) {
					JSONObject jsonObject = resultArray.getJSONObject(k);
					LogUtil.e(TAG, "NewsJsonHttpHandle resultArray i=" + jsonObject.toString());
					// Gson parses each item from its own JSON text. For example, on page 1 with 10
					// items, all 10 go to mDataList and items 0 to 3 also go to the banner.
					TrafficNews news = new Gson().fromJson(jsonObject.toString(), TrafficNews.class);
					mDataList.add(news);
					if (pageIndex == 1 && k < 4) {
						mHeadDataList.add(news);
					}
				}

			} catch (JSONException e) {

			}
			LogUtil.e(TAG, "mHeadDataList size=" + mHeadDataList.size());

			// The banner's holder, indicator and transformer are set up only for page 1; later
			// pages just notify it.
			if (pageIndex == 1) {
				// 配置头部轮播
				mNewsBanner.setPages(new CBViewHolderCreator<NewsImageHolderView>() {
					@Override
					public NewsImageHolderView createHolder() {
						return new NewsImageHolderView(TrafficNoticeActivity.this);
					}
				}, mHeadDataList).setPageIndicator(new int[] { R.mipmap.circle_indicator, R.mipmap.circle_indicator_choosen })
						.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setPageTransformer(new DepthPageTransformer());
			}

			mNewsBanner.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
			stopRefresh();
			progressDialog.dismiss();

		}

		/**
		 * The three failure overloads behave alike: each closes the dialog, ends the pull with the
		 * page step-back, and shows the same toast.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			progressDialog.dismiss();
			endFailedRequest();
			ToastUtil.showText(TrafficNoticeActivity.this, "获取通讯信息失败，请稍后重试", Toast.LENGTH_SHORT);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			progressDialog.dismiss();
			endFailedRequest();
			ToastUtil.showText(TrafficNoticeActivity.this, "获取通讯信息失败，请稍后重试", Toast.LENGTH_SHORT);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			progressDialog.dismiss();
			endFailedRequest();
			ToastUtil.showText(TrafficNoticeActivity.this, "获取通讯信息失败，请稍后重试", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting 1 maps the list position to mDataList: position 1 becomes index 0.
		TrafficNews trafficNews = mDataList.get(position - 1);
		Intent mIntent = new Intent(TrafficNoticeActivity.this, TrafficNewsDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("trafficNews", trafficNews);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-rotation every 3000 ms runs only while the activity is resumed, because onPause
		// stops it.
		mNewsBanner.startTurning(3000);
	}

	// 停止自动播放
	@Override
	protected void onPause() {
		super.onPause();
		mNewsBanner.stopTurning();
	}

	private class HeadViewItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(int position) {
			// Banner positions index mHeadDataList directly; it holds at most four items from page
			// 1.
			TrafficNews trafficNews = mHeadDataList.get(position);
			Intent mIntent = new Intent(TrafficNoticeActivity.this, TrafficNewsDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("trafficNews", trafficNews);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);

		}
	}
}
