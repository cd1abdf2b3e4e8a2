package cn.com.pelrara.securities_police.model.util.pulltorefresh.library.internal;

import android.view.View;

/**
 * 包装 EmptyView 相关的方法的接口.
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls PullToRefreshBase's setEmptyView method.
     * 
     * @param newEmptyView - New Empty View to set
     */
    public void setEmptyViewInternal(View newEmptyView);

    /**
     * If the AdapterView uses a single empty View for both it's Adapter and
     * the Pull-To-Refresh view, you should call this method and pass the view.
     * <p/>
     * This is because in certain configurations, having a single view for both
     * will cause the visibility to not be updated correctly.
     *
     * @param newEmptyView - New Empty View to set
     */
    public void setEmptyView(View newEmptyView);

}
