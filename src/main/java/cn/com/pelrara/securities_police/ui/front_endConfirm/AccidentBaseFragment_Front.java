/*
 * Base for the accident quick-handling fragments hosted by AccidentSituationActivity1_Front. Each
 * subclass registers itself as the activity's current fragment when its view is created, and
 * refreshes the action bar then and whenever it is shown again.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 交通事故快处模块抽象fragment
 */
public abstract class AccidentBaseFragment_Front extends Fragment {

    public final String TAG = getClass().getName();

    public AccidentSituationActivity1_Front mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be AccidentSituationActivity1_Front, otherwise this cast throws
        // ClassCastException.
        mActivity = (AccidentSituationActivity1_Front) getActivity();
        mActivity.mCurrentFragment = AccidentBaseFragment_Front.this;
        onActionBarUiInit();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding does not recreate the view, so the action bar is set up again here
        // each time the fragment becomes visible.
        if (!hidden) {
            onActionBarUiInit();
        }
    }

    /**
     * 完整恢复
     */
    public abstract void onRecoveryHandle();

    public abstract void onActionBarUiInit();

    public abstract void onActionBarBackClick();

    public abstract void onActionBarNextClick();

}
