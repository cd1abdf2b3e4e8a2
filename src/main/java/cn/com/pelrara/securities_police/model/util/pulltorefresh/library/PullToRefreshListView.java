/*
 * Fills PullToRefreshBase with a ListView that carries a header label and a footer label. It
 * reports when the list is scrolled to its top or bottom. While a refresh runs, the label at the
 * pulled end shows its busy text.
 */
package cn.com.pelrara.securities_police.model.util.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * A ListView that loads more on a pull. Its first row is the pull-down label, so the rows of the
 * adapter start at position 1 in item click callbacks.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	/**
	 * Both labels are assigned in createRefreshableView, which runs from the base constructor
	 * before this class's field initializers. Giving them an initializer would overwrite the
	 * labels just created.
	 */
	private TextView mHeaderLabel;
	private TextView mFooterLabel;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		mHeaderLabel = new TextView(context);
		mHeaderLabel.setText("下拉刷新");
		// The label is added as not selectable, so it never fires the item click listener.
		listView.addHeaderView(mHeaderLabel, null, false);
		mFooterLabel = new TextView(context);
		mFooterLabel.setText("上拉加载更多");
		listView.addFooterView(mFooterLabel, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// The list counts as at its top when it is empty, or when the header row is shown with its
		// top not below the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int last = list.getChildCount() - 1;
		// The list counts as at its bottom when it is empty, or when the footer, the last row, is
		// shown with its bottom inside the bottom padding.
		return last < 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing, boolean fromStart) {
		mHeaderLabel.setText(refreshing && fromStart ? "正在刷新..." : "下拉刷新");
		mFooterLabel.setText(refreshing && !fromStart ? "正在加载..." : "上拉加载更多");
	}

	private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View newEmptyView) {
			super.setEmptyView(newEmptyView);
		}
	}
}
