/*
 * Holds the view a presenter drives and collects its Rx subscriptions so they can all be cancelled
 * together on detach.
 */
package cn.com.pelrara.securities_police.mvp.base;

import rx.subscriptions.CompositeSubscription;

public abstract class TrafficBasePresenter<V> {

    protected V mView;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * 将 TrafficBasePresenter 绑定到 View 上
     * @param view V
     */
    public void setView(V view) {
        mView = view;  //view绑定上Presenter
        onAttached();
    }

    public abstract void onAttached();

    public void onDetached() {
        // A CompositeSubscription that has been unsubscribed immediately unsubscribes anything
        // added later, so the presenter cannot be reused after this.
        mCompositeSubscription.unsubscribe();
    }

}
