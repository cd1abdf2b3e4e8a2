/*
 * Turns a vertical drag on a wrapped scrolling view into a refresh from the start or from the end.
 * Subclasses build the child view, say whether it sits at its first or last edge, and show the
 * busy state. This class measures the drag and starts a refresh only while none is running. It
 * calls the listener once per refresh, and the flag stays set until onRefreshComplete clears it.
 */
package cn.com.pelrara.securities_police.model.util.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that wraps a scrolling view and reports a pull past its start (pull down) or past its end
 * (pull up) to an OnRefreshListener2. The listener loads data and calls onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Shows whether a refresh is running (the header or footer row of the view).
	 */
	protected abstract void onRefreshStateChanged(boolean refreshing, boolean fromStart);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		onRefreshStateChanged(false, true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The down position is saved here rather than in onTouchEvent, because a child that
		// handles the touch keeps the down event from ever reaching onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = event.getY() - mDownY;
			// Takes the gesture from the child once the finger has moved further than the touch
			// slop toward an edge that the mode allows, and the child already sits at that edge; a
			// downward move gives a positive dy.
			return (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart())
					|| (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On release the same test picks the direction. With a 16 px slop and the finger down at
		// 100, release at 130 gives dy 30 and a refresh from the start; release at 70 gives one
		// from the end.
		if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				refresh(true);
			} else if (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				refresh(false);
			}
		}
		// Returning true keeps the rest of the gesture, including the up event, coming to this
		// method.
		return true;
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		onRefreshStateChanged(true, fromStart);
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
