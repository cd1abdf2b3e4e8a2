/*
 * Base class for fragments hosted by AccidentSituationActivity1_Diff. When its view is created,
 * each fragment registers itself as the activity's current fragment and applies its action bar
 * styling. It applies the styling again whenever it is shown after being hidden. Subclasses supply
 * the back, next and recovery handlers.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AccidentBaseFragment extends Fragment {
    public final String TAG = getClass().getName();
    public AccidentSituationActivity1_Diff mActivity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be an AccidentSituationActivity1_Diff; any other activity makes this cast
        // throw a ClassCastException.
        mActivity = (AccidentSituationActivity1_Diff) getActivity();
        mActivity.mCurrentFragment = this;
        onActionBarUiInit();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show transaction does not call onCreateView again, so without this the action bar
        // would keep the styling of whichever fragment set it last.
        if (!hidden) {
            onActionBarUiInit();
        }
    }

    /**
     * 初始化ActionBar的UI样式
     */
    public abstract void onActionBarUiInit();

    /**
     * 恢复fragment状态
     */
    public abstract void onRecoveryHandle();

    /**
     * 点击下一步
     */
    public abstract void onActionBarNextClick();

    /**
     * 点击上一步
     */
    public abstract void onActionBarBackClick();
}
